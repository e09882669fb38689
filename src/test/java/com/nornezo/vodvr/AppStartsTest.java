/*
 * Starts MainActivity under Robolectric with StubServer running and checks the tab row texts in
 * order. It then waits for the home list to become visible and checks that the list shows the five
 * column headings.
 */
package com.nornezo.vodvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, before any activity is built, so MainActivity's start-up
        // requests reach the server.
        StubServer.start();
    }

    @Test
    public void mainActivityShowsTabsAndHomeColumns() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("推荐", "热播", "电影", "电视剧", "纪录片", "3D影院"),
                Screen.texts(activity.findViewById(R.id.layout01)));
        View list = activity.findViewById(R.id.listview_recomm);
        // The assert fails if the list does not become visible within Screen.waitFor's wait.
        assertTrue(Screen.waitFor(() -> list.getVisibility() == View.VISIBLE));
        List<String> shown = Screen.texts(list);
        // containsAll ignores the other texts, such as titles, and the message lists everything
        // that was shown.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("精选推荐", "电影", "电视剧", "纪录片", "3D影院")));
    }
}
