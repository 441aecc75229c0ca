/*
 * A TextView subclass that adds no behaviour; both constructors pass their arguments straight to
 * TextView.
 */
package com.zaltatro.game.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class URLParseTextView extends TextView {

    public URLParseTextView(Context context, AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public URLParseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
