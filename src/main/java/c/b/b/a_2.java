package c.b.b;

import android.os.Build;

import java.io.File;

/**
 * Root check: tells whether the device looks rooted, from the build tags and from an su binary in
 * the usual paths.
 */
public final class a_2 {

    private static final String[] SU_PATHS = {
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/system/sbin/su",
            "/vendor/bin/su",
            "/su/bin/su",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/system/app/Superuser.apk"
    };

    private a_2() {
    }

    public static boolean a() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
