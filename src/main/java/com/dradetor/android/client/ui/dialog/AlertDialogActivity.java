/*
 * Shows an icon and a message inside the base dialog frame, both read from launch extras, while
 * buttons and results come from BaseDialogActivity. When no icon extra is given, the transparent
 * colour id is used as the default, which hides the icon.
 */
package com.dradetor.android.client.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.qhome.R;

/**
 * Display an alert dialog with an optional icon and a message.
 */
public class AlertDialogActivity extends BaseDialogActivity {
	
	private ImageView iconView;
	private TextView messageView;
	
	public AlertDialogActivity() {
		
	}
	
	public void setIconResource(int icon) {
		// The transparent colour id is the no-icon marker, so passing it to the builder also hides
		// the icon.
		if (icon == android.R.color.transparent) {
			iconView.setVisibility(View.GONE);
		} else {
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageResource(icon);
		}
	}
	
	public void setMessage(Object msg) {
		setTextOrHide(messageView, msg);
	}
	
	public void setIconAnimation(int animationRes) {
		Animation animation = AnimationUtils.loadAnimation(this, animationRes);
		iconView.setAnimation(animation);
	}
	
	/**
	 * With no extras at all, the message view keeps its layout state. With extras but no message
	 * key, get returns null and the view is hidden.
	 */
	protected void readMessageExtra(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			setMessage(extras.get(IntentExtras.messageExtra));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate, which looks up the content frame that this layout is
		// inflated into.
		setContentView(R.layout.dialog_alert);
		
		iconView = (ImageView) findViewById(R.id.image_dialog_icon);
		messageView = (TextView) findViewById(R.id.text_dialog_msg);
		
		Intent intent = getIntent();
		setIconResource(intent.getIntExtra(IntentExtras.iconExtra, android.R.color.transparent));
		
		readMessageExtra(intent);
	}
}
