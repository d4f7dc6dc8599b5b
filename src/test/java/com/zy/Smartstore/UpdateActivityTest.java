package com.zy.Smartstore;

import static org.junit.Assert.assertFalse;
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
		server.setVersion(999, "9.9.9");
		String reply = ApiClient.sendRequest("/app_version", "", "", 1005);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class);
		intent.putExtra("strUpdateJson", reply);
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("9.9.9"));
		assertFalse(activity.isFinishing());
	}
}
