/*
 * Builds the all-shows screen: a search field and Clear button across the top, and a list backed
 * by a ShowAdapter over TVGlobal.db.selectAllShows filtered by the search text. Each edit of the
 * field re-queries and scrolls to the top. Clear hides the keyboard and empties the field, which
 * fires the same re-query. The view owns its cursor, closing the old one before each replacement
 * and in close().
 */
package com.evvovik.tvchecklist.views;

import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evvovik.tvchecklist.R;
import com.evvovik.tvchecklist.TVGlobal;

public class ShowView extends LinearLayout {

  ListView mListView;
  Cursor mCursor;
  EditText mSearchText;
  Context mContext;
  OnShowClickListener mListener;
  LinearLayout mShowContainer;
  ShowAdapter mAdapter;
  
  public ShowView(Context context, OnShowClickListener listener, boolean isClickable) {
    super(context);
    mContext = context;
    mListener = listener;

    LayoutInflater inflater = LayoutInflater.from(mContext);
    LinearLayout view = (LinearLayout) inflater.inflate(R.layout.view_show, this);

    int rowHeight  = TVGlobal.getPixelValue(39);
    int rowTop = TVGlobal.getPixelValue(4);
    
    // EditText Search
    RelativeLayout searchContainer = (RelativeLayout) view.findViewById(R.id.search_container);
    // The search field takes 80% of the width less 2 pixels, and the Clear button gets the rest,
    // starting at that offset. For example, on 480 pixels the field is 382 wide and the button is
    // 98 wide at x = 382.
    int editViewWidth = (int) (TVGlobal.SCREEN_WIDTH * 0.80) - 2;
    mSearchText = new EditText(mContext);
    mSearchText.setTypeface(TVGlobal.typeFace);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(editViewWidth, rowHeight);
    layoutParams.setMargins(2, rowTop, 0, 0);
    mSearchText.setHint(R.string.search_for_shows);
    mSearchText.setTextSize(TVGlobal.FONT_SIZE_2);
    mSearchText.setSingleLine();
    searchContainer.addView(mSearchText, layoutParams);
    mSearchText.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) { }

      @Override
      public void afterTextChanged(Editable s) {
        // Every edit re-queries with the new text and moves the list back to its first row.
        refreshData(false);
        mListView.setSelection(0);
      }
    });
    
    // Clear button
    int buttonWidth = TVGlobal.SCREEN_WIDTH - editViewWidth;
    TVButton clear = new TVButton(mContext);
    layoutParams = new RelativeLayout.LayoutParams(buttonWidth, rowHeight);
    layoutParams.setMargins(editViewWidth, rowTop, 0, 0);
    clear.setText(R.string.clear);
    searchContainer.addView(clear, layoutParams);
    clear.setTextSize(TVGlobal.FONT_SIZE_2);
    clear.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        clearSearch();
      }
    });
    
    // loadData must stay after this line, since it reads mSearchText and sets the adapter on
    // mListView.
    mListView = (ListView) view.findViewById(R.id.show_list_all);

    // Set current data
    loadData();    
  }
  
  private void loadData() {
    // The first query uses whatever text the field holds when the view is built.
    mCursor = TVGlobal.db.selectAllShows(mSearchText.getText().toString());
    Log.d("d", "cursor size: " + mCursor.getCount());
    
    String [] columns  = { "ShowName", "_id", "Subscribed" };
    
    // ShowAdapter overrides newView and bindView, so the base class neither inflates layout 0 nor
    // maps these columns to views.
    mAdapter = new ShowAdapter(mContext, 0, mCursor, columns, null, mListener, true);
    mListView.setAdapter(mAdapter);
  }

  /**
   * Closes the current cursor, then queries with the field's text, or with an empty string when
   * isClear is true, and hands the new cursor to the adapter.
   */
  public void refreshData(boolean isClear) {
    
    if (mCursor != null) {
      mCursor.close();
    }
    
    String search = "";
    if (mSearchText != null) {
      if (!isClear) {
        search = mSearchText.getText().toString();
      } else {
        // Emptying the field fires the text watcher, which runs its own refresh with the empty
        // text before this call goes on.
        clearSearch();
      }
    } 
    
    mCursor = TVGlobal.db.selectAllShows(search);
    mAdapter.changeCursor(mCursor);
  }
  
  public void clearSearch() {
    // Focus is dropped and the soft keyboard hidden before the text is emptied, and setting the
    // text triggers the watcher and so a re-query.
    mSearchText.clearFocus();
    InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
    mSearchText.setText("");
  }
  
  /**
   * Releases the cursor; the owner calls this once the view is no longer shown.
   */
  public void close() {
    if (mCursor != null) {
      mCursor.close();
    }
  }
}
