/*
 * Drives VodPlayerActivity end to end under Robolectric: each test opens the player with a chosen
 * media duration, usually waits until it plays, then acts as a user through taps, swipes, key
 * presses, settings popups and sensor events. The tests then check the views, the VirPlayer's
 * state and position, and system settings. open and openWithoutSurface prepare Robolectric's
 * MediaPlayer, sensor list and activity, and record every engine created in engines, so the engine
 * count reveals a reload or a decoder switch. Time moves through until, which advances the main
 * looper's fake clock in 50 ms steps and sleeps briefly in real time so the player's thread can
 * act. Private fields are read by reflection through get.
 */
package com.nornezo.vodvr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seldator.virplayer.PlayerConstants.DisplayMode;
import com.seldator.virplayer.PlayerConstants.MEDIA_STATE;
import com.seldator.virplayer.PlayerHardDec;
import com.seldator.virplayer.PlayerSoftDecIjk;
import com.seldator.virplayer.VideoRenderer;
import com.seldator.virplayer.VirPlayer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The VR player as a user meets it (320x470 px at 160 dpi). The run plays the host's part: it
 * describes the media to Robolectric's MediaPlayer, gives the device a rotation sensor and
 * creates the GL surface, as a device's GL thread would.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Rebuilt by every open call, so a second open in one test replaces the activity, player and
     * renderer held below.
     */
    ActivityController<VodPlayerActivity> ctl;
    VodPlayerActivity a;
    VirPlayer player;
    VideoRenderer renderer;
    /**
     * Filled by the create listener, one entry per MediaPlayer the app builds in this test; its
     * size counts engine creations (first load, decoder switch, reload after error or end).
     */
    final List<ShadowMediaPlayer> engines = new ArrayList<>();
    static final String URL = "http://media.vodapp.example/v/1.mp4";

    /**
     * Creates the GL surface right after the activity is set up, so loading and playback can
     * proceed without a separate step.
     */
    void open(int durationMs) throws Exception {
        openWithoutSurface(durationMs);
        renderer.onSurfaceCreated(null, null);
    }

    void openWithoutSurface(int durationMs) throws Exception {
        // Every data source reports durationMs as its length and takes 200 ms of fake time to
        // prepare, per Robolectric's MediaInfo(duration, preparationDelay).
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(durationMs, 200));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            shadow.setSeekDelay(100); // a seek takes a while, as on a device
            engines.add(shadow);
        });
        Context app = RuntimeEnvironment.getApplication();
        // A rotation-vector sensor must exist for the panorama sensor mode to receive events in
        // panoramaTurnsBySensorAndByDrag.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        // setup() runs create, start and resume, so the player begins linking to URL at once; NAME
        // is the title checked in tvTitleP.
        ctl = Robolectric.buildActivity(VodPlayerActivity.class, new Intent(app, VodPlayerActivity.class)
                .putExtra("URL", URL).putExtra("NAME", "雪山之巅")).setup();
        a = ctl.get();
        // Both fields are private to the activity and read through get, which looks only at fields
        // declared on the exact runtime class.
        renderer = get(a, "mRenderer");
        player = get(a, "mVirPlayer");
    }

    void openPlaying(int durationMs) throws Exception {
        open(durationMs);
        assertTrue(until(this::playing, 10000));
    }

    boolean playing() {
        // PLAYING alone is not enough: the centre loading view must also be hidden, so a player
        // still buffering or showing an overlay does not count.
        return player.getMediaState() == MEDIA_STATE.PLAYING && !shown(R.id.view_center_loading);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** Runs fake time in 50 ms steps, with real time for the player thread, until done or ms. */
    static boolean until(BooleanSupplier done, int ms) throws InterruptedException {
        // Each step moves fake time 50 ms and sleeps 10 ms of real time; for ms = 10000 that is at
        // most 200 steps and about 2 s of real sleep. done is tested before each step, so an
        // already-true condition costs no time.
        for (int t = 0; t < ms && !done.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Re-evaluated after the loop so a condition reached on the last step still passes.
        return done.getAsBoolean();
    }

    static void run(int ms) throws InterruptedException {
        until(() -> false, ms);
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    boolean shown(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Fake time also moves while the bars fade. Waits until the engine (on its own thread) has
     * sought to a target between lo and hi: the position then lies in [lo, hi + time since the seek].
     */
    void seeks(long lo, long hi) throws InterruptedException {
        long t0 = SystemClock.uptimeMillis();
        boolean done = until(() -> {
            long p = player.getCurrentPosition();
            // The upper bound grows with fake time since t0 because playback resumes after the
            // seek; with lo = hi = 29000 and 300 ms elapsed, any position in 29000..29300 passes.
            return p >= lo && p <= hi + SystemClock.uptimeMillis() - t0;
        }, 1000);
        assertTrue(lo + ".." + hi + " +" + (SystemClock.uptimeMillis() - t0) + ": " + player.getCurrentPosition(), done);
    }

    /** Playing position less fake time: it stays put until a seek. */
    long offset() {
        // While playing, position and uptime advance together, so this difference stays nearly
        // constant; callers compare two offsets within 20 ms to prove no seek happened.
        return player.getCurrentPosition() - SystemClock.uptimeMillis();
    }

    void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        // A null view sends the event through the activity, as a touch anywhere on the screen
        // would; otherwise it goes straight to that view.
        if (v == null) a.dispatchTouchEvent(e); else v.dispatchTouchEvent(e);
    }

    void swipe(float x0, float y0, float x1, float y1) {
        touch(null, MotionEvent.ACTION_DOWN, x0, y0);
        // Two moves, the midpoint then the end, give the gesture handler a path rather than a
        // jump.
        touch(null, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(null, MotionEvent.ACTION_MOVE, x1, y1);
        touch(null, MotionEvent.ACTION_UP, x1, y1);
    }

    void tap() {
        // A zero-length swipe near the screen centre; with no movement it is handled as a tap.
        swipe(160, 150, 160, 150);
    }

    /** Opens a settings popup of the top bar and picks the item with that label; returns the items. */
    List<String> pick(int button, String label) throws Exception {
        a.findViewById(button).performClick();
        // The top bar keeps one popup in its private mPopupWindow field; the button click must
        // come first so its content holds that button's list.
        ListView list = ((PopupWindow) get(a.findViewById(R.id.view_top_bar), "mPopupWindow"))
                .getContentView().findViewById(R.id.lvSelection);
        List<String> items = Screen.texts(list);
        // label must be one of the shown items.
        int i = items.indexOf(label);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return items;
    }

    @Test
    public void opensPreparesAndPlaysShowingTimeThenPausesAndResumes() throws Exception {
        open(60000);
        assertEquals("雪山之巅", text(R.id.tvTitleP));
        // The linking message appears before playback, while the engine prepares.
        assertTrue(until(() -> text(R.id.tvPlayMsg).equals(a.getString(R.string.player_url_link_msg)), 10000));
        assertTrue(until(this::playing, 10000));
        run(3000);
        // 60000 ms formats as 00:01:00.
        assertEquals("00:01:00", text(R.id.tvDurationL));
        // A string comparison works here because the time text is zero-padded hh:mm:ss.
        assertTrue(text(R.id.tvCurrentTimeL), text(R.id.tvCurrentTimeL).compareTo("00:00:02") >= 0);
        assertTrue(((SeekBar) a.findViewById(R.id.seekBarL)).getProgress() > 0);

        a.findViewById(R.id.btnPlayL).performClick();
        assertEquals(MEDIA_STATE.PAUSED, player.getMediaState());
        long at = player.getCurrentPosition();
        run(1000);
        // A paused engine's position stays exactly the same through 1 s of fake time.
        assertEquals(at, player.getCurrentPosition());
        a.findViewById(R.id.btnPlayL).performClick();
        assertEquals(MEDIA_STATE.PLAYING, player.getMediaState());
        assertTrue(until(() -> player.getCurrentPosition() > at + 500, 2000));
    }

    @Test
    public void seeksByBarAndBySwipe() throws Exception {
        openPlaying(60000);
        SeekBar bar = (SeekBar) a.findViewById(R.id.seekBarL);
        // Touching the bar's middle asks for half the duration.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 5);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 5);
        seeks(29000, 29000); // half of 60 s, less the soft engine's 1 s seek protection

        run(1000);
        long at = player.getCurrentPosition();
        // 126 px at 160 dpi is 126 / 160 × 2.54 ≈ 2.0 cm.
        swipe(40, 150, 40 + 126, 150); // 2 cm: 600000 * (2/8)^4 + 3000 = 5343 ms on
        // from the bar's time, which is polled every 500 ms
        seeks(at + 5343 - 1000 - 550, at + 5343 - 1000);
    }

    /** doSeekTouch: under 1 cm or paused a swipe does not seek; it stops at the start and at the end. */
    @Test
    public void swipeSeekLimits() throws Exception {
        openPlaying(20000);
        long off = offset();
        // 50 px is 50 / 160 × 2.54 ≈ 0.79 cm, under the 1 cm threshold, so the offset must not
        // change.
        swipe(300, 150, 300 - 50, 150); // 0.8 cm
        run(200);
        assertEquals(off, offset(), 20);
        a.findViewById(R.id.btnPlayL).performClick();
        long at = player.getCurrentPosition();
        // 252 px is 4 cm, well past the threshold; it is made while paused.
        swipe(300, 150, 300 - 252, 150);
        run(200);
        assertEquals(at, player.getCurrentPosition()); // paused
        a.findViewById(R.id.btnPlayL).performClick();
        swipe(300, 150, 300 - 252, 150); // 4 cm back: 40500 ms, stops at 0 (the engine keeps 1 s)
        seeks(1000, 1000);
        run(1000);
        swipe(40, 150, 40 + 252, 150); // 4 cm on, stops at the end
        // The end of a 20000 ms video less the engine's 1 s gives 19000.
        seeks(19000, 19000);
    }

    @Test
    public void verticalSwipesSetVolumeOnTheRightAndBrightnessOnTheLeft() throws Exception {
        openPlaying(60000);
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        swipe(280, 300, 280, 204); // up 0.3 of the 320 px range: +4.5 of 15
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The volume overlay shows inside the centre loading view, with its vertical bar and the
        // volume label.
        assertTrue(shown(R.id.view_center_loading) && shown(R.id.verticalbar));
        assertEquals(a.getString(R.string.player_volume), text(R.id.player_overlay_textinfo));
        assertEquals(26f, ((LinearLayout.LayoutParams) a.findViewById(R.id.verticalbar_progress).getLayoutParams()).weight, 0);

        Settings.System.putInt(a.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // Manual mode at 102 of 255 is the starting brightness, 0.4, which the left-side swipe
        // raises by 0.3.
        Settings.System.putInt(a.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        swipe(100, 300, 100, 204); // from the system's 102/255 = 0.4, up 0.3
        assertEquals(0.7f, a.getWindow().getAttributes().screenBrightness, 0.001);
        assertEquals(a.getString(R.string.player_brightness), text(R.id.player_overlay_textinfo));
        // A left-side swipe leaves the volume set by the right-side one unchanged.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** A brightness swipe switches auto brightness off; closing the player switches it on again. */
    @Test
    public void autoBrightnessComesBackWhenThePlayerCloses() throws Exception {
        String mode = Settings.System.SCREEN_BRIGHTNESS_MODE;
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), mode,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        openPlaying(60000);
        swipe(100, 300, 100, 204);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(a.getContentResolver(), mode));
        // Only the full pause, stop, destroy sequence is run before the mode is read back as
        // automatic.
        ctl.pause().stop().destroy();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(a.getContentResolver(), mode));
    }

    @Test
    public void lockLeavesOnlyTheLockBarWhichATapToggles() throws Exception {
        openPlaying(60000);
        a.findViewById(R.id.btnLock).performClick();
        // Locking hides both the top and bottom bars and leaves only the left lock bar.
        assertFalse(shown(R.id.view_top_bar) || shown(R.id.view_bottom_bar));
        assertTrue(shown(R.id.view_left_bar));
        tap();
        assertFalse(shown(R.id.view_left_bar));
        long off = offset();
        // A 4 cm swipe, which would seek when unlocked, only brings the lock bar back.
        swipe(40, 150, 40 + 252, 150);
        run(200);
        assertEquals(off, offset(), 20); // no seek while locked
        assertTrue(shown(R.id.view_left_bar));
        a.findViewById(R.id.btnLock).performClick();
        assertTrue(shown(R.id.view_top_bar) && shown(R.id.view_bottom_bar));
    }

    @Test
    public void barsHideAfterFiveSecondsAndATapBringsThemBack() throws Exception {
        openPlaying(60000);
        // At 4 s the bars are still up; the next 1.5 s must hide both.
        run(4000);
        assertTrue(shown(R.id.view_top_bar) && shown(R.id.view_bottom_bar));
        assertTrue(until(() -> !shown(R.id.view_top_bar) && !shown(R.id.view_bottom_bar), 1500));
        tap();
        assertTrue(shown(R.id.view_top_bar) && shown(R.id.view_bottom_bar));
    }

    @Test
    public void guideShowsOnceAndIsRemembered() throws Exception {
        open(60000);
        assertTrue(shown(R.id.view_player_guide));
        tap();
        assertFalse(shown(R.id.view_player_guide));
        // A new activity in the same test still finds the guide remembered, so the flag outlives
        // the first activity.
        open(60000);
        assertFalse(shown(R.id.view_player_guide));
    }

    @Test
    public void settingsSwitchDisplayModesAndDecodeModes() throws Exception {
        openPlaying(60000);
        // Parallel lists: the label at index i in the popup selects the mode at index i.
        List<DisplayMode> modes = Arrays.asList(DisplayMode.NORMAL, DisplayMode.SINGLE, DisplayMode.LEFT_RIGHT,
                DisplayMode.HALF_NORMAL, DisplayMode.PANORAMA_SINGLE_GESTURE, DisplayMode.PANORAMA_LEFT_RIGHT_SENSOR);
        List<String> labels = Arrays.asList("普通模式", "单屏模式", "左右模式", "半屏模式", "全景手势", "全景VR");
        for (int i = modes.size() - 1; i >= 0; i--) { // from the last, so that each pick is a change
            assertEquals(labels, pick(R.id.btn_land_definition, labels.get(i)));
            assertEquals(modes.get(i), player.getCurrentDisplayMode());
        }
        // the decode button starts hidden (PlayerTopBarView); its list is the popup's other half
        assertEquals(Arrays.asList("软解码", "硬解码", "增强硬解码"), pick(R.id.btn_land_decode, "硬解码"));
        // Choosing the hard decoder builds a second engine and playback resumes on it.
        assertTrue(until(() -> playing() && engines.size() == 2, 10000));
        assertTrue(get(player, "mVirMediaPlayer") instanceof PlayerHardDec);
        pick(R.id.btn_land_decode, "软解码");
        assertTrue(until(() -> playing() && engines.size() == 3, 10000));
        assertTrue(get(player, "mVirMediaPlayer") instanceof PlayerSoftDecIjk);
    }

    @Test
    public void panoramaTurnsBySensorAndByDrag() throws Exception {
        openPlaying(60000);
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        // A rotation-vector quaternion of (0, 0, sin 15°, cos 15°) is a 30° turn about the z axis,
        // since it holds half-angle terms.
        float s = (float) Math.sin(Math.toRadians(15)), c = (float) Math.cos(Math.toRadians(15));
        Runnable turn30 = () -> shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)).setValues(new float[] {0, 0, s, c})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        turn30.run();
        // The default display mode ignores the sensor, so xAngle stays 0.
        assertEquals(0f, renderer.xAngle, 0); // not in a sensor mode
        pick(R.id.btn_land_definition, "全景VR");
        ctl.pause().resume();
        turn30.run();
        // In the panorama sensor mode the same 30° turn becomes an xAngle of −30.
        assertEquals(-30f, renderer.xAngle, 0.01);

        pick(R.id.btn_land_definition, "全景手势");
        swipe(40, 150, 40 + 126, 150);
        // The drag goes to xAngleManual: 126 px gives −126 / 14 = −9.
        assertEquals(-126f / 14, renderer.xAngleManual, 0.01);
        turn30.run();
        // After the drag, a sensor event still leaves xAngle at −30.
        assertEquals(-30f, renderer.xAngle, 0.01);
    }

    @Test
    public void endShowsTheLogoAndPlayStartsAgain() throws Exception {
        // A 3 s video lets the test reach its end quickly.
        openPlaying(3000);
        assertTrue(until(() -> player.getCurrentPosition() >= 2500, 5000));
        swipe(280, 300, 280, 204); // the volume's info fades out 1 s later
        assertTrue(until(() -> shown(R.id.img_logo), 10000));
        run(2000);
        assertTrue(shown(R.id.view_center_loading) && shown(R.id.img_logo) && shown(R.id.view_bottom_bar));
        // At the end the player falls back to NOT_READY, still on the first engine; pressing play
        // builds a second one.
        assertEquals(MEDIA_STATE.NOT_READY, player.getMediaState());
        assertEquals(1, engines.size());
        a.findViewById(R.id.btnPlayL).performClick();
        assertTrue(until(() -> playing() && engines.size() == 2, 10000));
    }

    /** The media is ready before the GL surface is: playback starts when the surface comes. */
    @Test
    public void playsWhenTheSurfaceComesAfterTheMedia() throws Exception {
        // The surface is withheld, so the media can reach READY with nothing to draw on.
        openWithoutSurface(60000);
        run(2000);
        // After 2 s the media is prepared but not playing, as no surface exists yet.
        assertEquals(MEDIA_STATE.READY, player.getMediaState());
        renderer.onSurfaceCreated(null, null);
        assertTrue(until(this::playing, 10000));
    }

    @Test
    public void errorReloads() throws Exception {
        openPlaying(60000);
        ShadowMediaPlayer engine = engines.get(0);
        ShadowSystemClock.advanceBy(Duration.ofMillis(600)); // the UI thread is busy past a position tick
        // The error is raised on the engine's own handler, as a real decoder would report it,
        // rather than on the test thread.
        engine.getHandler().post(() -> engine.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        // Real time for the player thread to handle the error before fake time moves on.
        Thread.sleep(200);
        // Recovery builds a second engine and plays again.
        assertTrue(until(() -> engines.size() == 2 && playing(), 10000));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        open(60000);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(until(() -> shown(R.id.view_center_loading) && text(R.id.tvPlayMsg).equals(a.getString(R.string.player_url_link_msg)), 10000));
        a.dispatchKeyEvent(back); // ignored while linking
        // The first back during linking neither shows the exit hint nor leaves.
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(until(this::playing, 10000));
        a.dispatchKeyEvent(back);
        assertEquals(a.getString(R.string.exit_play_msg), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the activity times the presses by the wall clock
        a.dispatchKeyEvent(back);
        assertEquals(2, ShadowToast.shownToastCount());
        // Past 2 s the third press only hints again, giving the second toast.
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(back);
        assertTrue(a.isFinishing());
        assertEquals(-1, player.getCurrentPosition()); // released
        ctl.pause().stop().destroy();
        // The activity's loader thread must end after destroy; join waits up to 2 s of real time.
        Thread loader = get(a, "mHandlerThread");
        loader.join(2000);
        assertFalse(loader.isAlive());
    }

    /** A source that no engine opens ends the linking, so back leaves. */
    @Test
    public void backLeavesWhenTheLinkFails() throws Exception {
        // Robolectric makes setDataSource throw this IOException for URL on every engine.
        ShadowMediaPlayer.addException(DataSource.toDataSource(URL), new IOException("refused"));
        open(60000);
        assertTrue(until(() -> engines.size() == 4, 10000)); // one engine for each decode mode, then 116
        run(1000);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.dispatchKeyEvent(back);
        a.dispatchKeyEvent(back);
        assertTrue(a.isFinishing());
    }
}
