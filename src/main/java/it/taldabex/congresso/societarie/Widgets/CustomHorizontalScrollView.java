/*
 * Horizontal scroller that shows pages of fixed width and snaps to whole pages. A drag records its
 * start X on the first move event and, on release, compares it with the release X: moving more
 * than one tenth of the page width steps activeItem by one within 0 to maxItem - 1, then scrolls
 * to activeItem * itemWidth and tells the PagerListener. goLeft and goRight step the same index
 * from code. Touch handling works only through the five-argument constructor, which creates the
 * gesture detector and registers the view as its own touch listener.
 */
package it.taldabex.congresso.societarie.Widgets;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import it.taldabex.congresso.societarie.Utils.PagerListener;

public class CustomHorizontalScrollView extends  HorizontalScrollView implements View.OnTouchListener, GestureDetector.OnGestureListener {

    /**
     * Minimum horizontal distance in pixels between fling start and end that onFling counts as a
     * swipe.
     */
    private static final int SWIPE_MIN_DISTANCE = 300;

    private static final int SWIPE_THRESHOLD_VELOCITY = 300;

    /**
     * Divisor of itemWidth giving the drag distance needed on release to change page; with
     * itemWidth 1080 a drag over 108 px changes page.
     */
    private static final int SWIPE_PAGE_ON_FACTOR = 10;

    /**
     * Last requested scroll target, always activeItem times itemWidth.
     */
    private int scrollTo = 0;

    private PagerListener mListener;

    private int maxItem = 0;

    private int activeItem = 0;

    private float prevScrollX = 0.0f;

    private float currentScrollX;

    /**
     * True while no drag origin has been recorded for the current gesture; cleared on the first
     * ACTION_MOVE and reset on release or cancel.
     */
    private boolean start = true;

    private int itemWidth = 0;

    private GestureDetectorCompat gestureDetector;

    /**
     * While true, onFling returns false at once, leaving page changes to the release logic in
     * onTouch.
     */
    private boolean flingDisable = true;

    /**
     * Contructor
     *
     * @param context
     */
    public CustomHorizontalScrollView(Context context) {
        super(context);

        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Contructor with params
     *
     * @param context
     * @param listener
     * @param pages
     * @param size
     * @param height
     */
    public CustomHorizontalScrollView(Context context, PagerListener listener, int pages, int size, int height) {
        this(context);

        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));

        this.mListener = listener;
        this.maxItem = pages;
        // Width in pixels of one page; every scroll target is a multiple of it.
        this.itemWidth = size;

        this.gestureDetector = new GestureDetectorCompat(context, this);

        this.setOnTouchListener(this);

    }

    /**
     * Move to the left
     */
    public void goLeft() {
        // Clamped at the first page; the listener is still notified and the scroll still issued
        // when already there.
        if (this.activeItem > 0) {
            this.activeItem--;
        }

        this.onChangePage(this.activeItem);

        System.out.println("horizontal : " + this.activeItem);

        this.scrollTo = this.activeItem * this.itemWidth;
        this.smoothScrollTo(this.scrollTo, 0);
    }

    /**
     * Move to the right
     */
    public void goRight() {
        // Upper bound is maxItem - 1; with maxItem 0 or 1 the index stays 0.
        if (this.activeItem < (this.maxItem - 1)) {
            this.activeItem++;
        }

        this.onChangePage(this.activeItem);

        System.out.println("horizontal : " + this.activeItem);

        this.scrollTo = this.activeItem * this.itemWidth;
        this.smoothScrollTo(this.scrollTo, 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = true;

        // The detector sees each event first, and the raw-coordinate logic runs only when it does
        // not consume the event; with flingDisable set and the other callbacks returning false,
        // this branch handles the events.
        if (!this.gestureDetector.onTouchEvent(event)) {
            boolean returnValue = false;

            // Raw screen X keeps origin and release comparable even though the view scrolls under
            // the finger during the drag.
            int x = (int) event.getRawX();

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:

                    // The first move of a drag, not ACTION_DOWN, supplies the origin.
                    if (this.start) {
                        this.prevScrollX = x;
                        this.start = false;
                    }

                    // Returning false for moves lets the HorizontalScrollView follow the finger
                    // with its own scrolling.
                    break;

                case MotionEvent.ACTION_UP:

                    // A tap has no ACTION_MOVE, so its release is its own origin.
                    if (this.start) {
                        this.prevScrollX = x;
                    }

                    this.start = true;

                    this.currentScrollX = x;

                    int minFactor = this.itemWidth / SWIPE_PAGE_ON_FACTOR;

                    // Example: itemWidth 1000 gives minFactor 100; origin 600 and release 450 is a
                    // 150 px leftward drag, so the next page opens and the target becomes
                    // activeItem * 1000. A drag of 100 px or less keeps the page and snaps back to
                    // it.
                    if ((this.prevScrollX - this.currentScrollX) > minFactor) {
                        if (this.activeItem < (this.maxItem - 1)) {
                            this.activeItem++;
                        }
                    }
                    else if ((this.currentScrollX - this.prevScrollX) > minFactor) {
                        if (this.activeItem > 0) {
                            this.activeItem--;
                        }
                    }

                    this.onChangePage(this.activeItem);

                    System.out.println("horizontal : " + this.activeItem);

                    this.scrollTo = this.activeItem * this.itemWidth;
                    this.smoothScrollTo(this.scrollTo, 0);

                    // Consuming the release stops the HorizontalScrollView from applying its own
                    // fling, so the snap scroll is the only motion.
                    returnValue = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture drops the recorded origin without changing page.
                    this.start = true;
                    break;
                default:
                    break;
            }

            result = returnValue;
        }

        return result;
    }

    /**
     * Notifies the listener of the page change
     *
     * @param numP
     */
    public void onChangePage(int numP) {
        // The listener is null when only the one-argument constructor was used.
        if (mListener != null) {
            this.mListener.onPageChange(numP);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;

        if (this.flingDisable) {
            return result;
        }

        // Either event may be null, and then no distance can be measured.
        if (e1 == null || e2 == null) {
            return result;
        }

        float ptx1 = e1.getX();
        float ptx2 = e2.getX();

        // A leftward finger move over SWIPE_MIN_DISTANCE at enough speed advances a page; the
        // mirror case below goes back one.
        if ((ptx1 - ptx2) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

            if (this.activeItem < (this.maxItem - 1)) {
                this.activeItem++;
            }

            result = true;
        }

        else if ((ptx2 - ptx1) > SWIPE_MIN_DISTANCE	&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

            if (this.activeItem > 0) {
                this.activeItem--;
            }

            result = true;
        }

        Log.d("Fling", "fatto!");

        this.scrollTo = this.activeItem * this.itemWidth;
        this.smoothScrollTo(0, this.scrollTo);

        return result;
    }

}
