/*
 * Reads the tag-cloud layout attributes from XML once into fixed values: line spacing, tag
 * spacing, column count and a fixed flag. Each read falls back to a default when the attribute is
 * absent, and the TypedArray is recycled in a finally block so it is released even if a read
 * throws.
 */
package com.zaltatro.game.framework.widget.tagview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.zaltatro.game.framework.R2;

public class TagCloudConfiguration {

    private int lineSpacing;
    private int tagSpacing;
    private int columnSize;
    private boolean fixed;

    public TagCloudConfiguration(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R2.styleable.TagCloudLayout);
        try {
            // getDimensionPixelSize returns its default unconverted, so the spacing defaults of 5
            // and 10 are raw pixels; the column size defaults to 3.
            lineSpacing = typedArray.getDimensionPixelSize(R2.styleable.TagCloudLayout_lineSpacing, 5);
            tagSpacing = typedArray.getDimensionPixelSize(R2.styleable.TagCloudLayout_tagSpacing, 10);
            columnSize = typedArray.getInteger(R2.styleable.TagCloudLayout_columnSize, 3);
            fixed = typedArray.getBoolean(R2.styleable.TagCloudLayout_isFixed, false);
        } finally {
            typedArray.recycle();
        }
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public int getTagSpacing() {
        return tagSpacing;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public boolean isFixed() {
        return fixed;
    }

}
