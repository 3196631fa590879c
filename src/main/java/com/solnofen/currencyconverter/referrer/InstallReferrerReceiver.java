/*
 * Passes the broadcast's "referrer" extra to ReferralSenderService, sending an empty string when
 * the extra is absent.
 */
package com.solnofen.currencyconverter.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent){    
		String referrer = intent.getExtras().getString("referrer");
		
        Intent i = new Intent(context, ReferralSenderService.class);
        i.putExtra("referrer", referrer == null ? "" : referrer);
        context.startService(i);
	}
}
