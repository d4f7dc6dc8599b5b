package com.zy.Smartstore;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/**
 * Starts the replacement shop server (stubs/server) in-process on a free port, once, and points
 * the app's own URLs at it through the JVM's http.proxyHost/http.proxyPort. start() also puts the
 * server's data back to its seed, so each test begins from the same shop.
 */
public final class TestServer {

	private static ShopServer server;

	private TestServer() {
	}

	public static synchronized ShopServer start() {
		try {
			if (server == null) {
				server = ShopServer.start(0);
			} else {
				server.reset();
			}
		} catch (IOException e) {
			throw new IllegalStateException("shop server: " + e, e);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/**
	 * Runs the (paused) main looper until the condition holds: the app's request threads post
	 * their replies to Handlers on it. Fails after about 15 seconds.
	 */
	public static void idleUntil(BooleanSupplier done) {
		// counted in steps: the host's clock stands still while the main looper is paused
		for (int step = 0; step < 750; step++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out waiting for the reply to be handled");
	}

	/**
	 * Starts where a user starts: opens the launcher (LoginActivity), logs in to company 1029 with
	 * the given employee and returns the intent of the screen that the login opens.
	 */
	public static Intent logIn(String user, String password) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.company_id)).setText("1029");
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		login.findViewById(R.id.saveSetting).performClick();
		idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}
}
