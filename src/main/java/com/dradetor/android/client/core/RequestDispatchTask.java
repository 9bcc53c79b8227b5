/*
 * Passes one request result to every ResponseListener in the ListenerManager. REQUEST_DONE calls
 * onSuccess with the id and payload; REQUEST_FAIL calls onRejected, adding the rejection; any
 * other event is ignored.
 */
package com.dradetor.android.client.core;

import com.dradetor.android.client.constant.Rejection;

import java.util.Iterator;

import org.json.JSONObject;

class RequestDispatchTask implements Runnable {
	final ListenerManager owner;
	final ListenerManager.RequestEvent event;
	final int requestId;
	final JSONObject payload;
	final Rejection rejection;

	RequestDispatchTask(ListenerManager owner,
			ListenerManager.RequestEvent event, int requestId,
			JSONObject payload, Rejection rejection) {
		this.owner = owner;
		this.event = event;
		this.requestId = requestId;
		this.payload = payload;
		this.rejection = rejection;
	}

	@Override
	public void run() {
		switch (this.event) {
		default:
			return;
		case REQUEST_DONE:
			// The listener collection is read as it stands when the task runs, not when the task
			// was created.
			Iterator doneIterator = this.owner.requestListeners.iterator();
			while (doneIterator.hasNext())
				((ResponseListener) doneIterator.next()).onSuccess(
						this.requestId, this.payload);
			break;
		case REQUEST_FAIL:
			Iterator failIterator = this.owner.requestListeners.iterator();
			while (failIterator.hasNext())
				((ResponseListener) failIterator.next()).onRejected(this.requestId,
						this.rejection, this.payload);
			break;
		}
	}
}
