/*
 * Runs process-wide setup when the application object is created and manages a single binding to
 * AccountManagerService through static fields shared with AccountServiceConnection. onCreate loads
 * an analytics config asset, creates notification channels, optionally probes EGL, gets the engine
 * instance and starts crash reporting. Each of these steps is guarded, so a failure is logged
 * rather than thrown. The bind and unbind methods use the object returned by a_2.d() as the
 * context and treat a null service field as unbound.
 */
package it.ixdevex.tiphone;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.opengl.GLUtils;

import com.adobe.mobile.Config;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

import it.ixdevex.tiphone.ngn.TiEngine;
import it.ixdevex.tiphone.utils.LaunchHelper;
import it.ixdevex.tiphone.utils.NotificationChannels;
import it.ixdevex.tiphone.managers.AccountManagerService;
import it.ixdevex.tiphone.status.ApplicationConfiguration;

import java.io.InputStream;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

public class TelefonoDiCasa extends a_2 {

    final static String logTag = TelefonoDiCasa.class.getCanonicalName();

    /**
     * Set at the end of onCreate whether or not the setup steps succeeded.
     */
    public static boolean created = false;
    public static boolean reserved = false;

    private static TiEngine engine;

    /**
     * Written by AccountServiceConnection when the binding completes; null means no service is
     * held.
     */
    static AccountManagerService accountService = null;
    private static ServiceConnection accountConnection = new AccountServiceConnection();

    private EGL10 egl;
    private EGLDisplay eglDisplay = null;

    public static void bindAccountService() {
        NgnLogger.logError(logTag, "Bind AccountManagerService");
        try {
            // The field becomes non-null only in the connection callback, so a second call made
            // before that callback arrives sends another bind request; BIND_AUTO_CREATE starts the
            // service if it is not running.
            if (accountService == null) {
                Intent intent = new Intent(a_2.d(), AccountManagerService.class);
                a_2.d().bindService(intent, accountConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            NgnLogger.logException(logTag, e);
        }
    }

    public static void unbindAccountService() {
        try {
            if (accountService != null) {
                a_2.d().unbindService(accountConnection);
                // Cleared only after unbindService returns, so an exception leaves the field set
                // and a later bind call does nothing.
                accountService = null;
                NgnLogger.logInfo(logTag, "TelefonoDiCasa: Unbind AccountManagerService");
            }
        } catch (Exception e) {
            NgnLogger.logException(logTag, e);
        }
    }

    /**
     * Checks only that EGL can be brought up on the default display: it initializes the display
     * and terminates it at once, and throws a RuntimeException carrying the EGL error text if
     * either step fails.
     */
    private void initializeEGL() {
        NgnLogger.logDebug(logTag, "InitializeEGL");
        egl = (EGL10) EGLContext.getEGL();
        this.eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (this.eglDisplay == EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("Error: eglGetDisplay() Failed " + GLUtils.getEGLErrorString(egl.eglGetError()));
        }
        int[] version = new int[2];
        if (!egl.eglInitialize(this.eglDisplay, version)) {
            throw new RuntimeException("Error: eglInitialize() Failed " + GLUtils.getEGLErrorString(egl.eglGetError()));
        }
        egl.eglTerminate(this.eglDisplay);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            NgnLogger.logDebug(logTag, "onCreate()");
            // A missing asset or an EGL failure is logged and does not skip the later setup
            // steps, including engine and crash reporting.
            InputStream open = getAssets().open("ADBMobileConfig-release.json");
            Config.overrideConfigStream(open);
            NgnLogger.logDebug(logTag, "Loaded ADBM Config file: ADBMobileConfig-release.json");
            Config.setContext(getApplicationContext());
            Config.setDebugLogging(true);
        } catch (Exception e) {
            NgnLogger.logException(logTag, e);
        }
        try {
            // An exception from channel creation or from the engine call skips the rest of this
            // block, including crash reporting and LaunchHelper.
            NotificationChannels.createChannels();

            if (ApplicationConfiguration.Preferences.isEGLInitRequired()) {
                try {
                    initializeEGL();
                } catch (Exception e) {
                    NgnLogger.logException(logTag, e);
                }
            }

            NgnLogger.logDebug(logTag, "Engine getInstance()");
            engine = (TiEngine) TiEngine.getInstance();
            new Crashlytics.Builder()
                    .core(new CrashlyticsCore.Builder().disabled(false).build())
                    .build();
            Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
            LaunchHelper.initialize();
        } catch (Exception e) {
            NgnLogger.logException(logTag, e);
        }
        created = true;
    }
}
