/*
 * Robolectric test of the standard package screen opened with a car record and a car that has a
 * model id and price type 1. It waits for two main groups and two packages. It taps main row 1 and
 * checks that that group's single package is ticked and named. Then it opens that package and
 * checks that PackageDetail gets the same car record and loads the car's details.
 */
package com.zy.Smartstore.standard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.record.CarRecord;
import com.zy.record.crm_car;

/** Job "standard packages" (StandardServiceActivity, with the car extras it reads). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StandardServiceActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void packagesForTheCarsPriceTypeAreTickedAndOpenForTheCar() throws Exception {
		TestServer.logIn("B1001", "jd123456");
		CarRecord record = new CarRecord();
		record.setCarregno("京A10001");
		crm_car car = new crm_car();
		car.setRegno("京A10001");
		car.setModelsid("10101");
		car.setPricetype("1");
		Intent open = new Intent();
		open.putExtra("CarRecord", record);
		open.putExtra("CrmCar", car);
		StandardServiceActivity act = Robolectric.buildActivity(StandardServiceActivity.class, open).setup().get();
		ListView mains = act.findViewById(R.id.MainList);
		ListView items = act.findViewById(R.id.ItemList);
		// Both lists are polled together, because the main groups and the packages each fill from
		// their own server replies.
		TestServer.idleUntil(() -> mains.getAdapter().getCount() == 2 && items.getAdapter().getCount() == 2);

		// Each sleep keeps the taps more than a second apart.
		Thread.sleep(1100);
		// Position 1 picks the second main group; the child view is only there to fill the view
		// argument.
		mains.performItemClick(mains.getChildAt(0), 1, 1);
		TestServer.idleUntil(() -> items.getAdapter().getCount() == 1);
		ImageView tick = items.getAdapter().getView(0, null, items).findViewById(R.id.id);
		// The tick is checked by the drawable resource its image was made from, since
		// R.drawable.yes marks a package suited to the car.
		assertEquals(R.drawable.yes, shadowOf(tick.getDrawable()).getCreatedFromResId());
		assertEquals("前刹车片更换套餐", ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.name)).getText().toString());

		Thread.sleep(1100);
		items.performItemClick(items.getChildAt(0), 0, 0);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(PackageDetail.class.getName(), next.getComponent().getClassName());
		PackageDetail detail = Robolectric.buildActivity(PackageDetail.class, next).setup().get();
		// Polling the car info proves that PackageDetail loaded the car's details from the
		// forwarded extras.
		TestServer.idleUntil(() -> ((TextView) detail.findViewById(R.id.carinfo)).getText().toString().contains("帕萨特"));
		assertEquals("京A10001", ((CarRecord) next.getSerializableExtra("CarRecord")).getCarregno());
	}
}
