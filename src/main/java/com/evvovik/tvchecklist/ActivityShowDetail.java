/*
 * Lists the episodes of one show, whose id comes from the "show_id" extra, under a header with a
 * subscribe checkbox and a check-all button built in code. A subscribed show is loaded from the
 * database at once. Any other show first goes through FetchTask, which downloads the show, passes
 * the JSON to processJSON and then loads from the database whether the fetch worked or not.
 * mCursor backs the adapter: refreshData replaces it after check-all or a single episode check,
 * and onDestroy closes it. Both tasks store their dialog in progDialog, and each onPostExecute
 * stops early once the activity is destroyed.
 */
package com.evvovik.tvchecklist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.evvovik.tvchecklist.views.EpisodeAdapter;
import com.evvovik.tvchecklist.views.OnShowClickListener;
import com.evvovik.tvchecklist.views.TVButton;

public class ActivityShowDetail extends Activity implements OnShowClickListener {


    Cursor mCursor;
    EpisodeAdapter mAdapter;
    CheckBox mSubscribe;
    Button mCheckAll;
    String mId;
    Context mContext;
    ListView mListView;
    RelativeLayout mHeaderWrapper;
    ProgressDialog progDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_showdetail);
        mContext = this;

        mHeaderWrapper = (RelativeLayout) findViewById(R.id.show_detail_buttons);

        int wrapperHeight = TVGlobal.getPixelValue(50);
        int buttonWidth = TVGlobal.getPixelValue(120);
        int leftMargin = TVGlobal.getPixelValue(10);
        int topMargin = TVGlobal.getPixelValue(5);
        int checkAllHeight = TVGlobal.getPixelValue(35);
        // Centres the check-all button vertically in the wrapper, then moves it down by two more
        // units; if getPixelValue returned 50, 35 and 2 unchanged, this gives (50-35)/2+2 = 7+2 =
        // 9, since integer division drops the half.
        int checkAllTopMargin = (wrapperHeight-checkAllHeight)/2+TVGlobal.getPixelValue(2);

        mSubscribe = new CheckBox(this);
        mSubscribe.setText(R.string.subscribe);
        mSubscribe.setTypeface(TVGlobal.typeFace);
        mSubscribe.setTextSize(TVGlobal.FONT_SIZE_1);
        LayoutParams layoutParams = new LayoutParams(buttonWidth, wrapperHeight);
        layoutParams.setMargins(leftMargin, topMargin, 0, 0);
        mHeaderWrapper.addView(mSubscribe, layoutParams);
        mSubscribe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // Each click writes the new subscription state straight to the database; mId is set
               // later in onCreate, but a click can only come after that.
               TVGlobal.db.updateSubscription(mId, mSubscribe.isChecked());
            }
        });

        mCheckAll = new TVButton(this);
        mCheckAll.setText(R.string.check_all);
        mCheckAll.setTextSize(TVGlobal.FONT_SIZE_1);
        mCheckAll.setBackgroundResource(R.drawable.custom_button);
        mCheckAll.setTextColor(Color.LTGRAY);
        layoutParams = new LayoutParams(buttonWidth,checkAllHeight);
        // The checkbox spans from leftMargin to leftMargin+buttonWidth, so this margin leaves a
        // gap of two margins; for 10 and 120 that is 130 to 150.
        layoutParams.setMargins(leftMargin*3+buttonWidth, checkAllTopMargin, 0, 0);
        mHeaderWrapper.addView(mCheckAll, layoutParams);
        mCheckAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                  // Each click starts a new task, and that task's dialog replaces progDialog.
                  new CheckAllTask().execute();
            }
        });

        mListView=(ListView) findViewById(R.id.show_detail_list);
        mListView.setItemsCanFocus(false);


        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, so this screen must be started
        // with "show_id", as ActivityMain.onClick does.
        mId = extras.getString("show_id");

        // Runs only after mId is set, because both branches use it.
        loadData();
        mHeaderWrapper.setVisibility(View.VISIBLE);

    }

    private void loadData() {
        // Subscribed shows are read only from the local database; other shows are fetched first.
        if(TVGlobal.db.isShowSubscribed(mId)) {
            loadDBData();
        } else {
            new FetchTask().execute();
        }
    }

    private void loadDBData() {
                // The checkbox state is read from the database, not from the intent.
                mSubscribe.setChecked(TVGlobal.db.isShowSubscribed(mId));
                mCursor = TVGlobal.db.selectShowEpisodes(mId);
                Log.d("d", "ShowDetailActivity cursor size: "+mCursor.getCount());
                String[] columns=new String[] {"ShowName",
                        "_id",
                        "Subscribed"};
                mAdapter = new EpisodeAdapter(mContext,0,mCursor,columns,null,true,this,false);
                mListView.setAdapter(mAdapter);
    }

    private void refreshData() {
        // The old cursor is closed before the new query replaces it. This method needs loadDBData
        // to have run first, so that mAdapter is set.
        if(mCursor!=null)
            mCursor.close();
        mCursor = TVGlobal.db.selectShowEpisodes(mId);
        mAdapter.changeCursor(mCursor);
    }

    @Override
    protected void onDestroy() {
        // Closed while its window lives; a task that ends later sees isDestroyed() and leaves the screen alone.
        if(progDialog!=null)
            progDialog.dismiss();
        if(mCursor!=null){
            mCursor.close();
            Log.d("d","ActivityShowDetail - onDestroy - mCursor.close()");
        }
        super.onDestroy();
    }

    private class FetchTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            String msg=mContext.getResources().getString(R.string.loading);
            // The dialog is indeterminate with an empty title, and it is kept in progDialog so
            // onPostExecute and onDestroy can dismiss it.
            progDialog = ProgressDialog.show(ActivityShowDetail.this, "", msg, true);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result=true;
            Log.d("d", "FetchTask: start fetching");

            // Builds the request URL for this show from its id and the database.
            String url=TVGlobal.generateUrl(mContext, "s", mId, TVGlobal.db);

            String str_result=TVGlobal.fetchData(url);
            Log.d("d","http result JSON: " + str_result);
            // fetchData reports failure by returning the string "failed"; any other string is
            // handed to processJSON, whose boolean becomes the task result.
            if(str_result.equals("failed")){
                result=false;
                Log.d("d","got server data failed");
            } else {
                result=TVGlobal.db.processJSON(mContext,str_result, false);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(isDestroyed())
                return;
            progDialog.dismiss();
            if(!result) {
                TVGlobal.showToast(mContext, R.string.load_fail);
            }
            // The list is loaded even after a failed fetch, showing whatever the database holds.
            loadDBData();

        }
    }

    private class CheckAllTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            String msg=mContext.getResources().getString(R.string.updating_db);
            progDialog = ProgressDialog.show(ActivityShowDetail.this, "", msg, true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Marks every episode of this show checked, off the UI thread.
            TVGlobal.db.checkAll(mId, true);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if(isDestroyed())
                return;
            // The list is requeried before the dialog is dismissed, so it already shows the
            // checked state.
            refreshData();
            progDialog.dismiss();
            TVGlobal.showToast(mContext, R.string.all_checked);
        }

    }


    /**
     * Item clicks do nothing on this screen.
     */
    public void onClick(String id) {

    }



    public void onCheck(String id) {

        // Every single episode check requeries the whole list.
        refreshData();
    }
}
