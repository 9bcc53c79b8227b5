/*
 * Gives a device id that stays the same for this install. A UUID is worked out once, held in a
 * static field and saved in the "device_id" preferences. Callers get its SHA-512 hex, not the UUID
 * itself. The whole body is synchronized on the class, so concurrent first calls create only one
 * UUID.
 */
package com.dradetor.android.client.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdentity {
	
	private static volatile UUID deviceUuid = null;
	
	/**
	 *  Retrieve pseudo-unique device id
	 * 
	 * @param context Android context
	 * @return pseudo id
	 */
	public static String getDeviceId(final Context context) {
		synchronized (DeviceIdentity.class) {
			if (deviceUuid == null) {
				SharedPreferences settings =
					context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
				String saved = settings.getString("uuid", null);
				
				if (saved != null) {
					deviceUuid = UUID.fromString(saved);
				} else {
					// no saved id, try fetching
					final String id = Settings.Secure.getString(
						context.getContentResolver(), Settings.Secure.ANDROID_ID);
					
					try {
						// An ANDROID_ID equal to this constant counts as missing. The code then
						// tries the telephony device id, and falls back to a random UUID.
						if (id != null && !"9774d56d682e549c".equals(id)) {
							deviceUuid = UUID.nameUUIDFromBytes(id.getBytes("utf8"));
						} else {
							final String fallback = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE))
								.getDeviceId();
							deviceUuid = fallback != null
								? UUID.nameUUIDFromBytes(fallback.getBytes("utf8"))
								: UUID.randomUUID();
						}
					} catch (UnsupportedEncodingException e) {
						deviceUuid = UUID.randomUUID();
					}
					
					
					// commit writes synchronously, so the id is saved before the method returns.
					settings.edit()
						.putString("uuid", deviceUuid.toString())
						.commit();
				}
			}
			
			return Crypto.sha512Hex(deviceUuid.toString());
		}
	}
}
