/*
 * Carries the results of a completed login (user UUID, name, token, LAN flag and LAN IP) to the
 * listener's client as a Runnable, and drops them if the listener is no longer active when it
 * runs.
 */
package com.dradetor.android.client.core;

import java.util.UUID;

class LoggedInTask implements Runnable {
    final ConnectionListener owner;
    final UUID uuid;
    final String name;
    final byte[] token;
    final boolean lan;
    final String lanIp;

    LoggedInTask(ConnectionListener owner, UUID uuid,
            String name, byte[] token, boolean lan,
            String lanIp) {
        this.owner = owner;
        this.uuid = uuid;
        this.name = name;
        this.token = token;
        this.lan = lan;
        this.lanIp = lanIp;
    }

    @Override
    public void run() {
        // When the listener is inactive the task does nothing at all: the retry state stays as it
        // is and the client is not told.
        if (this.owner.active) {
            // This counts as a login, so the retry and switch flags are cleared first and the
            // next disconnect starts a fresh cycle.
            this.owner.clearRetryState();
            this.owner.client.onLoggedIn(this.uuid, this.name, this.token,
                    this.lan, this.lanIp);
        }
    }
}
