/*
 * Shows a camera stream on a surface and turns button presses, long presses and flings into camera
 * move commands. Subclasses supply the stream through startStream, stopStream, onSoundToggled and
 * takeScreenshot, and use getStreamHost and getStreamPort to choose where to connect. The
 * streaming flag ties the lifecycle together. onResume starts the stream only once the client is
 * READY, otherwise onClientReady starts it later, and onPause stops it. A failed stream is retried
 * once against the other address before an error dialog is shown.
 */
package com.dradetor.android.client.ui.device;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.core.device.Camera;
import com.dradetor.android.client.ui.DeviceActivity;
import com.dradetor.android.client.ui.SupportedDevice;
import com.dradetor.android.client.util.SystemUiHelper;
import com.dradetor.android.qhome.R;

@SupportedDevice(deviceClass = Camera.class)
public abstract class BaseCameraActivity extends DeviceActivity implements
		SurfaceHolder.Callback, View.OnClickListener, View.OnLongClickListener,
		View.OnTouchListener
{
	private Button upButton, leftButton, rightButton, downButton, resetButton;
	private Button screenshotButton, screenButton;
	protected Button soundButton;
	protected SurfaceHolder surfaceHolder;
	SurfaceView surfaceView;
	boolean landscape;
	RelativeLayout cameraLayout;
	protected Camera camera;
	Handler handler;
	private GestureDetector gestureDetector;
	private float flingScale;
	/**
	 * Set whenever startStream is called here, and cleared only when onResume finds the client not
	 * yet READY.
	 */
	private boolean streaming;
	/**
	 * When set, getStreamHost and getStreamPort pick the address opposite to the one the client's
	 * local state would choose.
	 */
	private boolean inverted;

	/**
	 * Posts only when repeating is set, so onLongClick must set the flag before calling this.
	 */
	private synchronized void startRepeat()
	{
		if (this.repeating)
			this.handler.post(this.repeatRunnable);
	}

	/**
	 * Also checks repeating. This is why onTouch clears the flag only after calling this: if the
	 * flag were cleared first, the runnable would stay posted.
	 */
	private synchronized void stopRepeat()
	{
		if (this.repeating)
			this.handler.removeCallbacks(this.repeatRunnable);
	}

	/**
	 * Converts a fling velocity in pixels per second into a step count. Example: with density 2
	 * and velocity 2000, 2000 / 320 = 6.25, 6.25 / 6 ≈ 1.04, and ceil gives 2. Results are capped
	 * at 4, and zero or negative velocities give 0 or less.
	 */
	int velocityToStep(float velocity)
	{
		velocity /= this.flingScale;
		Log.v("CameraActivity", "velocity: " + velocity);
		return Math.min(4, (int) Math.ceil(velocity / 6.0F));
	}

	protected abstract void startStream();

	protected abstract void stopStream();

	protected String getStreamHost()
	{
		// A local client normally streams from the client host and a remote one from the camera's
		// external IP, and inverted swaps the choice. Example: a local client with inverted set
		// gets getExtIp.
		return (getClient().isLocal() != this.inverted) ? getClient().getHost() : this.camera.getExtIp();
	}

	/**
	 * Follows the same rule as getStreamHost, so the port always matches the chosen address.
	 */
	protected int getStreamPort()
	{
		return (getClient().isLocal() != this.inverted) ? this.camera.getLanPort() : this.camera.getExtPort();
	}

	protected abstract void onSoundToggled();

	protected abstract void takeScreenshot();

	protected void onPictureSizeChanged(int width, int height)
	{
		// Posted to the UI thread because it touches views. The task takes height before width.
		runOnUiThread(new AspectRatioResizeTask(this, height, width));
	}

	/**
	 * The first failure sets inverted and restarts the stream on the other address. A second
	 * failure clears inverted, so later attempts start from the usual address, and shows msgRes in
	 * a dialog on the UI thread.
	 */
	protected void onStreamFailed(int msgRes)
	{
		if (!this.inverted)
		{
			this.inverted = true;
			if (this.streaming)
				stopStream();
			startStream();
			this.streaming = true;
		}
		else
		{
			this.inverted = false;
			runOnUiThread(new ShowDialogTask(this, msgRes));
		}
	}

	/**
	 * Set by onLongClick while a direction button is held, and cleared on release in onTouch.
	 */
	boolean repeating;
	Runnable repeatRunnable;
	/**
	 * Direction of the move command to repeat while a direction button is held.
	 */
	int direction;

	{
		// Created once per instance, so startRepeat and stopRepeat post and remove the same
		// object.
		this.repeatRunnable = new PeriodicResendTask(this);
	}

	@Override
	protected void initContent()
	{
		// Orientation decides both fullscreen mode and whether the direction buttons are looked
		// up. In landscape they stay null, so onClick and onLongClick never match them.
		this.landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		SystemUiHelper.setFullscreen(this, this.landscape);

		setContentView(R.layout.activity_camera);
		this.cameraLayout = (RelativeLayout) findViewById(R.id.layout_camera);
		this.cameraLayout.setVisibility(View.INVISIBLE);

		if (!this.landscape)
		{
			this.upButton = (Button) findViewById(R.id.button_cam_up);
			this.downButton = (Button) findViewById(R.id.button_cam_down);
			this.leftButton = (Button) findViewById(R.id.button_cam_left);
			this.rightButton = (Button) findViewById(R.id.button_cam_right);
		}
		this.resetButton = (Button) findViewById(R.id.button_cam_reset);
		this.soundButton = (Button) findViewById(R.id.button_cam_sound);
		// Starts selected. onClick flips the selection before calling onSoundToggled, so
		// subclasses read the new state.
		this.soundButton.setSelected(true);
		this.screenshotButton = (Button) findViewById(R.id.button_cam_screenshot);
		this.screenButton = (Button) findViewById(R.id.button_cam_screen);

		this.surfaceView = (SurfaceView) findViewById(R.id.surface_camera);
		this.surfaceHolder = this.surfaceView.getHolder();
		this.surfaceHolder.addCallback(this);
		this.handler = new Handler();

		if (!this.landscape)
		{
			this.upButton.setOnClickListener(this);
			this.upButton.setOnLongClickListener(this);
			this.upButton.setOnTouchListener(this);
			this.downButton.setOnClickListener(this);
			this.downButton.setOnLongClickListener(this);
			this.downButton.setOnTouchListener(this);
			this.leftButton.setOnClickListener(this);
			this.leftButton.setOnLongClickListener(this);
			this.leftButton.setOnTouchListener(this);
			this.rightButton.setOnClickListener(this);
			this.rightButton.setOnLongClickListener(this);
			this.rightButton.setOnTouchListener(this);
		}

		this.resetButton.setOnClickListener(this);
		this.soundButton.setOnClickListener(this);
		this.screenshotButton.setOnClickListener(this);
		this.screenButton.setOnClickListener(this);
		
		if (!this.landscape)
		{
			// Zero-length rotations kept with setFillAfter turn the left, down and right buttons
			// by 270, 180 and 90 degrees about their centres.
			Animation rotate = new RotateAnimation(270, 270, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
			rotate.setFillAfter(true);
			rotate.setDuration(0);
			this.leftButton.setAnimation(rotate);
			
			rotate = new RotateAnimation(180, 180, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
			rotate.setFillAfter(true);
			rotate.setDuration(0);
			this.downButton.setAnimation(rotate);
			
			rotate = new RotateAnimation(90, 90, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
			rotate.setFillAfter(true);
			rotate.setDuration(0);
			this.rightButton.setAnimation(rotate);
		}

		this.camera = (Camera) getDevice();
		this.streaming = true;
		this.inverted = false;
		this.gestureDetector = new GestureDetector(this, new FlingGestureListener(this));

		// Density times 160 gives the screen's pixels per inch, and velocityToStep divides
		// velocities by it.
		this.flingScale = getResources().getDisplayMetrics().density * 160.0F;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Any result for this request, whatever its code, closes the camera screen.
		case 41190: {
			finish();
		}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// Direction codes are 0 left, 1 right, 2 up and 3 down, the same as in onLongClick. Reset
		// sends 4 with a second argument of 0.
		if (view == this.upButton) {
			this.camera.sendMove(2, 1);
		} else if (view == this.leftButton) {
			this.camera.sendMove(0, 1);
		} else if (view == this.downButton) {
			this.camera.sendMove(3, 1);
		} else if (view == this.rightButton) {
			this.camera.sendMove(1, 1);
		} else if (view == this.resetButton) {
			this.camera.sendMove(4, 0);
		} else if (view == this.soundButton) {
			this.soundButton.setSelected(!this.soundButton.isSelected());
			onSoundToggled();
		} else if (view == this.screenshotButton) {
			takeScreenshot();
		} else if (view == this.screenButton) {
			// Requests whichever orientation is not the current one.
			setRequestedOrientation(this.landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		if (view == this.upButton) {
			this.direction = 2;
		} else if (view == this.leftButton) {
			this.direction = 0;
		} else if (view == this.downButton) {
			this.direction = 3;
		} else if (view == this.rightButton) {
			this.direction = 1;
		} else {
			return false;
		}

		// Returning true consumes the long press, so no click follows it.
		this.repeating = true;
		startRepeat();
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The streaming flag stays set here, so onResume decides again whether to restart.
		if ((this.camera != null) && this.streaming) {
			stopStream();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.camera != null) {
			// If the client is not READY yet, streaming is cleared so that onClientReady starts
			// the stream once it is.
			if (!getClient().isAtLeast(HomerClient.State.READY)) {
				this.streaming = false;
			} else {
				startStream();
				this.streaming = true;
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (this.repeating) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// Only ACTION_UP ends the repeat.
			case MotionEvent.ACTION_UP:
				stopRepeat();
				this.repeating = false;
			}
		}
		// Returns false so the button still gets its own click and long-click handling.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by child views go to the gesture detector for flings. Returning
		// true keeps the rest of the gesture coming to this activity.
		this.gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onClientReady() {
		super.onClientReady();
		// Skips the start when onResume has already started the stream, so it is not opened twice.
		if (!this.streaming) {
			startStream();
			this.streaming = true;
		}
	}

}
