/*
 * Shows the splash layout and runs FetchTask. In the background the task initialises TVGlobal and,
 * only when the stored data is out of date, fetches and processes the main feed; otherwise it
 * marks a grace period and makes no request. On the UI thread it shows a failure toast, or on
 * success records the sync time and shows a new-episodes toast only if a fetch actually ran.
 * ActivityMain is started in every case.
 */
package com.evvovik.tvchecklist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

public class ActivitySplash extends Activity {
	Context mContext;
	/**
	 * Written on the background thread in doInBackground and read in onPostExecute.
	 */
	boolean mIsGracePeriod;
	
	@Override
	public void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.activity_splash);
		Log.d("d"," -------- new application running ---------");
		mContext=this;
		new FetchTask().execute();
	}
	
	private class FetchTask extends AsyncTask<Void, Void, Boolean> {
        
		@Override
        protected Boolean doInBackground(Void... params) {
			Boolean result = true;
			// TVGlobal is initialised before any use of TVGlobal.db below.
			TVGlobal.init(mContext);
			if(!TVGlobal.isDataOutdate(mContext)) {
				mIsGracePeriod = true;
			} else {
				mIsGracePeriod = false;
				String url=TVGlobal.generateUrl(mContext, "m", TVGlobal.db);
				Log.d("d"," m url:"+url);
				String str_result=TVGlobal.fetchData(url);
				// fetchData reports failure by returning the string "failed".
				if(str_result.equals("failed")){
					result=false;
					Log.d("d","got server data failed "+url);
				} else {
					result=TVGlobal.db.processJSON(mContext,str_result,true);
				}
			}
			return result;
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
        	if(!result) {
        		TVGlobal.showToast(mContext, R.string.load_fail);
        	} else {
        		// During the grace period no fetch ran, so hasNewEpisodes does not trigger the
        		// toast.
        		if(TVGlobal.hasNewEpisodes && !mIsGracePeriod)
        			TVGlobal.showToast(mContext, R.string.load_new_episodes);
        		// Reached on any success, including the grace-period path, whose result stays
        		// true.
        		TVGlobal.setSyncTime(mContext);
        	}
     		Intent mIntent = new Intent(mContext,ActivityMain.class);
        	startActivity(mIntent);
        }
    }
}
