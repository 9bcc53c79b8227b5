package com.dradetor.android.client.core;

import com.dradetor.android.client.constant.Rejection;

import org.json.JSONObject;

/**
 * 连接服务器某些操作的成功与失败的回调。
 * 
 */
public interface ResponseListener {
	/**
	 * 连接收到服务器的成功响应后，会回调这个方法。
	 * 
	 * @param op
	 *            回调的SID。
	 * @param data
	 *            回调的附加数据。
	 */
	void onSuccess(int op, JSONObject data);

	/**
	 * 连接收服务器的拒绝时调用。
	 * 
	 * @param op
	 *            回调的SID。
	 * @param reason
	 *            拒绝的原因。
	 * @param data
	 *            回调的附加数据。
	 */
	void onRejected(int op, Rejection reason, JSONObject data);
}
