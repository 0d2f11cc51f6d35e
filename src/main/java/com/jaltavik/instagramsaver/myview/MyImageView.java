/*
 * ImageView whose onDraw catches any Error or Exception thrown by normal drawing and only prints
 * the stack trace, so a failed draw does not propagate. It also keeps a position string set from
 * outside.
 */
package com.jaltavik.instagramsaver.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
    private Context context;
    private String position;
    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor stores the context; the other two leave the field null.
        this.context=context;
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
