package com.evvovik.tvchecklist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper {

	// The folder of the application's databases, taken from the context.
	private static String DB_PATH = "/data/data/com.evvovik.tvchecklist/databases/";

	private static String DB_NAME = "TV";

	private SQLiteDatabase mDB;

	private final Context mContext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DBHelper(Context context) {

		// Version 1 is fixed, so onUpgrade never runs unless this number is raised.
		super(context, DB_NAME, null, 1);
		this.mContext = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {

		// The existing file is kept as is, so a copy made on an earlier start is never replaced
		// with the asset again.
		boolean dbExist = checkDataBase();

		if (dbExist) {
			// do nothing - database already exist
		} else {
			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.

			Log.d("d", "DB not exist!");

			// Opening once makes the helper create the file and its databases folder, so the
			// FileOutputStream below has a path to write to. It is closed again before the asset
			// bytes overwrite it.
			mDB = this.getReadableDatabase();
			mDB.close();

			try {

				copyDB();

			} catch (IOException e) {

				// The IOException is rethrown as an Error, so a caller that catches only Exception
				// will not catch a failed copy.
				throw new Error("Error copying database " + e.toString());

			}
		}

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {

			Log.d("d", "Checking ... DB not exsit");
			// database doesn't exist yet.

		}

		if (checkDB != null) {

			checkDB.close();

		}

		// True only when a file at this path opened as a SQLite database. A missing or unreadable
		// file gives false.
		return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDB() throws IOException {

		Log.d("d", "copying db");
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		Log.d("d", "writing files... " + DB_NAME);
		// Open your local db as the input stream
		InputStream myInput = mContext.getAssets().open(DB_NAME);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[65536];
		int length;
		// read returns -1 at the end of the stream, which also ends the loop.
		while ((length = myInput.read(buffer)) > 0) {
			Log.d("d", "writing .. " + DB_NAME + " length " + length);
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myInput.close();
		myOutput.flush();
		myOutput.close();
	}

	@Override
	public synchronized void close() {

		if (mDB != null)
			mDB.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Nothing to create, the database content is copied from assets.

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This method will not be called in this example.
	}

	public Cursor selectAllShows(String filter) {
		SQLiteDatabase db;
		Cursor c;
		// A null or empty filter returns every show. Any other text matches anywhere in ShowName.
		if (filter == null || filter.equals("")) {
			// select all
			db = this.getReadableDatabase();
			c = db.rawQuery(
					"select ShowName, _id, Subscribed from Shows order by ShowName",
					null);
		} else {
			// filter by search text
			db = this.getReadableDatabase();
			c = db.rawQuery("select ShowName, _id, Subscribed from Shows where ShowName like '%"
							+ escapeSQL(filter) + "%' order by ShowName",
					null);
		}
		return c;
	}

	public Cursor selectSubscribedShows() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.rawQuery(
				"select ShowName, _id, Subscribed from Shows where Subscribed='1' order by ShowName",
				null);
	}

	public Cursor selectTopEpisodes(boolean checked) {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql;
		// When checked is true, this returns the 10 most recently timed watched episodes.
		// Otherwise it returns all unwatched episodes, oldest first. Both only include subscribed
		// shows.
		if (checked) {
			// return the 10 latest watched episodes
			sql = "select _id, ShowName, ShowId, EpisodeName, EpisodeCode, Checked from viewEpisodes "
					+ " where Subscribed = '1' and Checked='1' ORDER BY IntTime desc, OrderWeight desc LIMIT 10";
		} else {
			// return unwatched episodes ordered by IntTime and OrderWeight
			sql = "select _id, ShowName, ShowId, EpisodeName, EpisodeCode, Checked from viewEpisodes "
					+ " where Subscribed = '1' and Checked='0' ORDER BY IntTime, OrderWeight";
		}
		return db.rawQuery(sql, null);
	}

	public Cursor selectShowEpisodes(String showId) {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select _id, ShowName, ShowId, EpisodeName, EpisodeCode, Checked, Subscribed from viewEpisodes "
				+ " where ShowId = '" + showId + "' ORDER BY OrderWeight DESC";
		return db.rawQuery(sql, null);
	}

	public Cursor selectShowById(String showId) {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from Shows " + " where _id = '" + showId + "'";
		return db.rawQuery(sql, null);
	}

	// update database

	public void updateSubscription(String id, boolean isChecked) {
		SQLiteDatabase db = getWritableDatabase();
		Log.d("d", "updateSubscription: " + id + " " + isChecked);
		// All three update methods store flags as the text '1' or '0', which is what the select
		// queries compare against.
		db.beginTransaction();
		try {
			if (isChecked) {
				db.execSQL("update shows set Subscribed='1' where _id ='" + id
						+ "'");
			} else {
				db.execSQL("update shows set Subscribed='0' where _id ='" + id
						+ "'");
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void updateEpisode(String id, boolean isChecked) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			Log.d("d", "updateEpisode: " + id + " " + isChecked);
			if (isChecked) {
				db.execSQL("update episodes set Checked='1' where _id ='" + id
						+ "'");
			} else {
				db.execSQL("update episodes set Checked='0' where _id ='" + id
						+ "'");
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void checkAll(String showId, boolean isChecked) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			Log.d("d", "checkAll: " + showId + " " + isChecked);
			if (isChecked) {
				db.execSQL("update episodes set Checked='1' where ShowId ='"
						+ showId + "'");
			} else {
				db.execSQL("update episodes set Checked='0' where ShowId ='"
						+ showId + "'");
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// insert or updata records from JSON
	public boolean processJSON(Context context, String resultJSON, boolean updateTime) {
		SQLiteDatabase db = getWritableDatabase();
		// reset server modifiedTime value
		int latestIntTime = 1;

		db.beginTransaction();

		try {
			JSONObject jObj = new JSONObject(resultJSON);

			// reset new episodes flag
			TVGlobal.hasNewEpisodes = false;

			// get shows
			JSONArray myShows = jObj.getJSONArray("shows");

			// parse shows
			for (int i = 0; i < myShows.length(); i++) {
				// get a single show's object
				JSONObject jShow = myShows.getJSONObject(i);
				// The id is escaped here because isShowExist puts it straight into its SQL.
				if (isShowExist(escapeSQL(jShow.getString("i")))) {
					db.execSQL("update shows set ShowName='"
							+ escapeSQL(jShow.getString("n"))
							+ "', IntTime='" + escapeSQL(jShow.getString("t"))
							+ "' where _id='" + escapeSQL(jShow.getString("i")) + "';");
				} else {
					// insert table
					db.execSQL("INSERT INTO Shows (_id, ShowName, IntTime, Subscribed) VALUES ('"
							+ escapeSQL(jShow.getString("i"))
							+ "','"
							+ escapeSQL(jShow.getString("n"))
							+ "','"
							+ escapeSQL(jShow.getString("t")) + "','0');");

				}
				// getInt throws if "t" is not numeric. That aborts the whole batch, and nothing is
				// committed.
				if (jShow.getInt("t") > latestIntTime)
					latestIntTime = jShow.getInt("t");
			}

			// get episodes
			JSONArray myEpisodes = jObj.getJSONArray("episodes");

			// parse episodes
			for (int i = 0; i < myEpisodes.length(); i++) {
				// get a single episode's object
				JSONObject jEpisode = myEpisodes.getJSONObject(i);
				if (isEpisodeExist(escapeSQL(jEpisode.getString("i")))) {
					db.execSQL("update Episodes set ShowId='"
							+ escapeSQL(jEpisode.getString("s")) + "', IntTime='"
							+ escapeSQL(jEpisode.getString("t")) + "', EpisodeCode = '"
							+ escapeSQL(jEpisode.getString("c"))
							+ "', EpisodeName ='"
							+ escapeSQL(jEpisode.getString("n"))
							+ "', OrderWeight ='" + escapeSQL(jEpisode.getString("o"))
							+ "' where _id='" + escapeSQL(jEpisode.getString("i")) + "';");
				} else {
					// insert table
					db.execSQL("INSERT INTO Episodes (Checked, _id, ShowId, EpisodeName, EpisodeCode, OrderWeight, IntTime) VALUES ('0','"
							+ escapeSQL(jEpisode.getString("i"))
							+ "','"
							+ escapeSQL(jEpisode.getString("s"))
							+ "','"
							+ escapeSQL(jEpisode.getString("n"))
							+ "','"
							+ escapeSQL(jEpisode.getString("c"))
							+ "','"
							+ escapeSQL(jEpisode.getString("o"))
							+ "','"
							+ escapeSQL(jEpisode.getString("t")) + "');");
					// Only inserted episodes raise the flag. Updates to known episodes do not.
					TVGlobal.hasNewEpisodes = true;
				}
				if (jEpisode.getInt("t") > latestIntTime)
					latestIntTime = jEpisode.getInt("t");
			}
			// This marks the batch for commit; endTransaction in finally commits it. Any exception
			// before this rolls back every show and episode from this JSON, and the method returns
			// false.
			db.setTransactionSuccessful();
			Log.d("d", "DBHelper - processJSON new IntTime " + latestIntTime
					+ "isUpdate" + updateTime);
			// update server modifiedTime value
			if (latestIntTime != 1 && updateTime)
				TVGlobal.setModifiedIntTime(context, latestIntTime);
		} catch (JSONException e) {
			Log.d("d", "JSON parsing error: " + e.getMessage());
			return false;
		} catch (Exception e) {
			Log.d("d", "JSON parsing error: " + e.getMessage());
			return false;
		} finally {
			db.endTransaction();
		}
		return true;
	}

	public long getShowId(long episodeId) {
		long showId;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery("select ShowId from episodes where _id='"
				+ String.valueOf(episodeId) + "'", null);
		try {
			c.moveToFirst();
			showId = c.getLong(0);
		} finally {
			c.close();
		}
		return showId;
	}

	public int getLatestShowModifiedTime() {
		int time = 1;
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select MAX(intTime) from Shows ";
		Cursor c = db.rawQuery(sql, null);
		try {
			c.moveToFirst();
			// MAX over an empty table gives NULL, which the cursor reads as 0 and not the default
			// of 1.
			time = c.getInt(0); // grab the first column of the first row
		} finally {
			c.close();
		}
		return time;
	}

	public String getSubscribedShowId() {
		StringBuilder sb;
		Cursor c;

		c = this.getReadableDatabase().rawQuery(
				"select _id from Shows where Subscribed='1'", null);

		// add all ShowId into comma-separated string
		try {
			sb = new StringBuilder();
			// With no subscribed shows, the cursor is already after the last row and the result is
			// "". Three shows give, for example, "3,7,12".
			c.moveToFirst();
			while (!c.isAfterLast()) {
				sb.append(c.getString(0));
				// A comma goes between ids only, never after the last one.
				if (!c.isLast())
					sb.append(",");
				c.moveToNext();
			}
		} finally {
			c.close();
		}

		return sb.toString();
	}

	public boolean isShowExist(String showId) {
		SQLiteDatabase db;
		Cursor c;
		db = this.getReadableDatabase();
		String sql = "select _id from Shows " + " where _id = '" + showId
				+ "' limit 1";
		c = db.rawQuery(sql, null);
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	public boolean isEpisodeExist(String episodeId) {
		SQLiteDatabase db;
		Cursor c;
		db = this.getReadableDatabase();
		String sql = "select _id from Episodes " + " where _id = '" + episodeId
				+ "' limit 1";
		c = db.rawQuery(sql, null);
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	public boolean isShowSubscribed(String showId) {
		Cursor c = selectShowById(showId);
		try {
			if (c.getCount() > 0) {
				c.moveToFirst();
				// Subscribed holds the text "1" for a subscribed show. Any other value counts as
				// not subscribed, as does a missing row.
				return (c.getString(c.getColumnIndex("Subscribed"))).equals("1");
			}
		} finally {
			c.close();
		}
		return false;
	}

	// preparing string for sql statement
	private String escapeSQL(String s) {
		// Doubles each single quote so the value stays inside a quoted SQL literal. For example,
		// O'Brien becomes O''Brien.
		return s.replace("'", "''");
	}
}
