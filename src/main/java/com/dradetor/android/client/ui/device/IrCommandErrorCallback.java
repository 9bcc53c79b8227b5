/*
 * Listener for IR command requests. It ignores success and, on rejection, shows a short toast that
 * puts the rejection's reason into the failure text.
 */
package com.dradetor.android.client.ui.device;

import android.widget.Toast;

import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.UuidResultListener;
import com.dradetor.android.qhome.R;

import java.util.UUID;

class IrCommandErrorCallback implements UuidResultListener {
    final IRCommandActivity owner;

    IrCommandErrorCallback(IRCommandActivity owner) {
        this.owner = owner;
    }

    /**
     * No action on success; IrCommandLearnCallback overrides this.
     */
    @Override
    public void onSuccess(int requestId, UUID correlationId) {

    }

    @Override
    public void onRejected(final int requestId, final UUID correlationId, final Rejection rejection) {
        final String message = owner.getString(R.string.operation_failed, owner.getString(rejection.resid));
        Toast.makeText(owner, message, Toast.LENGTH_SHORT).show();
    }
}
