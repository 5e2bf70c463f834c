/*
 * Lets ImageView measure as usual, then keeps the measured width and replaces the height with one
 * that matches the drawable's aspect ratio.
 */
package com.ixnovio.adx.sdk.ad.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width in the proportion of the image it shows.
 */
public class ProportionImageView extends ImageView {

    public ProportionImageView(Context context) {
        super(context);
    }

    public ProportionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        // With no drawable, or one without an intrinsic size (a color drawable reports -1), the
        // normal measurement stands.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int width = getMeasuredWidth();
            // Integer math rounds down: width 1080 and a 640 by 400 image give 1080*400/640 = 675.
            // The height spec is ignored here.
            setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        }
    }
}
