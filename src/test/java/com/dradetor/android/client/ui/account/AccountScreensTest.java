/*
 * Walks the account flows screen by screen: adding a host by typed key or scanned QR code, signing
 * in, registering, resetting a forgotten password, and the rejections for a password update and an
 * outdated app. Every screen the app starts is captured through the application's shadow by
 * started(). open() builds that screen with the caller paused and stopped as the system would.
 * back() returns from it, delivering the result and resuming the caller. The intent list field is
 * shared by these helpers, so intents for other classes seen while waiting stay available for
 * later calls.
 */
package com.dradetor.android.client.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.view.Menu;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dradetor.android.client.HostRun;
import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.AppController;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.ui.HomeActivity;
import com.dradetor.android.client.ui.MainActivity;
import com.dradetor.android.client.ui.SingleFragmentActivity;
import com.dradetor.android.client.ui.dialog.UpdateDialogActivity;
import com.dradetor.android.client.ui.dialog.AlertDialogActivity;
import com.dradetor.android.qhome.R;

import homehost.HomeHost;

/**
 * Adding a host from the home screen and the account steps, run screen by screen against the
 * stand-in host.
 */
public class AccountScreensTest extends HostRun {

	/**
	 * Host id expected in the MainActivity intent at the end of each successful flow.
	 */
	private static final String HID = "5f0c1a2e-7d3b-4c8a-9e61-2b4d8f6a1c30";
	/**
	 * Intents drained from the application but not yet claimed. getNextStartedActivity removes
	 * each intent as it is read, so started() parks the unmatched ones here.
	 */
	private final List<Intent> started = new ArrayList<Intent>();

	/**
	 * A key of 15 characters keeps Done off; an unknown key shows the host's rejection; the home's
	 * key leads to the password and then Main for that host.
	 */
	@Test
	public void addHostByKey() throws Exception {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// enterText is a click handler called directly, so its View argument is null.
		home.get().enterText(null);
		ActivityController<TextVerifyActivity> verify = open(home, TextVerifyActivity.class);
		type(verify, R.id.edit_auth_code, "STANDIN0HOST0KE");
		assertFalse(doneEnabled(verify.get()));
		// Sixteen characters pass the length check, and the host rejects the unknown key with
		// BADKEY, whose resource id the alert carries.
		done(verify, R.id.edit_auth_code, "STANDIN0HOST0KEX");
		assertEquals(Rejection.BADKEY.resid, retryDialog());
		// The host's own key leads to the login screen, which shows the account's phone number as
		// a hint.
		done(verify, R.id.edit_auth_code, host.key());
		ActivityController<AccountLoginActivity> login = open(verify, AccountLoginActivity.class);
		assertEquals("+1 5550100100", text(login, R.id.text_phone_hint));
		done(login, R.id.edit_login_password, "homehost1");
		// Each screen finishes after success, and unwinding carries its result back down to home,
		// which then starts Main.
		back(login, verify);
		back(verify, home);
		assertEquals(HID, started(MainActivity.class).getSerializableExtra(IntentExtras.hidExtra).toString());
	}

	/** The camera sees a QR code: one of 15 characters shows the retry dialog, the key signs in. */
	@Test
	public void addHostByQrCode() throws Exception {
		// Registers camera 0 so the scanner has a camera to open.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		home.get().scanQRCode(null);
		ActivityController<QRScanActivity> scan = open(home, QRScanActivity.class);
		showQrCode(scan, "STANDIN0HOST0KE");
		assertEquals(Rejection.BADKEY.resid, retryDialog());
		showQrCode(scan, host.key());
		ActivityController<AccountLoginActivity> login = open(scan, AccountLoginActivity.class);
		done(login, R.id.edit_login_password, "homehost1");
		back(login, scan);
		back(scan, home);
		assertEquals(HID, started(MainActivity.class).getSerializableExtra(IntentExtras.hidExtra).toString());
	}

