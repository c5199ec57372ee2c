/*
 * Shrinks a TextView's text one pixel at a time after each layout until a single line of it fits
 * the width between the compound paddings.
 */
package com.renrimex.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size until the text fits its width.
 */
public class AutoResizeTextView extends TextView {
    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int available = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        float size = getTextSize();
        // Stops at size 1 or when there is no width yet; nothing here ever grows the size again.
        while (size > 1 && available > 0 && getPaint().measureText(getText().toString()) > available) {
            size--;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
