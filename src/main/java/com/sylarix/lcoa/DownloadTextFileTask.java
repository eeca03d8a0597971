/*
 * Runs on a background thread and reads the whole response of the first URL into memory, then
 * decodes it as UTF-8. On the UI thread it passes a non-null result to the listener and drops a
 * null one.
 */
package com.sylarix.lcoa;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches the text at the URL it is executed with and hands it to its listener on the UI thread.
 * A download that fails hands nothing on.
 */
public class DownloadTextFileTask extends AsyncTask<String, Void, String> {

	public interface DownloadProgressListener {
		void onDownloadComplete(String text);
	}

	private final DownloadProgressListener listener;

	public DownloadTextFileTask(DownloadProgressListener listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			InputStream is = new URL(urls[0]).openStream();
			try {
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// The loop stops when read returns -1 at the end of the stream. The body is
				// decoded only after every chunk is in, so a multi-byte character split across two
				// reads still decodes correctly.
				for (int n; (n = is.read(buffer)) > 0; )
					text.write(buffer, 0, n);
				return text.toString("UTF-8");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Utils.log("Download failed: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String text) {
		// An empty body arrives as "" and is still delivered.
		if (text != null)
			listener.onDownloadComplete(text);
	}
}
