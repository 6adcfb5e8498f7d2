/*
 * Callbacks a row sends: a tapped show id, or a changed episode check.
 */
package com.evvovik.tvchecklist.views;

public interface OnShowClickListener {
	void onClick(String showId);
	void onCheck(String msg);
}
