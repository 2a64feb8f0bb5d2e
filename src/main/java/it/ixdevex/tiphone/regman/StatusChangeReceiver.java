/*
 * Listens for local "StatusChangeNotification" broadcasts on behalf of one RestRequest. When a
 * notification is of type cleanup, it cancels the owner's current request and sets the owner's
 * aborted flag, so onResponse drops any answer that still arrives.
 */
package it.ixdevex.tiphone.regman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.StatusChangeNotification;

import org.fenvavia.ngn.utils.NgnLogger;

class StatusChangeReceiver extends BroadcastReceiver {
    final RestRequest owner;
    
    StatusChangeReceiver(RestRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("StatusChangeNotification".equals(intent.getAction())) {
            // Reads the notification from the "StatusChangeNotificationContent" extra and logs it
            // under RestRequest's tag.
            final StatusChangeNotification notification = intent.getParcelableExtra("StatusChangeNotificationContent");
            notification.logDetails(RestRequest.TAG);
                        
            // A cleanup notification cancels the pending request
            if (notification.getType() == AccountMessage.MessageType.cleanup) {
              owner.request.cancel();
              NgnLogger.logDebug(RestRequest.TAG, "Request aborted");
              owner.aborted = true;
            }
            
        }    
    }
}
