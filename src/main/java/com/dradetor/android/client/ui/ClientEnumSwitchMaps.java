/*
 * Builds three static tables that map the ordinals of the client's error, rejection and
 * connection-state enums to small case numbers, filled once when the class loads. Each table is
 * indexed by a constant's ordinal() and holds a number from 1 upward for the constants listed, and
 * 0 for every other constant, which matches no case. Each assignment sits in its own try, so a
 * constant missing at runtime leaves only its own slot at 0 and the rest are still filled.
 */
package com.dradetor.android.client.ui;

import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.core.ListenerManager;

// Ordinal lookup tables for switch statements over client enums.
class ClientEnumSwitchMaps {

    /**
     * Only SSLHANDSHAKE_CERT_NOT_YET_VALID is mapped, to 1; any other error reads 0.
     */
    static final int[] $SwitchMap$com$dradetor$android$client$core$ListenerManager$Error = new int[ListenerManager.Error.values().length];
    static final int[] $SwitchMap$com$dradetor$android$client$constant$Rejection;
    static final int[] $SwitchMap$com$dradetor$android$client$core$HomerClient$State;

    static {
        // Field initializers run before the static block, so this array already exists when the
        // block writes into it, while the other two arrays are created inside the block just
        // before use.
        try {
            $SwitchMap$com$dradetor$android$client$core$ListenerManager$Error[ListenerManager.Error.SSLHANDSHAKE_CERT_NOT_YET_VALID.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Only VERSION maps to 1; every other rejection reads 0.
        $SwitchMap$com$dradetor$android$client$constant$Rejection = new int[Rejection.values().length];
        try {
            $SwitchMap$com$dradetor$android$client$constant$Rejection[Rejection.VERSION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Seventeen states map to 1 through 17 in listing order. These numbers are case labels,
        // not the ordinals themselves: the slot at READY.ordinal() holds 17, whatever READY's
        // ordinal is.
        $SwitchMap$com$dradetor$android$client$core$HomerClient$State = new int[HomerClient.State.values().length];
        try {
            $SwitchMap$com$dradetor$android$client$core$HomerClient$State[HomerClient.State.CLOSED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dradetor$android$client$core$HomerClient$State[HomerClient.State.CONNECTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dradetor$android$client$core$HomerClient$State[HomerClient.State.CONNECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dradetor$android$client$core$HomerClient$State[HomerClient.State.AUTHENTICATING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dradetor$android$client$core$HomerClient$State[HomerClient.State.SMSCODESENDING.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dradetor$android$client$core$HomerClient$State[HomerClient.State.SMSCODEAUTHENTICATING.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dradetor$android$client$core$HomerClient$State[HomerClient.State.RESETPASSWORD.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dradetor$android$client$core$HomerClient$State[HomerClient.State.LOGGINGIN.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dradetor$android$client$core$HomerClient$State[HomerClient.State.BINDLOGGINGIN.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dradetor$android$client$core$HomerClient$State[HomerClient.State.REGISTERLOGGINGIN.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dradetor$android$client$core$HomerClient$State[HomerClient.State.REJECTED.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dradetor$android$client$core$HomerClient$State[HomerClient.State.AUTHENTICATED.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dradetor$android$client$core$HomerClient$State[HomerClient.State.NETWORK_INITIALIZING.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dradetor$android$client$core$HomerClient$State[HomerClient.State.NETWORK_CONNECTING.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dradetor$android$client$core$HomerClient$State[HomerClient.State.NETWORK_DISCONNECTED.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dradetor$android$client$core$HomerClient$State[HomerClient.State.NETWORK_MAINTENANCE.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dradetor$android$client$core$HomerClient$State[HomerClient.State.READY.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
    }

}
