/*
 * Handles a BADMAC rejection received in LAN mode, and does nothing once its listener is inactive.
 * If a LAN nonce is held, it is dropped and authentication restarts; otherwise the client leaves
 * LAN for WAN.
 */
package com.dradetor.android.client.core;

import android.util.Log;

class BadMacTask implements Runnable {
    final ConnectionListener owner;

    BadMacTask(ConnectionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.active) {
            if (this.owner.client.secretNonce != null) {
                Log.d("client", "LAN mode BADMAC: remove token");
                this.owner.client.secretNonce = null;
                this.owner.client.startAuthentication();
            } else {
                Log.d("client", "LAN mode BADMAC: switch to WAN");
                this.owner.client.close();
                // Setting requesting before connecting means a later disconnect in WAN ends the
                // attempt in onDisconnected rather than switching modes again.
                this.owner.client.requesting = true;
                this.owner.client.connect(false);
            }
        }
    }
}
