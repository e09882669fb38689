/*
 * Connects an Android GL surface to a native player: the GL callbacks pass the projection type,
 * bitmap, screen-size values, pixel size and lens separation to PlayerJni, then feed it the
 * surface size and per-frame angles. A SurfaceTexture built on the texture ID returned by native
 * code receives video frames. Its frame flag is set in onFrameAvailable and consumed in
 * onDrawFrame, both under a ReentrantLock that also guards creating the SurfaceTexture. Sensor
 * angles build up as deltas in setAngle and drag input builds up scaled in setAngleManual; both
 * sets are read on each draw.
 */
package com.seldator.virplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Build;

import com.lanvevio.jnilib.PlayerJni;

import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoRenderer extends SurfaceRenderer {
	private static final String TAG = VideoRenderer.class.getSimpleName();
	private Context mContext;
	public static int NORMAL_PROJECTION_TYPE = 0;
	public static int IMMERSION_PROJECTION_TYPE = 1;

	private final static float PANORAMA_SCROLL_SLOW_X = 14f;
	private final static float PANORAMA_SCROLL_SLOW_Z = 11f;


	public float xAngle;
	public float yAngleManual;
	public float yAngle;
	public float zAngleManual;
	public float zAngle;
	public float xAngleManual;

	private int mVideoTextureID;
	private SurfaceTexture mSurfaceTexture;
	private boolean frameAvailable = false;

	public int mDisplayRotation = 0;
	
	private int mProjectionType = NORMAL_PROJECTION_TYPE;
	private Bitmap mBmp = null;
	private boolean isShowReverseDistortion = false;
	private int reverseDistortionNumber;

	/**
	 * Paired lookup tables indexed by mSscreenSizeLevel, with 14 entries each, so the level must
	 * be 0 to 13. The default level 3 gives 0.109 and 0.061, passed as the third and fourth
	 * arguments of PlayerJni.onSurfaceCreated.
	 */
	private final float[] mScreenSizeWidth = new float[] {0.103f, 0.105f, 0.107f, 0.109f, 0.112f, 0.115f, 0.117f, 0.119f, 0.121f, 0.123f, 0.125f, 0.127f, 0.129f, 0.132f};
	private final float[] mScreenSizeHeight = new float[] {0.058f, 0.059f, 0.060f, 0.061f, 0.063f, 0.064f, 0.065f, 0.066f, 0.067f, 0.069f, 0.070f, 0.071f, 0.073f, 0.074f};
	private int mSscreenSizeLevel;
	private float mLensSeparation;

	private int mWidthPixel;
	private int mHeightPixel;

    /**
     * Last absolute sensor readings, so setAngle can add only the change since the previous call.
     */
    private float mPreShakeX = 0.0f;
    private float mPreShakeY = 0.0f;
    private float mPreShakeZ = 0.0f;


	@Override
	public void setAngleManual(float x, float y, int displayRotation) {
		// Scales the drag down before adding it, e.g. x = 28 adds 2 to xAngleManual and y = 22
		// adds 2 to zAngleManual; the vertical input goes into the z angle.
		x /= PANORAMA_SCROLL_SLOW_X;
		y /= PANORAMA_SCROLL_SLOW_Z;
		
		xAngleManual += x;
		yAngleManual += 0;
		zAngleManual += y;
		mDisplayRotation = displayRotation;

	}

	@Override
	public void setAngle(double x, double y, double z, int displayRotation) {
		// Only the difference from the stored reading is added. Readings 10 then 12 add 10 and
		// then 2 to xAngle; because the stored values start at 0, the first call adds the full
		// reading.
		float angleX = (float) x - mPreShakeX;
		float angleY = (float) y - mPreShakeY;
		float angleZ = (float) z - mPreShakeZ;
		
		xAngle += angleX;
		yAngle += angleY;
		zAngle += angleZ;
		mDisplayRotation = displayRotation;
		
		mPreShakeX = (float)x;
		mPreShakeY = (float)y;
		mPreShakeZ = (float)z;
	}

	@Override
	protected void initScreenMode(float angle) {
		LogUtil.i(TAG, "initScreenMode " + angle);
		// Native code gets the angle divided by 180, so 90 degrees is sent as 0.5.
		PlayerJni.setScreenOffset(angle/180f);
	}
	
	@Override
	public void initScreenMode() {
		LogUtil.i(TAG, "initScreenMode " + xAngle);
		initScreenMode(xAngle);
	}

	@Override
	public void setDisplayMode(int mode) {
		PlayerJni.updateVideoType(mode);
	}

	@Override
	public SurfaceTexture getSurfaceTexture() {
		return mSurfaceTexture;
	}

	@Override
	public boolean isFrameAvailable() {
		return frameAvailable;
	}

	/**
	 * Defaults are normal projection, level 3 and zero lens separation; width and height stay 0
	 * unless setDisplaySize is called.
	 */
	public static class Builder{
		private int projectionType = VideoRenderer.NORMAL_PROJECTION_TYPE;
		private Context context;
		private Bitmap bmp;
		private boolean isShowReverseDistortion;
		private int reverseDistortionNumber;
		private int screenSizeLevel = 3;
		private int widthPixel;
		private int heightPixel;
		private float lensSeparation = 0.0f;
		
		public VideoRenderer build(){
			return new VideoRenderer(this);
		}
		
		public Builder setContext(Context ctx){
			this.context = ctx;
			return this;
		}
		
		public Builder setDisplaySize(int width, int height){
			widthPixel = width;
			heightPixel = height;
			return this;
		}
		
		public Builder setScreenSizeLevel(int level){
			screenSizeLevel = level;
			return this;
		}
		
		public Builder setLensSeparation(float distance){
			lensSeparation = distance;
			return this;
		}
		
		public Builder setBitmap(Bitmap bmp){
			this.bmp = bmp;
			return this;
		}
		
		public Builder setProjectType(int projectType){
			this.projectionType = projectType;
			return this;
		}
		
		public Builder setReverseDistortionNumber(int num){
			this.reverseDistortionNumber = num;
			return this;
		}
		
		public Builder isShowReverseDistortion(boolean isShow){
			this.isShowReverseDistortion = isShow;
			return this;
		}
	}
	
	public VideoRenderer(Builder builder) {
		mContext = builder.context;
		mBmp = builder.bmp;
		mProjectionType = builder.projectionType;
		reverseDistortionNumber = builder.reverseDistortionNumber;
		isShowReverseDistortion = builder.isShowReverseDistortion;
		mSscreenSizeLevel = builder.screenSizeLevel;
		mWidthPixel = builder.widthPixel;
		mHeightPixel = builder.heightPixel;
		mLensSeparation = builder.lensSeparation;
		LogUtil.i("TAG", "Pt="+mProjectionType+",rdn="+reverseDistortionNumber+",is="+isShowReverseDistortion+",sslevl="+mSscreenSizeLevel+",w="+mWidthPixel+",h="+mHeightPixel+",les="+mLensSeparation);		
		
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		// SurfaceTexture may call this on a thread other than the GL thread, so the flag is
		// written under the same lock onDrawFrame uses when it reads and clears it.
		mSurfaceTextureLock.lock();
		frameAvailable = true;
		mSurfaceTextureLock.unlock();
	}

	@Override
	protected void init() {
		// Only once onSurfaceCreated has made the video texture.
		if (mVideoTextureID != 0)
			createSurfaceTexture(mVideoTextureID);
	}

	@Override
	protected void deinit() {
		// The field is nulled after release so that createSurfaceTexture builds a new texture on
		// the next init.
		if (mSurfaceTexture != null) {
			mSurfaceTexture.release();
			mSurfaceTexture.setOnFrameAvailableListener(null);
			mSurfaceTexture = null;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		LogUtil.i(TAG, "over onSurfaceCreated");
		
		// The native call creates the video texture and returns its ID. An mSscreenSizeLevel
		// outside 0 to 13 throws here from the array lookup.
		mVideoTextureID = PlayerJni.onSurfaceCreated(mProjectionType, mBmp,mScreenSizeWidth[mSscreenSizeLevel], mScreenSizeHeight[mSscreenSizeLevel], mWidthPixel, mHeightPixel, mLensSeparation);
		createSurfaceTexture(mVideoTextureID);
		
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		LogUtil.i(TAG, "over onSurfaceChanged " + width + " h " + height + " p " + mProjectionType);
		
		PlayerJni.onSurfaceChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		mSurfaceTextureLock.lock();
		try {
			// updateTexImage runs only when a new frame has arrived. Clearing the flag makes later
			// draws without a new frame reuse the last image, while the native draw still runs on
			// every call with the current angles.
			if (frameAvailable) {
				mSurfaceTexture.updateTexImage();
				frameAvailable = false;
			}
			PlayerJni.onDrawFrame(xAngle, yAngle, zAngle, xAngleManual, yAngleManual, zAngleManual, mDisplayRotation);
		} catch (Exception e) {
			// Exceptions are printed rather than rethrown, and finally still releases the lock.
			e.printStackTrace();
		} finally {
			mSurfaceTextureLock.unlock();
		}
	}

	/**
	 * Creates the texture only when none exists, so a repeated call keeps the current one. It
	 * clears the frame flag so that an old flag cannot start updateTexImage on the new texture,
	 * and it returns false below API 14.
	 */
	private boolean createSurfaceTexture(int sfID) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mSurfaceTextureLock.lock();
			if (mSurfaceTexture == null) {
				mSurfaceTexture = new SurfaceTexture(sfID);
				mSurfaceTexture.setOnFrameAvailableListener(this);
				frameAvailable = false;
			}
			mSurfaceTextureLock.unlock();

			return true;
		} else {
			LogUtil.e("TAG", "we don't support SDK version less than 14");
			return false;
		}
	}

	/*
	 * 保护 mSurfaceTexture 与 frameAvailable 的并发访问
	 */
	private final ReentrantLock mSurfaceTextureLock = new ReentrantLock();
}
