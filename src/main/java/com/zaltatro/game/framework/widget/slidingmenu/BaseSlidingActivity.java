/*
 * Wraps the window content in a SlidingMenu that onCreate makes, then routes every setContentView
 * form to its content pane and setBehindContentView to its menu pane. Each of these uses the
 * field, so onCreate must run first.
 */
package com.zaltatro.game.framework.widget.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * An activity whose content sits above a sliding menu: setContentView fills the content,
 * setBehindContentView the menu behind it.
 */
public class BaseSlidingActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
        // The superclass form makes the menu the window's root; this class's own override would
        // try to add the menu into its own content pane.
        super.setContentView(slidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated against the menu but not attached, so the layout's root keeps its layout
        // params.
        setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        slidingMenu.setContent(view);
    }

    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    public SlidingMenu getSlidingMenu2() {
        return slidingMenu;
    }
}
