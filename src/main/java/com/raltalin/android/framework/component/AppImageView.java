package com.raltalin.android.framework.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The app's plain image view, the target of its image loads. */
public class AppImageView extends ImageView {

    public AppImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
