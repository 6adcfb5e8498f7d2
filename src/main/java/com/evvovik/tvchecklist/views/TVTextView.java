/*
 * A TextView that applies the shared TVGlobal typeface in both constructors, whether it is created
 * in code or inflated from XML.
 */
package com.evvovik.tvchecklist.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evvovik.tvchecklist.TVGlobal;

public class TVTextView extends TextView {

  public TVTextView(Context context) {
    super(context);
    setTypeface(TVGlobal.typeFace);
  }

  public TVTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setTypeface(TVGlobal.typeFace);
  }

}
