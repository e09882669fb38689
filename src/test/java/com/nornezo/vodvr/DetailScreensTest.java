/*
 * Drives the film and TV detail activities under Robolectric against StubServer. Each activity is
 * opened with an empty CategoryDO under DATA and an AssetItem parsed from a JSON string under
 * DETAIL. The tests wait with Screen.waitFor until a grid has its adapter, then tap play or grid
 * items. They check the VodPlayerActivity intent's URL and NAME extras. A last test hosts both
 * detail fragments in a bare activity with null arguments and data, and checks that the TV
 * fragment's button row is gone.
 */
package com.nornezo.vodvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.CategoryDO;
import com.nornezo.vodvr.fragments.BaseFragment;
import com.nornezo.vodvr.fragments.FilmDetailFragment;
import com.nornezo.vodvr.fragments.TVDetailFragment;

import java.util.Arrays;
import java.util.function.IntSupplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The detail screens as the list pages open them (extras DATA and DETAIL), against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    /**
     * Base of every expected player URL; the tests append the asset id, or id_episode, and .mp4,
     * so TV 2001 episode 22 gives 2001_22.mp4.
     */
    private static final String MEDIA = "http://clientapi.example/Phone/media/";

    /**
     * StubServer.start runs before any test in the class, so the activities' fetches have a server
     * to answer them.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Builds c through setup with the two extras the list pages send; the JSON's id and title
     * become the AssetItem's, and they drive the expected URL and NAME.
     */
    private static <T extends Activity> T open(Class<T> c, String item) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        intent.putExtra("DATA", new CategoryDO());
        intent.putExtra("DETAIL", new AssetItem(new JSONObject(item)));
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Taps the play button and returns the player intent it started. */
    private static Intent play(Activity a) {
        a.findViewById(R.id.detail_play).performClick();
        return played(a);
    }

    /**
     * Pops the next activity the shadow recorded as started and fails unless it is
     * VodPlayerActivity; call it only after a click that starts the player, since nothing started
     * leaves i null.
     */
    private static Intent played(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(VodPlayerActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * A grid counts as shown only once it exists and has an adapter.
     */
    private static boolean shown(Activity a, int grid) {
        GridView g = a.findViewById(grid);
        return g != null && g.getAdapter() != null;
    }

    private static void tap(GridView grid, int position) {
        // Builds the item's view from the adapter and passes the position again as the row id, so
        // the grid's click listener gets the same values a real tap would give.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void filmFillsRelatedPlaysAndOpensARelatedItem() throws Exception {
        FilmDetailActivity a = open(FilmDetailActivity.class, "{\"id\":\"1001\",\"title\":\"星际迷航者\",\"type\":\"film\"}");
        // The fragment is added once the detail has come, and then fetches the related list.
        assertTrue(Screen.waitFor(() -> shown(a, R.id.gridview_film_related)));
        GridView grid = a.findViewById(R.id.gridview_film_related);
        // Six is the related count expected for item 1001.
        assertEquals(6, grid.getAdapter().getCount());
        Intent p = play(a);
        assertEquals(MEDIA + "1001.mp4", p.getStringExtra("URL"));
        assertEquals("星际迷航者", p.getStringExtra("NAME"));

        // A related item's detail replaces this one and its related list is fetched again.
        Object old = grid.getAdapter();
        AssetItem related = (AssetItem) grid.getAdapter().getItem(0);
        tap(grid, 0);
        // The id check alone would not prove the related list was fetched again, so the wait also
        // needs a different adapter instance.
        assertTrue(Screen.waitFor(() -> related.id.equals(a.mDetail.id) && grid.getAdapter() != old));
        p = play(a);
        assertEquals(MEDIA + related.id + ".mp4", p.getStringExtra("URL"));
        assertEquals(related.title, p.getStringExtra("NAME"));
    }

    @Test
    public void tvDrawsRangesOfTwentyAndPlaysTheTappedEpisode() throws Exception {
        TVDetailActivity a = open(TVDetailActivity.class, "{\"id\":\"2001\",\"title\":\"宫墙深深\",\"type\":\"tv\"}");
        assertTrue(Screen.waitFor(() -> shown(a, R.id.series_detail_episode_gridview)));
        ViewGroup ranges = a.findViewById(R.id.series_detail_episode_range);
        // The labels imply 45 episodes in ranges of 20: 1-20, 21-40 and a short last range 41-45.
        assertEquals(Arrays.asList("01-20", "21-40", "41-45"), Screen.texts(ranges));
        // Before any episode is tapped, play starts episode 1.
        assertEquals(MEDIA + "2001_1.mp4", play(a).getStringExtra("URL"));

        // Choosing the second range lists episodes 21-40, so grid position 1 is episode 22.
        ranges.getChildAt(1).performClick();
        GridView episodes = a.findViewById(R.id.series_detail_episode_gridview);
        assertEquals(20, episodes.getAdapter().getCount());
        tap(episodes, 1);
        Intent p = played(a);
        assertEquals(MEDIA + "2001_22.mp4", p.getStringExtra("URL"));
        assertEquals("宫墙深深 第22集", p.getStringExtra("NAME"));
        // EpisodeAdapter marks the tapped episode only, and play now plays it.
        IntSupplier marked = () -> {
            for (int i = 0; i < 20; i++) {
                View num = episodes.getAdapter().getView(i, null, episodes).findViewById(R.id.episode_num);
                if (shadowOf(num.getBackground()).getCreatedFromResId() == R.drawable.item_episode_border_p) {
                    return i;
                }
            }
            return -1;
        };
        assertEquals(1, marked.getAsInt());
        assertEquals(MEDIA + "2001_22.mp4", play(a).getStringExtra("URL"));

        // 推荐 hides the episodes, 选集 brings them back.
        a.findViewById(R.id.btn_recommend).performClick();
        assertEquals(View.GONE, episodes.getVisibility());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        a.findViewById(R.id.btn_anthology).performClick();
        assertEquals(View.VISIBLE, episodes.getVisibility());
    }

    @Test
    public void detailFragmentsMadeOrGivenNoDetailShowNoRelated() throws Exception {
        // A plain FragmentActivity, so the fragments run without the detail activities around
        // them.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseFragment film = FilmDetailFragment.newInstance(new CategoryDO(), null, null, null);
        BaseFragment tv = TVDetailFragment.newInstance(new CategoryDO(), null, null, null);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, film).add(android.R.id.content, tv).commitNow();
        // Both fragments get all-null data with the last flag true; the test expects neither call
        // to throw.
        film.setData(null, null, null, null, true);
        tv.setData(null, null, null, null, true);
        assertEquals(View.GONE, tv.getView().findViewById(R.id.ll_btn).getVisibility());
    }
}
