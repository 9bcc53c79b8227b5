// A stand-in for the push service SDK's com.baidu.android.pushservice.PushManager, not the real
// one: the push service is not served. startWork binds at once and answers the app's receiver the
// way the service's broadcast would. Only the called members exist.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

	/**
	 * Sends the app's PushMessageReceiver a bind result: error 0 and a user id and a channel id
	 * made from the package name and the api key, so they stay the same for this app.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		String app = context.getPackageName() + ":" + apiKey;
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
		intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey);
		intent.putExtra(PushMessageReceiver.EXTRA_USER_ID,
				UUID.nameUUIDFromBytes(("user:" + app).getBytes()).toString());
		intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID,
				UUID.nameUUIDFromBytes(("channel:" + app).getBytes()).toString());
		intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, "");
		context.sendBroadcast(intent);
	}
}
