/*
 * Starts the app's background update service via TVGlobal.runService whenever this receiver gets a
 * broadcast.
 */
package com.evvovik.tvchecklist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReceiverBootCompleted extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("d", "BOOT_Completed");
		
		TVGlobal.runService(context);
	}
}
