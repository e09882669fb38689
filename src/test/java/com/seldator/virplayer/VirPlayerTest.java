/*
 * Robolectric tests of VirPlayer: falling back through decode modes when no engine can open a
 * source, how the soft engine moves seek targets, and the int lookups on the PlayerConstants
 * enums. Player messages go to a main-looper Handler that records each msg.what. Those messages,
 * and the media player's asynchronous callbacks, are only delivered when idle() drains the main
 * looper. Each test therefore calls idle() before asserting.
 */
package com.seldator.virplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.seldator.virplayer.PlayerConstants.DecodeMode;
import com.seldator.virplayer.PlayerConstants.DisplayMode;
import com.seldator.virplayer.PlayerConstants.MEDIA_STATE;
import com.seldator.virplayer.PlayerConstants.PlaybackMode;
import com.seldator.virplayer.PlayerConstants.SourceType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VirPlayerTest {
    /**
     * The same string keys the ShadowMediaPlayer exception and the media info, so it must match
     * exactly what load and setDataSource receive.
     */
    static final String URL = "http://media.vodapp.example/v/2.mp4";
    final List<Integer> messages = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    /**
     * Wires a renderer into a VirPlayer that starts in the given decode mode; onSurfaceCreated is
     * called with null arguments before the renderer is handed over.
     */
    VirPlayer player(DecodeMode mode) {
        Context app = RuntimeEnvironment.getApplication();
        VideoRenderer renderer = new VideoRenderer.Builder().setContext(app).build();
        renderer.onSurfaceCreated(null, null);
        return new VirPlayer(app, handler, new VirPlayer.Config().setSurfaceRenderer(renderer).setDecodeMode(mode));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSourceThatNoEngineOpensIsTriedInEveryDecodeModeThenReportsError() {
        // Setting this URL on any shadowed MediaPlayer throws, so every engine fails to open it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(URL), new IOException("unsupported"));
        VirPlayer player = player(DecodeMode.DECODE_HARD_MORE);
        List<DecodeMode> tried = new ArrayList<>();
        // Runs each time a MediaPlayer is created, so the list shows the decode mode used for each
        // attempt.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> tried.add(player.getCurrentDecodeMode()));
        assertFalse(player.load(URL));
        idle();
        // Four creations: hard-more, hard and soft, then one more in the starting mode.
        assertEquals(Arrays.asList(DecodeMode.DECODE_HARD_MORE, DecodeMode.DECODE_HARD, DecodeMode.DECODE_SOFT,
                DecodeMode.DECODE_HARD_MORE), tried);
        assertEquals(MEDIA_STATE.ERROR, player.getMediaState());
        // Three modes fail, yet exactly one error message is sent.
        assertEquals(1, Collections.frequency(messages, MediaMsg.MSG_VIDEO_ERROR));
    }

    @Test
    public void theSoftEngineSeeksASecondShortNeverBeforeOneSecondAndOneSeekAtATime() throws Exception {
        // Every source reports a 60000 ms duration, so seeks up to that length are in range.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayerSoftDecIjk engine = new PlayerSoftDecIjk.Builder()
                .setVirPlayerListener(player(DecodeMode.DECODE_SOFT)).build();
        engine.setDataSource(URL);
        engine.prepareAsync();
        idle();
        engine.seekTo(5000);
        engine.seekTo(9000); // dropped: the first has not completed
        idle();
        // The 5000 ms target lands one second short, at 4000.
        assertEquals(4000, engine.getCurrentPosition());
        engine.seekTo(1500);
        idle();
        // 1500 minus one second is 500, which is below the one-second floor, so the position is
        // 1000.
        assertEquals(1000, engine.getCurrentPosition());
    }

    @Test
    public void constantLookups() {
        for (DisplayMode m : DisplayMode.values()) {
            assertEquals(m, DisplayMode.valueOf(m.getValue()));
        }
        assertEquals(DisplayMode.NORMAL, DisplayMode.valueOf(9));
        for (DecodeMode m : DecodeMode.values()) {
            assertEquals(m, DecodeMode.valueOf(m.getValue()));
        }
        assertEquals(DecodeMode.DECODE_HARD, DecodeMode.valueOf(3));
        for (PlaybackMode m : PlaybackMode.values()) {
            assertEquals(m, PlaybackMode.valueOf(m.getValue()));
        }
        assertEquals(PlaybackMode.LOOP, PlaybackMode.valueOf(7));
        assertEquals(SourceType.CACHE, SourceType.valueOf(2));
        assertThrows(IllegalArgumentException.class, () -> SourceType.valueOf(3));
    }
}
