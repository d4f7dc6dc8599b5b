/*
 * Binds AuthService in-process and sends an authorize request for project code "1002" with path
 * "assets". Every licence check in com.kernal.lisence returns false or -1, so the result must be a
 * refusal.
 */
package dalbelia.idcard.android;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AuthRequest;

@RunWith(RobolectricTestRunner.class)
public class AuthServiceTest {
	@Test
	public void authorizeIsRefusedWithoutLicence() {
		Application app = RuntimeEnvironment.getApplication();
		// The phone-state permission is granted, so a refusal can't come from a missing
		// permission.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		AuthService service = Robolectric.buildService(AuthService.class).create().get();
		// onBind is called directly, and its binder is cast to ServiceBinder to reach authorize.
		AuthService.ServiceBinder binder = (AuthService.ServiceBinder) service.onBind(new Intent(app, AuthService.class));

		AuthRequest request = new AuthRequest();
		request.projectCode = "1002";
		request.authPath = "assets";

		// Any non-zero result counts as a refusal; the exact code isn't pinned.
		assertNotEquals(0, binder.authorize(request));
	}
}
