/*
 * Decides whether an update notice is due and shows it. A static cache, backed by private
 * preferences, holds the last version shown. isUpdateAvailable compares that with the client's
 * version info, and onCreate records the version it displays, so each version is offered once.
 */
package com.dradetor.android.client.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.AppController;
import com.dradetor.android.client.core.VersionInfo;
import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.qhome.R;

/**
 * Display a dialog for application update.
 */
public class UpdateDialogActivity extends BaseDialogActivity {
	
	/**
	 * Loaded lazily from preferences, and kept in step with them by onCreate.
	 */
	private static String notifiedVersion;
	
	public UpdateDialogActivity() {
		
	}
	
	public static boolean isUpdateAvailable(Context context) {
		boolean updateAvailable = false;
		VersionInfo versionInfo = AppController.getClient().getVersionInfo();
		if (versionInfo != null) {
			if (notifiedVersion == null) {
				notifiedVersion = getPrefs(context).getString("NOTIFIED_VERSION", "");
			}
			// For example, a stored "A" and a current "B" give true. After the dialog for "B" has
			// opened, the same call gives false.
			if (!notifiedVersion.equals(versionInfo.version)) {
				updateAvailable = true;
			}
		}
		return updateAvailable;
	}
	
	private static SharedPreferences getPrefs(Context context) {
		// The preferences file is named after this class's full name and kept private to the app.
		return context.getSharedPreferences(UpdateDialogActivity.class.getName(),
				Context.MODE_PRIVATE);
	}
	
	@Override
	protected void onConfirm() {
		ClientUtils.openUpdatePage(this);
		super.onConfirm();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VersionInfo versionInfo = AppController.getClient().getVersionInfo();
		if (versionInfo == null) {
			// With no version info there is nothing to show, so the dialog closes at once.
			finish();
		} else {
			setContentView(R.layout.dialog_update);
			
			TextView versionText = (TextView) findViewById(R.id.text_version);
			TextView changelogText = (TextView) findViewById(R.id.text_changelog);
			// make it scrollable
			changelogText.setMovementMethod(new ScrollingMovementMethod());
			versionText.setText(getString(R.string.update_version, versionInfo.version));
			changelogText.setText(versionInfo.getChangelog());
			
			// store notified version info.
			notifiedVersion = versionInfo.version;
			SharedPreferences.Editor editor = getPrefs(this).edit();
			editor.putString("NOTIFIED_VERSION", versionInfo.version);
			editor.commit();
		}
	}

	public static Intent createIntent(Activity activity, boolean mandatory) {
		Intent intent = new Intent(activity, UpdateDialogActivity.class);
		// A mandatory update omits the negative key, so that button is hidden; the back key still
		// goes through onCancel.
		intent.putExtra(IntentExtras.posButtonExtra, R.string.update_now);
		if (!mandatory) {
			intent.putExtra(IntentExtras.negButtonExtra, android.R.string.cancel);
		}
		return intent;
	}
}
