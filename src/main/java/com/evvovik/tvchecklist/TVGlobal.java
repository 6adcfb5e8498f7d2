/*
 * Holds app-wide static state and helpers: a shared database helper and typeface set up by init
 * and released by cleanup, screen metrics used to turn dip into pixels, and small wrappers over
 * default shared preferences for sync, ad and identity settings. generateUrl builds server
 * requests from those preferences plus database state, and fetchData sends them and returns the
 * response body or a failure marker. runService reads the same sync preferences to schedule or
 * cancel a repeating alarm that starts ServiceDaemon. Every member is static, so callers must run
 * init before touching db or typeFace.
 */
package com.evvovik.tvchecklist;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public abstract class TVGlobal {
	public static Typeface typeFace;
	
	/**
	 * Defaults for a 320x480 screen at density 1; views read these for widths, and getPixelValue
	 * scales by DENSITY.
	 */
	public static int SCREEN_WIDTH = 320;
	public static int SCREEN_HEIGHT = 480;
	public static float DENSITY = 1;
	public static int FONT_SIZE_1 = 16;
	public static int FONT_SIZE_2 = 12;
	
	/**
	 * Kept from the last runService call; the same PendingIntent is what the alarm fires and what
	 * cancel matches.
	 */
	public static PendingIntent daemonIntent;
	
	public static DBHelper db;
	/**
	 * Base of every request URL; generateUrl appends query parameters directly after the trailing
	 * question mark.
	 */
	public static String SERVER_GET = "http://ws.sample-publisher.example/tv/get.php?";
	
	public static final String MARKET_LINK = "market://search?q=pub:\"Sample Publisher\"";
	
	/**
	 * Thresholds used by isAdReady (days since first check) and isDataOutdate (minutes since last
	 * sync).
	 */
	public static int AD_READY_DAYS = 7;
	public static int GRACE_PERIOD_MINUTES = 30;
	
	public static boolean hasNewEpisodes = false;
	
	public static void init(Context context) {
		typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/KRONIKA.ttf");
		db = new DBHelper(context);
		// A failure to create the database is only logged, so db stays assigned and later queries
		// run against whatever state the helper is in.
		try {
			db.createDataBase();
		} catch (Exception e) {
			Log.d("d", "create DB error "+e.getMessage());
		}
		
	}
	
	public static void cleanup() {
		// Closing and nulling db means any later use needs init to run again.
		if (db != null) {
			db.close();
			db = null;
		}
		
		typeFace = null;
	}
	
	public static void showToast(Context context, String str) {
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}
	
	public static void showToast(Context context, int resId) {
		Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}
	
	public static int getPixelValue(int dip) {
		// Truncates toward zero: at DENSITY 1.5, 40 dip gives 60 px but 5 dip gives 7 px, not 8.
		return (int)(dip*DENSITY);
	}
	
	public static void openMoreApps(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_LINK));
		context.startActivity(intent);
	}
	
	public static void openAboutUs(Context context) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.about_url)));
		context.startActivity(i);
	}
	
	public static void runService(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The stored option ends in one extra character that is dropped before parsing, so the
		// default "8_" yields 8 hours; a value with no prefix before that character, or a
		// non-numeric prefix, throws NumberFormatException.
		String strSyncPeriod = prefs.getString("option_sync_period", "8_");
		int syncPeriod = Integer.parseInt(strSyncPeriod.substring(0, strSyncPeriod.length()-1));
		boolean bgSync = prefs.getBoolean("option_background_sync", true);
		
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// FLAG_UPDATE_CURRENT reuses the matching pending intent, so the cancel branch removes an
		// alarm set by an earlier call.
		daemonIntent = PendingIntent.getService(context, 0, new Intent(context, ServiceDaemon.class), PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Hours to milliseconds: 8 hours gives 28,800,000 ms, so the first alarm comes 4 hours
		// from now and then repeats every 8 hours.
		long scheduleTime = 60 * 60 * syncPeriod * 1000;
		
		if (bgSync) {
			Log.d("d", "TVGlobal - runService - background sync "+syncPeriod);
			// first sync after half of the sync period
			long firstTimeSync = SystemClock.elapsedRealtime() + (scheduleTime/2);
			// Elapsed-realtime time counts from boot, including sleep, and the wakeup type wakes
			// the device when the alarm fires.
			mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTimeSync, scheduleTime, daemonIntent);		
		} else {
			Log.d("d", "TVGlobal - runService - cancel background sync "+syncPeriod);
			mgr.cancel(daemonIntent);
		}
	}
	
	/**
	 * Builds a GET URL: method goes in m, and s carries arg when method is "s", otherwise the
	 * subscribed show ids from the database. With method "u", no subscriptions and default
	 * preferences, it ends "m=u&s=-1&t=<time>&n=<phone id>&i=n&b=y&o=y&f=8".
	 */
	public static String generateUrl(Context context, String method, String arg, DBHelper db) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String strSyncPeriod = prefs.getString("option_sync_period", "8_");
		int syncPeriod = Integer.parseInt(strSyncPeriod.substring(0, strSyncPeriod.length()-1));
		boolean bgSync = prefs.getBoolean("option_background_sync", true);
		boolean notifyMe = prefs.getBoolean("option_notify_me", true);
		
		String result = SERVER_GET;
		result = result + "m=" + method;
		
		if (method.equals("s")) {
			result = result + "&s=" + arg;
		} else {
			String subscribed = db.getSubscribedShowId();
			// An empty subscription list is sent as -1 rather than as an empty value.
			if (subscribed.equals("")) {
				result = result + "&s=-1";
			} else {
				result = result + "&s="+subscribed;
			}
		}
		result = result + "&t=" + getModifiedIntTime(context, db);
		// getPhoneId may generate and store an id here on the first request.
		result = result + "&n=" + getPhoneId(context);
		result = result + "&i=n";
		result = result + "&b=" + (bgSync?"y":"n");
		result = result + "&o=" + (notifyMe?"y":"n");
		result = result + "&f=" + syncPeriod;
			
		return result;
	}
	
	public static String generateUrl(Context context, String method, DBHelper db) {
		// Passes an empty arg, which only matters when method is "s".
		return generateUrl(context, method, "", db);
	}
	
	public static String generateNewID() {
		Random myRandom = new Random(); 
		// Millisecond timestamp, a dash, and a random number from 0 to 999998.
		return String.valueOf(System.currentTimeMillis()) + "-" + String.valueOf(Math.abs(myRandom.nextInt(999999)));
	}
	
	public static void setModifiedIntTime(Context context, int time) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("modified_int_time", time);
        editor.commit();
	}
	
	public static int getModifiedIntTime(Context context, DBHelper db) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored time wins; the newest show modification time in the database is used only
        // when none is stored, yet it is queried on every call because it is the default argument.
        int latestTime = prefs.getInt("modified_int_time", db.getLatestShowModifiedTime());
        // Zero is sent as 1, so this method never returns 0.
        if (latestTime == 0) {
        	latestTime = 1;
        }
        return latestTime;
	}
	
	public static boolean isNotifyMe(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("option_notify_me", true);
	}
	
	public static boolean isFirstTimeRunning(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("first_time", true);
	}
	
	public static void setNotFirstTimeRunning(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("first_time", false);
        editor.commit();
	}
	
	public static boolean isAdReady(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Seconds since the epoch, stored as an int like the install time.
		int now = (int) (System.currentTimeMillis() / 1000);
        int installTime = prefs.getInt("install_time", -1);
        // The first call only records the install time and returns false.
        if (installTime < 0) {
        	SharedPreferences.Editor editor = prefs.edit();
        	editor.putInt("install_time", now);
        	editor.commit();
        	return false;
        } else {
        	// Strictly more than AD_READY_DAYS days must have passed, which is 604,800 seconds at
        	// 7 days.
        	if (now - installTime > AD_READY_DAYS * 24 * 60 * 60) {
        		return true;
        	} else {
        		return false;
        	}
        }
	}
	
	public static void setPhoneId(Context context, String phoneId) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("phone_id", phoneId);
        editor.commit();
	}
	
	public static String getPhoneId(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	String tmpId = prefs.getString("phone_id", "");
    	// The id is created once and persisted, so later calls return the same value.
    	if (tmpId.equals("")) {
    		tmpId = generateNewID();
    		setPhoneId(context, tmpId);
    	}
    	return tmpId;
	}
	
	public static void setSyncTime(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("last_sync_time", System.currentTimeMillis());
		editor.commit();
	}
	
	public static boolean isDataOutdate(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing sync time reads as 0, so data counts as outdated until setSyncTime runs.
		long lastSync = prefs.getLong("last_sync_time", 0);
		// Elapsed time is floored to whole minutes: 30 min 59 s gives 30 and is not outdated,
		// while 31 minutes is.
		long now = System.currentTimeMillis();
		
		Log.d("d", " grace period time since " + (now-lastSync));
		
		// compared in whole minutes
		if ((now - lastSync) / 60000 > GRACE_PERIOD_MINUTES) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isWiFiOnly(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("option_wifi_only", false);
	}
	
	/**
	 * Reads the stream line by line and rejoins the lines with "\n", so the result ends in a
	 * newline whenever any line was read. An IOException mid-read returns the text read so far.
	 * The stream is closed here in every case.
	 */
	private static String convertStreamToString(InputStream is) {
	    /*
	     * To convert the InputStream to String we use the
	     * BufferedReader.readLine() method. We iterate until the
	     * BufferedReader return null which means there's no more
	     * data to read. Each line will appended to a StringBuilder
	     * and returned as String.
	     */
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is), 65536);
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            sb.append(line + "\n");
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return sb.toString();
	}
	
	/**
	 * Performs a blocking GET and returns the body, or the string "failed" when the response has
	 * no entity or any exception is thrown, so callers must compare against that marker. The
	 * client's connection manager is shut down in every case.
	 */
	public static String fetchData(String url) {
		Log.d("d", "fetch Data url: "+url);
		String result = "failed";
		
        HttpParams params = new BasicHttpParams();
        params.setParameter(org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        HttpClient httpclient = new DefaultHttpClient();

        HttpGet httpget = new HttpGet(url);
        try {
             HttpResponse response = httpclient.execute(httpget);
             Log.d("d", response.getStatusLine().toString());
             HttpEntity entity = response.getEntity();
             if (entity != null) {
                  InputStream instream = entity.getContent();
                  result = convertStreamToString(instream);
                  Log.i("d", "HTTP result: "+result);
                  instream.close();
             }   
        } catch(ClientProtocolException e) {
        	 Log.d("d", e.toString());
             e.printStackTrace();  
        } catch (IOException e) {
        	 Log.d("d", e.toString());
        } catch (Exception e) {
        	 Log.d("d", e.toString());
        } finally {
             httpclient.getConnectionManager().shutdown();
        }
        return result;
	}
	
}
