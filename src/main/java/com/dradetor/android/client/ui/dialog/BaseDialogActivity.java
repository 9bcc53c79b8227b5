/*
 * Turns an activity into a dialog. onCreate installs a shared frame with positive and negative
 * buttons, and the overridden setContentView inflates each subclass layout into that frame. Button
 * labels and an optional result value come from launch extras. The positive button calls
 * onConfirm, and the negative button or back key calls onCancel; subclasses override these to
 * attach their own result data.
 */
package com.dradetor.android.client.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.qhome.R;

import java.io.Serializable;

/**
 * Turn the current activity into a standard dialog. It provides a generic
 * dialog view, allowing the extended dialogs only adds their content. Extended
 * dialogs may define their result values to be passed back to their callers.
 */
public abstract class BaseDialogActivity extends AppCompatActivity {
	
	private FrameLayout contentFrame;
	private Button positiveButton;
	private Button negativeButton;
	private Serializable resultData;
	
	public BaseDialogActivity() {
		
	}
	
	/**
	 * Text is shown for a CharSequence, or for an Integer taken as a string resource id. Null or
	 * any other type, such as a Long, hides the view.
	 */
	protected void setTextOrHide(TextView textView, Object content) {
		if (content != null) {
			if (content instanceof CharSequence) {
				textView.setText((CharSequence)content);
			} else if (content instanceof Integer) {
				textView.setText((Integer)content);
			} else {
				content = null;
			}
		}
		textView.setVisibility(content != null ? View.VISIBLE : View.GONE);
	}
	
	public void setPositiveText(Object textOrRes) {
		setTextOrHide(positiveButton, textOrRes);
	}
	
	public void setNegativeText(Object textOrRes) {
		setTextOrHide(negativeButton, textOrRes);
	}
	
	/**
	 * Without any extras the buttons keep their layout state. With extras, a missing key hides
	 * that button.
	 */
	protected void applyButtonExtras(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			setPositiveText(extras.get(IntentExtras.posButtonExtra));
			setNegativeText(extras.get(IntentExtras.negButtonExtra));
		}
	}
	
	/**
	 * The info value from the launch intent is returned under the same key, in a new intent if the
	 * subclass gave none. Confirm uses result code 2, while onCancel uses 1.
	 */
	protected void finishWithResult(Intent data) {
		if (resultData != null) {
			if (data == null) {
				data = new Intent();
			}
			data.putExtra(IntentExtras.infoExtra, resultData);
		}
		setResult(2, data);
		finish();
	}
	
	protected void onConfirm() {
		finishWithResult(null);
	}
	
	protected void onCancel() {
		setResult(1);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		onCancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// only API11+
		setFinishOnTouchOutside(false);
		
		// retrieve UI elements here
		super.setContentView(R.layout.activity_dialog);
		contentFrame = (FrameLayout) findViewById(R.id.frame_dialog_content);
		positiveButton = (Button) findViewById(R.id.button_positive);
		negativeButton = (Button) findViewById(R.id.button_negative);
		
		positiveButton.setOnClickListener(new PositiveClickListener(this));
		negativeButton.setOnClickListener(new NegativeClickListener(this));
		
		Intent intent = getIntent();
		resultData = intent.getSerializableExtra(IntentExtras.infoExtra);
		
		applyButtonExtras(intent);
	}

	/**
	 * Subclasses must call this only after super.onCreate, once contentFrame has been set.
	 */
	@Override
	public void setContentView(int layoutResId) {
		// inflate into the dialog's content frame
		getLayoutInflater().inflate(layoutResId, contentFrame);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void setFinishOnTouchOutside(boolean finish) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			super.setFinishOnTouchOutside(finish);
		}
	}
}
