/*
 * Pairs a password field with an eye icon; each tap on the icon toggles between showing and
 * masking the text and plays an open or close frame animation on the icon. isShowing records the
 * current mode and is exposed through getIsShow. It starts false, with the closed-eye icon.
 */
package com.app.junkao.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.junkao.R;

public class PassWordEditText extends RelativeLayout implements
		View.OnClickListener {

	private EditText editText;
	private ImageView eyeImage;
	private boolean isShowing;
	private View view;
	public PassWordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = View.inflate(context, R.layout.edit_layout, this);
		initViews();
	}

	public PassWordEditText(Context context) {
		super(context);
		view = View.inflate(context, R.layout.edit_layout, this);
		initViews();
	}

	private void initViews() {
		editText = (EditText) view.findViewById(R.id.et_password);
		eyeImage = (ImageView) view.findViewById(R.id.img_password);
		eyeImage.setBackgroundResource(R.mipmap.eye_icon_0016);
		eyeImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.img_password) {
			if (isShowing) {
				hidePassword();
				return;
			}
			showPassword();
		}
	}

	private void showPassword() {
		eyeImage.setBackgroundResource(R.drawable.pwd_eye_open_anim);
		// The cast requires the drawable resource to be an animation list; setBackgroundResource
		// must come first so that getBackground returns the new drawable.
		AnimationDrawable ad = (AnimationDrawable) eyeImage.getBackground();
		ad.start();
		editText.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());
		// Puts the cursor at the length of the trimmed text, for example 2 for "ab  "; empty or
		// blank text leaves the cursor where it is.
		String content = editText.getText().toString().trim();
		if (!TextUtils.isEmpty(content)) {
			editText.setSelection(content.length());
		}
		isShowing = true;
	}

	private void hidePassword() {
		eyeImage.setBackgroundResource(R.drawable.pwd_eye_close_anim);
		AnimationDrawable ad = (AnimationDrawable) eyeImage.getBackground();
		ad.start();
		editText.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		String content = editText.getText().toString().trim();
		if (!TextUtils.isEmpty(content)) {
			editText.setSelection(content.length());
		}
		isShowing = false;
	}

	public boolean getIsShow() {
		return isShowing;
	}
	/**
	 * Changes only the icon; isShowing and the masking stay as they are.
	 */
	public void setEyeClosedIcon(){
		eyeImage.setBackgroundResource(R.mipmap.eye_icon_0016);
	}
	public void setEyeOpenIcon(){
		eyeImage.setBackgroundResource(R.mipmap.eye_icon_0001);
	}
	/**
	 * Gives callers the inner field, for example to read the entered text.
	 */
	public EditText getEtPassword(){
		return editText;
	}
}
