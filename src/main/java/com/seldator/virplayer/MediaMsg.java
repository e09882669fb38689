/*
 * Integer message codes and string keys that the player and its handlers share. Playback events
 * and commands use 0x64 and 0x6f to 0x7e, and UI timers and control messages use 3000 to 3014.
 * Each code appears only once, so a single switch on a message's what value can tell them all
 * apart.
 */
package com.seldator.virplayer;

public class MediaMsg {
    /**
     * The three codes marked MEDIA_STATE are 111 to 113 in decimal; the event block continues
     * through 0x79 (121).
     */
    public final static int MSG_ON_LOAD_VIDEO_SUCCESS = 0x6f;// MEDIA_STATE
    public final static int MSG_ON_VIDEO_ERROR = 0x70;// MEDIA_STATE
    public final static int MSG_ON_PLAYER_READY = 0x71;// MEDIA_STATE
    public final static int MSG_START_VIDEO = 0x72;
    public final static int MSG_VIDEO_END = 0x73;
    public final static int MSG_VIDEO_ERROR = 0x74;
    public final static int MSG_VIDEO_EXIT = 0x75;
    public final static int MSG_VIDEO_PLAY = 0x76;
    public final static int MSG_VIDEO_SIZE_CHANGED = 0x77;
    public final static int MSG_VIDEO_INFO = 0x78;
    public final static int MSG_VIDEO_REQUEST_ERROR = 0x79;

    /**
     * 0x64 is 100 in decimal, so it sits below the 0x6f block, and no other code here has that
     * value.
     */
    public final static int MSG_UPDATE_FRAME = 0x64;
    public final static int MSG_ON_LOADING = 0x7e;
    
    /**
     * The commands continue the event numbering at 0x7a to 0x7c, and MSG_RESTART_VIDEO and
     * MSG_ON_LOADING take 0x7d and 0x7e.
     */
    public final static int COMMAND_FORWARD = 0x7a;
    public final static int COMMAND_BACKWARD = 0x7b;
    public final static int COMMAND_PLAY = 0x7c;
    public final static int MSG_RESTART_VIDEO = 0x7d;
    /**
     * The decimal timer codes are declared out of order, but together they use each value from
     * 3000 to 3014 exactly once.
     */
    public final static int MSG_LOADING_DISMISS_DELAY = 3011;
    public final static int MSG_CONTROLLER_AUTO_HIDE = 3000;
    public final static int MSG_INFO_AUTO_HIDE = 3009;
    public final static int MSG_ACTIONBAR_AUTO_HIDE = 3012; 
    public final static int MSG_UPDATE_PLAYING_TIME = 3001;
    public final static int MSG_HEAD_RAISE = 3002;
    public final static int MSG_SCREEN_OFF = 3004;
    public final static int MSG_COMMOND_LIST_DISMISS = 3005;
    public final static int MSG_SECOND_PROGRESS = 3006;
    public final static int MSG_IDLE_TIMEOUT = 3007;
    public final static int MSG_VOICE_CLOSE = 3003;
    public final static int MSG_STOP_HTTPSERVER_CONNECTION = 3013;
    /**播放器绘制前暂停画面，画面等待数据返回,画面是上次绘制画面*/
    public static final int MSG_LOADING_DISMISS_DELAY_PAUSE = 3014;
    /** 2D 到 3D 转换后重新判断输入为类型 */
    public static final int MSG_RECHECK_3D_MODE = 3008;
    /** 长时间拉取内容等待,方便闪开黑屏动画 */
    public static final int MSG_LONG_WAITING = 3010;
    //传给play params的key
    public static final String MSG_KEY_WHAT="what";
    /**
     * Together with "what", these keys name the four values a params bundle may carry: an event's
     * what and extra codes and a video width and height.
     */
    public static final String MSG_KEY_EXTRA="extra";
    public static final String MSG_KEY_WIDTH="width";
    public static final String MSG_KEY_HEIGHT="height";

}
