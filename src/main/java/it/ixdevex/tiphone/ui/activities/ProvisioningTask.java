/*
 * Second half of the ProvisioningWaitTask hand-off, run on the UI thread. It builds a
 * StartupPermissionManager for ViewAccesso and checks permissions and battery, passing the
 * activity's permission and whitelist error dialogs.
 */
package it.ixdevex.tiphone.ui.activities;

import it.ixdevex.tiphone.managers.StartupPermissionManager;

class ProvisioningTask implements Runnable {
    final ProvisioningWaitTask waitTask;

    ProvisioningTask(ProvisioningWaitTask provisioningWaitTask) {
        this.waitTask = provisioningWaitTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        StartupPermissionManager startupPermissionManager = new StartupPermissionManager(this.waitTask.activity);
        ViewAccesso viewAccesso = this.waitTask.activity;
        startupPermissionManager.checkPermissionsAndBattery(viewAccesso, viewAccesso.permissionErrorDialog, this.waitTask.activity.whitelistErrorDialog);
    }
}
