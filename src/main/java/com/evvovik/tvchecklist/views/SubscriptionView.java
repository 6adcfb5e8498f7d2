/*
 * Lists only subscribed shows, using a ShowAdapter over TVGlobal.db.selectSubscribedShows. When
 * that query returns no rows, a centred placeholder message is added under the list. refreshData
 * closes the old cursor, re-queries, updates the placeholder and swaps the cursor into the
 * adapter. close() releases the cursor.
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

public class SubscriptionView extends LinearLayout {

  Context mContext;
  ListView mListView;
  Cursor mCursor;
  LinearLayout mWrapper;
  OnShowClickListener mListener;
  TVTextView mNoSubscription;
  ShowAdapter mAdapter;
  
  public SubscriptionView(Context context, OnShowClickListener listener) {
    super(context);
    mContext = context;
    mListener = listener;

    LayoutInflater inflater = LayoutInflater.from(mContext);
    LinearLayout view = (LinearLayout) inflater.inflate(R.layout.view_subscription, this);

    mWrapper = (LinearLayout) view.findViewById(R.id.subscription_wrapper);
    mListView = (ListView) mWrapper.findViewById(R.id.show_list_subscription);

    // Set current data
    loadData();
  }
  
  private void loadData() {
    mCursor = TVGlobal.db.selectSubscribedShows();
    checkNoSubscription();
    
    String [] columns  = { "ShowName", "_id", "Subscribed" };

    mAdapter = new ShowAdapter(mContext, 0, mCursor, columns, null, mListener, true);
    mListView.setAdapter(mAdapter);
  }

  public void refreshData() {
    
    if (mCursor != null) {
      mCursor.close();
    }
    
    mCursor = TVGlobal.db.selectSubscribedShows();
    checkNoSubscription();
    mAdapter.changeCursor(mCursor);
  }
  
  private void checkNoSubscription() {
    // Removes the placeholder from any earlier call first, so repeated refreshes leave at most
    // one. A new placeholder is appended to the end of the wrapper only when the cursor has zero
    // rows.
    mWrapper.removeView(mNoSubscription);
    if (mCursor.getCount() == 0) {
      mNoSubscription = new TVTextView(mContext);
      mNoSubscription.setText(R.string.no_subscription);
      mNoSubscription.setHeight(TVGlobal.getPixelValue(60));
      mNoSubscription.setGravity(Gravity.CENTER);
      mNoSubscription.setTextColor(0xff999999);
      mWrapper.addView(mNoSubscription);
    }
  }
  
  public void close() {
    if (mCursor != null) {
      mCursor.close();
    }
  }
}
