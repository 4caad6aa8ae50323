/*
 * Stand-in for the engine's PSNetwork helper (not served): the game only initialises it.
 */
package org.cocos2dx.utils;

import android.app.Activity;

public class PSNetwork {
	public static void init(Activity activity) {
	}
}
