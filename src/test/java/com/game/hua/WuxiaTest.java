/*
 * Launches the game activity for each test and checks three things: its start-up state, the quit
 * dialog raised by SDKCom.back, and the house ad driven by messages to Wuxia.handler.
 */
package com.game.hua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbebex.common.SDKCom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WuxiaTest {
	private Wuxia activity;

	@Before
	public void launch() {
		// setup() takes the activity through create, start and resume.
		activity = Robolectric.buildActivity(Wuxia.class).setup().get();
	}

	@Test
	public void launchSetsUpTheGame() {
		assertFalse(activity.isFinishing());
		assertNotNull(PayTool.getInstance());
		assertEquals("com.game.hua", SDKCom.getPackageName());
		assertEquals("mipmap/ic_launcher", activity.getResources().getResourceTypeName(activity.getIcon()) + "/"
				+ activity.getResources().getResourceEntryName(activity.getIcon()));
	}

	@Test
	public void backAsksBeforeQuittingAndCancelKeepsPlaying() {
		SDKCom.back(3);
		// Idling runs whatever back() queued on the main looper before the dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative button closes the dialog and leaves the activity running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void houseAdShowsTheBitmapAndCloses() {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// Message 88 carries the bitmap as obj and shows the overlay as the content view's first
		// child. In the overlay, child 0 is the image and child 1 is the close button.
		Wuxia.handler.obtainMessage(88, bitmap).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		ViewGroup overlay = (ViewGroup) content.getChildAt(0);
		assertSame(bitmap, ((BitmapDrawable) ((ImageView) overlay.getChildAt(0)).getDrawable()).getBitmap());
		overlay.getChildAt(1).performClick();
		assertNull(overlay.getParent());

		Wuxia.handler.obtainMessage(88, bitmap).sendToTarget();
		// With 99 queued right after 88, the overlay still ends detached, so 99 takes down what 88
		// just put up.
		Wuxia.handler.sendEmptyMessage(99);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(overlay.getParent());
	}
}
