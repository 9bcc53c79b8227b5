/*
 * Sends the login once the client is at least CONNECTED, after resetting the device table. WAN
 * always authenticates with the secret key and the full status. LAN authenticates with the nonce
 * and power status, but only once the table store is loaded; otherwise the client closes and
 * reconnects over WAN.
 */
package com.dradetor.android.client.core;

import com.dradetor.android.client.util.PairList;

class SendLoopTask implements Runnable {
    final HomerClientImpl client;

    SendLoopTask(HomerClientImpl client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (this.client.isAtLeast(HomerClient.State.CONNECTED)) {
            this.client.tableStore.resetDevices();
            if ((!this.client.local) || (this.client.tableStore.isLoaded())) {
                byte[] key = this.client.local ? this.client.secretNonce : this.client.secretKey;
                PairList params = this.client.local ? this.client.tableStore.getPowerStatus() : this.client.tableStore.getStatus();
                // A zero or negative push state time leaves PUSHSTATETIME out of the login.
                if (this.client.pushStateTime > 0.0D)
                    params.put("PUSHSTATETIME", Double.valueOf(this.client.pushStateTime));
                this.client.connection.authenticate(key, this.client.uuid, params);
            } else {
                // LAN mode is not usable: fall back to WAN
                this.client.close();
                this.client.connect(false);
            }
        }
    }
}
