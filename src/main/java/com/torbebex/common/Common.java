package com.torbebex.common;

public class Common {
	private static long lastSerial = 0;

	/**
	 * A new order serial: the current time in milliseconds, moved on by one when a call comes
	 * within the same millisecond, so no two calls give the same one.
	 */
	public static synchronized String makeSerial() {
		lastSerial = Math.max(lastSerial + 1, System.currentTimeMillis());
		return String.valueOf(lastSerial);
	}
}
