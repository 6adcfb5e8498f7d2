/*
 * List adapter that draws one episode row per cursor row, reading ShowId, _id, Checked, ShowName,
 * EpisodeCode and EpisodeName. newView inflates the row container and adds a checkbox and two text
 * lines in code, giving them ids that bindView later finds when a row view is reused. The row's
 * show and episode ids live as tags on the container, so click handlers read the ids of whatever
 * row the view currently shows. Tapping the row reports the show id to the listener; toggling the
 * checkbox writes the check state to the shared database and then tells the listener.
 */
package com.evvovik.tvchecklist.views;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;

import com.evvovik.tvchecklist.R;
import com.evvovik.tvchecklist.TVGlobal;

public class EpisodeAdapter extends SimpleCursorAdapter {

	private OnShowClickListener mListener;
	/**
	 * Popup rows are narrower, are not clickable as a whole and have a focusable checkbox; the
	 * value is read only when a view is created.
	 */
	public boolean mPopup;
	/**
	 * Chooses between the selector backgrounds and the plain unclickable ones; it does not itself
	 * enable or disable clicks.
	 */
	private final boolean mIsClickable;
	
	public EpisodeAdapter(Context context, int layout, Cursor c, 
			String[] from, int[] to, boolean popup, OnShowClickListener listener, boolean isClickable) {
		// bindView and newView are overridden without calling super, so the layout, from and to
		// arguments do not shape the rows.
		super(context, layout, c, from, to);
		mPopup = popup;
		mListener = listener;
		mIsClickable = isClickable;
	}
	
	@Override
	public void bindView(View v, Context context, Cursor cursor) {
		RelativeLayout wrapper = (RelativeLayout) v.findViewById(R.id.row_container);
		wrapper.setTag(R.id.list_tag_show_id, cursor.getString(cursor.getColumnIndex("ShowId")));
		wrapper.setTag(R.id.list_tag_episode_id, cursor.getString(cursor.getColumnIndex("_id")));
		
		if (! mIsClickable) {
			// Checked is read as a string, and only "1" counts as checked.
			if (cursor.getString(cursor.getColumnIndex("Checked")).equals("1")) {
				wrapper.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_bg_checked_unclickable));
			} else {
				wrapper.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_bg_unchecked_unclickable));
			}
		} else {
			if (cursor.getString(cursor.getColumnIndex("Checked")).equals("1")) {
				wrapper.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_bg_checked_selector));
			} else {
				wrapper.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_bg_unchecked_selector));
			}
		}
		
		TVTextView line1 = (TVTextView) v.findViewById(R.id.episode_list_line1);
		line1.setText(cursor.getString(cursor.getColumnIndex("ShowName")));
		
		TVTextView line2 = (TVTextView) v.findViewById(R.id.episode_list_line2);
		line2.setText(cursor.getString(cursor.getColumnIndex("EpisodeCode")) + " " + cursor.getString(cursor.getColumnIndex("EpisodeName")));
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.episode_list_checkbox);
		checkBox.setChecked(cursor.getString(cursor.getColumnIndex("Checked")).equals("1"));
		
	}
	
	@Override
	public View newView (Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, then filled with views added in code below.
		View v = li.inflate(R.layout.view_listitem, null);
		
		final RelativeLayout wrapper = (RelativeLayout) v.findViewById(R.id.row_container);
		
		int w = TVGlobal.SCREEN_WIDTH;
		// Popup rows take 92% of the screen width: 320 becomes 294.
		if (mPopup) {
			w = (int) (TVGlobal.SCREEN_WIDTH * 0.92);
		}
		
		wrapper.setClickable( ! mPopup);
		wrapper.setFocusable( ! mPopup);
		
		if (! mIsClickable) {
			if (cursor.getString(cursor.getColumnIndex("Checked")).equals("1")) {
				wrapper.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_bg_checked_unclickable));
			} else {
				wrapper.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_bg_unchecked_unclickable));
			}
		} else {
			if (cursor.getString(cursor.getColumnIndex("Checked")).equals("1")) {
				wrapper.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_bg_checked_selector));
			} else {
				wrapper.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_bg_unchecked_selector));
			}
		}
		
		wrapper.setTag(R.id.list_tag_show_id, cursor.getString(cursor.getColumnIndex("ShowId")));
		wrapper.setTag(R.id.list_tag_episode_id, cursor.getString(cursor.getColumnIndex("_id")));
		// The click listener is attached only to non-popup rows, since the container was made
		// clickable just above only in that case.
		if (wrapper.isClickable()) {
			wrapper.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The tag is read at click time, so the handler follows the show bound by the
					// latest bindView.
					String showId = view.getTag(R.id.list_tag_show_id).toString();
					mListener.onClick(showId);
					
				}
				
			});
		}
		
		// setting up the check box
		int box_w = TVGlobal.getPixelValue(40);
		int padding = TVGlobal.getPixelValue(5);
		CheckBox checkBox = new CheckBox(context);
		checkBox.setTypeface(TVGlobal.typeFace);
		checkBox.setFocusable(mPopup);
		checkBox.setChecked(cursor.getString(cursor.getColumnIndex("Checked")).equals("1"));
		RelativeLayout.LayoutParams checkLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The checkbox is pushed to the right edge by its left margin: at density 1 and width 320
		// that is 320 - 40 - 10 = 270 px.
		checkLayoutParams.setMargins(w-box_w-padding*2, padding, 0, 0);
		// This id, like those of both text lines, is how bindView finds the view again.
		checkBox.setId(R.id.episode_list_checkbox);
		
		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				CheckBox cb = (CheckBox) view;
				
				// The episode id comes from the container tag at click time; the database is
				// updated before the listener is told, and onCheck always gets an empty message.
				TVGlobal.db.updateEpisode(
						wrapper.getTag(R.id.list_tag_episode_id).toString(), 
						cb.isChecked());
				
				mListener.onCheck("");
			}
			
		});
		
		wrapper.addView(checkBox, checkLayoutParams);
		
		// Setting up First TV Text View
		int x = TVGlobal.getPixelValue(8);
		int y = TVGlobal.getPixelValue(6);
		TVTextView line1 = new TVTextView(context);
		// Text width leaves twice the checkbox width free: 320 - 80 = 240 px at density 1.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w-box_w*2, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		line1.setText(cursor.getString(cursor.getColumnIndex("ShowName")));
		line1.setTextColor(0xFF555555);
		line1.setSingleLine();
		line1.setEllipsize(TextUtils.TruncateAt.END);
		line1.setTextSize(TVGlobal.FONT_SIZE_1);
		line1.setId(R.id.episode_list_line1);
		wrapper.addView(line1, lp);
		
		// Setting up second TV Text View
		x = TVGlobal.getPixelValue(8);
		// The second line starts 32 dip down, below the first line, which starts at 6 dip.
		y = TVGlobal.getPixelValue(32);
		TVTextView line2 = new TVTextView(context);
		lp = new RelativeLayout.LayoutParams(w-box_w*2, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		line2.setText(cursor.getString(cursor.getColumnIndex("EpisodeCode")) + " " + cursor.getString(cursor.getColumnIndex("EpisodeName")));
		line2.setTextColor(0xFF555555);
		line2.setEllipsize(TextUtils.TruncateAt.END);
		line2.setSingleLine();
		line2.setTextSize(TVGlobal.FONT_SIZE_2);
		line2.setId(R.id.episode_list_line2);
		wrapper.addView(line2, lp);
		
		return v;
	}
}
