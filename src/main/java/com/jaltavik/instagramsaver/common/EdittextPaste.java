package com.jaltavik.instagramsaver.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;

import unnamed.PasteEvent;

/** An EditText that posts a PasteEvent after text is pasted into it through its text menu. */
public class EdittextPaste extends EditText {

    public EdittextPaste(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The superclass handles the menu item first, so the event is posted only once the pasted
        // text is already in the field.
        boolean handled = super.onTextContextMenuItem(id);
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            EventBus.getDefault().post(new PasteEvent());
        }
        return handled;
    }
}
