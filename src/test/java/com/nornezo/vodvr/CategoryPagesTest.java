/*
 * Drives the category pages of MainActivity under Robolectric with StubServer. start() opens the
 * app and waits for the 电影 page. Helpers find a page through the content fragment's child
 * FragmentManager and simulate tab and tag taps, drags, and pull-to-refresh. The tests count
 * server requests from the server's log file and check paging, tag filtering, which detail
 * activity an item opens, and what a failed load shows. Tests that call StubServer.offline save
 * http.proxyPort and restore it in finally. The last tests build a tag row, an adapter and a
 * FilterInfo directly.
 */
package com.nornezo.vodvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.TextView;

import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.AssetPageItem;
import com.nornezo.models.datas.CategoryDO;
import com.nornezo.models.datas.FilterInfo;
import com.nornezo.models.datas.FilterItem;
import com.nornezo.vodvr.adapter.AssertListAdapter;
import com.nornezo.vodvr.fragments.AssertListFragment;
import com.nornezo.vodvr.utils.Constants;
import com.nornezo.vodvr.widget.TagItemScrollView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Category pages of VRPagersFragment: paging, pull to refresh, tag filters, item taps, failures. */
@RunWith(RobolectricTestRunner.class)
public class CategoryPagesTest {
    /**
     * Set by start(); the tests that don't call start() never use it.
     */
    private MainActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, and each test builds a fresh MainActivity against the same
        // server.
        StubServer.start();
    }

    /** Starts the app and waits until the 电影 page (2) has its first page from start-up. */
    private void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 18 is the first page size, the same limit that appears in the next-page request path.
        assertTrue(Screen.waitFor(() -> grid(2).getCount() == 18));
    }

    private View page(int i) {
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position, so
        // i is the pager position, for example 0 for 推荐 and 2 for 电影.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
    }

    private GridView grid(int i) {
        // Throws NullPointerException if the pager has not created that page yet.
        return page(i).findViewById(R.id.grid_series);
    }

    /**
     * Child i of layout01 is tab i, in the same order as the pager's pages.
     */
    private void tapTab(int i) throws Exception {
        ((ViewGroup) activity.findViewById(R.id.layout01)).getChildAt(i).performClick();
    }

    private void tapTag(String key) {
        // The tag labels are children of the scroll view's first child and are matched by exact
        // text.
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.class_scrollview)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((TextView) row.getChildAt(i)).getText().toString().equals(key)) {
                row.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test instead of silently tapping nothing.
        throw new AssertionError("no tag " + key);
    }

    /** A finger drag without fling (it rests 1 s before lifting), then an idle looper. */
    private static void drag(View v, int x0, int y0, int x1, int y1) throws Exception {
        touch(v, x0, y0, x1, y1);
        Screen.waitFor(() -> true);
    }

    private static void touch(View v, int x0, int y0, int x1, int y1) {
        // Every event shares the down time t, and the move times step by 10 ms.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves, each a tenth of the way. Example: y from 350 to 50 gives 320, 290 and so on
        // down to 50.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** ultra-ptr re-posts its scroller forever on a still clock: move the clock in frames instead of idle(). */
    private static boolean frames(BooleanSupplier done) throws Exception {
        // Runs at most 600 frames of 16 ms, about 9.6 s of clock time. Each frame runs at most 20
        // queued tasks, so a task that reposts itself cannot hold the loop inside one frame.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int k = 0; k < 20 && !shadowOf(Looper.getMainLooper()).isIdle(); k++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // The real sleep gives other threads time between frames.
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    private static long progressDialogs() {
        // Counts every ProgressDialog ever shown, open or closed, so the difference between two
        // counts gives the new ones.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
    }

    /** How often the stub server was asked for path (its log), or -1 if unreadable. */
    private static int requests(String path) {
        try {
            // Limit -1 keeps trailing empty pieces, so the count is pieces minus 1. Example: a log
            // "a p b p" split on "p" gives 3 pieces, which is 2 requests. The path is treated as a
            // regex, and the paths passed here contain no special characters.
            return new String(Files.readAllBytes(Paths.get("target/stub-server.log")), "UTF-8").split(path, -1).length - 1;
        } catch (Exception e) {
            // A count of -1 makes the before + 1 comparisons fail instead of passing by chance.
            return -1;
        }
    }

    @Test
    public void endOfListAppendsNextPageAndPullReloadsFirst() throws Exception {
        start();
        tapTab(2); // the pager sets its own scroll listener on the page
        GridView grid = grid(2);
        TextView label = activity.findViewById(R.id.tv_filter);
        View tags = activity.findViewById(R.id.class_scrollview);
        // Also waiting for the tag row makes sure the selected page has fetched its filters.
        assertTrue(Screen.waitFor(() -> grid.getCount() == 18 && tags.getVisibility() == View.VISIBLE));
        // Taken after start-up's dialogs, so the later comparison counts only new ones.
        long dialogs = progressDialogs();
        String next = "vrlist/cid/10/sort/hot/p/2/limit/18", after = "vrlist/cid/10/sort/hot/p/3/limit/19";
        int nextBefore = requests(next), afterBefore = requests(after);
        // Makes at most 8 drags and stops once the next page is appended; 18 + 2 = 20, so the
        // second page holds 2 items.
        for (int i = 0; i < 8 && grid.getCount() < 20; i++) {
            drag(grid, 100, 350, 100, 50);
        }
        assertTrue(Screen.waitFor(() -> grid.getCount() == 20));
        List<String> titles = Screen.texts(grid);
        // An unchanged first item shows the page was appended and did not replace the list.
        assertEquals("星际迷航者", titles.get(0));
        assertEquals(Arrays.asList("沙漠之鹰行动", "小熊历险记"), titles.subList(18, 20));
        // past the first row the compact label replaces the tag row
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("电影 / 全部", label.getText().toString());
        assertEquals(View.GONE, tags.getVisibility());
        // 18 loaded asked for 18 more; 20 loaded (remainder 2, image type 2) asks for 19
        assertEquals(nextBefore + 1, requests(next));
        // One more drag at the end should send the p/3 request.
        drag(grid, 100, 350, 100, 50);
        assertTrue(Screen.waitFor(() -> requests(after) == afterBefore + 1));
        // Drags down until the first row is back in view, which should bring the tag row back.
        for (int i = 0; i < 8 && grid.getFirstVisiblePosition() > 0; i++) {
            drag(grid, 100, 50, 100, 350);
        }
        assertEquals(View.GONE, label.getVisibility());
        assertEquals(View.VISIBLE, tags.getVisibility());

        PtrFrameLayout ptr = page(2).findViewById(R.id.rotate_header_grid_view_frame);
        touch(ptr, 100, 50, 100, 450); // pull down
        // True right after release, which shows the pull was long enough to start a refresh.
        assertTrue(ptr.isRefreshing());
        // Uses frames rather than Screen.waitFor, for the reason given on frames. The refresh
        // replaces the 20 items with the first 18.
        assertTrue(frames(() -> grid.getCount() == 18 && !ptr.isRefreshing()));
        assertEquals("星际迷航者", Screen.texts(grid).get(0));
        // later pages and the refresh show no loading dialog; the one shown is closed
        assertEquals(dialogs, progressDialogs());
        // Keeps the equality above from passing trivially as 0 = 0.
        assertTrue(dialogs > 0);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Every ProgressDialog that was shown must be closed by now.
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
    }

    @Test
    public void selectingPageShowsTagsAndTagNarrowsList() throws Exception {
        start();
        tapTab(2);
        View line = activity.findViewById(R.id.iv_bottom_line);
        View tab = ((ViewGroup) activity.findViewById(R.id.layout01)).getChildAt(2);
        Transformation end = new Transformation();
        // Starts the indicator line's animation at time 0 and samples it at 10000 ms, past its
        // end, to get its final translation.
        line.getAnimation().initialize(0, 0, 0, 0);
        line.getAnimation().setStartTime(0);
        line.getAnimation().getTransformation(10000, end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        // After the translation, the line's centre must be within 1 px of tab 2's centre.
        assertEquals((tab.getLeft() + tab.getRight()) / 2f, line.getLeft() + m[Matrix.MTRANS_X] + line.getWidth() / 2f, 1f);

        View tags = activity.findViewById(R.id.class_scrollview);
        // The row holds only a first label until the filters load; a size above 1 waits for them.
        assertTrue(Screen.waitFor(() -> Screen.texts(tags).size() > 1));
        assertEquals(Arrays.asList("全部", "片花", "科幻", "动作", "爱情", "喜剧", "恐怖", "动画"), Screen.texts(tags));
        GridView grid = grid(2);
        assertTrue(Screen.waitFor(() -> grid.getCount() == 18));
        tapTag("科幻");
        // 科幻 narrows the list to 4 items, fewer than a page.
        assertTrue(Screen.waitFor(() -> grid.getCount() == 4));
        assertEquals(Arrays.asList("星际迷航者", "深海巨影", "月球背面", "机甲纪元"), Screen.texts(grid));
        assertEquals("电影 / 科幻", ((TextView) activity.findViewById(R.id.tv_filter)).getText().toString());
        // the short list's end was reached; another tag still starts from its first page
        tapTag("动作");
        assertTrue(Screen.waitFor(() -> grid.getCount() == 5));
        assertEquals("功夫少年", Screen.texts(grid).get(0));
        // selecting the page again shows its whole first page
        tapTab(3);
        tapTab(2);
        // Selecting the page again drops the tag and shows the unfiltered first page of 18.
        assertTrue(Screen.waitFor(() -> grid.getCount() == 18));
    }

    @Test
    public void itemTapOpensDetailOfItsType() throws Exception {
        start();
        View pager = activity.findViewById(R.id.pager);
        drag(pager, 300, 250, 20, 250); // swipe from 推荐 to 热播
        GridView grid = grid(1);
        // Also waits for page 1's tag row, which tapTag uses later.
        assertTrue(Screen.waitFor(() -> grid.getCount() == 18
                && Screen.texts(activity.findViewById(R.id.class_scrollview)).contains("片花")));
        assertEquals("热播 / 全部", ((TextView) activity.findViewById(R.id.tv_filter)).getText().toString());
        assertOpens(grid, 0, FilmDetailActivity.class, "1001"); // film
        assertOpens(grid, 1, TVDetailActivity.class, "2001"); // tv
        ((AssetItem) grid.getItemAtPosition(0)).type = "live";
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Null means the tap started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        tapTag("片花");
        assertTrue(Screen.waitFor(() -> grid.getCount() == 4));
        assertOpens(grid, 0, FilmDetailActivity.class, "1019"); // other
    }

    private void assertOpens(GridView grid, int position, Class<?> detail, String id) {
        // GridView children are only the visible cells, so the child index is the position minus
        // the first visible position.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        // getNextStartedActivity removes the intent from the queue, so each call sees only its own
        // tap.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(detail.getName(), intent.getComponent().getClassName());
        assertEquals(id, ((AssetItem) intent.getSerializableExtra("DETAIL")).id);
        assertEquals("热播", ((CategoryDO) intent.getSerializableExtra("DATA")).name);
        assertTrue(intent.getSerializableExtra("AssetPageItem") instanceof AssetPageItem);
    }

    @Test
    public void failedLoadEmptiesListAndToastsEveryOtherTime() throws Exception {
        start();
        tapTab(2);
        GridView grid = grid(2);
        assertTrue(Screen.waitFor(() -> grid.getCount() == 18));
        FilterItem bad = new FilterItem(); // a tag whose url the server rejects (404)
        bad.key = "坏";
        bad.url = "/bad";
        ((TagItemScrollView) activity.findViewById(R.id.class_scrollview)).initData(new ArrayList<>(Arrays.asList(bad)), TagItemScrollView.CLASS_CODE);
        // The flag flips on every failure. Starting from false, the first failure sets it to true
        // and shows a toast; the second sets it back to false with no new toast.
        MainActivity.isShowErrorToast = false;
        tapTag("坏");
        assertTrue(Screen.waitFor(() -> MainActivity.isShowErrorToast));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("网络似乎有问题,请检查下网络吧!", ShadowToast.getTextOfLatestToast());
        // A failed load shows empty_view and hides the grid.
        assertEquals(View.VISIBLE, page(2).findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        tapTag("坏");
        assertTrue(Screen.waitFor(() -> !MainActivity.isShowErrorToast));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void failedLoadsLetTheSamePageComeOnTheNextScrollAndClosePullToRefresh() throws Exception {
        start();
        tapTab(2);
        GridView grid = grid(2);
        assertTrue(Screen.waitFor(() -> grid.getCount() == 18));
        // Saved because StubServer.offline changes it; restored here and in finally.
        String port = System.getProperty("http.proxyPort");
        try {
            StubServer.offline();
            MainActivity.isShowErrorToast = false;
            // Drags until a next-page load has failed.
            for (int i = 0; i < 8 && !MainActivity.isShowErrorToast; i++) {
                drag(grid, 100, 350, 100, 50);
            }
            assertTrue(Screen.waitFor(() -> MainActivity.isShowErrorToast));
            // Back online; a small drag up and then one down make the end of the list come again,
            // and the same next page loads, giving 20.
            System.setProperty("http.proxyPort", port);
            drag(grid, 100, 50, 100, 150);
            drag(grid, 100, 350, 100, 50);
            assertTrue(Screen.waitFor(() -> grid.getCount() == 20));

            for (int i = 0; i < 8 && grid.getFirstVisiblePosition() > 0; i++) {
                drag(grid, 100, 50, 100, 350);
            }
            StubServer.offline();
            PtrFrameLayout ptr = page(2).findViewById(R.id.rotate_header_grid_view_frame);
            touch(ptr, 100, 50, 100, 450);
            assertTrue(ptr.isRefreshing());
            // The refresh must finish even when its load fails.
            assertTrue(frames(() -> !ptr.isRefreshing()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void aPageLeftWhileItsLoadFailsShowsNoToast() throws Exception {
        // A bare FragmentActivity holding one AssertListFragment for category 2, without
        // MainActivity.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AssertListFragment page = AssertListFragment.newInstance(Constants.getVRCategory(null, 2));
        String port = System.getProperty("http.proxyPort");
        try {
            StubServer.offline();
            MainActivity.isShowErrorToast = false;
            a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            // The page is removed right after it is added, so its load fails after it is gone; the
            // flag still flips, but no toast appears.
            a.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
            assertTrue(Screen.waitFor(() -> MainActivity.isShowErrorToast));
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void tagRowFilledBeforeItIsShownShowsItsTagsAndACategoryTagGivesItsCategory() throws Exception {
        // The row is filled before it is attached; once attached it must show 全部 followed by 科幻.
        TagItemScrollView row = new TagItemScrollView(RuntimeEnvironment.getApplication());
        FilterItem scifi = new FilterItem();
        scifi.key = "科幻";
        row.initData(new ArrayList<>(Arrays.asList(scifi)), TagItemScrollView.CLASS_CODE);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(row);
        // Runs the work posted when the row is attached.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("全部", "科幻"), Screen.texts(row));
        CategoryDO film = Constants.getVRCategory(null, 2);
        // The CategoryDO overload of initData; tapping child 1, after 全部, must report the
        // CategoryDO itself.
        row.initData(new ArrayList<>(Arrays.asList(film)));
        List<Object> tapped = new ArrayList<>();
        row.setOnItemClickListener((type, item) -> tapped.add(item));
        ((ViewGroup) row.findViewById(R.id.layout_items)).getChildAt(1).performClick();
        assertEquals(Arrays.asList(film), tapped);
    }

    @Test
    public void adapterGivenItsItemsLaterShowsSizedTilesOfTheirIntroPicture() throws Exception {
        // The adapter is created empty and gets its items later through setData.
        AssertListAdapter adapter = new AssertListAdapter(RuntimeEnvironment.getApplication(), 0);
        AssetItem item = new AssetItem(new JSONObject("{\"title\":\"月球背面\",\"intropic\":\"http://clientapi.example/Phone/pic/1.png\"}"));
        // With pic null, the tile has to use intropic; the test checks the title and a positive
        // width.
        item.pic = null;
        adapter.setData(Arrays.asList(item));
        View tile = adapter.getView(0, null, null);
        assertEquals(Arrays.asList("月球背面"), Screen.texts(tile));
        assertTrue(tile.getLayoutParams().width > 0);
    }

    @Test
    public void filterInfoReadsClassesAndLetsTheRowAddAll() throws Exception {
        FilterInfo info = new FilterInfo(new JSONObject("{\"classes\":[{\"key\":\"科幻\",\"url\":\"/tid/9\"},{\"key\":\"动作\",\"url\":\"/tid/10\"}]}"));
        assertEquals(2, info.classes.size());
        assertEquals("动作", info.classes.get(1).key);
        assertEquals("/tid/10", info.classes.get(1).url);
        // A JSON object without "classes" gives an empty list.
        List<FilterItem> none = new FilterInfo(new JSONObject("{}")).classes;
        assertTrue(none.isEmpty());
        // Inserting at 0 throws for an immutable list, so this passes only while classes is
        // mutable, as a caller that adds a leading entry needs.
        none.add(0, new FilterItem());
    }
}
