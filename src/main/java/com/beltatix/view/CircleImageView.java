package com.beltatix.view;

import android.content.Context;
import android.util.AttributeSet;

import com.beltatix.tools.RoundImageView;

/**
 * Round head picture of the personal center; same drawing as RoundImageView.
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
