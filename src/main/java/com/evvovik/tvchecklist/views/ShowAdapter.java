/*
 * Turns a cursor of shows, with _id, ShowName and Subscribed columns, into list rows. newView
 * inflates a row, adds the name text and check icon in code, and wires one click handler. bindView
 * refreshes those same children when a row is reused for another cursor position. The show id
 * travels as a tag on the row container, so the handler reads it at click time and passes it to
 * the listener.
 */
package com.evvovik.tvchecklist.views;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;

import com.evvovik.tvchecklist.R;
import com.evvovik.tvchecklist.TVGlobal;

public class ShowAdapter extends SimpleCursorAdapter {
  
  OnShowClickListener mListener;
  final boolean mIsClickable;
  
  public ShowAdapter(
      Context context, 
      int layout, 
      Cursor c, 
      String [] from, 
      int [] to,
      OnShowClickListener listener, 
      boolean isClickable) 
  {
    super(context, layout, c, from, to);
    mListener = listener;
    mIsClickable = isClickable;
  }
  
  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    RelativeLayout wrapper = (RelativeLayout) view.findViewById(R.id.row_container);
    // The tag must be rewritten here because a recycled row still carries the id of the show it
    // showed before, and the click handler reads whatever tag is current.
    wrapper.setTag(R.id.list_tag_show_id, cursor.getString(cursor.getColumnIndex("_id")));
    
    TVTextView name_text = (TVTextView) view.findViewById(R.id.show_list_name);
    // Looks up the text view that newView added under this id; if none is found, the name is left
    // as it is.
    if (name_text != null) {
      name_text.setText(cursor.getString(cursor.getColumnIndex("ShowName")));      
    }
    
    ImageView image = (ImageView) view.findViewById(R.id.show_list_image);
    updateImageVisibility(image, cursor);
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.view_listitem, null);
      
    RelativeLayout wrapper = (RelativeLayout) view.findViewById(R.id.row_container);
    wrapper.setTag(R.id.list_tag_show_id, cursor.getString(cursor.getColumnIndex("_id")));
    wrapper.setOnClickListener(new View.OnClickListener() {
				    
      @Override
      public void onClick(View v) {
        // The id is read from the tag on each click rather than captured once, so the reported
        // show stays right after the row is rebound.
        String showId = v.getTag(R.id.list_tag_show_id).toString();
        Log.d("d", "clicked show Id:" + showId);
        mListener.onClick(showId);
      }
    });
    wrapper.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_bg_unchecked_selector));
  
    int showNameLeft = TVGlobal.getPixelValue(8);
    int showNameTop = TVGlobal.getPixelValue(14);
    int imageSize = TVGlobal.getPixelValue(20);
    int imageTop = TVGlobal.getPixelValue(19);
    
    // ShowName TextView
    int showNameWidth = (TVGlobal.SCREEN_WIDTH - (showNameLeft * 3) - imageSize); 
    TVTextView showName = new TVTextView(context);
    // The name width leaves room for three left-margin gaps and the icon. For example, if
    // getPixelValue returned 8 and 20 on a 320-pixel-wide screen, the name gets 320 - 24 - 20 =
    // 276 pixels and the icon starts at 8 + 276 = 284.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(showNameWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.setMargins(showNameLeft, showNameTop, 0, 0);
    showName.setText(cursor.getString(cursor.getColumnIndex("ShowName")));
    showName.setTextColor(0xff555555);
    showName.setSingleLine();
    showName.setTextSize(TVGlobal.FONT_SIZE_1);
    showName.setEllipsize(TextUtils.TruncateAt.END);
    showName.setId(R.id.show_list_name);
    wrapper.addView(showName, layoutParams);
    
    // Check image, shown only for subscribed shows
    ImageView image = new ImageView(context);
    image.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_check));
    layoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
    layoutParams.setMargins(showNameLeft + showNameWidth, imageTop, 0, 0);
    wrapper.addView(image, layoutParams);
    // This id is what lets bindView find the icon again on reuse.
    image.setId(R.id.show_list_image);
    updateImageVisibility(image, cursor);    
    
    return view;
  }
  
  /**
   * Shows the check icon only when Subscribed reads exactly "1"; any other string hides it.
   * INVISIBLE keeps the icon's space, so the name layout does not shift.
   */
  private void updateImageVisibility(ImageView image, Cursor cursor) {
    if (cursor.getString(cursor.getColumnIndex("Subscribed")).equals("1")) {
      image.setVisibility(View.VISIBLE);
    } else {
      image.setVisibility(View.INVISIBLE);
    }
  }
}
