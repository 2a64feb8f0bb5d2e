// Stand-in for Fabric Crashlytics' com.crashlytics.android.ndk.CrashlyticsNdk (discontinued, not
// served). The app has no native code of its own to watch, so the kit does nothing.
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
