/*
 * Checks the microphone and coarse location permissions, requests the missing ones, and shows a
 * permission or battery-optimisation dialog. requestMissingPermissions stores a fresh request code
 * in the static REQUEST_CODE for comparison with the permission result. checkPermissionsAndBattery
 * reads permission state through hasMissingPermissions and battery state through PowerManager, and
 * shows at most one of its two dialogs per call.
 */
package it.ixdevex.tiphone.managers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import it.ixdevex.tiphone.dialogs.MessageDialogFragment;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.util.ArrayList;

public class StartupPermissionManager {

    private static final String TAG = StartupPermissionManager.class.getCanonicalName();

    private Activity activity;

    /**
     * Rewritten on each request that has something to ask; keeps its last value when nothing is
     * missing.
     */
    public static int REQUEST_CODE = 0;

    /**
     * Rebuilt on every requestMissingPermissions call and holds only permissions not granted at
     * that moment.
     */
    private ArrayList<String> missingPermissions;

    private static final String[] REQUIRED_PERMISSIONS =
            new String[]{
                    android.Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
            };

    public StartupPermissionManager(Activity activity) {
        this.activity = activity;
    }

    public void requestMissingPermissions() {

        missingPermissions = new ArrayList<>();

        //find missing permissions
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                //permission not granted yet
                missingPermissions.add(permission);
            }
        }

        // Math.random() times 100 cast to int gives a code from 0 to 99; when everything is
        // granted no request is made.
        if (missingPermissions.size() > 0) {
            // Some permissions are not granted... request them.
            REQUEST_CODE = (int) (Math.random() * 100);


            ActivityCompat.requestPermissions(activity, missingPermissions.toArray(new String[missingPermissions.size()]),
                    REQUEST_CODE);
        }
    }

    /**
     * Returns on the first ungranted permission; false only when both are granted.
     */
    public boolean hasMissingPermissions() {

        //find missing permissions
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                //permission not granted yet
                return true;
            }
        }

        return false;
    }

    @SuppressLint("NewApi")
    public void checkPermissionsAndBattery(AppCompatActivity appActivity, MessageDialogFragment messageDialogFragment, MessageDialogFragment batteryDialog) {

        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);

        // The 500 ms sleep blocks the calling thread and happens only when a permission or the
        // battery exemption is missing, with a_2.h() compared against Build.VERSION_CODES.M.
        if (a_2.h() >= Build.VERSION_CODES.M && (hasMissingPermissions() || !powerManager.isIgnoringBatteryOptimizations(activity.getPackageName()))) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                NgnLogger.logException(TAG, e);
            }

        }


        if (a_2.h() >= Build.VERSION_CODES.M && hasMissingPermissions()) {
            // Shown only when the fragment has no dialog yet or its dialog is off screen, so
            // repeated calls do not stack copies.
            if(messageDialogFragment.getDialog() == null || (messageDialogFragment.getDialog() != null && !messageDialogFragment.getDialog().isShowing()))
                messageDialogFragment.showOrQueue(appActivity.getSupportFragmentManager(), "permission-dialog", appActivity);
        }



        // The battery dialog waits until every permission is granted, so it never appears
        // alongside the permission dialog in the same call.
        if (!hasMissingPermissions() && a_2.h() >= Build.VERSION_CODES.M && !powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())) {
            if(batteryDialog.getDialog() == null || (batteryDialog.getDialog() != null && !batteryDialog.getDialog().isShowing()))
                batteryDialog.showOrQueue(appActivity.getSupportFragmentManager(), "battery-dialog",appActivity);
        }
    }
}
