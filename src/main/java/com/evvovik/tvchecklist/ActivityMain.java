/*
 * Hosts three panes (episodes, shows, subscriptions) in one FrameLayout and swaps which one is
 * attached when a tab is clicked, refreshing the pane it attaches. The tabs' selected flags also
 * record which pane is showing, and onActivityResult reads them after the show detail screen
 * returns. onCreate may first launch the tutorial, stores the screen metrics in TVGlobal's static
 * fields, builds the three views and starts on the episode pane. The menu key opens the options
 * screen, the back key clears TVGlobal and finishes, and onDestroy closes each view.
 */
package com.evvovik.tvchecklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evvovik.tvchecklist.views.EpisodeView;
import com.evvovik.tvchecklist.views.OnShowClickListener;
import com.evvovik.tvchecklist.views.ShowView;
import com.evvovik.tvchecklist.views.SubscriptionView;

public class ActivityMain extends Activity implements OnShowClickListener {
	
	LinearLayout mShowTab;
	LinearLayout mEpisodeTab;
	LinearLayout mSubscriptionTab;
	ShowView mShowView;
	EpisodeView mEpisodeView;
	SubscriptionView mSubscriptionView;
	FrameLayout mWrapper;

	@Override
	public void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The tutorial is started on top, but this method goes on to build its layout underneath,
		// so closing the tutorial lands on this screen.
		if (TVGlobal.isFirstTimeRunning(this)) {
			Intent mIntent = new Intent(getBaseContext(),ActivityTutorial.class);
			startActivity(mIntent);
		}
		
		setContentView(R.layout.activity_main);
		
		// The metrics are written to TVGlobal before the three views are constructed further down.
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		TVGlobal.SCREEN_WIDTH= dm.widthPixels;
		TVGlobal.SCREEN_HEIGHT= dm.heightPixels;
		TVGlobal.DENSITY = dm.density;
		
		// The listener bodies use mShowView, mWrapper and the other tabs, which are assigned later
		// in this method; they only run on a click, after onCreate has set them all.
		mEpisodeTab = (LinearLayout)findViewById(R.id.tab_episode);
		mEpisodeTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Leaving the show pane clears its search.
            	mShowView.clearSearch();
            	mEpisodeTab.setSelected(true);
                mShowTab.setSelected(false);
                mSubscriptionTab.setSelected(false);
                // Removing all children before adding one keeps exactly one pane in the wrapper.
                mWrapper.removeAllViews();
                mWrapper.addView(mEpisodeView);
                mEpisodeView.refreshData();
            }
        });
		
		mShowTab = (LinearLayout)findViewById(R.id.tab_show);
		mShowTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	mShowTab.setSelected(true);
            	mEpisodeTab.setSelected(false);
            	mSubscriptionTab.setSelected(false);
                mWrapper.removeAllViews();
                mWrapper.addView(mShowView);
                // Switching to this tab passes false, while returning from the detail screen
                // refreshes with true.
                mShowView.refreshData(false);
            }
        });
		
		mSubscriptionTab = (LinearLayout)findViewById(R.id.tab_subscription);
		mSubscriptionTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	mShowView.clearSearch();
            	mShowTab.setSelected(false);
            	mEpisodeTab.setSelected(false);
            	mSubscriptionTab.setSelected(true);
                mWrapper.removeAllViews();
                mWrapper.addView(mSubscriptionView);
                mSubscriptionView.refreshData();
                mShowView.clearSearch();
            }
        });
		mWrapper = (FrameLayout)findViewById(R.id.content_wrapper);
		
		
		// Each view gets this activity as its listener, so show clicks and episode checks come
		// back to onClick(String) and onCheck.
		mShowView = new ShowView(getBaseContext(),this,true);
		mEpisodeView = new EpisodeView(getBaseContext(),this);
		mSubscriptionView = new SubscriptionView(getBaseContext(),this);
		// Sets the same state as an episode tab click, but without calling refreshData.
		mWrapper.addView(mEpisodeView);
		mEpisodeTab.setSelected(true);
        mShowTab.setSelected(false);
        mSubscriptionTab.setSelected(false);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After the options screen is started, control falls through to super.onKeyDown, and its
		// return value is used.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent mIntent = new Intent(getBaseContext(),ActivityOptions.class);
			startActivity(mIntent);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Back skips the default handling: it clears TVGlobal, finishes and returns false.
        	TVGlobal.cleanup();
        	finish();
        	return false;
        }            
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onClick(String id) {
		Intent i = new Intent(this,ActivityShowDetail.class);
		i.putExtra("show_id", id);
		startActivityForResult(i,0);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {     
        // refresh whichever tab is currently shown
		if (mShowTab.isSelected()) {
			mShowView.refreshData(true);
		} else if (mSubscriptionTab.isSelected()) {
			mSubscriptionView.refreshData();
		} else if (mEpisodeTab.isSelected()) {
			mEpisodeView.refreshData();
		}
    }

	@Override
	public void onCheck(String id) {
		mEpisodeView.refreshData();
	}
	
	@Override
	protected void onDestroy() {
		// Each view is closed only if it was constructed.
		if(mShowView!=null)
			mShowView.close();
		if(mEpisodeView!=null)
			mEpisodeView.close();
		if(mSubscriptionView!=null)
			mSubscriptionView.close();
		super.onDestroy();
	}
	
}
