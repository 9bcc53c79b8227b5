package com.dradetor.android.client.core;

/**
 * 连接各操作码的回调。
 * 
 */
public interface CodeListener {
	/**
	 * 连接收到各OPCODE之后，会根据OPCODE的不同，回调这个方法。
	 * 
	 * @param op
	 *            连接收到OPCODE。
	 */
	void onCode(int op);
}
