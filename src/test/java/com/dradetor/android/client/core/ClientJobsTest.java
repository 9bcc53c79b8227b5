package com.dradetor.android.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

import com.dradetor.android.client.HostRun;
import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.util.Crypto;

public class ClientJobsTest extends HostRun {

	/** Adds the host by its key the way the key screen does: INIT → OK, token stored. */
	private HomerClient addHost(Events events) throws Exception {
		final HomerClient client = AppController.getClient((UUID) null);
		client.hold(events);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return client.isAtLeast(HomerClient.State.CONNECTED);
			}
		});
		client.loginWithCode(host.key(), new JSONObject(), HomerClient.State.AUTHENTICATING);
		idleUntil(events.has("rejected"));
		assertEquals(Rejection.PASSWORD, events.rejection);
		client.login(host.key(), Crypto.sha512Hex("homehost1"), new JSONObject(), HomerClient.State.LOGGINGIN);
		idleUntil(events.has("accepted"));
		return client;
	}

	@Test
	public void addHostByKeyStoresTheToken() throws Exception {
		Events events = new Events();
		HomerClient client = addHost(events);
		assertNotNull(client.getUuid());
		assertNotNull(AppController.getPreferences().getToken(client.getUuid(), false));
		assertEquals(client.getUuid(), AppController.getPreferences().getCurrentHid());
	}
}
