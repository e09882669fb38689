package com.seldator.virplayer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads the device's orientation from its rotation vector sensor and reports it in degrees to an
 * OnShakeListener. Start and Stop register and unregister with SensorManager. A device without the
 * sensor reports nothing.
 */
public class OverallSensor implements SensorEventListener {

	public interface OnShakeListener {
		/**
		 * Angles in degrees: yaw (azimuth) -180..180, pitch -90..90, roll -180..180.
		 */
		void onShake(double yaw, double pitch, double roll);
	}

	private final SensorManager mSensorManager;
	private final Sensor mSensor;
	private OnShakeListener mOnShakeListener;
	private final float[] mRotationMatrix = new float[9];
	private final float[] mOrientation = new float[3];

	public OverallSensor(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mOnShakeListener = listener;
	}

	public void Start() {
		if (mSensor != null) {
			mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void Stop() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values);
		SensorManager.getOrientation(mRotationMatrix, mOrientation);
		if (mOnShakeListener != null) {
			mOnShakeListener.onShake(Math.toDegrees(mOrientation[0]), Math.toDegrees(mOrientation[1]),
					Math.toDegrees(mOrientation[2]));
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
