/*
 * Acts on the init reply for ViewSplash and routes to the next screen. Only a notification whose
 * requestId equals initResult and whose type is init is handled. Its current state decides: IDLE
 * stores a new key and opens ViewStart on first start or ViewAccesso otherwise; PROVISIONED,
 * REGISTERED and REGISTERING open MainActivity after the delay; any other state opens MainActivity
 * directly. Every intent carries the same action string.
 */
package it.ixdevex.tiphone.ui.activities;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.StatusChangeNotification;
import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.status.AppPreferences;

import org.fenvavia.ngn.utils.NgnConfigurationEntry;

class SplashStatusReceiver extends BroadcastReceiver {
    final ViewSplash splashActivity;

    SplashStatusReceiver(final ViewSplash splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final StatusChangeNotification propertyNotification = intent.getParcelableExtra("StatusChangeNotificationContent");
        if (propertyNotification.getRequestId() == this.splashActivity.initResult && propertyNotification.getType() == AccountMessage.MessageType.init) {
            propertyNotification.logDetails(ViewSplash.TAG);
            // The action joins the root-alert preference and a second value with "&&", for example
            // "true&&false"; each launched screen receives it as its intent action.
            final String string = String.valueOf(AppPreferences.ShowRootAlert.getShowRootAlert()) + "&&" + String.valueOf(c.b.b.a_2.a());
            switch (propertyNotification.getCurrentState()) {
                case IDLE:
                    // A fresh key from CryptoUtils is saved under GENERAL_APP_ID and committed; if
                    // anything throws, the error is logged and a local reset broadcast is sent,
                    // but the navigation below still runs.
                    try {
                        final String generateKey = org.fenvavia.ngn.utils.CryptoUtils.generateKey();
                        final org.fenvavia.ngn.c.c_2 configStore = TiEngine.getInstance().b();
                        configStore.putString(NgnConfigurationEntry.GENERAL_APP_ID, generateKey);
                        configStore.commit();
                    } catch (Exception ex) {
                        org.fenvavia.ngn.utils.NgnLogger.logError(ViewSplash.TAG, "Errore nella generazione della chiave AES: " + ex.toString());
                        LocalBroadcastManager.getInstance(org.fenvavia.ngn.a_2.d()).sendBroadcast(new Intent(org.fenvavia.ngn.utils.CryptoUtils.ACTION_RESET_FOR_KEY_ERROR));
                    }
                    // Both branches break, so IDLE never falls into the registered cases.
                    if (AppPreferences.FirstStart.getFirstStart()) {
                        final Intent setAction = new Intent(org.fenvavia.ngn.a_2.d(), ViewStart.class).setAction(string);
                        this.splashActivity.launchAfterDelay(setAction);
                        break;
                    } else {
                        final Intent setAction2 = new Intent(org.fenvavia.ngn.a_2.d(), ViewAccesso.class).setAction(string);
                        this.splashActivity.launchAfterDelay(setAction2);
                        break;
                    }
                case PROVISIONED:
                case REGISTERED:
                case REGISTERING: {
                    org.fenvavia.ngn.utils.NgnLogger.logDebug(ViewSplash.TAG, "ViewSplash  REGISTERING");
                    final Intent setAction3 = new Intent(org.fenvavia.ngn.a_2.d(), MainActivity.class).setAction(string);
                    this.splashActivity.launchAfterDelay(setAction3);
                    break;
                }
                // Unlike the cases above, launchActivity is used here instead of launchAfterDelay.
                default: {
                    org.fenvavia.ngn.utils.NgnLogger.logDebug(ViewSplash.TAG, "ViewSplash  default");
                    final Intent setAction4 = new Intent(org.fenvavia.ngn.a_2.d(), MainActivity.class).setAction(string);
                    this.splashActivity.launchActivity(setAction4);
                    break;
                }
            }
        }
    }
}
