/*
 * Tests that TVDetailFragment finds the next episode by numeric episode_no rather than by list
 * position, and that a related-list response arriving after the fragment's view is gone does not
 * throw. The first test calls nextRelated on a fragment that is never attached and records the
 * onEpisode calls; the second attaches and then detaches the fragment before the response handler
 * runs.
 */
package com.nornezo.vodvr.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nornezo.common.components.OnRelatedClickListener;
import com.nornezo.common.utils.Tools;
import com.nornezo.models.datas.AssetDramaItem;
import com.nornezo.models.datas.AssetItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TVDetailFragmentTest {

    /**
     * Maps the items to their episode_no strings in list order, so that assertions can compare
     * orders.
     */
    private static List<String> numbers(List<AssetDramaItem> dramas) {
        List<String> out = new ArrayList<>();
        for (AssetDramaItem d : dramas) {
            out.add(d.episode_no);
        }
        return out;
    }

    @Test
    public void nextRelatedGoesByEpisodeNumberAndStopsAtTheLast() throws Exception {
        List<String> played = new ArrayList<>();
        TVDetailFragment f = new TVDetailFragment();
        f.setRelatedClickListener(new OnRelatedClickListener() {
            public void onVariety(String url, String videoId) {}
            public void onRelated(AssetItem item) {}
            public void updateDownloadState() {}
            public void onAdClick(boolean isToOtherPage) {}
            public void onEpisode(String videoId) {
                played.add(videoId);
            }
        });
        f.mDramadata = new ArrayList<>();
        // The items are inserted out of numeric order, so an item's position in the list is not
        // its number's rank.
        for (String no : new String[] {"10", "2", "9", "1"}) {
            f.mDramadata.add(new AssetDramaItem(new JSONObject().put("episodeid", "e" + no).put("episode_no", no)));
        }
        // The next item after e9 in the list is e1, but the next higher number is 10, so e10 is
        // played.
        assertTrue(f.nextRelated("e9"));
        assertTrue(f.nextRelated("e2"));
        // 10 is the highest number, so nothing is played; e3 is not in the list, which likewise
        // plays nothing.
        assertFalse(f.nextRelated("e10"));
        assertFalse(f.nextRelated("e3"));
        assertEquals(Arrays.asList("e10", "e9"), played);
        // The list shown keeps its order; sorting by number, not by text, either way.
        assertEquals(Arrays.asList("10", "2", "9", "1"), numbers(f.mDramadata));
        // Text order would give "9", "2", "10", "1"; numeric order gives 10, 9, 2, 1.
        assertEquals(Arrays.asList("10", "9", "2", "1"), numbers(Tools.sortDramadatas(new ArrayList<>(f.mDramadata), false)));
    }

    @Test
    public void anEmptyRelatedListAfterTheViewIsGoneChangesNothing() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TVDetailFragment f = new TVDetailFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // commitNow applies the detach at once, so the view is already torn down when the handler
        // then gets an empty array; the test has no assertions and passes as long as nothing
        // throws.
        a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        ((JsonHttpResponseHandler) f.relatedDataResponseHandler).onSuccess(200, null, new JSONArray());
    }
}
