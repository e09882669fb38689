/*
 * Exercises MainActivity's home page under Robolectric against StubServer, covering the column
 * rows, a tile that opens FilmDetailActivity, and the 热舞 shortcut that moves the pager to the hot
 * page with its filter. It also rebuilds the page's view after detach and attach. The offline test
 * points the http.proxyPort system property at a local HttpServer that answers late, with a 404 or
 * an empty list. That reaches the copy DiskCacheHelper keeps under HOME_URL, the error toast and
 * the retrying empty view. Two more tests build VRHomeAdapter and FeaturedHeadView straight from
 * ColumnDataItem JSON.
 */
package com.nornezo.vodvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nornezo.common.components.OnAssertItemClickListener;
import com.nornezo.common.utils.DiskCacheHelper;
import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.CategoryDO;
import com.nornezo.models.item.ColumnDataItem;
import com.nornezo.vodvr.adapter.VRHomeAdapter;
import com.nornezo.vodvr.components.FeaturedHeadView;
import com.nornezo.vodvr.components.RecommendRecycleView;
import com.nornezo.vodvr.components.RecommendVerticalView;
import com.nornezo.vodvr.fragments.RecommendFragment;
import com.nornezo.vodvr.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home page (推荐): its columns, a tile tap, a genre shortcut, the offline fallback and 换一换. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    /**
     * Cache key of the home data; overwriting it removes any copy the page could fall back on.
     */
    static final String HOME_URL = "http://clientapi.vodapp.example/Phone/vrhome";

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void homeDrawsColumnsATileOpensTheDetailAndAShortcutOpensHotWithItsFilter() throws Exception {
        CategoryDO unnamed = new CategoryDO(); // gets no tab and no page, so it moves no page number
        unnamed.name = "";
        // Added before the activity is built so MainActivity sees it when making its tabs, and
        // removed right after so later tests get the usual list.
        Constants.getVRCategorys().add(0, unnamed);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Constants.getVRCategorys().remove(unnamed);
        ListView list = a.findViewById(R.id.listview_recomm);
        assertTrue(Screen.waitFor(() -> list.getVisibility() == View.VISIBLE));
        List<String> shown = Screen.texts(list);
        // The drawn texts are the failure message, so a miss shows what the list held.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("精选推荐", "换一换", "电影", "热门分类", "热舞", "VR大剧场", "更多")));

        // Scrolls to the 电影 column; assert01 is one tile in that row.
        View tile = row(list, "电影", RecommendVerticalView.class).findViewById(R.id.assert01);
        tile.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(FilmDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A tile tapped on the home page is sent with REDIAN 1.
        assertEquals(1, detail.getIntExtra("REDIAN", 0));
        assertEquals("电影", ((CategoryDO) detail.getSerializableExtra("DATA")).name);
        // The tile must show the title of the asset it passed on.
        assertTrue(Screen.texts(tile).contains(((AssetItem) detail.getSerializableExtra("DETAIL")).title));

        row(list, "热门分类", RecommendRecycleView.class).findViewById(R.id.iv_dance).performClick();
        // Page 1 is expected; the unnamed category added above would shift it if it had been given
        // a page.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so this
        // finds page 1 in the child manager of the activity's first fragment.
        View hot = a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView();
        // the 热播 list holds 街头热舞 and 舞动青春 only once it is loaded with the 热舞 filter
        assertTrue(Screen.waitFor(() -> Screen.texts(hot).containsAll(Arrays.asList("街头热舞", "舞动青春"))
                && !Screen.texts(hot).contains("星际迷航者")));
        ViewGroup tags = a.findViewById(R.id.layout_items);
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView tag = (TextView) tags.getChildAt(i);
            // A tag counts as selected when its text colour equals vr_tag_color.
            if (tag.getCurrentTextColor() == a.getResources().getColor(R.color.vr_tag_color)) {
                selected.add(tag.getText().toString());
            }
        }
        assertEquals(Arrays.asList("热舞"), selected);
        assertEquals("热播 / 热舞", ((TextView) a.findViewById(R.id.tv_filter)).getText().toString());

        // the page's view made anew, as a pager does, shows the columns loaded before
        FragmentManager pages = a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        Fragment home = pages.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        // Detaching and attaching destroys and recreates only the fragment's view, so the fragment
        // must keep its loaded columns across the two.
        pages.beginTransaction().detach(home).commitNow();
        pages.beginTransaction().attach(home).commitNow();
        assertEquals(shown, Screen.texts(home.getView().findViewById(R.id.listview_recomm)));
    }

    @Test
    public void offlineHomeShowsTheLastCopyElseTheToastAndTheEmptyViewRetries() throws Exception {
        String message = RuntimeEnvironment.getApplication().getString(R.string.home_data_loading_error);
        // Saved so each step can switch between the stub and the local server, and restored in
        // finally.
        String port = System.getProperty("http.proxyPort");
        int[] status = {404}; // a stand-in that fails with 404, or answers an empty list, after 0.3 s
        // Port 0 lets the system choose a free port.
        HttpServer none = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        none.createContext("/", e -> {
            try {
                // The delay gives the loading dialog time to appear and the fragment time to be
                // removed before the answer arrives.
                Thread.sleep(300);
            } catch (InterruptedException x) {
            }
            // A length of 2 matches the two bytes of [] written next.
            e.sendResponseHeaders(status[0], 2);
            e.getResponseBody().write("[]".getBytes());
            e.close();
        });
        none.start();
        try {
            // a page left before its load fails, with no copy, shows nothing
            DiskCacheHelper.getInstatnce(MyApplication.mContext).saveDataToCache(HOME_URL, "");
            // From here requests go to the local server, which fails with 404.
            System.setProperty("http.proxyPort", String.valueOf(none.getAddress().getPort()));
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            RecommendFragment left = new RecommendFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, left).commitNow();
            assertTrue(Screen.waitFor(() -> ShadowDialog.getLatestDialog() != null));
            Dialog loading = ShadowDialog.getLatestDialog();
            host.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
            // Even after its fragment was removed, the loading dialog must be dismissed once the
            // failed load returns.
            assertTrue(Screen.waitFor(() -> !loading.isShowing()));

            System.setProperty("http.proxyPort", port);
            // A normal load through the stub, which also stores a copy for the later steps.
            ListView online = startAndWaitForList();
            status[0] = 200;
            System.setProperty("http.proxyPort", String.valueOf(none.getAddress().getPort()));
            // With status 200 the local server answers [], and the page must still show the
            // columns it got before.
            assertEquals(Screen.texts(online), Screen.texts(startAndWaitForList())); // an empty answer
            StubServer.offline();
            // Loaded with the stub offline, the page draws from the stored copy and shows no error
            // toast.
            ListView fromCopy = startAndWaitForList();
            assertEquals(Screen.texts(online), Screen.texts(fromCopy));
            assertFalse(ShadowToast.showedToast(message));

            // With the copy overwritten again there is nothing to fall back on, so the toast, a
            // visible empty view and a hidden list are expected.
            DiskCacheHelper.getInstatnce(MyApplication.mContext).saveDataToCache(HOME_URL, "");
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(Screen.waitFor(() -> ShadowToast.showedToast(message)));
            View empty = a.findViewById(R.id.empty_view);
            ListView list = a.findViewById(R.id.listview_recomm);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(View.GONE, list.getVisibility());

            // Back on the stub, tapping the empty view reloads, and the list replaces it.
            System.setProperty("http.proxyPort", port);
            empty.performClick();
            assertTrue(Screen.waitFor(() -> list.getVisibility() == View.VISIBLE));
            assertEquals(View.GONE, empty.getVisibility());
        } finally {
            System.setProperty("http.proxyPort", port);
            none.stop(0);
        }
    }

    @Test
    public void homeAdapterShowsTheColumnsItIsGivenButBannersAndLive() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<ColumnDataItem> columns = new ArrayList<>();
        // Of these four column types only dy and 3d are expected to be drawn; the adapter leaves
        // lbt and zbtj out.
        for (String type : new String[] {"lbt", "dy", "zbtj", "3d"}) {
            columns.add(new ColumnDataItem(new JSONObject().put("column_type", type).put("column_name", "c-" + type)));
        }
        ListView list = new ListView(a);
        list.setAdapter(new VRHomeAdapter(a, columns));
        assertEquals(Arrays.asList("c-dy", "c-3d"), Screen.texts(list));
    }

    @Test
    public void changeBatchPagesFourTilesAtATimeThroughTheFirstTwelve() throws Exception {
        JSONArray datas = new JSONArray();
        // Fourteen items, two more than the twelve the batches cycle through.
        for (int i = 0; i < 14; i++) {
            datas.put(new JSONObject().put("id", "" + i).put("title", "t" + i));
        }
        FeaturedHeadView head = new FeaturedHeadView(RuntimeEnvironment.getApplication(),
                new ColumnDataItem(new JSONObject().put("column_name", "精选推荐").put("datas", datas)));
        List<String> opened = new ArrayList<>();
        head.setOnAssertItemClickListener(new OnAssertItemClickListener() {
            @Override
            public void onClick(CategoryDO typeData, AssetItem item) {
                opened.add(item.title);
            }

            @Override
            public void onMore(CategoryDO typeData) {
            }
        });
        // Each round checks that only titles first to first+3 show, taps the second tile (t1, t5,
        // t9) and presses text_more to move on four. After 0, 4 and 8 the next batch wraps to 0,
        // so t12 and t13 never show.
        for (int first : new int[] {0, 4, 8, 0}) {
            List<String> shown = Screen.texts(head);
            for (int i = 0; i < 14; i++) {
                assertEquals(shown + " page " + first, i >= first && i < first + 4, shown.contains("t" + i));
            }
            head.findViewById(R.id.assert02).performClick();
            head.findViewById(R.id.text_more).performClick();
        }
        assertEquals(Arrays.asList("t1", "t5", "t9", "t1"), opened);
    }

    /**
     * Starts a fresh MainActivity and returns its home list once it is visible, failing if it
     * never becomes so.
     */
    private static ListView startAndWaitForList() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listview_recomm);
        assertTrue(Screen.waitFor(() -> list.getVisibility() == View.VISIBLE));
        return list;
    }

    /** Scrolls the home list to the column named name, as a user would, and returns its row. */
    private static <T extends View> T row(ListView list, String name, Class<T> kind) throws Exception {
        // Selects the position of each column whose name matches, so the list scrolls to the last
        // match.
        for (int p = 0; p < list.getCount(); p++) {
            Object item = list.getItemAtPosition(p);
            if (item instanceof ColumnDataItem && name.equals(((ColumnDataItem) item).column_name)) {
                list.setSelection(p);
            }
        }
        List<T> found = new ArrayList<>();
        // The row view may only appear after the scroll lays it out, so the tree search is retried
        // through waitFor; name is the failure message.
        assertTrue(name, Screen.waitFor(() -> find(list, kind, found)));
        return found.get(0);
    }

    /**
     * Depth-first search that stops at the first view of kind, adds it to found and returns true;
     * it does not look inside a match.
     */
    private static <T extends View> boolean find(View v, Class<T> kind, List<T> found) {
        if (kind.isInstance(v)) {
            return found.add(kind.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (find(((ViewGroup) v).getChildAt(i), kind, found)) {
                    return true;
                }
            }
        }
        return false;
    }
}
