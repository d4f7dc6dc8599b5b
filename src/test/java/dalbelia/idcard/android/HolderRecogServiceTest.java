/*
 * Creates HolderRecogService and checks what onCreate leaves when the licence checks refuse. It
 * must start TimeService, stay uninitialised, and record exact init and status codes, so a change
 * in which check refuses first shows up here.
 */
package dalbelia.idcard.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HolderRecogServiceTest {
	@Test
	public void onCreateStopsAtLicenceGate() {
		Application app = RuntimeEnvironment.getApplication();
		// The phone-state permission is granted, so onCreate reaches the licence checks and isn't
		// stopped by a missing permission.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		HolderRecogService service = Robolectric.buildService(HolderRecogService.class).create().get();

		// The first service started by onCreate must be TimeService.
		assertEquals(TimeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertFalse(service.isInitialized);
		assertEquals(-10003, service.initResult);
		assertEquals(-10015, service.status);
	}
}
