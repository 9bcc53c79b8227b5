package com.dradetor.android.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.UUID;

import org.junit.Test;

import com.dradetor.android.client.HostRun;
import com.dradetor.android.client.constant.Rejection;

public class ClientJobsTest extends HostRun {

	@Test
	public void addHostByKeyStoresTheToken() throws Exception {
		Events events = new Events();
		HomerClient client = addHost(events);
		assertEquals(Rejection.PASSWORD, events.rejection);
		assertNotNull(client.getUuid());
		assertNotNull(AppController.getPreferences().getToken(client.getUuid(), false));
		assertEquals(client.getUuid(), AppController.getPreferences().getCurrentHid());
	}
}
