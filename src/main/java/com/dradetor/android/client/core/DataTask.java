package com.dradetor.android.client.core;

import java.util.UUID;

class DataTask implements Runnable {
    final ConnectionListener owner;
    final UUID uuid;
    final String name;
    final byte[] data;
    final boolean deflated;
    final String label;

    DataTask(ConnectionListener owner, UUID uuid,
            String name, byte[] data, boolean deflate,
            String token) {
        this.owner = owner;
        this.uuid = uuid;
        this.name = name;
        this.data = data;
        this.deflated = deflate;
        this.label = token;
    }

    @Override
    public void run() {
        if (this.owner.active) {
            // This data counts as a login, so the retry and switch flags are cleared first and the
            // next disconnect starts a fresh cycle.
            this.owner.clearRetryState();
            this.owner.client.onLoggedIn(this.uuid, this.name, this.data,
                    this.deflated, this.label);
        }
    }
}
