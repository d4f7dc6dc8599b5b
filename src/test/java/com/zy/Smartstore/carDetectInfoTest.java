/*
 * Opens carDetectInfo directly while logged in as W2001, giving it an infoList extra of two
 * strings. The text view must show only the first entry, and touching goback must finish the
 * screen.
 */
package com.zy.Smartstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job "car detection info": nothing starts it; opened with the extra it reads, it shows the text; back closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class carDetectInfoTest {

	@Test
	public void showsTheTextItIsGiven() {
		TestServer.start();
		TestServer.logIn("W2001", "sg123456");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), carDetectInfo.class);
		open.putStringArrayListExtra("infoList", new ArrayList<>(Arrays.asList("左前轮胎磨损", "右后")));
		carDetectInfo info = Robolectric.buildActivity(carDetectInfo.class, open).setup().get();
		// Of the two entries in infoList, only the first appears in R.id.text.
		assertEquals("左前轮胎磨损", ((TextView) info.findViewById(R.id.text)).getText().toString());
		QueryTest.touch(info.findViewById(R.id.goback));
		assertTrue(info.isFinishing());
	}
}
