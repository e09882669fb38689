package com.nornezo.vodvr;

import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: MyApplication and MainActivity under Robolectric against the content server
 * stand-in; once the home page has loaded it prints what the screen shows.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = activity.findViewById(R.id.listview_recomm);
        boolean loaded = Screen.waitFor(() -> list.getVisibility() == View.VISIBLE);
        LinearLayout tabs = activity.findViewById(R.id.layout01);
        System.out.println("== tabs: " + Screen.texts(tabs));
        System.out.println(loaded ? "== home page:" : "== home page did not load");
        for (String text : Screen.texts(list)) {
            System.out.println("   " + text);
        }
    }
}
