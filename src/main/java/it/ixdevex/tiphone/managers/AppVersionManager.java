package it.ixdevex.tiphone.managers;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import it.ixdevex.tiphone.status.AppPreferences;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Singleton that compares the installed version code with the one saved in preferences.
 */
public class AppVersionManager {

    private static final String TAG = AppVersionManager.class.getCanonicalName();

    private static AppVersionManager instance;

    public enum SetupMode {
        SETUP_MODE_NEW, SETUP_MODE_UPGRADE, SETUP_MODE_UNCHANGED
    }

    public static boolean isBetaBuild(){
        return "beta".equals("prod");
    }

    /**
     * Created lazily without synchronization.
     */
    public static AppVersionManager getInstance() {
        if (instance == null)
            instance = new AppVersionManager();

        return instance;
    }

    /*
     * Il costruttore è privato per garantire che la classe possa essere utilizzata esclusivamente
     * nel suo ruolo di Singleton.
     */
    private AppVersionManager() {
    }


    public int getVersionCode() {
        PackageInfo pi;
        // Stays 0 when the app's own package cannot be found.
        int pVersionCode = 0;


        try {
            pi = a_2.d().getPackageManager().getPackageInfo(a_2.d().getPackageName(), PackageManager.GET_CONFIGURATIONS);

            pVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return pVersionCode;
    }

    /**
     * The function returns a value to decide whether the initialization of the application
     * must be set up from scratch or not.
     *
     * @return SETUP_MODE_NEW - new installation
     * SETUP_MODE_UPGRADE - update the installed application
     * SETUP_MODE_UNCHANGED - Do not do anything in particular
     */
    public SetupMode getSetupMode() {
        int versionCodePrec;
        int versionCode;

        SetupMode setupMode = SetupMode.SETUP_MODE_UNCHANGED;

        versionCodePrec = AppPreferences.VersionCode.getVersionCode();
        versionCode = getVersionCode();

        // The default stored code means none was saved. A provisioned app then counts as an
        // upgrade, otherwise as a new install. An installed code equal to or lower than the saved
        // one gives UNCHANGED.
        if (versionCodePrec == AppPreferences.VersionCode.getDefaultVersionCode()) {
            if (AppPreferences.AppProvisioned.getAppProvisioned()) {
                // No version code stored but the app is provisioned: upgrade from an old version.
                NgnLogger.logVerbose(TAG, "Aggiornamento da versionCode < 6");
                setupMode = SetupMode.SETUP_MODE_UPGRADE;
            } else {
                NgnLogger.logVerbose(TAG, "Nuova installazione - versionCode=" + versionCode);
                setupMode = SetupMode.SETUP_MODE_NEW;
            }
        } else if (versionCode > versionCodePrec) {
            NgnLogger.logVerbose(TAG, "Aggiornamento da versionCode=" + versionCodePrec);
            setupMode = SetupMode.SETUP_MODE_UPGRADE;
        }

        return setupMode;
    }

    public boolean isVersionSupported() {
        boolean isVersionSupported;

        // Saves the current version code and returns setVersionCode's result unchanged.
        isVersionSupported = AppPreferences.VersionCode.setVersionCode(getVersionCode());

        return isVersionSupported;
    }
}
