package com.selrelix;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelix.utils.Constants;
import com.selrelix.utils.FileFetchTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Plays the sound of the "url" extra, or its saved file once downloaded, through the app's one
 * Constants.mediaPlayer, and downloads or deletes that file.
 */
public class SoundPlayDownloadActivity extends AppCompatActivity {
	/** The source that Constants.mediaPlayer holds, null while it holds none ready to play. */
	static String playerSource;
	String url, subject, id;
	/** The saved file's path, null while the sound is not saved. */
	String file;
	Button downloadButton;
	DatabaseHandler databaseHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sound_play_download);
		url = getIntent().getStringExtra("url");
		subject = getIntent().getStringExtra("subject");
		id = getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.subject)).setText(subject);
		downloadButton = (Button) findViewById(R.id.download);

		databaseHandler = new DatabaseHandler(this, null);
		ArrayList<HashMap<String, String>> sounds = new ArrayList<>();
		databaseHandler.getAllSounds(sounds);
		for (HashMap<String, String> sound : sounds)
			if (sound.get("id").equals(id))
				file = sound.get("file");
		updateDownloadButton();
	}

	String source() {
		return file == null ? url : file;
	}

	void updateDownloadButton() {
		downloadButton.setText(file == null ? R.string.download : R.string.delete);
	}

	public void playOrPause(View button) {
		try {
			if (!source().equals(playerSource)) {
				// One sound plays at a time: the player of another source is released.
				if (Constants.mediaPlayer != null)
					Constants.mediaPlayer.release();
				playerSource = null;
				Constants.mediaPlayer = new MediaPlayer();
				Constants.mediaPlayer.setDataSource(source());
				Constants.mediaPlayer.prepare();
				playerSource = source();
			}
			if (Constants.mediaPlayer.isPlaying())
				Constants.mediaPlayer.pause();
			else
				Constants.mediaPlayer.start();
		} catch (Exception e) {
			Toast.makeText(this, "This sound can't be played", Toast.LENGTH_SHORT).show();
		}
	}

	public void downloadOrDelete(View button) {
		if (file != null) {
			databaseHandler.deleteSound(Integer.parseInt(id));
			new File(file).delete();
			file = null;
			updateDownloadButton();
			return;
		}
		new FileFetchTask() {

			@Override
			protected void onPostExecute(File fetched) {
				if (fetched == null) {
					Toast.makeText(SoundPlayDownloadActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
					return;
				}
				databaseHandler.addSound(id, subject, fetched.getPath(), url);
				file = fetched.getPath();
				updateDownloadButton();
			}
		}.execute(url, id);
	}
}