	/**
	 * A new account on an unregistered home: country code from the list, SMS code (resent after
	 * 60 s), the form (a blank name gets the warning mark), then registered and signed in.
	 */
	@Test
	public void newAccountRegistersAndSignsIn() throws Exception {
		// The host restarts as unregistered, so the key leads to AccountActivity instead of the
		// login.
		restartHost(new JSONObject().put("Registered", false));
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		ActivityController<TextVerifyActivity> verify = enterKey(home);
		ActivityController<AccountActivity> account = open(verify, AccountActivity.class);
		account.get().findViewById(R.id.button_account_create).performClick();
		ActivityController<AccountPhoneActivity> phone = open(account, AccountPhoneActivity.class);
		phone.get().findViewById(R.id.button_country_codes).performClick();
		ActivityController<SingleFragmentActivity> picker = open(phone, SingleFragmentActivity.class);
		// The picker's only fragment has the expandable list as its root view. Groups are Pairs
		// keyed by a letter, and children are Pairs keyed by country name.
		ExpandableListView list = (ExpandableListView) picker.get().getSupportFragmentManager().getFragments().get(0).getView();
		ExpandableListAdapter codes = list.getExpandableListAdapter();
		int g = 0, c = 0;
		// Groups must be in strictly ascending letter order.
		for (int i = 1; i < codes.getGroupCount(); i++)
			assertTrue((Character) ((Pair<?, ?>) codes.getGroup(i - 1)).first < (Character) ((Pair<?, ?>) codes.getGroup(i)).first);
		while (!((Pair<?, ?>) codes.getGroup(g)).first.equals('U'))
			g++;
		while (!((Pair<?, ?>) codes.getChild(g, c)).first.equals("United States"))
			c++;
		// The group is expanded first because a child has a flat list position only while its
		// group is open.
		list.expandGroup(g);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
		back(picker, phone);
		assertEquals("+1", text(phone, R.id.button_country_codes));
		type(phone, R.id.edit_account_phone, "5550100199");
		phone.get().findViewById(R.id.button_account_phone_next).performClick();
		ActivityController<AccountSMSCodeActivity> sms = open(phone, AccountSMSCodeActivity.class);
		TextView resend = sms.get().findViewById(R.id.button_account_resend);
		// Resend stays unclickable for 60 s of main-looper time, which idleFor advances without
		// real waiting.
		assertFalse(resend.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(resend.isClickable());
		final String first = host.lastSmsCode();
		resend.performClick();
		// The wait needs a new code from the host and also the client back in CLOSED state before
		// the code is typed.
		idleUntil(() -> !first.equals(host.lastSmsCode()) && AppController.getClient().getState() == HomerClient.State.CLOSED);
		type(sms, R.id.edit_account_code, host.lastSmsCode());
		sms.get().findViewById(R.id.button_account_code_next).performClick();
		ActivityController<AccountInfoActivity> info = open(sms, AccountInfoActivity.class);
		// A name of one space counts as blank: the end compound drawable, index 2, holds the
		// warning mark, and Done stays off.
		type(info, R.id.edit_account_info_name, " ");
		type(info, R.id.edit_account_info_address, "1 Main Street");
		type(info, R.id.edit_account_info_email, "ann@example.com");
		type(info, R.id.edit_account_info_password, "secret123");
		type(info, R.id.edit_account_info_password_confirm, "secret123");
		assertNotNull(((TextView) info.get().findViewById(R.id.edit_account_info_name)).getCompoundDrawables()[2]);
		assertFalse(doneEnabled(info.get()));
		type(info, R.id.edit_account_info_name, "Ann");
		// clickMenuItem goes through the activity's options menu, as a tap on Done would.
		shadowOf(info.get()).clickMenuItem(R.id.menuitem_done);
		back(info, sms);
		back(sms, phone);
		back(phone, account);
		back(account, verify);
		back(verify, home);
		assertEquals(HID, started(MainActivity.class).getSerializableExtra(IntentExtras.hidExtra).toString());
	}

	/**
	 * Existing account: a short password keeps Done off, a wrong one is rejected, "forgot
	 * password" resets it by SMS code and signs in with the new one.
	 */
	@Test
	public void forgottenPasswordIsResetBySms() throws Exception {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		ActivityController<TextVerifyActivity> verify = enterKey(home);
		ActivityController<AccountLoginActivity> login = open(verify, AccountLoginActivity.class);
		// Five characters keep Done off; "homehost2" then passes the check, but the host answers
		// BADPASS.
		type(login, R.id.edit_login_password, "host1");
		assertFalse(doneEnabled(login.get()));
		done(login, R.id.edit_login_password, "homehost2");
		assertEquals(Rejection.BADPASS.resid, retryDialog());
		// forgetPassword is a click handler. It reuses the phone and SMS-code screens and then
		// goes to the reset screen.
		login.get().forgetPassword(null);
		ActivityController<AccountPhoneActivity> phone = open(login, AccountPhoneActivity.class);
		type(phone, R.id.edit_account_phone, "5550100100");
		phone.get().findViewById(R.id.button_account_phone_next).performClick();
		ActivityController<AccountSMSCodeActivity> sms = open(phone, AccountSMSCodeActivity.class);
		type(sms, R.id.edit_account_code, host.lastSmsCode());
		sms.get().findViewById(R.id.button_account_code_next).performClick();
		ActivityController<AccountResetPassword> reset = open(sms, AccountResetPassword.class);
		type(reset, R.id.edit_account_reset_password_new, "newpass12");
		type(reset, R.id.edit_account_reset_password_confirm, "newpass12");
		shadowOf(reset.get()).clickMenuItem(R.id.menuitem_done);
		back(reset, sms);
		back(sms, phone);
		back(phone, login);
		back(login, verify);
		back(verify, home);
		assertEquals(HID, started(MainActivity.class).getSerializableExtra(IntentExtras.hidExtra).toString());
	}

	/** A password-update rejection takes the user back to the login screen, started once. */
	@Test
	public void passwordUpdateRejectionOpensTheLoginOnce() throws Exception {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		ActivityController<AccountLoginActivity> login = open(enterKey(home), AccountLoginActivity.class);
		// Every started intent is drained afterwards, so a second start of the login would be
		// counted.
		login.get().onRejected(Rejection.PASSWORD_UPDATE, "+1 5550100100");
		int logins = 0;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			logins += i.getComponent().getClassName().equals(AccountLoginActivity.class.getName()) ? 1 : 0;
		assertEquals(1, logins);
	}

	/** A home that needs a newer app rejects the login with VERSION: the update dialog shows it. */
	@Test
	public void versionRejectionOpensTheUpdateDialog() throws Exception {
		// With a minimum version of 99.0, the host rejects the login with VERSION, and the
		// dialog's version text must quote it.
		restartHost(new JSONObject().put("MinVersion", "99.0"));
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		ActivityController<AccountLoginActivity> login = open(enterKey(home), AccountLoginActivity.class);
		done(login, R.id.edit_login_password, "homehost1");
		Activity update = Robolectric.buildActivity(UpdateDialogActivity.class, started(UpdateDialogActivity.class)).setup().get();
		assertTrue(((TextView) update.findViewById(R.id.text_version)).getText().toString().contains("99.0"));
	}

	// Helpers

	/** Opens the key screen from home and enters the host's key. */
	private ActivityController<TextVerifyActivity> enterKey(ActivityController<HomeActivity> home) throws Exception {
		home.get().enterText(null);
		ActivityController<TextVerifyActivity> verify = open(home, TextVerifyActivity.class);
		done(verify, R.id.edit_auth_code, host.key());
		return verify;
	}

	/**
	 * Lets the scanner's camera preview start on its surface (as the system does once the view is
	 * laid out) and gives it a preview frame (NV21) showing a QR code of the text.
	 */
	private static void showQrCode(ActivityController<QRScanActivity> scan, String text) throws Exception {
		// The scanner is the first child of the content root, and its first child is the
		// SurfaceView whose camera is read below.
		ViewGroup scanner = (ViewGroup) ((ViewGroup) scan.get().findViewById(android.R.id.content)).getChildAt(0);
		SurfaceView preview = (SurfaceView) scanner.getChildAt(0);
		// Idling lets the layout run so the preview has a size.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(preview).getFakeSurfaceHolder();
		// The callbacks are copied first so any that are added or removed during surfaceCreated do
		// not disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(surface.getCallbacks()))
			callback.surfaceCreated(surface);
		surface.emitSurfaceChanged(ImageFormat.NV21, preview.getWidth(), preview.getHeight());
		// The preview's private field named camera gives the opened camera and its preview size.
		Camera camera = ReflectionHelpers.getField(preview, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code's side is a quarter of the shorter edge: a 640 by 480 preview gives 120.
		int w = size.width, h = size.height, side = Math.min(w, h) / 4;
		// NV21 holds w*h luma bytes followed by w*h/2 chroma bytes, so 640 by 480 needs 460800
		// bytes; filling them with 255 makes the luma plane white.
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		// The encoder can return a matrix larger than requested, so the drawing loop uses the
		// matrix's own size.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// Modules are written centred in the luma plane. With 640 by 480 and a 120 by 120 matrix,
		// row y and column x land at (180 + y) * 640 + 260 + x. Dark modules become 0.
		for (int y = 0; y < code.getHeight(); y++)
			for (int x = 0; x < code.getWidth(); x++)
				frame[(h - code.getHeight()) / 2 * w + y * w + (w - code.getWidth()) / 2 + x] = (byte) (code.get(x, y) ? 0 : 255);
		// The frame goes to the preview callback the scanner registered on the camera.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** Types into a field and presses the keyboard's Done. */
	private static void done(ActivityController<?> screen, int field, String text) {
		type(screen, field, text);
		((EditText) screen.get().findViewById(field)).onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/**
	 * setText replaces the text without key events; text watchers still see the change.
	 */
	private static void type(ActivityController<?> screen, int field, String text) {
		((EditText) screen.get().findViewById(field)).setText(text);
	}

	private static String text(ActivityController<?> screen, int view) {
		return ((TextView) screen.get().findViewById(view)).getText().toString();
	}

	/** Whether the screen's Done item is enabled, as its menu would be prepared now. */
	private static boolean doneEnabled(Activity activity) {
		// A fresh menu is created and prepared on every call, so the result reflects the screen's
		// current fields rather than the menu last shown.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu.findItem(R.id.menuitem_done).isEnabled();
	}

	/** The message of the alert the app opened next. */
	private Object retryDialog() throws Exception {
		// The tests compare this extra with a Rejection's resid.
		return started(AlertDialogActivity.class).getSerializableExtra(IntentExtras.messageExtra);
	}

	/** Waits until the app starts an activity of the class and returns its intent. */
	private Intent started(final Class<?> type) throws Exception {
		final Intent[] found = new Intent[1];
		// Every newly started intent is moved into the field first, so none is lost while
		// searching.
		idleUntil(() -> {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				started.add(i);
			for (Intent i : started)
				if (i.getComponent().getClassName().equals(type.getName())) {
					// Only the first match is claimed. The return comes right after the removal,
					// so iteration never continues over the changed list.
					started.remove(i);
					found[0] = i;
					return true;
				}
			return false;
		});
		return found[0];
	}

	/** Runs the screen the app started, as the system would: caller paused, new one up, caller stopped. */
	private <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> type) throws Exception {
		Intent intent = started(type);
		// The caller is paused before the new screen is set up and stopped after it, the order the
		// system uses when an activity opens on top.
		from.pause();
		ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
		from.stop();
		return next;
	}

	/** Once the screen finishes, returns to the one that started it with its result. */
	private void back(final ActivityController<?> done, ActivityController<?> to) throws Exception {
		// The finished screen is paused and the caller restarted. The result is delivered before
		// resume, as onActivityResult runs ahead of onResume. The finished screen is then stopped
		// and destroyed.
		idleUntil(() -> done.get().isFinishing());
		done.pause();
		to.restart();
		shadowOf(to.get()).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(),
				shadowOf(done.get()).getResultIntent());
		to.resume();
		done.stop().destroy();
	}
}
