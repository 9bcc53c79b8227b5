/*
 * Callback interface through which the client reports each stage of its server connection, from
 * connecting through authentication and acceptance to rejection, error and disconnect, with one
 * method per event.
 */
package com.dradetor.android.client.core;

import com.dradetor.android.client.constant.Rejection;

/**
 * 与服务器连接中各个状态的事件回调。
 * 
 */
public interface ConnectionStateListener {
	/**
	 * 与服务合连接成功之后调用。
	 */
	void onConnected();

	/**
	 * 开始与服务器建立连接时调用。
	 */
	void onConnecting();

	/**
	 * 主机状态发生改变时调用。
	 */

	void onHostStateChanged();

	/**
	 * 当接收到主机已更新消息时调用。
	 */
	void onReady();

	/**
	 * 与服务器验证成功时调用。
	 */
	void onAccepted();

	/**
	 * 在连接建立后与服务器验证之前调用。
	 */
	void onAuthenticating();

	/**
	 * 与服务器连接出现错误时调用。
	 * 
	 * @param error
	 *            连接的错误内容。
	 */
	void onError(ListenerManager.Error error);

	/**
	 * 与服器的连接拒绝时调用。
	 * 
	 * @param reason
	 *            连接拒绝的原因。
	 * @param message
	 *            连接拒绝的描述信息。
	 */
	void onRejected(Rejection reason, String message);

	/**
	 * 与服务器的连接关闭时调用。
	 */
	void onDisconnected();
	
	/**
	 * The only event without a description; implementers must still provide it, as HostRun.Events
	 * does by recording the name tooFrequent.
	 */
	void onTooFrequent();

}
