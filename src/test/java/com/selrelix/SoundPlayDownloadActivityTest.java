/*
 * Exercises SoundPlayDownloadActivity with Robolectric's ShadowMediaPlayer and with SelrelixServer
 * for downloads. The tests cover toggling play and pause, releasing one sound's player when
 * another starts, and saving a download to a file and the database. A reopened screen must then
 * play that file and delete it. They also cover a failed download and an empty url that cannot be
 * played.
 */
package com.selrelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.media.MediaPlayer;

import com.selrelix.stubs.SelrelixServer;
import com.selrelix.utils.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

public class SoundPlayDownloadActivityTest extends SelrelixTestCase {
	static final byte[] SOUND = "a recording".getBytes();

	static SoundPlayDownloadActivity open(String url, String id) {
		return start(SoundPlayDownloadActivity.class, "url", url, "subject", "Rain", "id", id);
	}

	/**
	 * ShadowMediaPlayer needs media info registered for a source before it can be prepared; this
	 * one gives 1000 ms duration and no preparation delay, and returns the source so calls can be
	 * nested.
	 */
	static String playable(String source) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(1000, 0));
		return source;
	}

	static ArrayList<HashMap<String, String>> savedSounds() {
		ArrayList<HashMap<String, String>> sounds = new ArrayList<>();
		new DatabaseHandler(RuntimeEnvironment.getApplication(), null).getAllSounds(sounds);
		return sounds;
	}

	@Test
	public void playPausesAndOneSoundPlaysAtATime() {
		SoundPlayDownloadActivity activity = open(playable(SelrelixServer.file("rain.mp3", SOUND)), "1");
		activity.playOrPause(null);
		// Kept so the first player can still be checked after a second screen replaces
		// Constants.mediaPlayer.
		MediaPlayer player = Constants.mediaPlayer;
		assertEquals(STARTED, shadowOf(player).getState());
		// The play button reaches playOrPause as well, and since the source is unchanged it pauses
		// the same player.
		activity.findViewById(R.id.play).performClick();
		assertEquals(PAUSED, shadowOf(player).getState());
		// A different source releases the first player, which goes to END, and starts a new one.
		open(playable(SelrelixServer.file("wind.mp3", SOUND)), "2").playOrPause(null);
		assertEquals(END, shadowOf(player).getState());
		assertEquals(STARTED, shadowOf(Constants.mediaPlayer).getState());
	}

	@Test
	public void downloadSavesTheFileThatTheScreenOpenedAgainPlaysAndDeletes() throws Exception {
		String url = SelrelixServer.file("thunder.mp3", SOUND);
		SoundPlayDownloadActivity activity = open(url, "3");
		activity.downloadButton.performClick();
		waitFor(() -> activity.file != null);
		// FileFetchTask is given the id alone as the file name, so the sound file has no
		// extension.
		File file = new File(Constants.DOWNLOAD_FOLDER, "3");
		assertArrayEquals(SOUND, Files.readAllBytes(file.toPath()));
		assertEquals("Delete", activity.downloadButton.getText().toString());
		HashMap<String, String> saved = savedSounds().get(0);
		assertEquals("3 Rain " + url + " " + file,
				saved.get("id") + " " + saved.get("subject") + " " + saved.get("url") + " " + saved.get("file"));

		playable(file.getPath());
		// A fresh screen finds the saved row by its id, so it plays the local path instead of the
		// url.
		SoundPlayDownloadActivity reopened = open(url, "3");
		reopened.playOrPause(null);
		assertEquals(file.getPath(), SoundPlayDownloadActivity.playerSource);
		reopened.downloadButton.performClick();
		assertFalse(file.exists());
		assertEquals(0, savedSounds().size());
		// After the delete the button reads Download again and source falls back to the url.
		assertEquals("Download " + url, reopened.downloadButton.getText() + " " + reopened.source());
	}

	@Test
	public void aFailedDownloadRecordsNothing() throws Exception {
		// missing.mp3 is not registered, so the server answers 404 and the task hands null to its
		// callback.
		open(SelrelixServer.BASE_URL + "missing.mp3", "5").downloadButton.performClick();
		waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, savedSounds().size());
		// The failed fetch leaves no file under the id.
		assertFalse(new File(Constants.DOWNLOAD_FOLDER, "5").exists());
	}

	@Test
	public void anEmptyUrlGivesAMessage() {
		// Preparing an empty source fails, and the catch in playOrPause turns that into the toast.
		open("", "6").playOrPause(null);
		assertEquals("This sound can't be played", ShadowToast.getTextOfLatestToast());
	}
}
