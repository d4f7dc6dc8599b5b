package com.zy.Smartstore.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.zy.Smartstore.TestServer;

import java.time.Duration;
import com.zy.service.PostOrderService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Steps the order screens' tests share: the order home after the login, taps, started screens. */
final class Screens {

	private Screens() {
	}

	/** The reception user's order home with its first tab shown. */
	static mngOrderActivity home(Intent loginOpens) {
		mngOrderActivity home = Robolectric.buildActivity(mngOrderActivity.class, loginOpens).setup().get();
		// a device's TabHost selects its first tab on addTab; Robolectric's shadow leaves that to a tap
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		return home;
	}

	/** A finger down and up on a view that acts on touch. */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Runs the screen that the activity started last. */
	static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Hands the finished screen's result back to the screen that started it for a result. */
	static void giveBack(Activity from, Activity to) {
		ShadowActivity s = shadowOf(to);
		assertTrue(to.isFinishing());
		shadowOf(from).receiveResult(to.getIntent(), s.getResultCode(), s.getResultIntent());
	}

	/**
	 * Lets 3 seconds pass on the wall clock, which the screens' tap guards read: they ignore a tap
	 * within 2 or 3 seconds of the last one.
	 */
	static void later() {
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the next frames (layout, posted selections) run. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The outbox uploader, started as the login starts it. */
	static void startUploads() {
		Robolectric.buildService(PostOrderService.class, new Intent("com.zy.service.PostOrderService")).create().startCommand(0, 1);
	}
}
