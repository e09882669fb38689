/*
 * Shows a dialog built from layout_color_dialog with an image, a text and two buttons. The
 * constructor finds the views and sends both button clicks to onClick, which passes each one to
 * the listener set with the matching setter. The setters return the dialog, so calls can be
 * chained before show(). onStart fades the content view in unless setAnimationEnable(false) was
 * called before showing.
 */
package com.nornezo.common.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.vodvr.R;

/**
 * A dialog with a picture, a text and two buttons (positive, negative).
 */
public class ColorDialog extends Dialog implements View.OnClickListener {
	private View mContentView;
	private ImageView mContentImage;
	private TextView mContentText;
	private Button mPositiveBtn;
	private Button mNegativeBtn;
	private boolean mAnimationEnable = true;
	private OnPositiveListener mPositiveListener;
	private OnNegativeListener mNegativeListener;

	/**
	 * requestWindowFeature has to run before setContentView, because Android refuses window
	 * features once content has been added.
	 */
	public ColorDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_color_dialog);
		mContentView = findViewById(R.id.color_dialog_content);
		mContentImage = (ImageView) findViewById(R.id.color_dialog_image);
		mContentText = (TextView) findViewById(R.id.color_dialog_text);
		mPositiveBtn = (Button) findViewById(R.id.color_dialog_positive);
		mNegativeBtn = (Button) findViewById(R.id.color_dialog_negative);
		mPositiveBtn.setOnClickListener(this);
		mNegativeBtn.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flag is read every time the dialog starts, so a change takes effect on the next
		// show.
		if (mAnimationEnable) {
			mContentView.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
		}
	}

	public void setAnimationEnable(boolean enable) {
		mAnimationEnable = enable;
	}

	public ColorDialog setContentText(CharSequence text) {
		mContentText.setText(text);
		return this;
	}

	public ColorDialog setContentImage(Drawable drawable) {
		mContentImage.setImageDrawable(drawable);
		return this;
	}

	/**
	 * The listener may be null; a click on that button then does nothing and the dialog stays
	 * open.
	 */
	public ColorDialog setPositiveListener(CharSequence text, OnPositiveListener listener) {
		mPositiveBtn.setText(text);
		mPositiveListener = listener;
		return this;
	}

	public ColorDialog setNegativeListener(CharSequence text, OnNegativeListener listener) {
		mNegativeBtn.setText(text);
		mNegativeListener = listener;
		return this;
	}

	/**
	 * Neither branch dismisses the dialog, so a listener must call dialog.dismiss() itself to
	 * close it.
	 */
	@Override
	public void onClick(View v) {
		if (v == mPositiveBtn && mPositiveListener != null) {
			mPositiveListener.onClick(this);
		} else if (v == mNegativeBtn && mNegativeListener != null) {
			mNegativeListener.onClick(this);
		}
	}

	public interface OnPositiveListener {
		void onClick(ColorDialog dialog);
	}

	public interface OnNegativeListener {
		void onClick(ColorDialog dialog);
	}
}
