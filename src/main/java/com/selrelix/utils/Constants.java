/*
 * Holds app-wide values: a log tag, the API base URL (the system property "selrelix.baseUrl"
 * overrides it), a download folder on external storage, and one shared MediaPlayer.
 */
package com.selrelix.utils;

import android.media.MediaPlayer;
import android.os.Environment;

public class Constants {

    public static final String TAG = "--- Selrelix Logs --- ";

    public static final String BASE_URL = System.getProperty("selrelix.baseUrl", "http://news-portal.example/ar/");


    public static final String DOWNLOAD_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/Selrelix/";
    public static MediaPlayer mediaPlayer;
}
