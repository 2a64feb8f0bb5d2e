/*
 * Settings switch handler that flips the showNotification flag, saves it to AppPreferences and
 * brings the status notification in line with the new value.
 */
package it.ixdevex.tiphone.ui.activities;

import android.widget.CompoundButton;

import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.managers.NotificationHelper;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.R;

import org.fenvavia.ngn.a_2;

class ShowNotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ViewSettings settings;
    ShowNotificationToggleListener(final ViewSettings settings) {
        this.settings = settings;
    }
    @Override public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        this.settings.showNotification = !this.settings.showNotification;
        AppPreferences.ShowNotification.setShowNotification(this.settings.showNotification);
        // A ticker is shown only when the flag is now on and the connection state machine reports
        // REGISTERED. Turning the flag on while not registered cancels the registration
        // notification, exactly as turning it off does.
        if (this.settings.showNotification &&
                  ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.REGISTERED) {
            NotificationHelper.getInstance(a_2.d()).
            showTicker(R.drawable.notification_green, this.settings.getString(R.string.string_service_active));
        }
        else {
            NotificationHelper.getInstance(a_2.d()).cancelRegistrationNotification();
        }
    }
}
