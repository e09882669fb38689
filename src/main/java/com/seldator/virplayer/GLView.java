package com.seldator.virplayer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The GL surface the video is drawn on. It asks for an OpenGL ES 2.0 context, so the renderer set
 * with setRenderer draws through the native library.
 */
public class GLView extends GLSurfaceView {

	public GLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must come before setRenderer.
		setEGLContextClientVersion(2);
	}
}
