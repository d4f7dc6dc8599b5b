/*
 * Checks which way UpdateActivity goes for a given /app_version reply, always fed in under the
 * extra strUpdateJson. In the first test the server is set to version 999 / 9.9.9, and the
 * activity shows an alert naming that version and stays open. In the second the server's default
 * reply goes through updateReceiver, which must start UpdateActivity carrying the reply. The
 * activity built from that intent then finishes without showing any dialog.
 */
package com.zy.Smartstore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;
import unnamed.ApiClient;

/**
 * The update check: UpdateService's /app_version reply reaches UpdateActivity (extra
 * strUpdateJson, as updateReceiver passes it), which offers the newer version the server names.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

	@Test
	public void newerServerVersionIsOffered() throws Exception {
		ShopServer server = TestServer.start();
		// Sets version code 999 and name 9.9.9 on the server, so the reply names a version the
		// dialog text can be checked against.
		server.setVersion(999, "9.9.9");
		// The raw reply string becomes the extra unchanged, so the activity parses exactly what
		// the server sent.
		String reply = ApiClient.sendRequest("/app_version", "", "", 1005);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class);
		intent.putExtra("strUpdateJson", reply);
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();

		// getLatestDialog returns the last dialog Robolectric recorded; the message view is read
		// to find the version name.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("9.9.9"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void sameVersionFromTheReceiverShowsNothing() throws Exception {
		TestServer.start();
		ApiClient.isReady = false;
		Intent poll = new Intent("com.zy.receiver.updateReceiver");
		poll.putExtra("updateMessage", ApiClient.sendRequest("/app_version", "", "", 1005));
		// The receiver is called directly with the poll intent; whatever activity it starts is
		// queued on the application's shadow.
		new com.zy.receiver.updateReceiver().onReceive(RuntimeEnvironment.getApplication(), poll);

		// Pops the intent the receiver started; its strUpdateJson must hold the reply's
		// versioncode field.
		Intent open = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(open.getStringExtra("strUpdateJson").contains("versioncode"));
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, open).setup().get();
		assertTrue(activity.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
