/*
 * Tests a paging horizontal scroll view under Robolectric by driving it through goRight, goLeft or
 * synthetic touch sequences, then reading where it settles. Each test gets a fresh three-page view
 * whose page callback appends every reported index to the shared list. Assertions check both the
 * final offset and the whole sequence of notifications, including repeats when a move is clamped
 * at an edge.
 */
package it.taldabex.congresso.societarie.Widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomHorizontalScrollViewTest {

    private final List<Integer> pages = new ArrayList<>();

    /** 3 pages of width 400, holding a child as wide as its pages. */
    private final CustomHorizontalScrollView view =
            new CustomHorizontalScrollView(RuntimeEnvironment.getApplication(), pages::add, 3, 400, 300);

    {
        View child = new View(view.getContext());
        // A 1200-wide child in a 400-wide view gives a scroll range of 1200 - 400 = 800, the
        // largest offset the tests expect.
        child.setMinimumWidth(1200);
        view.addView(child);
        view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
    }

    private int settledScrollX() {
        // Advances the main looper's clock so pending scroll work runs, and computeScroll applies
        // the scroller's position before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.computeScroll();
        return view.getScrollX();
    }

    private void drag(int fromX, int toX) {
        // Down and move stay at fromX, so the whole displacement appears only on release.
        touch(MotionEvent.ACTION_DOWN, fromX, MotionEvent.ACTION_MOVE, fromX, MotionEvent.ACTION_UP, toX);
    }

    /** Dispatches action, x pairs. */
    private void touch(int... steps) {
        for (int i = 0; i < steps.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, steps[i], steps[i + 1], 10, 0));
        }
    }

    @Test
    public void goRightAndGoLeftClampToThePagesAndNotify() {
        for (int i = 0; i < 3; i++) {
            view.goRight();
        }
        assertEquals(800, settledScrollX());

        for (int i = 0; i < 3; i++) {
            view.goLeft();
        }
        assertEquals(0, settledScrollX());
        assertEquals(Arrays.asList(1, 2, 2, 1, 0, 0), pages);
    }

    @Test
    public void aDragOverATenthOfTheWidthPagesOnRelease() {
        // A 50px leftward drag exceeds 40, a tenth of 400, so it pages right to 400; the 30px drag
        // below stays put but still reports 1.
        drag(300, 250);
        assertEquals(400, settledScrollX());
        drag(250, 280);
        drag(250, 300);
        assertEquals(Arrays.asList(1, 1, 0), pages);
        assertEquals(0, settledScrollX());
    }

    @Test
    public void aTapOrACancelledDragLeavesTheNextGestureItsOwnOrigin() {
        view.goRight();
        touch(MotionEvent.ACTION_DOWN, 300, MotionEvent.ACTION_UP, 300);
        drag(300, 250);
        touch(MotionEvent.ACTION_DOWN, 400, MotionEvent.ACTION_UP, 400);
        touch(MotionEvent.ACTION_DOWN, 300, MotionEvent.ACTION_MOVE, 300, MotionEvent.ACTION_CANCEL, 300);
        // Measured from its own down point, this 20px drag is under the threshold, so the page
        // stays 2.
        drag(100, 120);
        assertEquals(Arrays.asList(1, 1, 2, 2, 2), pages);
        assertEquals(800, settledScrollX());
    }
}
