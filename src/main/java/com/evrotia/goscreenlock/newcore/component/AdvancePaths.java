/*
 * Holds static lock-screen directory paths, and builds a manifest path relative to an "advance"
 * folder once, when the class loads.
 */
package com.evrotia.goscreenlock.newcore.component;

import java.io.File;

public final class AdvancePaths {

    private static String rootDir = null;
    private static String cacheDir = null;
    private static String dataDir = null;
    private static String tempDir = "";
    public static final String manifestPath;

    static {
        // With a "/" separator, manifestPath becomes "advance/manifest.xml".
        StringBuilder builder = new StringBuilder("advance");
        builder.append(File.separator).append("manifest.xml");
        manifestPath = builder.toString();
    }

    /**
     * Get the main lock-screen directory.
     */
    public static String getRootDir() {
        return rootDir;
    }

}
