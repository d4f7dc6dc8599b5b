/*
 * Drives LoginActivity through the real login path against the in-process shop server, whose data
 * each test resets to its seed. logIn fills company id, user and password and taps saveSetting.
 * Server replies are only handled while TestServer.idleUntil runs the paused main looper. Each
 * test then checks the started activity from the shadow application's queue, the latest toast, or
 * how many NewAppLogin requests reached the server.
 */
package com.zy.Smartstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.zy.Smartstore.inrepair.mngConstructActivity;
import com.zy.Smartstore.order.mngOrderActivity;

import shopserver.ShopServer;

/** Job "log in" (LoginActivity, the launcher) against the replacement shop server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LoginActivityTest {

	private ShopServer server;
	private LoginActivity login;
	private Application app;

	@Before
	public void openLauncher() {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// the phone id the login sends needs this; the user has granted it
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// setup() takes the activity through create, start and resume, so its views exist and any
		// start-up requests are already sent.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void logIn(String companyId, String user, String password) {
		((EditText) login.findViewById(R.id.company_id)).setText(companyId);
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// the button ignores a second tap within 2 seconds of the last one
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The click only sends the request; callers must idle the looper before the reply's effect
		// can be seen.
		login.findViewById(R.id.saveSetting).performClick();
	}

	@Test
	public void receptionUserLandsOnOrderHome() {
		logIn("1029", "B1001", "jd123456");
		// peek leaves the intent queued, so the next line can still take it.
		TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(mngOrderActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void wrongPasswordAndEmptyCompanyIdStay() {
		// An empty company id is rejected on the device: the toast is shown at once and no request
		// reaches the server.
		logIn("", "B1001", "jd123456");
		assertEquals("请输入企业ID", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.calls("NewAppLogin"));

		// This login does reach the server, making the NewAppLogin count 1; the reply only
		// produces a toast and starts no screen.
		logIn("1029", "B1001", "wrong");
		TestServer.idleUntil(() -> "用户名或密码错误.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedActivity());

		// nor with nothing filled in for the user
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty user is also rejected locally, so the count stays at the 1 from the wrong
		// password.
		logIn("1029", "", "");
		assertEquals("请输入用户名口令信息.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.calls("NewAppLogin"));
	}

	@Test
	public void laterLoginToAnotherCompanyIsCheckedAsTyped() {
		logIn("1029", "B1001", "jd123456");
		// getNextStartedActivity here also consumes the intent, so the assertNull below sees only
		// screens started by the second login.
		TestServer.idleUntil(() -> shadowOf(app).getNextStartedActivity() != null);

		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn("2048", "B1001", "jd123456");
		// The server's unknown-company reply shows that the typed 2048 was sent, not the 1029 of
		// the earlier login.
		TestServer.idleUntil(() -> "企业ID不存在,请确认后重试.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void workshopUserWithAutoLoginIsLoggedInOnTheNextStart() {
		((CheckBox) login.findViewById(R.id.check)).setChecked(true);
		logIn("1029", "W2001", "sg123456");
		TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(mngConstructActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// No fields are typed and nothing is tapped: the new login screen must log in by itself
		// from what the checked box kept.
		Robolectric.buildActivity(LoginActivity.class).setup();
		TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(mngConstructActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Two requests mean the automatic start sent its own login rather than going straight on
		// without the server.
		assertEquals(2, server.calls("NewAppLogin"));
	}
}
