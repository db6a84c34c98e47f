package de.alrinor.refulog.presentation.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * @class    CustomScrollView
 * @brief    The custom view element for scroll.
 * @details  This class extends ScrollView class. This view draws scroll view element with swipe behaviour.
 */
public class CustomScrollView extends ScrollView {

    private View.OnTouchListener mSwipeListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFriendlyLayout(View.OnTouchListener listener) {
        this.mSwipeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);

        if (mSwipeListener != null) {
            // The swipe listener sees every event after the scroll view has handled it, and is
            // passed null as the view.
            mSwipeListener.onTouch(null, ev);
        }
        // Returning true keeps this view receiving the rest of the gesture, whatever the scroll
        // view itself returned.
        return true; // must return true for every case
    }
}
