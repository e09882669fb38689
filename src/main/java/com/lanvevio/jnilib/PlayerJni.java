/*
 * Declares static native entry points with no Java body; the work happens in the native library
 * loaded below. BaseVirPlayer calls init with a Context from its constructor. The surface, frame
 * and video setters take sizes, positions, angles and modes as plain numbers.
 */
package com.lanvevio.jnilib;

import android.content.Context;
import android.graphics.Bitmap;

public class PlayerJni {
    static {
        // Runs once, when the class is first initialised; if the library cannot be loaded,
        // UnsatisfiedLinkError is thrown and none of these methods can be used.
        System.loadLibrary("player_jni");
    }
    public static native String des(int type, String text, Context context);
    public static native byte[] dev(String text, Context context);
    public static native void init(Context context);
    public static native int onSurfaceCreated(int mode, Bitmap bitmap, float x, float y, int width, int height, float scale);

    public static native void onSurfaceChanged(int width, int height);
    public static native void onDrawFrame(float x, float y, float z, float angleX, float angleY, float angleZ, int mode);
    public static native int setVideoStatus(int status);
    public static native int checkTs(byte[] data, Context context, int type);
    public static native void setLeftVideo(boolean enabled);
    public static native void setRightVideo(boolean enabled);
    public static native void updateVideoType(int type);
    public static native void setVideoOffset(float offset);
    public static native void setScreenOffset(float offset);
    public static native void setVideoDimensions(int width, int height);
    public static native void processBitmap(Bitmap bitmap);
    public static native void destory();

    public static native String getS1();
    public static native String getS2();
    public static native String getS3();
    private static native int detect(String input);
}
