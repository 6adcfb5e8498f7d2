/*
 * Stand-in for the AdMob banner view: the ad service is not rebuilt here. It is a plain view that
 * layouts can hold; loadAd shows a placeholder word where the banner would be.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void loadAd(AdRequest request) {
    setText("Ad");
  }
}
