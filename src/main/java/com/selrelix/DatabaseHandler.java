/*
 * Stores downloaded sound records (id, name, source URL, local file) in one SQLite table and reads
 * them back as string maps. addSound inserts a row and deleteSound removes one by id; each opens
 * and then closes its own writable database. getAllSounds fills a list the caller supplies rather
 * than returning one. Any change of the schema version drops the table and rebuilds it empty.
 */
package com.selrelix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selrelix.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Raising this number makes the helper call onUpgrade on existing installs, which throws away
	 * all stored rows.
	 */
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_NAME = "SELRELIX_DB";
	private static final String TABLE_NAME = "SELRELIX_SOUNDS";
	private static final String KEY_ID = "ID";
	private static final String KEY_NAME = "NAME";
	private static final String KEY_URL = "URL";
	private static final String KEY_FILE = "FILE";

	public DatabaseHandler(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_SOUNDS_TABLE = "CREATE TABLE  " + TABLE_NAME + "("
				+ KEY_ID + "   INTEGER PRIMARY KEY ," + KEY_NAME + " TEXT,"
				+ KEY_URL + " TEXT," + KEY_FILE + " TEXT)";
		db.execSQL(CREATE_SOUNDS_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading keeps no old data: the table is dropped and recreated from scratch.
		db.execSQL(" DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);

	}

	public void addSound(String id, String subject, String file,
			String soundURL) {
		SQLiteDatabase db = this.getWritableDatabase();
		Log.d(Constants.TAG, "inserting values " + id + subject + file
				+ soundURL);
		ContentValues values = new ContentValues();
		values.put(KEY_ID, id);
		values.put(KEY_NAME, subject);
		values.put(KEY_FILE, file);
		values.put(KEY_URL, soundURL);
		// insert returns the new row id, or -1 on failure, for example a second row with an
		// existing ID; the result is only logged, so callers never see the failure.
		long result = db.insert(TABLE_NAME, null, values);
		Log.d(Constants.TAG, "insert " + result);
		db.close();
	}

	/**
	 * Appends one map per row with keys id, subject, url and file, matching the column order NAME,
	 * URL, FILE from onCreate; existing entries in data_set are kept.
	 */
	public void getAllSounds(ArrayList<HashMap<String, String>>  data_set) {
		String selectQuery = "SELECT  * FROM " + TABLE_NAME;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// On an empty table moveToFirst is false and the list is left unchanged.
		if (cursor.moveToFirst()) {
			do {
				Log.d(Constants.TAG,
						"SELECT ALL FROM SQL " + cursor.getInt(0) + " "
								+ cursor.getString(1) + " "
								+ cursor.getString(2) + " "
								+ cursor.getString(3));
				
				HashMap<String, String> songData = new HashMap<>();
				songData.put("id", cursor.getString(0));
				songData.put("subject", cursor.getString(1));
				songData.put("url", cursor.getString(2));
				songData.put("file", cursor.getString(3));
				data_set.add(songData);
			} while (cursor.moveToNext());
		}
		cursor.close();

	}

	public void deleteSound(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Matches rows by ID as text; an id with no row deletes nothing and raises no error.
		db.delete(TABLE_NAME, KEY_ID + " = ?",
				new String[] { String.valueOf(id) });
		db.close();
	}

}
