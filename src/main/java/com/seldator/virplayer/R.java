package com.seldator.virplayer;

public final class R {
    public static final class mipmap {
        public static final int ic_launcher=0x7f03000d;
    }
    public static final class raw {
        public static final int distortion_fragment_shader=0x7f060000;
        public static final int distortion_vertex_shader=0x7f060001;
        public static final int scene_fragment_shader=0x7f060002;
        public static final int scene_vertex_shader=0x7f060003;
    }
    public static final class string {
        public static final int app_name=0x7f07001d;
    }
}
