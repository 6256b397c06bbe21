package com.raltalin.android.sling.component;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/** A link in a label, drawn in the given colour (-1 for the theme's link colour), underlined. */
public abstract class MyClickableSpan extends ClickableSpan {

    private final int color;

    public MyClickableSpan(Context context, int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (color != -1) {
            ds.setColor(color);
        }
    }
}
