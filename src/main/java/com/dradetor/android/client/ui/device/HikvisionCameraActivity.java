/*
 * Plays a camera's live stream through the Hikvision network SDK and the PlayM4 player, for
 * cameras whose submodel is 2. initContent initializes the SDK and gets the player. If either step
 * fails, the stream fails with a library error and player stays null, which makes startStream and
 * stopStream do nothing. Start, stop, sound and screenshot work each run on a new thread that is
 * given this activity. The surface callbacks attach or detach the video window only once a port
 * above 0 is set.
 */
package com.dradetor.android.client.ui.device;

import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.RealPlayCallBack;
import com.dradetor.android.client.core.data.Device;
import com.dradetor.android.client.core.device.Camera;
import com.dradetor.android.qhome.R;

import org.MediaPlayer.PlayM4.Player;

public class HikvisionCameraActivity extends BaseCameraActivity {

	int userId;
	int realPlayHandle;
	int port;
	Player player;
	final RealPlayCallBack realPlayCallback = new RealPlayDataCallback(this);

	/**
	 * The selected sound button turns sound on for the port and the unselected button turns it
	 * off; failures are only logged.
	 */
	final void applySound() {
		if (player != null) {
			if (soundButton.isSelected()) {
				if (!player.playSound(port)) {
					Log.w("HikvisionCameraActivity", "play sound failed");
				}
			}
			if (!soundButton.isSelected()) {
				if (!player.stopSound()) {
					Log.w("HikvisionCameraActivity", "stop sound failed");
				}
			}
		}
	}

	/**
	 * Prepares the port in a fixed order: stream mode, key, open with the header and a 2 MB
	 * buffer, then play on surfaceHolder. The first failing step logs an error and returns false,
	 * and later steps are skipped. Sound is applied only after play succeeds.
	 */
	boolean startStream(byte[] header, int size) {
		boolean result = true;
		if (!player.setStreamOpenMode(port, 0)) {
			Log.e("HikvisionCameraActivity", "setStreamOpenMode failed");
			result = false;
		} else if (!player.setSecretKey(port, 1, "REPLACE_WITH_KEY".getBytes(), 128)) {
			Log.e("HikvisionCameraActivity", "setSecretKey failed");
			result = false;
		} else if (!player.openStream(port, header, size, 2 * 1024 * 1024)) { // 2M
			Log.e("HikvisionCameraActivity", "openStream failed");
			result = false;
		} else if (!player.play(port, surfaceHolder)) {
			Log.e("HikvisionCameraActivity", "play failed");
			result = false;
		} else {
			applySound();
		}
		return result;
	}

	@Override
	protected void startStream() {
		if (player != null) {
			// Login and playback start on a separate thread, not the main thread.
			new LoginAndStartPlayThread(this).start();
		}
	}

	@Override
	protected void stopStream() {
		if (player != null) {
			new StopPlaybackThread(this).start();
		}
	}

	@Override
	protected void onSoundToggled() {
		new ApplySoundThread(this).start();
	}

	@Override
	protected void takeScreenshot() {
		new ScreenshotThread(this).start();
	}

	@Override
	protected boolean isSupported(Device device) {
		// This activity handles only cameras whose submodel is 2.
		return super.isSupported(device) && ((Camera) device).getSubmodel() == 2;
	}

	@Override
	protected void initContent() {
		super.initContent();
		// Catching Throwable also catches Errors, not just exceptions, from the SDK and player
		// calls.
		try {
			if (!HCNetSDK.getInstance().NET_DVR_Init()) {
				onStreamFailed(R.string.dialog_fail_library);
			} else {
				player = Player.getInstance();
				if (player == null) {
					// No player, so onDestroy skips the cleanup: the SDK is released here.
					HCNetSDK.getInstance().NET_DVR_Cleanup();
					onStreamFailed(R.string.dialog_fail_library);
				}
			}
		} catch (Throwable thr) {
			onStreamFailed(R.string.dialog_fail_library);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup is tied to player being set. When the player could not be obtained, initContent
		// has already cleaned up.
		if (player != null) {
			HCNetSDK.getInstance().NET_DVR_Cleanup();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// instance state is intentionally not saved
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("HikvisionCameraActivity", "surfaceCreated");
		// A port above 0 is treated as an open player port; before that there is nothing to attach
		// the window to.
		if (player != null && port > 0) {
			if (holder.getSurface().isValid()) {
				if (!player.setVideoWindow(port, 0, holder)) {
					Log.e("HikvisionCameraActivity", "setVideoWindow create failed: " + player.getLastError(port));
				}
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i("HikvisionCameraActivity", "surfaceDestroyed");
		if (player != null && port > 0) {
			if (holder.getSurface().isValid()) {
				// Detaches the surface so the player no longer draws to it.
				if (!player.setVideoWindow(port, 0, null)) {
					Log.e("HikvisionCameraActivity", "setVideoWindow destroy failed: " + player.getLastError(port));
				}
			}
		}
	}
}
