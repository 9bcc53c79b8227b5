package com.dradetor.android.client.core;

import com.dradetor.android.client.constant.Rejection;

import java.util.UUID;

/**
 * 连接某些操作的成功与失败的回调。
 * 
 */
public interface UuidResultListener {
	/**
	 * 连接收到服务器的成功响应后回调这个方法。
	 * 
	 * @param op
	 *            回调的SID或AID。
	 * @param uuid
	 *            若回调的SID或AID没有关联的UUID，则为<code>null</code>。
	 */
	void onSuccess(int op, UUID uuid);

	/**
	 * 连接收服务器的拒绝时调用。
	 * 
	 * @param op
	 *            回调的SID或AID。
	 * @param uuid
	 *            若回调的SID或AID没有关联的UUID，则为<code>null</code>。
	 * @param reason
	 *            拒绝的原因。
	 */
	void onRejected(int op, UUID uuid, Rejection reason);
}
