/*
 * Manages lock-screen themes through a lazily created singleton: getInstance stores the first
 * Context into the static appContext and loads the default skins, and afterwards the instance
 * methods and several static helpers read that stored context. loadThemes parses a cached XML list
 * of paid launcher items, keeps a leading slice in parsed order and shuffles the rest. When the
 * push manager is ready, it also queues a download whose listener receives the same XML path.
 * applyTheme runs an ordered chain of licensing, version, compatibility, script and purchase
 * checks that each return a numeric status, then writes KeyguardSettings and switches the skin.
 * loadThemeInfo builds a ThemeInfo from string resources of an installed theme package, while
 * shareTheme and deleteTheme share a preview image and remove a theme.
 */
package com.evrotia.goscreenlock.theme;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.expression.ScriptException;
import com.evrotia.goscreenlock.theme.cache.PaidThemeParser;
import com.evrotia.goscreenlock.theme.cache.ThemeItem2;
import com.evrotia.goscreenlock.theme.cache.ThemeLoader;
import com.evrotia.goscreenlock.theme.mythemes.MyThemes;
import com.evrotia.goscreenlock.theme.threadpool.ThemeDownloader;
import com.evrotia.goscreenlock.theme.utils.AppUtils;
import com.evrotia.goscreenlock.theme.utils.ThemePaths;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.LauncherDownloader;
import com.evrotia.goscreenlock.util.pkg.PackageContextResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ThemeManager {

    public static int sStoreType = 0;
    /**
     * Set only by the first getInstance call and kept exactly as passed, not converted to the
     * application context. isCompatible, applyTheme, showLauncherThemeNotification,
     * getLockscreenXml, shareTheme and writeShareThumb read it, so getInstance must have run
     * before any of them.
     */
    static Context appContext = null;

    private static ThemeManager sInstance = null;

    /**
     * Keyed by theme package name, with Integer minimum versionCode values. Only the four packages
     * put in the constructor are restricted; isCompatible lets every other package pass.
     */
    private HashMap versionCodes = null;// 兼容性判断所需的最低版本号

    private int retryCount = 0;
    private boolean needsRefresh = true;

    private ThemeManager() {

        versionCodes = new HashMap();
        versionCodes.put("com.evrotia.goscreenlock.theme.dark", 204);
        versionCodes.put("com.evrotia.goscreenlock.theme.icecream", 205);
        versionCodes.put("com.evrotia.goscreenlock.theme.fishpool", 203);
        versionCodes.put("com.evrotia.goscreenlock.theme.colorbox", 201);
    }

    /**
     * Synchronized so two threads cannot both see sInstance as null and build two instances. The
     * context argument is used only on the first call; later calls return the existing instance
     * whatever context they pass. loadDefaultThemes runs once, together with the instance
     * creation.
     */
    public static synchronized ThemeManager getInstance(Context context) {
        if (sInstance == null) {
            appContext = context;
            sInstance = new ThemeManager();

            ThemeSkinManager tm = ThemeSkinManager.getInstance(appContext
                    .getApplicationContext());
            tm.loadDefaultThemes();

        }
        return sInstance;
    }

    public static boolean isRandomTheme(String pname) {
        if ("com.evrotia.goscreenlock.theme.random".equals(pname)) {
            return true;
        }
        return false;
    }

    /**
     * 加载主题列表
     */
    public final ArrayList loadThemes() {
        // Returns the reordered paid launcher list synchronously; the network refresh below only
        // starts a download and does not change the returned list. PaidThemeParser.parse fills
        // listData and writes into the two StringBuffers, and the trimmed text of maxTime becomes
        // the count of items kept in parsed order.
        ArrayList listData = new ArrayList();

        // Paid GO Super Launchers
        String xmlPath = ThemePaths.themeRoot + "paidgolaunchers.xml";
        String iconPath = ThemePaths.themeRoot + "launchericon/";
        StringBuffer updateTime = new StringBuffer();
        StringBuffer maxTime = new StringBuffer();
        new PaidThemeParser();
        PaidThemeParser.parse(appContext, xmlPath, updateTime, maxTime,
                listData, 0);
        // A blank or non-numeric maxTime leaves selectCount at 0, and then selectThemes returns
        // the whole list shuffled. Example: "3" with 10 parsed items keeps items 0 to 2 first,
        // then items 3 to 9 in random order. If parsing yields no items, selectThemes returns null
        // and so does loadThemes.
        int selectCount = 0;
        if (maxTime.toString() != null
                && maxTime.toString().trim() != null
                && maxTime.toString().trim().length() > 0) {

            try {
                selectCount = Integer.valueOf(maxTime.toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ArrayList tempData = selectThemes(listData, selectCount);

        // 加载广告主题并更新网络主题列表
        if (ThemePushManager.getInstance().isReady()) {

            needsRefresh = false;
            // The request carries fixed query parameters plus a stored timestamp.
            // ThemeLoadListener is handed this manager and xmlPath.
            ThemeDownloader launcherDownloader = ThemeDownloader
                    .getInstance(appContext);

            ArrayList nameValues = new ArrayList();
            nameValues
                    .add(new BasicNameValuePair("owns", null));
            nameValues.add(new BasicNameValuePair("appuid", String
                    .valueOf(6)));
            nameValues.add(new BasicNameValuePair("ty", String
                    .valueOf(0)));
            nameValues.add(new BasicNameValuePair("tab",
                    "0"));
            SharedPreferences theme_config = appContext
                    .getSharedPreferences("featuredtheme_config",
                            Context.MODE_PRIVATE);
            long oldStamp = theme_config.getLong(
                    "lcoker_featuredtheme_stamp", 0);
            String themesPath = ThemePaths.themeRoot + "paidthemes.xml";
            File themeFile = new File(themesPath);
            themeFile.exists();
            // The timestamp sent is the "launcher_featuredtheme_stamp" value that
            // saveFeaturedStamp writes, so before the first save the request carries 0.
            nameValues.add(new BasicNameValuePair("timestamp",
                    String.valueOf(appContext.getSharedPreferences(
                            "featuredtheme_config",
                            Context.MODE_PRIVATE).getLong(
                            "launcher_featuredtheme_stamp", 0))));

            ThemeLoadListener listener = new ThemeLoadListener(this,
                    xmlPath);
            launcherDownloader.download(nameValues, listener);
        }

        return tempData;
    }

    /**
     * Persists the stamp under the same key and preferences file that loadThemes reads for its
     * request; commit writes synchronously before returning.
     */
    public static void saveFeaturedStamp(long oldStamp, Context context) {
        SharedPreferences theme_config = context.getSharedPreferences(
                "featuredtheme_config", Context.MODE_PRIVATE);
        theme_config.edit().putLong("launcher_featuredtheme_stamp",
                oldStamp).commit();

    }

    /**
     * Builds the result as the first selectCount items in parsed order, followed by the remaining
     * items in random order; for a non-negative selectCount each item appears once. Null or empty
     * input gives null. When selectCount exceeds the list size, randomIndices gets a negative
     * count and returns null, so the whole list comes back unchanged. Example: 5 items with
     * selectCount 8 gives len 5 and count -3, so items 0 to 4 are returned in order.
     */
    private static ArrayList selectThemes(ArrayList listData, int selectCount) {
        ArrayList tempData = null;
        if (listData != null && listData.size() > 0) {
            tempData = new ArrayList();
            int len = listData.size() < selectCount ? listData.size()
                    : selectCount;
            for (int i = 0; i < len; i++) {
                tempData.add((ThemeItem2) listData.get(i));
            }
            ArrayList randomIndex = randomIndices(listData.size() - selectCount,
                    selectCount, listData.size());
            if (randomIndex == null) {
                return tempData;
            }
            for (int i = 0; i < randomIndex.size(); i++) {
                tempData.add((ThemeItem2) listData.get(((Integer) randomIndex
                        .get(i)).intValue()));
            }
        }

        return tempData;
    }

    /**
     * Picks count distinct integers in [from, to) by rejection sampling: a repeated draw
     * decrements i, so the loop keeps drawing until count unique values are collected. count is
     * capped at the range width, so asking for more values than exist returns every value in the
     * range in random order. A negative count or from greater than to returns null. Example: count
     * 7, from 3, to 10 gives a permutation of 3 to 9.
     */
    private static ArrayList randomIndices(int count, int from, int to) {
        if (count < 0 || from > to) {
            return null;
        }
        ArrayList arrayList = null;
        if (count > to - from) {
            count = to - from;
        }
        arrayList = new ArrayList();
        Random random = new Random();
        int index = 0;
        for (int i = 0; i < count; i++) {
            index = random.nextInt(to - from) + from;
            if (!arrayList.contains(index)) {
                String info = "random = " + index;
                arrayList.add(index);
            } else {
                i--;
            }
        }

        return arrayList;

    }

    // 从主题资源中获取主题名称
    public static String getThemeName(Context context, String pkgName) {
        // "default" and the random package map to this app's own strings. For any other package,
        // the name comes from that package's "theme_name" string resource. Only when creating the
        // package context or reading the resource throws does it fall back to
        // ThemeLoader.loadTheme, so an installed package without that resource yields null.
        String name = null;

        if (pkgName != null && pkgName.equals("default")) {
            name = context.getResources()
                    .getString(R.string.default_theme_name);
        } else if (pkgName != null && pkgName.equals("com.evrotia.goscreenlock.theme.random")) {
            name = context.getResources().getString(R.string.random_theme_name);
        } else {
            boolean nameNotFound = false;
            Resources res = null;
            try {
                Context conext = context.createPackageContext(pkgName,
                        Context.CONTEXT_IGNORE_SECURITY);
                res = conext.getResources();
                int resId = res.getIdentifier("theme_name", "string", pkgName);
                if (resId != 0) {
                    name = res.getString(resId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                nameNotFound = true;
            }

            if (nameNotFound) {
                ThemeItem2 item = ThemeLoader.loadTheme(
                        context.getApplicationContext(), pkgName, null, 0);
                if (item != null) {
                    name = item.getName();
                }
            }
        }

        return name != null ? name : null;
    }

    /**
     * 获取主题的版本名称
     */
    private static String getVersionName(Context context, String pkgName) {
        // Returns "" when the package is not installed, because the exception is caught and the
        // initial value is kept.
        String versionName = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(pkgName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;

    }

    /**
     * 发送推荐主题的通知
     */
    static void showLauncherThemeNotification() {
        // Relies on the static appContext set by getInstance. NEW_TASK lets the intent start
        // MyThemes from a non-Activity context, and both boolean extras mark the launch as coming
        // from this push. The ads-push-shown flag is recorded in KeyguardSettings before the
        // notification is posted under id 2001.
        Intent intent = new Intent(appContext, MyThemes.class);
        intent.setAction("com.evrotia.goscreenlock.theme.mythemes.MyThemes");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ADS_PUSH_SIGN", true);
        KeyguardSettings.getInstance().setAdsPushShown(true, appContext);
        intent.putExtra("LAUNCHER_ADS_PUSH_SIGN", true);
        String title = appContext
                .getString(R.string.notification_launcher_theme_title);
        String noteTitle = appContext
                .getString(R.string.notification_launcher_theme_notetitle);
        String noteText = appContext
                .getString(R.string.notification_launcher_theme_notetext);
        AppUtils.showNotification(appContext, intent, title, noteTitle,
                noteText, 2001);
    }

    /**
     * 判断主题版本是否满足兼容要求
     */
    public final boolean isCompatible(String pkgName) {
        // A missing map, an unlisted package or a package that is not installed all count as
        // compatible; otherwise the installed versionCode must reach the listed minimum. Example:
        // the dark theme needs 204, so installed versionCode 203 returns false and 204 returns
        // true. If getPackageInfo returns null, version stays -1 and a listed package fails.
        if (versionCodes == null) {
            return true;
        }
        Integer needed = (Integer) versionCodes.get(pkgName);

        if (needed == null) {
            // not in the list, pass
            return true;
        } else {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo info = null;
            int version = -1;
            try {
                info = pm.getPackageInfo(pkgName, 16384);
                if (info != null) {
                    version = info.versionCode;
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return true;
            }
            return needed.intValue() <= version;
        }

    }

    /**
     * 应用主题
     */
    public final int applyTheme(ThemeInfo info) {

        // Checks run in a fixed order and the first failure decides the status: 5 null info, 7
        // unlicensed non-default theme, 1 unsupported version or incompatible package, 2 version
        // too new, 4 script error, 6 paid but not purchased, 3 already in use. 0 means the theme
        // was applied, or that the random theme is already active.
        if (info == null) {
            return 5;// 主题信息为空
        }

        KeyguardSettings settings = KeyguardSettings.getInstance();
        int licensingState = settings.getLicensingState();
        // The default theme is recognised by its English or Chinese display name, so it stays
        // usable while the licensing state is 102.
        if (!info.getName().equals("Default") && !info.getName().equals("默认") &&
                licensingState == 102) {
            return 7;// 未授权
        }

        // App-type themes (showInList true) are accepted with versions 2 through 9, and other
        // themes with versions 1 through 18. A version below the range returns 1 and one above it
        // returns 2. Example: a non-app theme with version 19 returns 2, and one with version 0
        // returns 1. Because && binds tighter than ||, the first clause reads as (!showInList &&
        // version <= 0).
        int version = info.getVersion();
        // 应用型主题版本至少为2，其它主题版本须大于0
        if (!info.showInList && version <= 0 || (info.showInList && version < 2)) {
            return 1;// 未知主题
        }
        // 检查主题版本是否满足兼容要求
        if (!isCompatible(info.getPackageName())) {
            return 1;// 未知主题
        }
        // 主题版本高于当前支持的版本，需要更新
        if ((!info.showInList && version > 18)
                || (info.showInList && version > 9)) {
            return 2;
        }

        // Only non-app themes have their lock-screen XML checked; isScriptValid also shows a toast
        // when the check fails.
        if (!info.showInList && !isScriptValid(info.getPackageName())) {
            return 4;// 锁屏脚本异常
        }
        // isTrial holds the theme's "purchased" preference read in loadThemeInfo, so a paid theme
        // whose preference is false is refused with 6.
        boolean isJGetPaid = info.isPaid();
        String showString = "是getjar--- " + isJGetPaid + " : 已付费--- "
                + info.isTrial();
        if (isJGetPaid && !info.isTrial()) {
            return 6;// getjar主题未购买
        }

        ThemeSkinManager tm = ThemeSkinManager.getInstance(appContext
                .getApplicationContext());
        settings = KeyguardSettings.getInstance();
        // 如果当前主题正在使用直接返回
        if (info.getPackageName().equals(
                KeyguardSettings.getInstance().getThemeSelect())
                && settings.isLockEnabled()) {
            // Re-applying the random theme while it is active and the lock is enabled returns 0
            // without rewriting settings; any other active theme returns 3. If the lock is
            // disabled, the same theme is applied again.
            if (info.getPackageName().equals(
                    "com.evrotia.goscreenlock.theme.random")) {
                return 0;
            } else {
                return 3;// 主题正在使用中
            }
        }
        {
            // Settings are written and saved before the skin manager switches themes; a failed
            // save only prints the stack trace, and the switch still happens. The background type
            // is reset to 0 and the theme-missing flag is cleared.
            tm.setThemeType(info.getThemeIndex());
            String pkg = info.getPackageName();
            // 兼容性通过
            settings.setThemeSelect(pkg);
            settings.setBgType(0);
            settings.setThemeName(info.getName());
            settings.clearThemeMissing();

            // The zip flag and path depend on whether the theme has been moved into an asset file;
            // the same flag chooses between setThemeWithResources and setTheme below.
            settings.setUsingZip(info.isFromAssets());
            settings.setZipPath(info.getAssetPath());

            // 应用主题时也启用锁屏
            try {
                // Applying a theme also turns the lock on, so a second applyTheme call for the
                // same package then returns 3, or 0 for the random theme.
                KeyguardSettings lockSettings = KeyguardSettings.getInstance();
                if (!lockSettings.isLockEnabled())
                    lockSettings.setLockEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                settings.save(appContext.getApplicationContext());
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Marks the in-memory ThemeInfo as in use, whether or not the save above succeeded.
            info.visible = true;// 应用后主题为“使用中”
            if (info.isFromAssets()) {// 如果主题已迁移到内置
                tm.setThemeWithResources(pkg, info.getAssetPath());
            } else {
                tm.setTheme(pkg);
            }
        }
        return 0;// 应用成功
    }

    /**
     * A null root element from getLockscreenXml counts as valid, because validateXml returns at
     * once on null.
     */
    private boolean isScriptValid(String packageName) {
        boolean pass = true;
        Element ele = getLockscreenXml(packageName);
        try {
            validateXml(ele);
        } catch (ScriptException e) {
            pass = false;
            Toast.makeText(appContext, R.string.script_abnormal,
                    Toast.LENGTH_SHORT).show();
        }
        return pass;
    }

    /**
     * "default" reads this app's own assets; any other package is opened through its package
     * context. skin/lockscreen.xml in assets is tried first, then the raw resource named
     * lockscreen. If neither parses, document stays null, getDocumentElement throws, the outer
     * catch swallows it and null is returned.
     */
    private static Element getLockscreenXml(String packageName) {
        Element root = null;
        try {
            AssetManager am = null;
            if (packageName.equals("default")) {
                am = appContext.getAssets();
            } else {
                Context context = appContext.createPackageContext(
                        packageName, Context.CONTEXT_IGNORE_SECURITY);
                am = context.getAssets();
            }

            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();

            Document document = null;
            InputStream inputStream1 = null;
            try {
                inputStream1 = am.open("skin/lockscreen.xml");
                document = builder.parse(inputStream1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DeviceUtil.closeQuietly(inputStream1);
            }

            // 通过asset目录获取不到的情况，可能该theme以Android的方式启动，由res目录获取
            if (document == null) {
                InputStream input = null;
                try {
                    Context context = appContext.createPackageContext(
                            packageName, Context.CONTEXT_IGNORE_SECURITY);
                    int layoutId = DeviceUtil.getResourceIdentifier(context,
                            "raw", "lockscreen");
                    input = DeviceUtil.openRawResource2(
                            context, layoutId);
                    document = builder.parse(input);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DeviceUtil.closeQuietly(input);
                }
            }

            root = document.getDocumentElement();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return root;
    }

    /**
     * Runs the fifteen listed attributes of this element through DeviceUtil.executeScript, then
     * recurses depth-first into child elements, skipping text and other node types. getAttribute
     * returns an empty string for an absent attribute, so all fifteen calls happen on every
     * element. The first ScriptException ends the whole walk and reaches isScriptValid.
     */
    private void validateXml(Element ele) throws ScriptException {
        if (ele == null) {
            return;
        }

        {
            DeviceUtil.executeScript(ele.getAttribute("a"));
            DeviceUtil.executeScript(ele.getAttribute("alpha"));
            DeviceUtil.executeScript(ele.getAttribute("angle"));
            DeviceUtil.executeScript(ele.getAttribute("frameRate"));
            DeviceUtil.executeScript(ele.getAttribute("height"));
            DeviceUtil.executeScript(ele.getAttribute("paras"));
            DeviceUtil.executeScript(ele.getAttribute("r_max"));
            DeviceUtil.executeScript(ele.getAttribute("r_min"));
            DeviceUtil.executeScript(ele.getAttribute("size"));
            DeviceUtil.executeScript(ele.getAttribute("time"));
            DeviceUtil.executeScript(ele.getAttribute("tolerance"));
            DeviceUtil.executeScript(ele.getAttribute("type"));
            DeviceUtil.executeScript(ele.getAttribute("width"));
            DeviceUtil.executeScript(ele.getAttribute("x"));
            DeviceUtil.executeScript(ele.getAttribute("y"));
        }
        // 遍历子节点
        NodeList nodes = ele.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element elementTemp = (Element) node;
                validateXml(elementTemp);
            }
        }
    }

    /**
     * 分享主题
     */
    public static void shareTheme(Activity activity, String packageName) {
        // Builds an ACTION_SEND intent carrying a subject, text and sms_body, plus the preview
        // image when one could be produced. The share text depends on
        // LauncherDownloader.channelType. "default" is replaced by this app's package name, so
        // that the share directory and package context resolve to it.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                appContext.getString(R.string.share_title));

        String shareContent = "";
        if (LauncherDownloader.channelType == 1) {
            shareContent = activity.getString(R.string.share_content_tstore) + "http://share.example/tstore";
        } else {
            shareContent = activity.getString(R.string.share_content_theme) + "http://share.example/theme";
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);// 添加分享内容
        shareIntent.putExtra("sms_body", shareContent);// 短消息的内容
        File file = null;
        try {
            if (packageName.equals("default")) {
                packageName = activity.getPackageName();

            }
            String baseDir = getShareDir(activity, packageName);
            file = new File(baseDir + "/share.jpg");
            // A non-empty share.jpg left from an earlier share is reused as it is, so a theme's
            // image is written only while its share file is missing or empty.
            if (file.exists() && file.length() > 0) {

            } else {
                // The random theme's image comes from this app's own assets as
                // preview/random_thumb.jpg; other themes use the first file in their own package's
                // preview asset folder.
                if (packageName.equals("com.evrotia.goscreenlock.theme.random")) {
                    file = writeShareThumb(activity, baseDir, activity,
                            "random_thumb.jpg", false);
                } else {
                    Context pkgContext = activity.createPackageContext(
                            packageName, Context.CONTEXT_IGNORE_SECURITY);
                    file = writeShareThumb(pkgContext, baseDir, activity, null,
                            false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        // Any exception above, such as a theme package that cannot be opened, leads to
        // writeShareThumb in default mode. That mode resolves assets through
        // PackageContextResolver using the package name and reads preview/thumb.jpg.
        if (file == null) {// 如果创建失败，则创建默认的预览图
            String baseDir = getShareDir(activity, packageName);
            file = writeShareThumb(activity, baseDir, activity, packageName,
                    true);
        }

        if (file != null) {
            Uri shareUri = Uri.fromFile(file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);// 添加分享内容的预览图
        }

        Intent chooser = Intent.createChooser(shareIntent,
                appContext.getString(R.string.choose_share_way));
        // When no app can handle the chooser, a web page is opened instead through
        // AppUtils.startActivitySafely; other exceptions are only logged.
        try {
            activity.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Uri newUri = null;
            newUri = Uri.parse("http://themes.example/xuan/xuanList.aspx?fr=golauncherxuan");
            if (newUri != null) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, newUri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppUtils.startActivitySafely(activity, intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取SD卡是否可用
     */
    private static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }

        return false;
    }

    /**
     * 获取分享用预览图文件路径
     */
    private static String getShareDir(Context context, String packageName) {
        // With external storage mounted, the path is the external root followed by
        // /GOLocker/share/ and the package name; otherwise the app's files directory takes the
        // same suffix. Returns null when storage is not mounted and context is null. Example: the
        // dark theme on mounted storage gives a path ending in
        // /GOLocker/share/com.evrotia.goscreenlock.theme.dark.
        String baseDir = null;
        if (isExternalStorageMounted()) {
            String mBaseDir = Environment.getExternalStorageDirectory()
                    .getPath();
            baseDir = mBaseDir + "/GOLocker" + "/share/" + packageName;
        } else if (context != null) {
            baseDir = context.getFilesDir() + "/GOLocker" + "/share/"
                    + packageName;
        }
        return baseDir;
    }

    /**
     * 创建分享使用的预览图片
     * 
     * @param pkgContext 主题的Context
     * @param baseDir 分享文件所在目录
     * @param context 应用的Context
     * @param themeName 预览图名称，使用默认预览图时为主题包名
     * @param isLinkDefault 是否使用默认的预览图
     * @return 分享用的预览图文件，目录无法创建时返回该目录
     */
    private static File writeShareThumb(Context pkgContext, String baseDir,
            Context context, String themeName, boolean isLinkDefault) {
        // The directory is created if missing; if that fails, the File for the directory itself is
        // returned and nothing is written.
        String previewName = "";

        File file = new File(baseDir);
        if (file.isDirectory() || file.mkdirs()) {
            file = new File(baseDir + "/share.jpg");

            InputStream is = null;
            FileOutputStream os = null;
            try {

                // On external storage the file is opened in append mode, and shareTheme calls this
                // after finding share.jpg missing or empty. Without external storage, the stream
                // opens share.jpg at the root of the app's files folder rather than in baseDir,
                // and file is repointed there.
                if (isExternalStorageMounted()) {
                    os = new FileOutputStream(file, true);
                } else {
                    os = context.openFileOutput(file.getName(),
                            Context.MODE_WORLD_READABLE);
                    // the shared file is the one just opened in the app's files folder
                    file = context.getFileStreamPath(file.getName());
                }

                // Default mode always uses thumb.jpg. Otherwise a non-blank themeName wins, and
                // failing that the first entry listed under preview/, leaving "" when that folder
                // is empty.
                if (isLinkDefault) {
                    previewName = "thumb.jpg";
                } else {
                    if (themeName != null && !themeName.trim().equals("")) {
                        previewName = themeName;
                    } else {
                        String[] fileNames = pkgContext.getAssets().list(
                                "preview");
                        if (fileNames != null && fileNames.length > 0) {
                            previewName = fileNames[0];
                        }
                    }
                }

                // In default mode, themeName carries a package name, which PackageContextResolver
                // maps to an asset path and then to resources. If either lookup returns null, is
                // stays null and the fallback below applies. In the other mode, a missing
                // preview/<name> is retried as preview/thumb.jpg.
                if (isLinkDefault) {
                    String pkgName = PackageContextResolver
                            .getAssetsPath(themeName);
                    if (pkgName != null) {
                        Resources res = PackageContextResolver
                                .loadResources(appContext, pkgName);
                        if (res != null) {
                            is = res.getAssets().open("preview/" + previewName);
                        }
                    }
                } else {
                    try {
                        is = pkgContext.getAssets().open("preview/" + previewName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        is = pkgContext.getAssets().open("preview/thumb.jpg");
                    }
                }
                // 判断图片是否存在，不存在则使用默认的预览图
                if (is == null) {
                    try {
                        is = pkgContext.getAssets().open(
                                "thumb.jpg");
                    } catch (Exception e) {
                        e.printStackTrace();
                        is = pkgContext.getAssets().open(
                                "thumb.png");
                    }
                }

                // Copies in 1 KB chunks until read returns -1; both streams are closed in finally,
                // whether or not the copy finished.
                byte[] buffer = new byte[1024];
                int readBytes = 0;
                while ((readBytes = is.read(buffer)) != -1)
                    os.write(buffer, 0, readBytes);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                DeviceUtil.closeQuietly(os);// 关闭文件写入流
                DeviceUtil.closeQuietly(is);// 关闭文件读取流
            }

        }
        return file;
    }

    /**
     * 删除一个主题
     */
    public static int deleteTheme(Activity activity, ThemeInfo info) {
        // Status codes: 3 for null info or a failed deletion, 2 for the theme in use, 1 for the
        // default theme, and 0 when the theme was deleted or its uninstall was started.
        System.gc();
        if (info == null) {// 主题不存在，返回错误
            return 3;

        } else if (info.getPackageName().equals(
                KeyguardSettings.getInstance().getThemeSelect())) {// 主题当前正在使用中

            return 2;
        } else if ("default".equals(info.getPackageName())) {// 默认主题

            return 1;
        } else if (info.isFromAssets()) {// 如果主题已迁移到内置
            // For a theme moved into an asset file, the internal copy named from the last package
            // segment is removed first. Example: com.evrotia.goscreenlock.theme.dark becomes
            // internal_zip_theme_dark.go under PackageContextResolver.baseDir. The returned status
            // depends only on deleting the asset file itself.
            String filePath = info.getAssetPath();
            String pkgName = info.getPackageName();
            int lastDot = pkgName.lastIndexOf(".");
            String innerFilePath = PackageContextResolver.baseDir
                    + "internal_zip_theme_" + pkgName.substring(lastDot + 1)
                    + ".go";
            File innerFile = new File(innerFilePath);
            if (innerFile.exists() && !innerFile.isDirectory()) {
                innerFile.delete();
            }
            File f = new File(filePath);
            if (f.delete()) {
                return 0;
            } else {
                return 3;
            }
        } else {// 如果主题还未迁移到内置
            // An installed package is handed to the system uninstall screen, so 0 means the screen
            // was started, not that the package was removed.
            Uri uri = Uri.parse("package:" + info.getPackageName());

            Intent intent = new Intent(Intent.ACTION_DELETE, uri);
            try {
                activity.startActivity(intent);
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return 3;
            }
        }
    }

    /**
     * Returns null when the package cannot be opened, because both caught exceptions occur before
     * info is created. Otherwise the ThemeInfo is filled only from resources the package defines;
     * unset fields keep ThemeInfo's defaults, and order takes the package's versionCode.
     */
    public static ThemeInfo loadThemeInfo(Context context, String packageName) {
        ThemeInfo info = null;

        try {
            Context appContext = context.getApplicationContext();
            Context themeContext = null;
            try {
                themeContext = appContext.createPackageContext(packageName,
                        Context.CONTEXT_IGNORE_SECURITY);
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            }

            info = new ThemeInfo();
            Resources res = themeContext.getResources();
            info.setPackageName(packageName);
            info.setOrder(getVersionCode(themeContext, packageName));

            // 获取主题名称
            int themeNameId = res.getIdentifier("theme_name", "string",
                    packageName);
            // Each optional string resource is looked up by name and skipped when getIdentifier
            // returns 0. Several are stored under setters named differently from the resource:
            // email goes to contact, homepage to tag.
            if (themeNameId != 0)
                info.setName(res.getString(themeNameId));

            // 获取主题作者
            int themeAuthorId = res.getIdentifier("author", "string",
                    packageName);
            if (themeAuthorId != 0)
                info.setAuthor(res.getString(themeAuthorId));

            // 获取主题邮箱
            int emailId = res.getIdentifier("email", "string", packageName);
            if (emailId != 0)
                info.setContact(res.getString(emailId));

            // 获取主题首页
            int homepageId = res.getIdentifier("homepage", "string", packageName);
            if (homepageId != 0)
                info.setTag(res.getString(homepageId));

            // 获取主题应用版本
            int versionId = res.getIdentifier("architecture", "string",
                    packageName);
            // "architecture" supplies the number that applyTheme range-checks as the version. A
            // non-numeric value leaves it 0, which applyTheme rejects with 1.
            if (versionId != 0) {
                String version = res.getString(versionId);
                int versionInt = 0;
                try {
                    versionInt = Integer.valueOf(version);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                info.setVersion(versionInt);
            }

            // 获取主题版本名称
            info.setSummary2(getVersionName(themeContext, packageName));

            // The boolean flags here use two spellings. isapp, iscustombg, emergencyunlock and
            // restart_on_replaced compare against "1", while hasMusic, hasSetting, theme_new,
            // isGetJar and google_paid compare against "true". Any other value reads as false.
            int isAppId = res.getIdentifier("isapp", "string", packageName);
            if (isAppId != 0) {
                String value = res.getString(isAppId);
                info.showInList = (value != null && value.equals("1")) ? true
                        : false;
            }

            // 获取主题是否支持自定义背景
            if (info.showInList) {
                // For app-type themes, custom background support is false unless iscustombg is
                // "1"; for other themes enabled2 is left untouched.
                info.enabled2 = false;
                int iscustombgId = res.getIdentifier("iscustombg", "string",
                        packageName);
                if (iscustombgId != 0) {
                    String value = res.getString(iscustombgId);
                    info.enabled2 = (value != null && value.equals("1")) ? true
                            : false;
                }

            }

            // 获取主题应急解锁设置是否可选
            int selectableId = res.getIdentifier("emergencyunlock", "string",
                    packageName);
            if (selectableId != 0) {
                String value = res.getString(selectableId);
                info.selectable = (value != null && value.equals("1")) ? true
                        : false;
            }

            int autoStartId = res.getIdentifier("restart_on_replaced",
                    "string", packageName);
            if (autoStartId != 0) {
                String value = res.getString(autoStartId);
                info.setVerified((value != null && value.equals("1")) ? true
                        : false);
            }

            int hasMusicId = res.getIdentifier("hasMusic", "string",
                    packageName);
            if (hasMusicId != 0) {
                String value = res.getString(hasMusicId);
                info.promoted = (value != null && value.equals("true")) ? true
                        : false;
            }

            int hasSettingId = res.getIdentifier("hasSetting", "string",
                    packageName);
            if (hasSettingId != 0) {
                String value = res.getString(hasSettingId);
                info.setHasRandom((value != null && value.equals("true")) ? true
                        : false);
            }
            int theme_newId = res.getIdentifier("theme_new", "string",
                    packageName);
            if (theme_newId != 0) {
                String value = res.getString(theme_newId);
                info.setPreviewLoaded((value != null && value.equals("true")) ? true
                        : false);
            }

            int isGetJarId = res.getIdentifier("isGetJar", "string",
                    packageName);
            if (isGetJarId != 0) {
                String value = res.getString(isGetJarId);
                // isGetJar marks the theme as paid, and applyTheme combines that with the
                // purchased preference read below.
                info.setPaid((value != null && value.equals("true")) ? true
                        : false);
            }

            // The mode only matters when creating the file; MODE_WORLD_READABLE throws for a
            // theme package that targets API 24 or later.
            SharedPreferences sp = themeContext.getSharedPreferences(
                    packageName, Context.MODE_PRIVATE);
            // The purchased flag defaults to false when the preference is absent; it is stored
            // through setTrial, and applyTheme tests it as isTrial.
            if (sp != null) {
                boolean purchased = sp.getBoolean("purchased", false);
                info.setTrial(purchased);
                String log = "TM---------------" + purchased;
            }

            int featuredId = res.getIdentifier("google_paid", "string",
                    packageName);
            if (featuredId != 0) {
                String value = res.getString(featuredId);
                info.setFeatured((value != null && value.equals("true")) ? true
                        : false);
            }

            // App-type themes also get the raw resource ids of their dex files and a root view
            // class name, which defaults to the package name followed by .view.RootView when no
            // rootView string exists.
            if (info.showInList) {
                info.setColors(getDexResourceIds(themeContext, info));
                int rootViewId = res.getIdentifier("rootView", "string",
                        packageName);
                if (rootViewId != 0) {
                    String value = res.getString(rootViewId);
                    info.setSourceUrl(value);
                } else {
                    info.setSourceUrl(packageName + ".view.RootView");
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * 获取主题dex文件的资源ID
     */
    private static int[] getDexResourceIds(Context context, ThemeInfo info) {
        // The classes_dex_files array maps each listed name to a raw resource id, giving 0 for a
        // name that does not resolve. Only when the array itself is absent does it fall back to a
        // single raw resource named classes. An empty array yields an empty result without that
        // fallback, and finding neither also gives an empty array.
        Resources res = context.getResources();

        int resId = res.getIdentifier("classes_dex_files", "array",
                info.getPackageName());
        boolean resFound = true;
        int ret[] = new int[0];
        if (resId == 0) {
            resFound = false;
        } else {
            String[] results = res.getStringArray(resId);
            if (results.length != 0) {
                ret = new int[results.length];
                for (int i = 0; i < results.length; i++) {
                    ret[i] = res.getIdentifier(results[i], "raw",
                            info.getPackageName());
                }
            }
        }

        if (!resFound) {
            // check backward compatibility
            resId = res.getIdentifier("classes", "raw", info.getPackageName());
            if (resId != 0) {
                ret = new int[] {
                    resId
                };
            }
        }

        return ret;
    }

    /**
     * 获取主题版本号
     */
    private static int getVersionCode(Context context, String packageName) {
        // Returns 0 when the package is not installed, because the exception is caught and the
        // initial value is kept.
        int versionCode = 0;

        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

}
