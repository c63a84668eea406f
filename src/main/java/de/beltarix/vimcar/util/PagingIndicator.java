/*
 * Draws a row of dot images for a pager. setCount builds one ImageView per page showing the
 * inactive drawable, and setActive gives the chosen index the active drawable. Both drawables come
 * from required XML attributes read at construction; the Context-only constructor reads none and
 * leaves them null. setCount must run before setActive, because setActive walks the children that
 * setCount created.
 */
package de.beltarix.vimcar.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vimcar.spots.R;

public class PagingIndicator extends LinearLayout {

    /**
     * Number of dots last built by setCount; setActive loops over exactly this many children.
     */
    private int count = 0;
    private Drawable drawableActive;
    private Drawable drawableInactive;

    public PagingIndicator(Context context) {
        super(context);
    }

    public PagingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateImageViews(context, attrs);
    }

    public PagingIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateImageViews(context, attrs);
    }

    private void inflateImageViews(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagingIndicator);

        if (a == null) {
            throw new IllegalStateException("Could not obtain styled attributes");
        }

        // Indices 0 and 1 are positions within R.styleable.PagingIndicator, and 0 means the
        // attribute was not supplied. The TypedArray is recycled before validation, so it is
        // released even when a check below throws.
        int srcActiveId = a.getResourceId(0, 0);
        int srcInactiveId = a.getResourceId(1, 0);

        a.recycle();

        if (srcActiveId == 0) {
            throw new IllegalArgumentException("Must supply attribute 'src_active'");
        }

        if (srcInactiveId == 0) {
            throw new IllegalArgumentException("Must supply attribute 'src_inactive'");
        }

        drawableActive = getResources().getDrawable(srcActiveId);
        drawableInactive = getResources().getDrawable(srcInactiveId);
    }

    public void setCount(int count) {
        this.count = count;

        // Old dots are removed first, so calling setCount again rebuilds the row instead of
        // appending to it. All dots share one LayoutParams instance.
        this.removeAllViews();

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(drawableInactive);
            imageView.setLayoutParams(params);
            this.addView(imageView);
        }
    }

    public void setActive(int position) {

        // A position past the last dot hides the whole indicator; for example, count 3 with
        // position 3 hides it, and count 0 always hides it. A negative position shows every dot as
        // inactive.
        if (position > count - 1) {
            this.setVisibility(GONE);

        } else {

            this.setVisibility(VISIBLE);

            for (int i = 0; i < count; i++) {
                ImageView imageView = (ImageView) this.getChildAt(i);
                imageView.setImageDrawable(position == i ? drawableActive : drawableInactive);
            }
        }
    }
}
