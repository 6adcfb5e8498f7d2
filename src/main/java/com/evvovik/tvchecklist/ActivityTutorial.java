/*
 * Shows the tutorial layout. The close button and the back key both go through finishActivity.
 * While the first-run flag is still set, closing shows a reminder dialog that cannot be cancelled,
 * and its OK button clears the flag and finishes. Otherwise the screen finishes at once.
 */
package com.evvovik.tvchecklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class ActivityTutorial extends Activity{
	Activity mActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		
		Button btn = (Button)findViewById(R.id.close_tutorial);
		mActivity = this;
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		}); 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	finishActivity();
	    }
	    // Returns true for every key, so no key, including back, reaches the default handling.
	    return true;
	}
	
	private void finishActivity() {
		if(TVGlobal.isFirstTimeRunning(this))
			showAlertDialog();
		else
			mActivity.finish();
	}
	
	private void showAlertDialog() {
		AlertDialog ad=new AlertDialog.Builder(this).create();
		// Because the dialog cannot be cancelled, OK is the only way out, and so the only path
		// that clears the first-run flag.
		ad.setCancelable(false);
		ad.setMessage(getResources().getString(R.string.tutorial_reminder));
		ad.setButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();    
		        TVGlobal.setNotFirstTimeRunning(mActivity);
		        mActivity.finish();
		    }
		});
		ad.show();
	}

}
