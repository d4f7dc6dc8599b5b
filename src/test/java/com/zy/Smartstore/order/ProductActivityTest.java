/*
 * Verifies that ProductActivity is declared in the manifest and runs through create, start and
 * resume into a shown window on the landscape tablet configuration.
 */
package com.zy.Smartstore.order;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job "ProductActivity": nothing in the app starts it; it is registered and opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ProductActivityTest {

	@Test
	public void registeredScreenOpens() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// getActivityInfo throws NameNotFoundException for an undeclared component, so this call
		// alone fails the test if the manifest entry is missing; its return value is not needed.
		app.getPackageManager().getActivityInfo(new ComponentName(app, ProductActivity.class), 0);
		ProductActivity page = Robolectric.buildActivity(ProductActivity.class).setup().get();
		assertTrue(page.getWindow().getDecorView().isShown());
	}
}
