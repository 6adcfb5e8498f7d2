/*
 * Screen that shows two episode lists, new and old, in one list view under header rows, with an ad
 * loaded only once isAdReady allows it. Each list has its own cursor and EpisodeAdapter, combined
 * in a MergeAdapter. refreshData re-queries both lists and swaps the cursors in, and close
 * releases them, which the owner must call. When both cursors are empty, a no-subscription message
 * is added to the wrapper.
 */
package com.evvovik.tvchecklist.views;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evvovik.tvchecklist.R;
import com.evvovik.tvchecklist.TVGlobal;
import com.evvovik.tvchecklist.libs.MergeAdapter;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class EpisodeView extends LinearLayout {
	Context mContext;
	LinearLayout mWrapper;
	OnShowClickListener mListener;
	
	Cursor mNewCursor;
	Cursor mOldCursor;
	
	EpisodeAdapter mNewAdapter;
	EpisodeAdapter mOldAdapter;
	MergeAdapter mAdapter;
	
	ListView mListView;
	
	TVTextView mNoSubscription;
	
	public EpisodeView(Context context, OnShowClickListener listener) {
		super(context);
		
		mContext = context;
		mListener = listener;
		
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_episode, this);
		mWrapper = (LinearLayout) linearLayout.findViewById(R.id.episode_wrapper);
		
		// Add admob
		if (TVGlobal.isAdReady(mContext)) {
			AdView adView = (AdView) mWrapper.findViewById(R.id.adView);
			adView.loadAd(new AdRequest());
		}
		
		// List for new and old episodes
		mListView = (ListView) mWrapper.findViewById(R.id.episode_list);
		mAdapter = new MergeAdapter();
		loadData();
		
	}
	
	private void loadData () {
		// Column names passed to the adapters; the rows themselves are drawn from the columns
		// EpisodeAdapter reads directly.
		String strs[] = { "EpisodeName", "EpisodeCode", "Checked", "_id" }; 
    	
		mNewCursor = TVGlobal.db.selectTopEpisodes(false);
		mNewAdapter = new EpisodeAdapter(mContext, 0, mNewCursor, strs, null, false, mListener, true);
		mOldCursor = TVGlobal.db.selectTopEpisodes(true);
		mOldAdapter = new EpisodeAdapter(mContext, 0, mOldCursor, strs, null, false, mListener, true);
		
		// Sections are added in display order: header, new episodes, header, old episodes.
		mAdapter.addView(buildTVTextView(R.string.new_episodes));
		mAdapter.addAdapter(mNewAdapter);
		mAdapter.addView(buildTVTextView(R.string.old_episodes));
		mAdapter.addAdapter(mOldAdapter);
		
		checkNoSubscription();
		
		mListView.setAdapter(mAdapter);
	}
	
	public void refreshData () {
		// Old cursors are closed before the new ones are queried, and checkNoSubscription then
		// runs against the new counts before the adapters switch.
		if (mNewCursor != null) {
			mNewCursor.close();
		}
		if (mOldCursor != null) {
			mOldCursor.close();
		}
		
		mNewCursor = TVGlobal.db.selectTopEpisodes(false);
		mOldCursor = TVGlobal.db.selectTopEpisodes(true);
		
		checkNoSubscription();
		
		mNewAdapter.changeCursor(mNewCursor);
		mOldAdapter.changeCursor(mOldCursor);
	}
	
	private TVTextView buildTVTextView(int resId) {
		TVTextView result = new TVTextView(mContext);
		result.setText(resId);
		result.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.header_bg));
		result.setTextColor(0xFFCCCCCC);
		result.setPadding(TVGlobal.getPixelValue(3), TVGlobal.getPixelValue(2), 0, 0);
		result.setHeight(TVGlobal.getPixelValue(25));
		return result;
	}
	
	private void checkNoSubscription () {			
		// Removing the previous message first keeps at most one in the wrapper across refreshes.
		mWrapper.removeView(mNoSubscription);
		
		if (mNewCursor.getCount() == 0 && mOldCursor.getCount() == 0) {
			mNoSubscription = new TVTextView(mContext);
			mNoSubscription.setText(R.string.no_subscription);
			mNoSubscription.setHeight(TVGlobal.getPixelValue(60));
			mNoSubscription.setGravity(Gravity.CENTER);
			mNoSubscription.setTextColor(0xFF999999);
			mWrapper.addView(mNoSubscription);
		}
	}
	
	public void close() {
		if (mNewCursor != null) {
			mNewCursor.close();
		}
		if (mOldCursor != null) {
			mOldCursor.close();
		}
	}
}
