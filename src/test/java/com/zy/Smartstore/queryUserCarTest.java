/*
 * Robolectric test of the plate picker as the query screen opens it from its search box. It checks
 * that the tap starts the picker and that box 1 is prefilled. It types five keys through the
 * picker's keyboard listener and checks that the plate list narrows to the plates matching that
 * prefix. It then checks that confirming a part plate shows a format toast and leaves the picker
 * open, while confirming a picked row returns code 1034 with the plate. Last, it feeds that result
 * back to the query and checks that the query's search box and member card list show that plate.
 */
package com.zy.Smartstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job "plate picker": from the query's search box; keyboard, in-shop plates, the plate back to the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class queryUserCarTest {

	@Test
	public void typedPrefixNarrowsThePlatesAndThePickedOneGoesBack() {
		TestServer.start();
		Query query = QueryTest.open();
		QueryTest.touch(query.findViewById(R.id.searchinfo));
		// The application shadow records starts from every activity, so this reads the start that
		// the query's touch made.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(queryUserCar.class.getName(), open.getComponent().getClassName());
		queryUserCar picker = Robolectric.buildActivity(queryUserCar.class, open).setup().get();
		ListView plates = picker.findViewById(R.id.datalist);
		// Waiting for more than two plates first means that the count of 2 asserted after typing
		// can only come from the filter.
		TestServer.idleUntil(() -> plates.getAdapter().getCount() > 2);
		assertEquals("京", ((EditText) picker.findViewById(R.id.et_car_license_inputbox1)).getText().toString());

		// box 2 on: A 1 0 0 0 (letters[20] is A), so boxes 2-6 hold "A1000"; then 确定 (66)
		QueryTest.touch(picker.findViewById(R.id.et_car_license_inputbox2));
		// Each code is passed both as the pressed key and as its own one-element codes array,
		// which is the shape onKey gets from a keyboard; 66 comes last, so it acts on the five
		// characters already typed.
		for (int key : new int[] { 20, 1, 0, 0, 0, 66 }) {
			picker.keyboardHelper.keyActionListener.onKey(key, new int[] { key });
		}
		// The last 0 sitting in box 6 shows that the five characters filled boxes 2 to 6 in order.
		assertEquals("0", ((EditText) picker.findViewById(R.id.et_car_license_inputbox6)).getText().toString());
		assertEquals(2, plates.getAdapter().getCount()); // 京A10001, 京A10008

		// an unfinished plate is refused
		QueryTest.touch(picker.findViewById(R.id.confirm));
		// Box 7 is still empty and no row is picked, so confirm shows the format error resolved
		// from the string resource.
		assertEquals(picker.getString(R.string.carregno_format_error), ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());

		// Once row 0 is picked, the same confirm is accepted, and the plate it returns is that
		// row's plate.
		plates.performItemClick(plates.getAdapter().getView(0, null, plates), 0, 0);
		QueryTest.touch(picker.findViewById(R.id.confirm));
		assertTrue(picker.isFinishing());
		assertEquals(1034, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("京A10001", result.getStringExtra("carregno"));

		// the query shows that plate's member cards
		shadowOf(query).receiveResult(open, 1034, result);
		QueryTest.touch(query.findViewById(R.id.cardinfo));
		ListView cards = query.findViewById(R.id.CardListview);
		TestServer.idleUntil(() -> cards.getAdapter().getCount() > 0);
		assertEquals("京A10001", ((EditText) query.findViewById(R.id.searchinfo)).getText().toString());
		assertEquals("京A10001", QueryTest.text(cards, 0, R.id.carregno));
	}
}
