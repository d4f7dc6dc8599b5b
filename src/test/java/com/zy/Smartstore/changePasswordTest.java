/*
 * Reaches changePassword through the order home's detail button and the option menu's
 * tvChangePasswd; submit() fills the three fields and taps confirm. A mismatched confirmation is
 * rejected with a toast and no server call. A wrong old password gets a toast after the server
 * answers and leaves the screen open. The right one finishes the screen, and a fresh login with
 * the new password reaches mngOrderActivity.
 */
package com.zy.Smartstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.zy.Smartstore.order.mngOrderActivity;

import shopserver.ShopServer;

/** Job "change password": from the option menu; the next login takes the new password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class changePasswordTest {

	/**
	 * Fills current, new and confirmation fields in that order, then clicks confirm, so the click
	 * sees all three values.
	 */
	private static void submit(changePassword screen, String old, String fresh, String again) {
		((EditText) screen.findViewById(R.id.cur_pwd)).setText(old);
		((EditText) screen.findViewById(R.id.new_pwd)).setText(fresh);
		((EditText) screen.findViewById(R.id.cfm_pwd)).setText(again);
		screen.findViewById(R.id.confirm).performClick();
	}

	@Test
	public void newPasswordTakesOverOnlyWithTheRightOldOne() {
		ShopServer server = TestServer.start();
		Application app = RuntimeEnvironment.getApplication();
		mngOrderActivity home = Robolectric.buildActivity(mngOrderActivity.class, TestServer.logIn("B1001", "jd123456")).setup().get();
		home.findViewById(R.id.detail).performClick();
		OptionMenuActivity menu = Robolectric.buildActivity(OptionMenuActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		menu.findViewById(R.id.tvChangePasswd).performClick();
		changePassword screen = Robolectric.buildActivity(changePassword.class, shadowOf(app).getNextStartedActivity()).setup().get();

		submit(screen, "jd123456", "abc12345", "abc12399");
		// Checked with no wait: the mismatch toast appears before any server call.
		assertEquals("两次新密码输入不一致,请重新设置!", ShadowToast.getTextOfLatestToast());
		submit(screen, "wrong123", "abc12345", "abc12345");
		// The wrong-password toast follows a server reply, so the test idles until it appears.
		TestServer.idleUntil(() -> " 原密码不正确.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());

		submit(screen, "jd123456", "abc12345", "abc12345");
		TestServer.idleUntil(() -> screen.isFinishing());
		assertEquals("密码修改成功,请用新设置的密码登录!", ShadowToast.getTextOfLatestToast());
		// Two calls, for the wrong-old and the correct submit; the mismatched submit never reached
		// the server.
		assertEquals(2, server.calls("changePassword"));

		Intent next = TestServer.logIn("B1001", "abc12345");
		// logIn returns the intent of the screen after login; mngOrderActivity means the new
		// password was accepted.
		assertTrue(next.getComponent().getClassName().endsWith("mngOrderActivity"));
	}
}
