package com.jaltavik.instagramsaver.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base for the app's screens: onCreate sets the layout getLayoutId(), then calls findViews() and
 * then setup().
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews runs, since subclasses look their views up in
        // it; setup then relies on the views found.
        setContentView(getLayoutId());
        findViews();
        setup();
    }

    /** Returns the layout resource of this screen. */
    public abstract int getLayoutId();

    /** Looks up the views of the layout. */
    public abstract void findViews();

    /** Wires the views and starts the screen's work. */
    public abstract void setup();
}
