/*
 * A Button that applies the shared TVGlobal typeface in both constructors, whether it is created
 * in code or inflated from XML.
 */
package com.evvovik.tvchecklist.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.evvovik.tvchecklist.TVGlobal;

public class TVButton extends Button {

  public TVButton(Context context) {
    super(context);
    setTypeface(TVGlobal.typeFace);
  }

  public TVButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setTypeface(TVGlobal.typeFace);
  }

}
