/*
 * Shows a loading dialog while FileFetchTask downloads the document in the background, then on the
 * main thread dismisses it and either opens the saved file with an ACTION_VIEW intent typed
 * application/pdf or shows a toast, and finishes in both cases.
 */
package com.selrelix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.selrelix.utils.FileFetchTask;

import java.io.File;

/**
 * Fetches the PDF at the "url" extra as "id".pdf and opens it in the device's PDF viewer.
 */
public class PdfActivity extends AppCompatActivity {
	/**
	 * Kept in a field so the anonymous task's callback can dismiss the dialog that onCreate
	 * showed.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setTitle(intent.getStringExtra("subject"));
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		// The file is named after the id extra plus .pdf, e.g. id 5 gives 5.pdf, so every fetch of
		// one id writes the same file.
		new FileFetchTask() {

			@Override
			protected void onPostExecute(File file) {
				progressDialog.dismiss();
				if (file == null)
					Toast.makeText(PdfActivity.this, "The document could not be fetched",
							Toast.LENGTH_SHORT).show();
				else
					startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(
							Uri.fromFile(file), "application/pdf"));
				// Runs after either branch, so this screen never stays open behind the viewer or
				// the toast.
				finish();
			}
		}.execute(intent.getStringExtra("url"), intent.getStringExtra("id") + ".pdf");
	}
}
