/*
 * Static helpers that check whether a path exists, cut a path to its parent and read a file's
 * length; the two file checks go through java.io.File.
 */
package com.evrotia.goscreenlock.util.musicplay;

import android.os.Environment;

import java.io.File;
import java.util.HashSet;

/**
 * 文件工具类
 */
public final class FileUtils {

    private static final String storageRoot = Environment.getExternalStorageDirectory().getPath();

    private static String secureDir = "/mnt/sdcard/.android_secure";

    public static String zipMimeType = "application/zip";

    public static HashSet fileSet = new DefaultFileSet();

    /**
     * 判断文件是否存在
     * @return true表示文件存在，false表示文件不存在
     */
    public static boolean exists2(String path) {
        // Stays false when building the File or calling exists() throws, for example on a null
        // path, so callers see any failure as an absent file.
        boolean ret = false;
        try {
            File file = new File(path);
            ret = file.exists();
        } catch (Exception ex) {
        }
        return ret;
    }

    /**
     * 获取父亲路径，没有分隔符时返回空字符串
     */
    public static String getParentPath(String path) {
        // Example: "/sdcard/music/a.mp3" gives "/sdcard/music", "a.mp3" gives "" and "/a.mp3" also
        // gives "" because pos is 0.
        int pos = path.lastIndexOf('/');
        return pos != -1 ? path.substring(0, pos) : "";
    }

    /**
     * 获取文件大小，路径为null时返回0
     */
    public static long getFileSize(String path) {
        long ret = 0;
        if (path != null) {
            File file = new File(path);
            ret = file.length();
        }
        return ret;
    }

}
