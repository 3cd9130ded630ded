package com.evrotia.goscreenlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.evrotia.goscreenlock.util.pkg.PackageContextResolver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.RuntimeEnvironment;

/**
 * Test themes: each folder src/test/themes/NAME is built by the pom into target/test-themes/NAME.apk,
 * a theme package whose package name is com.evrotia.goscreenlock.theme.NAME.
 */
public final class TestThemes {

    public static final String THEME_ACTION = "com.evrotia.goscreenlock.theme";

    private TestThemes() {
    }

    public static String packageOf(String name) {
        return "com.evrotia.goscreenlock.theme." + name;
    }

    public static File apk(String name) {
        File apk = new File("target/test-themes/" + name + ".apk");
        if (!apk.isFile()) {
            throw new IllegalStateException("no test theme " + apk + " (built by mvn's test-themes step)");
        }
        return apk.getAbsoluteFile();
    }

    /**
     * Installs the theme package in Robolectric's package manager, with its real resources and assets,
     * and makes it answer the theme discovery intent.
     */
    public static String install(String name, int versionCode) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = packageOf(name);
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.sourceDir = ai.publicSourceDir = apk(name).getPath();
        ai.dataDir = Files.createTempDirectory("theme-data").toString();
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = versionCode;
        pi.versionName = "1." + versionCode;
        pi.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(pi);

        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Theme";
        ri.activityInfo.applicationInfo = ai;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(THEME_ACTION).addCategory(Intent.CATEGORY_INFO), ri);
        return pkg;
    }

    /**
     * Copies the theme package into a fresh zip-theme folder as NAME.go and points
     * PackageContextResolver at that folder. Returns the file.
     */
    public static File zip(String name) throws IOException {
        File dir = Files.createTempDirectory("zip-themes").toFile();
        File go = new File(dir, name + ".go");
        Files.copy(apk(name).toPath(), go.toPath(), StandardCopyOption.REPLACE_EXISTING);
        PackageContextResolver.baseDir = dir.getPath() + "/";
        return go;
    }
}
