/*
 * Android backup agent that registers one FileBackupHelper per account file and wraps backup and
 * restore in a lock on MainActivity.EMPTY_ARRAY. The file names and helper keys are built once in
 * a static block. onBackup logs the matching files it finds before delegating to the platform
 * helper.
 */
package it.ixdevex.tiphone.data;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;

import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.ui.activities.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FileHelperBackupAgent extends BackupAgentHelper {
    static final String TAG = FileHelperBackupAgent.class.getCanonicalName();
    public static ArrayList<String> keys= new ArrayList<>();
    public static ArrayList<String> fileNames = new ArrayList<>();
    static {
        // For maxNumAccounts() equal to 2, this yields keys telefono_filter_lists_file_0 and
        // telefono_filter_lists_file_1, paired with files timtelefono-0.tfl and timtelefono-1.tfl;
        // add(i, ...) works because indices are filled in order from 0.
        for (int i = 0; i< ApplicationConfiguration.Preferences.maxNumAccounts(); i++) {
            keys.add(i, "telefono_filter_lists_file_"+i);
            fileNames.add(i, "timtelefono-"+i+".tfl");
        }
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
                         ParcelFileDescriptor newState) throws IOException {
        // The monitor is MainActivity.EMPTY_ARRAY, so backup waits for, and blocks, any other code
        // synchronized on that same object.
        synchronized (MainActivity.EMPTY_ARRAY) {
            org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "onBackup");
            File[] files = getFilesDir().listFiles();
            org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "Numero di file nella directory="+files.length);
            for(int i = 0; i < files.length; i++) {
                // Only names with the timtelefono- prefix are logged; the set actually backed up
                // is fixed by the helpers registered in onCreate.
                if(files[i].getName().startsWith("timtelefono-")) {
                    org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "Backup FileName:" + files[i].getName());
                }
            }

            super.onBackup(oldState, data, newState);
        }
    }

    @Override
    public void onCreate()
    {
        // Each file is registered under the key at the same index, so keys and fileNames must stay
        // the same length and order.
        for (int i = 0; i <keys.size(); i ++) {
            org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "onCreate: filename=" + fileNames.get(i));
            FileBackupHelper helper =
                    new FileBackupHelper(this, fileNames.get(i));
            addHelper(keys.get(i), helper);
        }
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode,
                          ParcelFileDescriptor newState) throws IOException {
        synchronized (MainActivity.EMPTY_ARRAY) {
            org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "onRestore");
            super.onRestore(data, appVersionCode, newState);
        }
    }
}
