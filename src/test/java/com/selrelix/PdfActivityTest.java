/*
 * Opens PdfActivity with subject Report and id 5, waits until it finishes, and then checks either
 * the saved file and the viewer intent or, when the server answers 404, that no screen was
 * started.
 */
package com.selrelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.selrelix.stubs.SelrelixServer;
import com.selrelix.utils.Constants;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class PdfActivityTest extends SelrelixTestCase {

	static PdfActivity open(String url) throws Exception {
		PdfActivity activity = start(PdfActivity.class, "url", url, "subject", "Report", "id", "5");
		// The activity finishes after success and after failure alike, so finishing marks the
		// fetch as done.
		waitFor(activity::isFinishing);
		return activity;
	}

	@Test
	public void fetchesTheDocumentAndOpensItInThePdfViewer() throws Exception {
		// These bytes only have to match on disk; nothing here parses them as a PDF.
		byte[] pdf = "%PDF-1.4\n%%EOF\n".getBytes();
		PdfActivity activity = open(SelrelixServer.file("report.pdf", pdf));
		assertEquals("Report", activity.getTitle());
		// Id 5 gives the file name 5.pdf inside the download folder.
		File file = new File(Constants.DOWNLOAD_FOLDER, "5.pdf");
		assertArrayEquals(pdf, Files.readAllBytes(file.toPath()));
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.fromFile(file), viewer.getData());
		assertEquals("application/pdf", viewer.getType());
	}

	@Test
	public void aFailedFetchOpensNothing() throws Exception {
		// missing.pdf is not registered, so the server answers 404 and the fetch gives null.
		assertNull(shadowOf(open(SelrelixServer.BASE_URL + "missing.pdf")).getNextStartedActivity());
	}
}
