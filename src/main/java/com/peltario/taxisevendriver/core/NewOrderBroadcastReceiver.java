/*
 * Reads an offered order from a ServerCooperationService broadcast and opens NewOrderActivity for
 * it, filling any missing extra with a default.
 */
package com.peltario.taxisevendriver.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peltario.taxisevendriver.ui.activities.NewOrderActivity;

import java.util.Date;

public class NewOrderBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // A broadcast without extras is ignored entirely.
        if (extras != null) {
            Integer orderId = extras.getInt(ServerCooperationService.EXTRA_NEW_ORDER_ID, 0);

            // Without a non-zero order id the broadcast is ignored.
            if (orderId == 0) return;

            // A missing timeout, distance or minute count becomes 0.
            long timeout = extras.getLong(ServerCooperationService.EXTRA_NEW_ORDER_TIMEOUT, 0);

            Integer meters = extras.getInt(ServerCooperationService.EXTRA_NEW_ORDER_METERS_TO_POINT, 0);

            Integer minutes = extras.getInt(ServerCooperationService.EXTRA_NEW_ORDER_MINUTES_TO_POINT, 0);

            // Missing timestamps fall back to the device clock, so a broadcast without them makes
            // both times equal the current device time; minutes are passed before meters.
            NewOrderActivity.showNewActivity(context,
                                             orderId,
                                             extras.getLong(ServerCooperationService.EXTRA_NEW_ORDER_TIMESTAMP, new Date().getTime()),
                                             timeout,
                                             extras.getLong(ServerCooperationService.EXTRA_NEW_ORDER_CURRENT_TIME_SERVER, new Date().getTime()),
                                             minutes,
                                             meters);
        }
    }
}
