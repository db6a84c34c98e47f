/*
 * Turns horizontal touch movement on a view into callbacks, and offers static helpers that move a
 * LinearLayout. ACTION_DOWN records the view-local x and the raw screen x, and both later cases
 * depend on those fields, so a gesture must start with a down event. ACTION_MOVE compares raw x
 * with the previous raw x and reports each step's direction. ACTION_UP compares local x with the
 * down x and reports a swipe or no swipe. The helpers slide a layout out with a fill-after
 * animation, nudge it by margin changes, or reset both.
 */
package de.alrinor.refulog.presentation.components;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Abstract class that is used for on-swipe action detection.
 * It is implemented so that we could use it with Views.
 *
 */
public abstract class SwipeDetector implements View.OnTouchListener {

    /**
     * Pixel distance a gesture must exceed to count as a swipe; a travel of exactly 150 counts as
     * no swipe.
     */
    private static final int MIN_DISTANCE = 150;

    /**
     * Serves as both the translation distance in pixels and the animation duration in
     * milliseconds.
     */
    private static final int SWIPE_ANIMATION_SPEED = 500;

    private static final int SLIDING_SPEED_VALUE = 4;

    private float mDownX;

    /**
     * Raw screen x of the last down or move event, against which the next move event is compared.
     */
    private float mLastHorMovementCoord;

    public abstract void onRightToLeftMovement();

    public abstract void onLeftToRightMovement();

    public abstract void onLeftToRightSwipe();

    public abstract void onRightToLeftSwipe();

    public abstract void onNoSwipeActionDetected();

    public static void leftOutAnimation(LinearLayout swipeLayout) {

        int[] leftTopPositionCoords = new int[2];
        swipeLayout.getLocationInWindow(leftTopPositionCoords);

        // The x offset runs from the view's window x to that x plus 500 pixels, so the view slides
        // toward larger x while y stays unchanged.
        Animation animateLeft = new TranslateAnimation(Animation.ABSOLUTE,
                leftTopPositionCoords[0], Animation.ABSOLUTE, leftTopPositionCoords[0]
                + SWIPE_ANIMATION_SPEED, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        animateLeft.setDuration(SWIPE_ANIMATION_SPEED);

        // we have to keep the view in the new location
        // (after the animation is finished)
        animateLeft.setFillAfter(true);

        swipeLayout.startAnimation(animateLeft);

    }

    public static void rightOutAnimation(LinearLayout swipeLayout) {

        int[] leftTopPositionCoords = new int[2];
        swipeLayout.getLocationInWindow(leftTopPositionCoords);

        // Mirror of leftOutAnimation: the x offset ends 500 pixels below the start, so the view
        // slides toward smaller x.
        Animation animateLeft = new TranslateAnimation(Animation.ABSOLUTE,
                leftTopPositionCoords[0], Animation.ABSOLUTE, leftTopPositionCoords[0]
                        - SWIPE_ANIMATION_SPEED, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        animateLeft.setDuration(SWIPE_ANIMATION_SPEED);

        // we have to keep the view in the new location
        // (after the animation is finished)
        animateLeft.setFillAfter(true);

        swipeLayout.startAnimation(animateLeft);

    }

    public static void moveBoxToRight(LinearLayout swipeLayout) {

        LinearLayout.LayoutParams slidingDrawerParams =
                (LinearLayout.LayoutParams) swipeLayout.getLayoutParams();

        // One margin grows and the other shrinks by the same 4 pixels, so the box shifts without
        // changing its total margin; repeated calls can push rightMargin negative.
        slidingDrawerParams.leftMargin += SLIDING_SPEED_VALUE;
        slidingDrawerParams.rightMargin -= SLIDING_SPEED_VALUE;

        // The changed params take effect only once they are set back on the view.
        swipeLayout.setLayoutParams(slidingDrawerParams);
    }

    public static void moveBoxToLeft(LinearLayout swipeLayout) {

        LinearLayout.LayoutParams slidingDrawerParams =
                (LinearLayout.LayoutParams) swipeLayout.getLayoutParams();

        slidingDrawerParams.leftMargin -= SLIDING_SPEED_VALUE;
        slidingDrawerParams.rightMargin += SLIDING_SPEED_VALUE;

        swipeLayout.setLayoutParams(slidingDrawerParams);
    }

    /**
     * Resets the layout for the Swipe detector by setting new margins
     * and re-setting the animations
     *
     * @param swipeLayout
     */
    public static void resetSwipeLayoutMargins(LinearLayout swipeLayout) {

        // Clearing the animation drops the fill-after transform left by the out animations, which
        // would otherwise keep the view drawn at its translated place.
        swipeLayout.clearAnimation();

        LinearLayout.LayoutParams slidingDrawerParams =
                (LinearLayout.LayoutParams) swipeLayout.getLayoutParams();

        slidingDrawerParams.leftMargin = 0;
        slidingDrawerParams.rightMargin = 0;

        swipeLayout.setLayoutParams(slidingDrawerParams);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch(event.getAction()){

            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();

                // the last movement coordinate
                // is the action down coordinate on the screen,
                // as ACTION_MOVE compares raw coordinates
                mLastHorMovementCoord = event.getRawX();

                // Returning true for the down event keeps this listener receiving the move and up
                // events of the same gesture.
                return true;

            case MotionEvent.ACTION_UP:

                float upX = event.getX();
                // Example: down at 400 and up at 200 gives deltaX 200, which is above 150 and
                // positive, so onRightToLeftSwipe fires.
                float deltaX = mDownX - upX;

                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    if (deltaX < 0) { onLeftToRightSwipe(); return true; }
                    if (deltaX > 0) { onRightToLeftSwipe(); return true; }
                }

                onNoSwipeActionDetected();

                return true;

            case MotionEvent.ACTION_MOVE:

                // Raw x is used here because the helpers may move the view during the drag, which
                // would change view-local coordinates.
                float movementX = event.getRawX();

                // A move event with the same x as the previous one calls neither callback.
                if (mLastHorMovementCoord < movementX) {
                    onLeftToRightMovement();
                } else if (mLastHorMovementCoord > movementX) {
                    onRightToLeftMovement();
                }

                // set the last movement coordinate
                mLastHorMovementCoord = movementX;

                return true;
        }

        // Other actions, such as cancel, are left unhandled and fire no callback.
        return false;
    }

}
