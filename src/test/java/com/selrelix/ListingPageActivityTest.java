/*
 * Drives ListingPageActivity through Robolectric against SelrelixServer, which answers list pages
 * of two items each. The tests cover the row layout picked for each title, paging until an empty
 * or error page, a retry of a failed page, the search filter, where a tap on a row leads, and the
 * up arrow. Each test first sets what the server answers, then opens the screen and waits on the
 * activity's fields, such as isPagesOver.
 */
package com.selrelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.selrelix.stubs.SelrelixServer;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

public class ListingPageActivityTest extends SelrelixTestCase {
	/**
	 * At two items a page, page 1 holds items 1 and 2, page 2 holds item 3, and page 3 is empty;
	 * item 2 has no subject, and only item 1 has a path and a pic.
	 */
	static final String ITEMS = "[{id:1,subject:Rain,path:'../a.pdf',pic:'../a.png'},{id:2},{id:3,subject:Rainbow}]";

	static ListingPageActivity open(String title, String path) {
		return start(ListingPageActivity.class, "pageTitle", title, "path", path);
	}

	/**
	 * The request the activity sends for a page, as the server records it.
	 */
	static String page(int number) {
		return "/api/items.php?pageNumber=" + number;
	}

	@Test
	public void showsTheFirstPageInTheRowLayoutOfItsTitle() throws Exception {
		SelrelixServer.list("items", "[{id:1,subject:Rain},{id:2,subject:null}]");
		ListingPageActivity activity = open("Acoustics", "items");
		waitFor(() -> activity.isPagesOver);
		assertEquals("Rain", ((TextView) activity.listView.getChildAt(0)).getText().toString());
		// A JSON null subject shows as an empty row, and a missing path is read as an empty
		// string.
		assertEquals("", ((TextView) activity.listView.getChildAt(1)).getText().toString());
		assertEquals("", activity.data_set.get(0).get("path"));
		// Acoustics gets the sound row, Investigations and Pictorial Document get the indicator
		// row, and Documents gets the PDF row.
		assertEquals(R.layout.item_sound_list, activity.resId);
		assertEquals(R.layout.item_indicator_list, open("Investigations", "x").resId);
		assertEquals(R.layout.item_indicator_list, open("Pictorial Document", "x").resId);
		assertEquals(R.layout.item_pdf_list, open("Documents", "x").resId);
	}

	@Test
	public void scrollingToTheBottomLoadsPagesUntilAnEmptyOne() throws Exception {
		SelrelixServer.list("items", ITEMS);
		ListingPageActivity activity = open("Documents", "items");
		waitFor(() -> activity.isPagesOver);
		assertEquals(3, activity.data_set.size());
		assertEquals(0, activity.listView.getFooterViewsCount());
		// A further fetch after the empty page must send nothing, so after the pause the log still
		// ends at page 3.
		activity.fetchData();
		Thread.sleep(200);
		assertEquals(Arrays.asList(page(1), page(2), page(3)), SelrelixServer.requests);
	}

	@Test
	public void anErrorResponseEndsPaging() throws Exception {
		// No list is registered here, so page 1 gets a 404.
		ListingPageActivity activity = open("Documents", "items");
		waitFor(() -> activity.isPagesOver);
		assertEquals(0, activity.listView.getFooterViewsCount());
		assertEquals(Collections.singletonList(page(1)), SelrelixServer.requests);
	}

	@Test
	public void anEmptyFailedOrErrorFirstPageClosesTheLoadingDialog() throws Exception {
		SelrelixServer.list("empty", "[]");
		// Files are looked up by path and query together, so this overrides page 1 of items alone
		// with bad JSON; empty answers with an empty array, and x gets a 404.
		SelrelixServer.file(page(1).substring(1), "not json".getBytes());
		for (String path : new String[] { "empty", "items", "x" }) {
			ListingPageActivity activity = open("Documents", path);
			waitFor(() -> !activity.progressDialog.isShowing());
		}
	}

	@Test
	public void aFailedRequestAsksForTheSamePageAgain() throws Exception {
		SelrelixServer.list("items", ITEMS);
		SelrelixServer.file(page(2).substring(1), "not json".getBytes());
		ListingPageActivity activity = open("Documents", "items");
		// Page 2 answers with bad JSON, so the activity asks for page 2 a second time; pageIndex
		// staying at 2 and the two rows of page 1 show that the failure neither advanced nor added
		// rows.
		waitFor(() -> Collections.frequency(SelrelixServer.requests, page(2)) == 2);
		assertEquals(2, activity.pageIndex);
		assertEquals(2, activity.data_set.size());
	}

	@Test
	public void theSearchFiltersTheRowsAndAnEmptyQueryShowsThemAll() throws Exception {
		SelrelixServer.list("items", ITEMS);
		ListingPageActivity activity = open("Acoustics", "items");
		// The wait also covers searchView, which must be set before a query can be typed.
		waitFor(() -> activity.isPagesOver && activity.searchView != null);
		activity.searchView.setQuery("Rain", false);
		// Two of the three subjects, Rain and Rainbow, contain Rain.
		waitFor(() -> activity.adapter.getCount() == 2);
		assertEquals("Rainbow", activity.adapter.getItem(1).get("subject"));
		activity.searchView.setQuery("", false);
		// An empty query brings back all three rows.
		waitFor(() -> activity.adapter.getCount() == 3);
	}

	/**
	 * Opens the list with the given title, taps the first row (Rain, id 1) and returns the started
	 * screen's short class name with its url, subject and id extras, or null for each one that is
	 * absent.
	 */
	static String tap(String title) throws Exception {
		ListingPageActivity activity = open(title, "items");
		waitFor(() -> activity.isPagesOver);
		activity.listView.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent.getComponent().getShortClassName() + " " + intent.getStringExtra("url") + " "
				+ intent.getStringExtra("subject") + " " + intent.getStringExtra("id");
	}

	@Test
	public void aTapOpensTheScreenOfItsList() throws Exception {
		SelrelixServer.list("items", ITEMS);
		// The pictorial screen gets only the pic resolved to an absolute URL; the sound screen
		// gets the raw relative path, and Investigations opens the PDF screen with the resolved
		// path.
		assertEquals(".PictureDocumentActivity http://docs.example/ar/a.png null null", tap("Pictorial Document"));
		assertEquals(".SoundPlayDownloadActivity ../a.pdf Rain 1", tap("Acoustics"));
		assertEquals(".PdfActivity http://docs.example/ar/a.pdf Rain 1", tap("Investigations"));
	}

	@Test
	public void thePictureScreenShowsThePictureOfItsUrl() throws Exception {
		// A real PNG from the app's drawables is served so that the image decodes into a drawable.
		String url = SelrelixServer.file("a.png", Files.readAllBytes(Paths.get("src/main/res/drawable/home_btn.png")));
		PictureDocumentActivity activity = start(PictureDocumentActivity.class, "url", url);
		waitFor(() -> activity.mImageView.getDrawable() != null);
		// Only the path is recorded, which shows the screen fetched exactly the URL it was given.
		assertEquals("/a.png", SelrelixServer.requests.get(0));
	}

	@Test
	public void theUpArrowClosesTheList() {
		ListingPageActivity activity = open("Documents", "items");
		// android.R.id.home is the up arrow in the action bar.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}
}
