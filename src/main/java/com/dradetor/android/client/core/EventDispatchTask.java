/*
 * Delivers one event to the ListenerManager's listeners. UPDATED goes to every registered
 * CodeListener, with its Integer data as the code. Each other handled event calls the matching
 * method of the single state listener, and the event is dropped when no state listener is set.
 */
package com.dradetor.android.client.core;

import com.dradetor.android.client.constant.Rejection;

import java.util.Iterator;

class EventDispatchTask implements Runnable {
	final ListenerManager owner;
	final ListenerManager.Event event;
	final Object data;
	final String detail;

	EventDispatchTask(ListenerManager owner,
			ListenerManager.Event event, Object data,
			String detail) {
		this.owner = owner;
		this.event = event;
		this.data = data;
		this.detail = detail;
	}

	@Override
	public void run() {
		// UPDATED goes to the update listeners; all other events need the state listener
		if ((this.event != ListenerManager.Event.UPDATED)
				&& (this.owner.stateListener == null))
			return;
		switch (this.event) {
		// Events without a case of their own are ignored.
		default:
			break;
		case CONNECTING:
			this.owner.stateListener.onConnecting();
			break;
		case CONNECTED:
			this.owner.stateListener.onConnected();
			break;
		case READY:
			this.owner.stateListener.onReady();
			break;
		case HOST_STATE_CHANGED:
			this.owner.stateListener.onHostStateChanged();
			break;
		case AUTHENTICATING:
			this.owner.stateListener.onAuthenticating();
			break;
		case ACCEPTED:
			this.owner.stateListener.onAccepted();
			break;
		case REJECTED:
			// Only REJECTED uses detail. data must be a Rejection here, just as it must be an
			// Error for ERROR and an Integer for UPDATED.
			this.owner.stateListener.onRejected((Rejection) this.data, this.detail);
			break;
		case DISCONNECTED:
			this.owner.stateListener.onDisconnected();
			break;
		case ERROR:
			this.owner.stateListener.onError((ListenerManager.Error) this.data);
			break;
		case TOO_FREQUENT:
			this.owner.stateListener.onTooFrequent();
			break;
		case UPDATED:
			Iterator iterator = this.owner.eventListeners.iterator();
			while (iterator.hasNext())
				((CodeListener) iterator.next()).onCode((Integer) this.data);
			break;
		}
	}
}
