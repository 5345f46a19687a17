package com.selrelix.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Fetches a url in the background into Constants.DOWNLOAD_FOLDER under the given file name,
 * executed with (url, fileName). onPostExecute gets the file, or null when the fetch failed.
 */
public abstract class FileFetchTask extends AsyncTask<String, Void, File> {

	@Override
	protected File doInBackground(String... urlAndFileName) {
		new File(Constants.DOWNLOAD_FOLDER).mkdirs();
		File file = new File(Constants.DOWNLOAD_FOLDER, urlAndFileName[1]);
		try {
			InputStream in = new URL(urlAndFileName[0]).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) != -1; )
				out.write(buffer, 0, read);
			out.close();
			in.close();
			return file;
		} catch (IOException e) {
			Log.d(Constants.TAG, "fetch failed " + e);
			file.delete();
			return null;
		}
	}
}
