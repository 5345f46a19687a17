/*
 * Clicks each of the four buttons of MainActivity's layout in turn and checks that each starts
 * ListingPageActivity with its text as pageTitle and, as path, that text lowercased with spaces
 * turned to underscores, e.g. Pictorial Document gives pictorial_document.
 */
package com.selrelix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;

public class MainActivityTest extends SelrelixTestCase {

	@Test
	public void eachButtonOpensItsList() {
		MainActivity activity = start(MainActivity.class);
		// The buttons are the children of the root view set as the content view.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		String[] titles = { "Investigations", "Pictorial Document", "Acoustics", "Documents" };
		for (int i = 0; i < 4; i++) {
			buttons.getChildAt(i).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(ListingPageActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(titles[i], intent.getStringExtra("pageTitle"));
			assertEquals(titles[i].toLowerCase().replace(' ', '_'), intent.getStringExtra("path"));
		}
	}
}
