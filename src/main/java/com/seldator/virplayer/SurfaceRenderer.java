/*
 * Abstract base for a GLSurfaceView renderer that also receives SurfaceTexture frame
 * notifications. Subclasses supply the texture, sensor or manual view angles with display
 * rotation, display and screen modes, lifecycle setup and teardown, and frame availability.
 * finalize only calls the superclass.
 */
package com.seldator.virplayer;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

public abstract class SurfaceRenderer implements GLSurfaceView.Renderer,
		SurfaceTexture.OnFrameAvailableListener {
	

	protected abstract SurfaceTexture getSurfaceTexture();

	protected abstract void setAngle(double x, double y,
                                double z, int displayRotation);

	protected abstract void init();

	protected abstract void deinit();

	protected abstract void setDisplayMode(int mode);

	protected abstract void setAngleManual(float x, float y, int displayRotation);

	protected abstract void initScreenMode(float angle);

	protected abstract void initScreenMode();
	
	protected abstract boolean isFrameAvailable();
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
