/*
 * Sends remote-control commands as single UDP datagrams to a fixed host and port. getRemote
 * creates the one shared instance lazily under the class lock. send opens a new socket for each
 * message, so the instance keeps no connection state.
 */
package com.talnemex.iarcarphone3.utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * UDP遥控指令发送（单例），须在子线程中调用
 */
public class UDPRemote {

	private static final String HOST = "device.carplatform.example";
	private static final int PORT = 6062;

	private static UDPRemote remote;

	private UDPRemote() {
	}

	public static synchronized UDPRemote getRemote() {
		if (remote == null) {
			remote = new UDPRemote();
		}
		return remote;
	}

	/**
	 * 发送一条指令（UTF-8）
	 */
	public void send(String data) {
		DatagramSocket socket = null;
		try {
			// Host lookup, socket and send failures are all IOExceptions that are logged and not
			// rethrown, so the caller cannot tell whether the datagram left.
			byte[] bytes = data.getBytes("UTF-8");
			socket = new DatagramSocket();
			// The host name is resolved on each call, on the calling thread.
			socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(HOST), PORT));
		} catch (IOException e) {
			MLog.e("UDPRemote", "发送失败：" + e);
		} finally {
			// The socket is null only if creating it failed, and it is closed whether or not the
			// send succeeded.
			if (socket != null) {
				socket.close();
			}
		}
	}
}
