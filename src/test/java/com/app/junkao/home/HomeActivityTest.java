/*
 * Robolectric tests of the home screen: carousel dots and auto-cycling, the icon grid, the paged
 * hot-news list with previous, next, a page picker and pull-to-refresh, opening news, the back-key
 * dialog and the offline refresh view. openHome builds the activity and waits for the first 30
 * news rows; it fills the home and list fields that newsRows and firstTitle read, so it must run
 * first. Carousel timing is driven both by real sleeps and by idling the main looper.
 */
package com.app.junkao.home;

import static com.app.junkao.TestSupport.nextStarted;
import static com.app.junkao.TestSupport.pageButton;
import static com.app.junkao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.entities.NewsModelEntity;
import com.app.junkao.newsdetail.NewsDetailActivity;
import com.app.junkao.util.Constants;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Set by openHome; the offline test sets home on its own and leaves list unused.
     */
    private HomeActivity home;
    private ListView list;

    private void openHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = home.findViewById(R.id.list_view);
        // A news page holds 30 rows.
        waitFor(() -> newsRows() == 30);
    }

    /**
     * Counts only data rows, leaving out headers and footers, and returns 0 before any adapter is
     * set, so waitFor can poll from the start.
     */
    private int newsRows() {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * The first data row sits right after the header views.
     */
    private String firstTitle() {
        Object item = list.getAdapter().getItem(list.getHeaderViewsCount());
        return ((com.app.junkao.entities.NewsEntity.NewsList) item).getNewsTitle();
    }

    @Test
    public void showsCarouselIconsAndFirstPageOfHotNews() {
        openHome();
        ViewGroup dots = home.findViewById(R.id.ll_tab_detail_point_group);
        // One dot for each of the three carousel pictures.
        assertEquals(3, dots.getChildCount());
        ViewGroup grid = home.findViewById(R.id.gridView);
        // The grid fills asynchronously with 8 icons.
        waitFor(() -> grid.getChildCount() == 8);
        assertEquals("军考商城", ((TextView) grid.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        // The pinned posts come first, with their pin icon.
        View firstRow = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(View.VISIBLE, firstRow.findViewById(R.id.ivDisplayorder).getVisibility());
        assertFalse(((TextView) firstRow.findViewById(R.id.tv_username)).getText().toString().isEmpty());
        // 75 seeded news at 30 a page round up to 3 pages.
        assertEquals("1/3", pageButton(home));

        // A slow swipe, the finger down for over half a second, still turns the picture.
        ViewPager pager = home.findViewById(R.id.viewPage);
        // Jumping to item 3 without animation gives a known start, so the swipe must end on 4.
        pager.setCurrentItem(3, false);
        View carousel = pager;
        // Walks up the parents to the enclosing ImageCycleView so the touch events pass through it
        // before reaching the pager.
        while (!(carousel instanceof com.app.junkao.view.ImageCycleView)) {
            carousel = (View) carousel.getParent();
        }
        int[] at = new int[2];
        int[] origin = new int[2];
        pager.getLocationInWindow(at);
        carousel.getLocationInWindow(origin);
        // The pager's vertical centre in carousel coordinates: the pager's top minus the
        // carousel's top, plus half the pager's height.
        int y = at[1] - origin[1] + pager.getHeight() / 2;
        long down = android.os.SystemClock.uptimeMillis();
        carousel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, y, 0));
        // Moves left in 20-pixel steps from 30 pixels inside the right edge down to x ≥ 10.
        for (int x = pager.getWidth() - 30; x >= 10; x -= 20) {
            carousel.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The real sleep lets wall-clock time pass as well, while the event timestamps claim a
        // 1.4-second hold.
        sleep(600);
        carousel.dispatchTouchEvent(MotionEvent.obtain(down, down + 1400, MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(4, pager.getCurrentItem());

        int shown = pager.getCurrentItem();
        // Six seconds of looper time must advance the auto-cycle by exactly one picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(shown + 1, pager.getCurrentItem());

        // A server with no pictures leaves the carousel empty.
        home.setFocusPics(new java.util.ArrayList<>());
        // Runs pending work for the empty picture list; the test only needs this not to throw.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test instead of continuing with a shorter hold.
            throw new AssertionError(e);
        }
    }

    @Test
    public void pagesThroughTheNewsAndRefreshes() {
        openHome();
        String pageOne = firstTitle();
        home.findViewById(R.id.btnPrevious).performClick();
        assertEquals(home.getString(R.string.first_pageMsg), ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.btnNext).performClick();
        // Waits both for the counter and for the first title to change, because the counter alone
        // could update before the rows do.
        waitFor(() -> pageButton(home).equals("2/3") && !firstTitle().equals(pageOne));
        String pageTwo = firstTitle();

        home.findViewById(R.id.btnCurrent).performClick();
        NumberPicker picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.numberPicker);
        // Choosing 3 in the picker jumps to the last page.
        picker.setValue(3);
        ((View) picker.getParent()).findViewById(R.id.btnDone).performClick();
        // Other tests' posts add to the 75 seeded news, so the last page holds 15 or a few more.
        waitFor(() -> pageButton(home).equals("3/3") && !firstTitle().equals(pageTwo) && newsRows() >= 15 && newsRows() <= 30);
        // Next on the last page only shows a toast.
        home.findViewById(R.id.btnNext).performClick();
        assertEquals(home.getString(R.string.last_pageMsg), ShadowToast.getTextOfLatestToast());

        // Pulling the list down reloads page 1.
        pull(list, 400);
        // After the pull, page 1 must be back with its original first title and all 30 rows.
        waitFor(() -> pageButton(home).equals("1/3") && firstTitle().equals(pageOne) && newsRows() == 30);
    }

    /**
     * Presses at y=10, moves in 30-pixel steps (10, 40, …, 400 for a distance of 400) and releases
     * at the distance, with every event sharing one timestamp.
     */
    private static void pull(View view, int distance) {
        long time = System.currentTimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= distance; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, distance, 0));
    }

    @Test
    public void newsRowAndCarouselPictureOpenTheNews() {
        openHome();
        int position = list.getHeaderViewsCount();
        com.app.junkao.entities.NewsEntity.NewsList item =
                (com.app.junkao.entities.NewsEntity.NewsList) list.getAdapter().getItem(position);
        // Clicks with a null view and id 0, so the handler must rely on the position alone.
        list.performItemClick(null, position, 0);
        Intent detail = nextStarted(home);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id travels as a string, and the title is passed both as share content and inside the
        // serialized news model.
        assertEquals(item.getNewsID() + "", detail.getStringExtra("newsid"));
        assertEquals(item.getNewsTitle(), detail.getStringExtra(Constants.shareContentKey));
        assertEquals(item.getNewsTitle(), ((NewsModelEntity) detail.getSerializableExtra(Constants.newsModelKey)).getNewsTitle());

        // The carousel starts on its first picture, whose link is native://opennews/1.
        ViewPager pager = home.findViewById(R.id.viewPage);
        View picture = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The visible picture is the child whose left edge equals the pager's scroll offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                picture = pager.getChildAt(i);
            }
        }
        assertNotNull(picture);
        picture.performClick();
        detail = nextStarted(home);
        assertEquals("1", detail.getStringExtra("newsid"));
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void backOffersQuitReturnHomeAndCancel() {
        openHome();
        // A full down-up pair through dispatchKeyEvent must open the dialog.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel closes the dialog and keeps the activity running.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        // The later presses call onKeyDown directly.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog = ShadowDialog.getLatestDialog();
        // Return-home closes the dialog and leaves the home title shown.
        dialog.findViewById(R.id.btn_returnHome).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(home.getString(R.string.home_name), ((TextView) home.findViewById(R.id.txt_title)).getText().toString());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Quit finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_quit).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void withoutNetworkTheRefreshViewRestartsHome() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, setup shows the refresh view and hides the list.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.refreshView).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.list_view).getVisibility());
        // Refresh starts HomeActivity again and finishes the current one.
        home.findViewById(R.id.btn_refresh).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
