/*
 * Runs a one-shot sync: creating the service starts a FetchTask that makes sure the local database
 * exists and, when allowed, downloads show and episode data and merges it through
 * DBHelper.processJSON. Back on the main thread, the task may post a notification, records the
 * sync time, closes the database and stops the service. TVGlobal.hasNewEpisodes is shared state:
 * processJSON resets it and sets it for each inserted episode, and onPostExecute reads it to
 * decide whether to notify.
 */
package com.evvovik.tvchecklist;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

public class ServiceDaemon extends Service {
	Context mContext;
	NotificationManager mNM;

	@Override
	public void onCreate() {
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// mContext must be set before the task starts, since doInBackground and onPostExecute pass
		// it to DBHelper and TVGlobal.
		mContext = this.getBaseContext();
		Log.d("d", "ServiceDaemon - onCreate - Daemon running...");
		// fetch show & episode info
		new FetchTask().execute();
	}

	@Override
	public void onDestroy() {
	}

	// show notification
	private void showNotification() {
		Notification notification = new Notification(R.drawable.icon,
				getResources().getString(R.string.new_episode_update),
				System.currentTimeMillis());

		Intent notifyIntent = new Intent(this, ActivitySplash.class);
		PendingIntent intent = PendingIntent.getActivity(this, 0, notifyIntent,
				0);

		notification.setLatestEventInfo(this,
				getResources().getString(R.string.app_name),
				getResources().getString(R.string.new_episode_update), intent);
		// Auto-cancel removes the notification once tapped, and reusing R.string.app_name as the
		// id makes a later notification replace an earlier one.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNM.notify(R.string.app_name, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private final IBinder mBinder = new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
	};

	// Fetch JSON data
	private class FetchTask extends AsyncTask<Void, Void, Boolean> {
		DBHelper mDb;

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean isDone = false;

			// create DB
			mDb = new DBHelper(mContext);
			try {
				// Copies the bundled database from assets only when no database file can be opened
				// yet; exceptions are logged and the sync continues.
				mDb.createDataBase();
			} catch (Exception e) {
				Log.d("d", "create DB error " + e.getMessage());
			}

			// check for wifi connection
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// check for update mode and wifi connection
			if (TVGlobal.isDataOutdate(mContext)
					&& (mWifi != null && mWifi.isConnected() || !TVGlobal.isWiFiOnly(mContext))) {

				String url = TVGlobal.generateUrl(mContext, "d", mDb);
				Log.d("d", "fetch in background url:" + url);
				String resultJSON = TVGlobal.fetchData(url);
				// fetchData reports failure with the literal "failed", so the task returns false
				// and no sync time is recorded.
				if (resultJSON.equals("failed")) {
					Log.d("d", "got server data failed " + url);
					isDone = false;
				} else {
					isDone = mDb.processJSON(mContext, resultJSON, true);
				}
			} else {
				// set default value
				TVGlobal.hasNewEpisodes = false;
			}
			return isDone;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.d("d", "ServiceDaemon - onPostExecute result:" + result
					+ " hasNewEpisodes: " + TVGlobal.hasNewEpisodes);
			// Only a successful merge records a sync time; the database is closed and the service
			// stopped whatever the result.
			if (result) {
				// if notification enabled and have new episodes, show
				// notification
				if (TVGlobal.isNotifyMe(mContext) && TVGlobal.hasNewEpisodes) {
					showNotification();
				}
				// save current updated Time
				TVGlobal.setSyncTime(mContext);
			}
			// close DB connection
			mDb.close();
			// stop service
			stopSelf();
		}

	}
}
