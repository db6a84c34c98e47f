/*
 * A TextView that can be scrolled by touch and that, once laid out, scrolls itself horizontally to
 * an offset derived from its text width, view width and layout width. init registers a one-shot
 * global layout listener, which removes itself and calls repositionScroll once real sizes and
 * getLayout() are available. repositionScroll is public, so it can be called again after the text
 * or size changes.
 */
package de.alrinor.refulog.presentation.components;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * Textview containing long texts or a long series of words
 * allows user to scroll
 */
public class ScrollableTextView extends TextView {

    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            // only needed once, after the first layout pass
            getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);

            repositionScroll();
        }
    };

    public ScrollableTextView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        init();
    }

    public ScrollableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollableTextView(Context context) {

        super(context);
        init();
    }

    private void init() {

        setMovementMethod(ScrollingMovementMethod.getInstance());
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    /**
     * Resets the scrolling
     */
    public void repositionScroll() {

        // A new Scroller is installed on each call, and the zero-duration startScroll below jumps
        // straight to the target offset.
        Scroller scroller = new Scroller(getContext(), new LinearInterpolator());
        setScroller(scroller);

        int textWidth = (int) getPaint().measureText(getText().toString());
        int scrollDistance;
        if (getWidth() < textWidth) {

            // Example: view 300 wide, text 500 wide, layout 800 wide gives preWidth 150, postWidth
            // 100, and a distance of 400 minus 250, which is 150. The halves use integer division,
            // so a width of 301 also gives 150.
            int preWidth = (int) Math.ceil(getWidth() / 2);
            int postWidth = (int) Math.ceil((textWidth - getWidth()) / 2);

            scrollDistance = (getLayout().getWidth() / 2) - (preWidth + postWidth);

        } else {

            // When the text fits, the distance is half the layout width minus half the view width,
            // for example 400 minus 150 for a layout 800 wide and a view 300 wide.
            scrollDistance = (getLayout().getWidth() / 2) - (int) Math.ceil(getWidth() / 2);
        }

        scroller.startScroll(0, 0, scrollDistance, 0, 0);
        this.computeScroll();
    }
}
