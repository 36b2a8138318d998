/*
 * Stand-in for an aspect-ratio layout (me.mattak.aspect_ratio_layout), which no registry serves: a
 * LinearLayout whose height follows its width at the ratio of a phone screen, 9:16.
 */
package me.mattak.aspect_ratio_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LinearLayout extends android.widget.LinearLayout {

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(width * 16 / 9, View.MeasureSpec.EXACTLY));
    }
}
