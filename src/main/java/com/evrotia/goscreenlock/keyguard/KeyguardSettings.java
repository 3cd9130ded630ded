/*
 * Keeps the lock-screen settings in one shared instance and saves them to the private "config"
 * SharedPreferences file. It can also import them from an older binary config.dat file. Callers
 * get the instance with getInstance() and then call load(context). When the prefs have no
 * "mVersion" key, load reads the binary file first, then always hands off to loadFromPrefs. On a
 * first run, loadFromPrefs writes the in-memory values out with save. Otherwise it reads them
 * back, one version-gated group of keys at a time. It then sets the download channel, billing
 * state and date format. Most setters change memory only and need a later save, while several save
 * or write one key at once.
 */
package com.evrotia.goscreenlock.keyguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.evrotia.goscreenlock.googleplay.billing.BillingHelper;
import com.evrotia.goscreenlock.googleplay.billing.BillingState;
import com.evrotia.goscreenlock.theme.ThemeManager;
import com.evrotia.goscreenlock.theme.utils.AppUtils;
import com.evrotia.goscreenlock.util.LauncherDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public final class KeyguardSettings {
    /**
     * Created lazily by getInstance(). Because the field is public, other code can also read or
     * replace it directly.
     */
    public static KeyguardSettings sInstance = null; // 当前单例对象
    public static boolean sInitialized = false;
    /**
     * Starts at the current format number, 30. load overwrites it with the stored version so the
     * gated reads pick the right fields, and loadFromPrefs sets it back to 30 at the end, so the
     * next save writes 30.
     */
    private long version = 30; // 配置版本号
    private boolean lockEnabled = true; // 锁屏功能是否开启
    private boolean playSound = false; // 是否播放音效
    private boolean emergentLock = false; // 是否在紧急情况触发锁屏
    private boolean quake = true; // 是否启用震动
    private boolean fullScreen = false; // 是否全屏
    private boolean displayDate = true; // 是否显示时间和日期
    private boolean lockSound = false; // 解锁音效
    private boolean volumeLock = false; // 是否支持音量键锁屏
    private boolean musicPlay = false; // 是否控制音乐播放
    private long dateFormatIndex = 0; // 日期格式索引
    private String dateFormat = "default"; // 日期格式字符串
    private long bgType = 0; // 背景类型
    private long customOffRingType = 0; // 自定义响铃类型
    private long customOnRingType = 1; // 自定义响铃类型
    private long emergencyUnlockType = 0; // 紧急解锁类型
    private boolean sysSms = true; // 是否使用系统短信接收器
    public String themeSelect = "default"; // 主题
    /**
     * Used only by the legacy binary reader, as the byte count of the theme identifier that
     * follows it in the file.
     */
    private long themeNameLength = -1; // 主题名字长度
    private String themeName = ""; // 主题名称
    private long screenTimeOut = 15001; // 锁屏超时时间
    /**
     * Set whenever a load cannot resolve the stored theme and falls back to "default". Only
     * clearThemeMissing resets it.
     */
    private boolean themeMissing = false; // 主题是否已被删除
    private String missingThemeName = ""; // 不存在的主题

    private boolean time24 = true; // 是否使用24小时制
    private boolean gestureEnable = false; // 是否开启手势解锁
    private long escAnimation = -1; // 解锁动画样式

    /**
     * Kept in memory only; neither save nor load touches it.
     */
    private int escIndex = -1;
    /**
     * Holds Integer values, persisted as a count under "mEscDiyRamdomList" plus one int per index.
     * loadFromPrefs reads at most 5 of them.
     */
    private ArrayList escDiyRandomList = new ArrayList(); // 解锁动画随机播放List
    /**
     * -1 means no version code has been recorded yet. updateVersionAndCheck treats any negative
     * value as a first install and later replaces it with the installed package's version code.
     */
    private long curVersionCode = -1; // 当前付费版本号
    private long musicControlType = 0; // 音乐控制
    private boolean shakeUnlock = false; // 晃动解锁

    /**
     * Saved as a float in prefs. The legacy file stored it as the raw int bits of the float, held
     * in an 8-byte long.
     */
    private float shakeEffort = 100; // 晃动强度
    /**
     * Theme identifiers as Strings. Both save and getThemeRandomList put "default" into the list
     * when it is empty, and loadFromPrefs reads at most 100 entries.
     */
    private ArrayList themeRandomList = new ArrayList(); // 主题随机播放List
    /**
     * Entries are Strings with a three-character prefix before the name. removeSelectedBg only
     * matches entries that begin with "502". loadFromPrefs reads at most 100 entries.
     */
    private ArrayList selectedBgList = new ArrayList(); // 已经选中背景加载列表
    private int lastBg = -1; // 上次随机的背景

    private boolean versionUpdateSign = false; // 版本更新提示的标志
    private String versionUpdateTip = ""; // 版本更新的提示语
    private String newVersionName = ""; // 新版本名
    private String newVersionUrl = ""; // 新版本下载网址
    private long updateTime = 0; // 更新时间

    private boolean lockscreenEnable = true; // 锁屏有效性
    private long goLockerStarCount = 0; // goLocker五星计数
    private boolean satFirstStart = true; // GOLocker是否第一次启动

    /**
     * Milliseconds since the epoch. save stamps the current time when the value is zero or
     * negative, so the first save records it.
     */
    private long firstInstallDay = 0; // 安装GO锁屏的日期
    private boolean pushedToday = false; // 当天是否提示过
    private boolean shortcutSent = false; // 是否生产过快捷方式
    private boolean paid = false; // 是否付过费
    private boolean pushTheme = true; // 允许主题公告推送
    private long callInBackgroundType = 0; // 通话中的后台程序解锁按钮方式
    private boolean pushLauncherInSunday = false; // 允许Launcher推送
    private boolean goToLauncherTab = false; // 默认Launcher跳转到GO动态的tab
    /**
     * Bit mask that is ORed with, or masked by, significeBit in updateVersionAndCheck. Only bits 0
     * to 3 are set there.
     */
    private long outsideNewSign = 0; // 外面显示有新版本的标志
    /**
     * Mask of the outsideNewSign bits that still count. updateVersionAndCheck sets it to 15 (bits
     * 0 to 3) on a first install and adds bit 3 (value 8) later if it is missing.
     */
    private long significeBit = 0; // 标记有效的key位的一个字段
    private long lockHomeKeyPopCount = 0; // 按下home键弹出的计数
    /**
     * Kept in memory only; it is not written by save.
     */
    private boolean pendingFlag = false;
    /**
     * Package or app names as Strings. loadFromPrefs reads at most 500 entries.
     */
    private ArrayList whiteAppList = new ArrayList(); // 白名单

    /**
     * Persisted at once by setLicensingState. When the key is missing, loadFromPrefs uses 100
     * rather than the current field value.
     */
    private int licensingState = 100; // 版权验证结果

    /**
     * This and zipPath are kept in the app's default SharedPreferences, not in the "config" file
     * that holds the other fields.
     */
    private boolean usingZip = false; // 是否使用zip
    private String zipPath = null; // zip的路径
    /**
     * Cached by save, load and loadFromPrefs. saveInt uses this cached value, so one of those
     * methods must have run before setRandomType or setLicensingState is called.
     */
    private SharedPreferences prefs = null;
    private int randomType = 0; // 换背景方式

    /**
     * Gate for scheduleSave: true means no delayed task is pending. scheduleSave clears it, and
     * within this class only setRandomType sets it back to true.
     */
    boolean saveReady = true;
    private Handler saveHandler = null;
    private Runnable saveRunnable = null;

    /**
     * Locks on the class so concurrent first calls create only one instance. The new instance
     * holds the field defaults until load is called on it.
     */
    public static synchronized KeyguardSettings getInstance() {
        if (sInstance == null) {
            sInstance = new KeyguardSettings();
        }
        return sInstance;
    }

    /**
     * Writes every field in one editor and one commit. Each list is stored as a count under its
     * base key plus one entry per index. For example, themeRandomList ["a","b"] becomes
     * mThemeRandomList=2, mThemeRandomList0="a" and mThemeRandomList1="b". Index keys from an
     * earlier, longer list stay in the file, but loads stop at the stored count and never read
     * them. The method is synchronized on the instance, as load and loadFromPrefs are.
     */
    public final synchronized void save(Context context) throws IOException {
        prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("mVersion", this.version);
        editor.putBoolean("mIsUseLock", this.lockEnabled);
        editor.putBoolean("mIsPlaySound", this.playSound);
        editor.putBoolean("mIsUseLockEmergent", this.emergentLock);
        editor.putString("mThemeSelect", this.themeSelect);
        editor.putLong("mScreenTimeOut", this.screenTimeOut);
        editor.putBoolean("mIsQuake", this.quake);

        editor.putLong("mDataFormatIndex", this.dateFormatIndex);
        editor.putLong("mBgType", this.bgType);
        editor.putBoolean("mIsFullScreen", this.fullScreen);
        editor.putBoolean("mIsDisplayDate", this.displayDate);
        editor.putBoolean("mIsLockSound", this.lockSound);
        editor.putBoolean("mIsVolumeLock", this.volumeLock);
        editor.putBoolean("mIsTime24", this.time24);
        editor.putBoolean("mGestureEnable", this.gestureEnable);
        editor.putLong("mEscAnimation", this.escAnimation);
        // Each element is cast to Integer, so a list holding any other type throws
        // ClassCastException here.
        editor.putInt("mEscDiyRamdomList", escDiyRandomList.size());
        for (int i = 0; i < escDiyRandomList.size(); i++) {
            Integer escValue = (Integer) escDiyRandomList.get(i);
            editor.putInt("mEscDiyRamdomList" + i, escValue);
        }
        editor.putLong("mCurVersionCode", this.curVersionCode);
        editor.putBoolean("mIsMusicPlay", this.musicPlay);
        editor.putLong("mCustomOffRingType", this.customOffRingType);
        editor.putLong("mCustomOnRingType", this.customOnRingType);
        editor.putBoolean("mIsSysSMS", this.sysSms);
        editor.putBoolean("mIsShakeUnlock", this.shakeUnlock);
        editor.putFloat("mShakeEffory", this.shakeEffort);
        editor.putLong("mMusicControlType", this.musicControlType);
        editor.putBoolean("mLockscreenEnable", this.lockscreenEnable);

        // This changes the in-memory list too, so after a save getThemeRandomList also returns
        // ["default"].
        if (themeRandomList.size() == 0) {// 当一个随机主题都不打开时，默认添加一个默认主题进去
            themeRandomList.add("default");
        }

        editor.putInt("mThemeRandomList", themeRandomList.size());
        for (int i = 0; i < themeRandomList.size(); i++) {
            String name = (String) themeRandomList.get(i);
            editor.putString("mThemeRandomList" + i, name);
        }

        editor.putBoolean("mVersionUpdateSign", this.versionUpdateSign);
        editor.putString("mVersionUpdateTip", this.versionUpdateTip);
        editor.putString("mNewVersionName", this.newVersionName);
        editor.putString("mNewVersionUrl", this.newVersionUrl);
        editor.putLong("mUpdateTime", this.updateTime);
        editor.putLong("mGoLockerStarCount", this.goLockerStarCount);
        editor.putBoolean("mIsSatFirstStart", this.satFirstStart);

        // As with the theme list, the placeholder stays in memory after the save.
        if (selectedBgList.size() == 0) { // 当一个背景都不选中时，默认添加一个默认背景进去
            selectedBgList.add("501com.evrotia.goscreenlock");
        }
        editor.putInt("mSelectedBgList", selectedBgList.size());
        for (int i = 0; i < selectedBgList.size(); i++) {
            String name = (String) selectedBgList.get(i);
            editor.putString("mSelectedBgList" + i, name);
        }

        editor.putInt("mLastBg", lastBg);
        editor.putLong("mEmergencyUnlockType", this.emergencyUnlockType);

        // The first save records the current time. Later saves keep whatever value has been loaded
        // or set.
        if (this.firstInstallDay <= 0) {
            this.firstInstallDay = new Date().getTime();
        }
        editor.putLong("mFirstInstallDay", this.firstInstallDay);
        editor.putBoolean("mIsPushedToday", this.pushedToday);
        editor.putBoolean("mIsSendGOLockerShortcut", this.shortcutSent);
        editor.putBoolean("mIsPaid", this.paid);
        editor.putBoolean("mIsPushTheme", this.pushTheme);
        editor.putLong("mCallInBackgroundType", this.callInBackgroundType);
        editor.putBoolean("mIsPushLauncherInSunday", this.pushLauncherInSunday);
        editor.putBoolean("mIsGoToLauncherTab", this.goToLauncherTab);
        editor.putLong("mOutsideNewSign", this.outsideNewSign);
        editor.putLong("mSignificeBit", this.significeBit);
        editor.putLong("mLockHomeKeyPopCount", this.lockHomeKeyPopCount);
        // The count is written even when it is zero, so a later load clears the list instead of
        // keeping old index entries.
        editor.putInt("mWhiteAppLists", this.whiteAppList.size());
        if (whiteAppList.size() > 0) {
            for (int i = 0; i < whiteAppList.size(); i++) {
                String name = (String) whiteAppList.get(i);
                editor.putString("mWhiteAppLists" + i, name);
            }
        }
        editor.putInt("mLicensingState", this.licensingState);
        editor.putInt("mRandomType", this.randomType);
        // commit() writes synchronously. The two zip settings then go to the default preferences
        // with their own commits. Passing a null zipPath to putString removes that key.
        editor.commit();

        SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        defPrefs.edit().putBoolean("SETTING_DATA_USING_IS_ZIP", usingZip).commit();
        defPrefs.edit().putString("SETTING_DATA_ZIP_PATH", zipPath).commit();
    }

    /**
     * Fills the fields from storage. A missing "mVersion" key (read here as the -10 sentinel)
     * means the prefs have never been written, so the method tries to import the legacy file in
     * the app's data directory. That file holds big-endian 8-byte longs and 4-byte booleans. Each
     * string is an 8-byte length followed by the raw bytes, decoded with the platform charset.
     * Later fields were appended over time, so each block is read only when the stored version is
     * above its threshold.
     */
    public final synchronized void load(Context context) throws IOException {
        prefs = getPrefs(context);
        long ver = prefs.getLong("mVersion", -10);
        if (ver == -10) {
            String dataPath = null;
            if (context != null) {
                dataPath = "/data/data/" + context.getPackageName() + "/config.dat";
            }
            File file = new File(dataPath);
            if (file.exists()) {
                // The finally block below closes the stream on both normal exit and exception.
                FileInputStream fis = new FileInputStream(file);
                try {
                byte[] bbuff = new byte[4];
                byte[] lbuff = new byte[8];

                fis.read(lbuff);
                this.version = readLong(lbuff);
                fis.read(bbuff);

                this.lockEnabled = readBoolean(bbuff);
                fis.read(bbuff);
                this.playSound = readBoolean(bbuff);
                fis.read(bbuff);

                this.emergentLock = readBoolean(bbuff);
                fis.read(lbuff);
                // The length is read into a long and cast to int to size the buffer for the theme
                // identifier that follows.
                this.themeNameLength = readLong(lbuff);
                byte[] nbuff = new byte[(int) themeNameLength];
                fis.read(nbuff);
                themeSelect = new String(nbuff);
                fis.read(lbuff);
                screenTimeOut = readLong(lbuff);

                // Turns the identifier into a display name: "default" uses a string resource,
                // anything else asks ThemeManager.
                if (themeSelect.equals("default")) {
                    themeName = context.getResources().getString(
                            com.evrotia.goscreenlock.pro.R.string.default_theme_name);
                } else {
                    themeName = ThemeManager.getThemeName(context, themeSelect);
                }
                // When ThemeManager returns null, the theme is recorded as missing and the
                // settings fall back to the default theme.
                if (themeName == null) {
                    themeMissing = true;
                    missingThemeName = themeSelect;
                    themeName = context.getResources().getString(
                            com.evrotia.goscreenlock.pro.R.string.default_theme_name);
                    themeSelect = "default";
                }

                // The thresholds are cumulative. For example, a file with version 5 reads quake
                // and dateFormatIndex (>1), bgType (>2) and the fullScreen/displayDate/lockSound
                // group (>4). It stops before volumeLock, which needs a version above 5.
                if (this.version > 1) {
                    fis.read(bbuff);
                    this.quake = readBoolean(bbuff);
                    fis.read(lbuff);
                    this.dateFormatIndex = readLong(lbuff);
                }
                if (this.version > 2) {
                    fis.read(lbuff);
                    this.bgType = readLong(lbuff);
                }
                if (this.version > 4) {
                    fis.read(bbuff);
                    this.fullScreen = readBoolean(bbuff);
                    fis.read(bbuff);
                    this.displayDate = readBoolean(bbuff);
                    fis.read(bbuff);
                    this.lockSound = readBoolean(bbuff);
                }
                if (this.version > 5) {
                    fis.read(bbuff);
                    this.volumeLock = readBoolean(bbuff);
                }
                if (this.version > 6) {
                    fis.read(bbuff);
                    this.time24 = readBoolean(bbuff);
                }
                if (this.version > 7) {
                    fis.read(bbuff);
                    this.gestureEnable = readBoolean(bbuff);
                }
                if (this.version > 8) {
                    fis.read(lbuff);
                    this.escAnimation = readLong(lbuff);
                }
                // A count, then that many 8-byte values, each cast down to int and boxed into the
                // list.
                if (this.version > 9) {
                    fis.read(lbuff);
                    long size = readLong(lbuff);
                    escDiyRandomList.clear();
                    for (int i = 0; i < size; i++) {
                        fis.read(lbuff);
                        int escValue = (int) readLong(lbuff);
                        Integer escItem = new Integer(escValue);
                        escDiyRandomList.add(escItem);
                    }
                }
                if (this.version > 10) {
                    fis.read(lbuff);
                    this.curVersionCode = readLong(lbuff);
                }
                if (this.version > 11) {
                    fis.read(bbuff);
                    this.musicPlay = readBoolean(bbuff);
                    fis.read(lbuff);
                    this.customOffRingType = readLong(lbuff);
                    fis.read(lbuff);
                    this.customOnRingType = readLong(lbuff);
                    fis.read(bbuff);
                    this.sysSms = readBoolean(bbuff);
                }
                if (this.version > 12) {
                    fis.read(bbuff);
                    this.shakeUnlock = readBoolean(bbuff);
                    fis.read(lbuff);
                    // The low 32 bits of the long are the float's bit pattern.
                    // Float.intBitsToFloat turns them back into the float.
                    this.shakeEffort = Float.intBitsToFloat((int) readLong(lbuff));
                    String logStr = "mShakeEffory: " + shakeEffort;
                }
                if (this.version > 13) {
                    fis.read(lbuff);
                    this.musicControlType = readLong(lbuff);
                }
                // From this version on, each string list is a count followed by length-prefixed
                // strings.
                if (this.version > 14) {
                    fis.read(bbuff);
                    this.lockscreenEnable = readBoolean(bbuff);
                    fis.read(lbuff);
                    int themeSize = (int) readLong(lbuff);
                    themeRandomList.clear();
                    for (int i = 0; i < themeSize; i++) {
                        fis.read(lbuff);
                        byte[] strBuf = new byte[(int) readLong(lbuff)];
                        fis.read(strBuf);
                        String curTheme = new String(strBuf);
                        themeRandomList.add(curTheme);
                    }
                }
                if (this.version > 15) {
                    fis.read(bbuff);
                    this.versionUpdateSign = readBoolean(bbuff);

                    fis.read(lbuff);
                    byte[] strBuf = new byte[(int) readLong(lbuff)];
                    fis.read(strBuf);
                    this.versionUpdateTip = new String(strBuf);

                    fis.read(lbuff);
                    byte[] strBuf2 = new byte[(int) readLong(lbuff)];
                    fis.read(strBuf2);
                    this.newVersionName = new String(strBuf2);

                    fis.read(lbuff);
                    byte[] strBuf3 = new byte[(int) readLong(lbuff)];
                    fis.read(strBuf3);
                    this.newVersionUrl = new String(strBuf3);

                    fis.read(lbuff);
                    this.updateTime = readLong(lbuff);
                }
                if (this.version > 16) {
                    fis.read(lbuff);
                    this.goLockerStarCount = readLong(lbuff);

                }
                if (this.version > 17) {
                    fis.read(bbuff);
                    this.satFirstStart = readBoolean(bbuff);
                }
                // The background list is followed directly by lastBg, stored as a long and cast to
                // int.
                if (this.version > 18) {
                    fis.read(lbuff);
                    int size = (int) readLong(lbuff);
                    selectedBgList.clear();
                    for (int i = 0; i < size; i++) {
                        fis.read(lbuff);
                        byte[] strBuf = new byte[(int) readLong(lbuff)];
                        fis.read(strBuf);
                        String nameStr = new String(strBuf);
                        selectedBgList.add(nameStr);
                    }

                    fis.read(lbuff);
                    lastBg = (int) readLong(lbuff);
                }
                if (this.version > 19) {
                    fis.read(lbuff);
                    this.emergencyUnlockType = readLong(lbuff);
                }
                if (this.version > 20) {
                    fis.read(lbuff);
                    this.firstInstallDay = readLong(lbuff);
                    fis.read(bbuff);
                    this.pushedToday = readBoolean(bbuff);
                }
                if (this.version > 21) {
                    fis.read(bbuff);
                    this.shortcutSent = readBoolean(bbuff);
                    fis.read(bbuff);
                    this.paid = readBoolean(bbuff);
                }
                if (this.version > 22) {
                    fis.read(bbuff);
                    this.pushTheme = readBoolean(bbuff);
                }
                if (this.version > 23) {
                    fis.read(lbuff);
                    this.callInBackgroundType = readLong(lbuff);
                }
                if (this.version > 24) {
                    fis.read(bbuff);
                    this.pushLauncherInSunday = readBoolean(bbuff);

                    fis.read(bbuff);
                    this.goToLauncherTab = readBoolean(bbuff);
                }
                if (this.version > 25) {
                    fis.read(lbuff);
                    this.outsideNewSign = readLong(lbuff);
                    fis.read(lbuff);
                    this.significeBit = readLong(lbuff);
                    fis.read(lbuff);
                    this.lockHomeKeyPopCount = readLong(lbuff);
                }
                if (this.version > 26) {
                    fis.read(lbuff);
                    int size = (int) readLong(lbuff);
                    whiteAppList.clear();
                    for (int i = 0; i < size; i++) {
                        fis.read(lbuff);
                        byte[] strBuf = new byte[(int) readLong(lbuff)];
                        fis.read(strBuf);
                        String nameStr = new String(strBuf);
                        whiteAppList.add(nameStr);
                    }
                }
                if (this.version > 27) {
                    fis.read(lbuff);
                    this.licensingState = (int) readLong(lbuff);
                }
                // Even in the legacy path, the zip settings come from the default preferences
                // rather than from the file.
                if (this.version > 28) {
                    SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                    usingZip = defPrefs.getBoolean("SETTING_DATA_USING_IS_ZIP", false);
                    zipPath = defPrefs.getString("SETTING_DATA_ZIP_PATH", null);
                }

                } finally {
                    fis.close();
                }
            }
        }
        // Runs after any import. Because the prefs still have no "mVersion", loadFromPrefs calls
        // save, which writes the imported values into the prefs.
        loadFromPrefs(context);
    }

    /**
     * If the prefs have never been written, this persists the current fields. Otherwise it reads
     * them back using the same version thresholds as the binary reader, passing the current field
     * value as the default for most keys. Either way, it then sets up the channel, billing state
     * and date format, and marks the in-memory version as current.
     */
    private synchronized void loadFromPrefs(Context context) throws IOException {
        prefs = getPrefs(context);
        long ver = prefs.getLong("mVersion", -10);
        if (ver == -10) {
            // First run, or just after a legacy import: save writes "mVersion" and all other keys,
            // so the next load takes the else branch.
            save(context);
        } else {
            // The stored version decides which later keys are read. Keys from newer groups are
            // skipped when reading older data, so those fields keep their defaults.
            this.version = prefs.getLong("mVersion", -1);
            this.lockEnabled = prefs.getBoolean("mIsUseLock", this.lockEnabled);
            this.playSound = prefs.getBoolean("mIsPlaySound", this.playSound);
            this.emergentLock = prefs.getBoolean("mIsUseLockEmergent", this.emergentLock);

            this.screenTimeOut = prefs.getLong("mScreenTimeOut", this.screenTimeOut);
            this.themeSelect = prefs.getString("mThemeSelect", this.themeSelect);

            if (themeSelect.equals("default")) {
                themeName = context.getResources().getString(
                        com.evrotia.goscreenlock.pro.R.string.default_theme_name);
            } else {
                themeName = ThemeManager.getThemeName(context, themeSelect);
            }
            if (themeName == null) {
                themeMissing = true;
                missingThemeName = themeSelect;
                themeName = context.getResources().getString(
                        com.evrotia.goscreenlock.pro.R.string.default_theme_name);
                themeSelect = "default";
            }

            if (this.version > 1) {
                this.quake = prefs.getBoolean("mIsQuake", this.quake);
                this.dateFormatIndex = prefs.getLong("mDataFormatIndex", this.dateFormatIndex);

            }
            if (this.version > 2) {
                this.bgType = prefs.getLong("mBgType", this.bgType);
            }
            if (this.version > 4) {
                this.fullScreen = prefs.getBoolean("mIsFullScreen", this.fullScreen);
                this.displayDate = prefs.getBoolean("mIsDisplayDate", this.displayDate);
                this.lockSound = prefs.getBoolean("mIsLockSound", this.lockSound);
            }
            if (this.version > 5) {
                this.volumeLock = prefs.getBoolean("mIsVolumeLock", this.volumeLock);
            }
            if (this.version > 6) {
                this.time24 = prefs.getBoolean("mIsTime24", this.time24);
            }
            if (this.version > 7) {
                this.gestureEnable = prefs.getBoolean("mGestureEnable", this.gestureEnable);
            }
            if (this.version > 8) {
                this.escAnimation = prefs.getLong("mEscAnimation", this.escAnimation);
            }
            if (this.version > 9) {
                // A missing count gives -1, so the loop does not run and the list ends up empty.
                // Counts above 5 are cut to 5.
                long size = prefs.getInt("mEscDiyRamdomList", -1);
                if (size > 5) {
                    size = 5;
                }

                escDiyRandomList.clear();
                for (int i = 0; i < size; i++) {
                    int escValue = prefs.getInt("mEscDiyRamdomList" + i, -1);
                    Integer escItem = Integer.valueOf(escValue);
                    escDiyRandomList.add(escItem);
                }
            }
            if (this.version > 10) {
                this.curVersionCode = prefs.getLong("mCurVersionCode", this.curVersionCode);
            }
            if (this.version > 11) {
                this.musicPlay = prefs.getBoolean("mIsMusicPlay", this.musicPlay);
                this.customOffRingType = prefs.getLong("mCustomOffRingType", this.customOffRingType);
                this.customOnRingType = prefs.getLong("mCustomOnRingType", this.customOnRingType);
                this.sysSms = prefs.getBoolean("mIsSysSMS", this.sysSms);
            }
            if (this.version > 12) {
                this.shakeUnlock = prefs.getBoolean("mIsShakeUnlock", this.shakeUnlock);
                this.shakeEffort = prefs.getFloat("mShakeEffory", this.shakeEffort);

            }
            if (this.version > 13) {
                // Unlike most fields here, a missing key yields -1 rather than the current value.
                this.musicControlType = prefs.getLong("mMusicControlType", -1);
            }
            if (this.version > 14) {
                this.lockscreenEnable = prefs.getBoolean("mLockscreenEnable", this.lockscreenEnable);
                // A missing count gives -1 and leaves the list empty. Counts above 100 are cut to
                // 100, and missing entries come back as "".
                int size = prefs.getInt("mThemeRandomList", -1);
                if (size > 100) {
                    size = 100;
                }
                themeRandomList.clear();
                for (int i = 0; i < size; i++) {
                    String curTheme = prefs.getString("mThemeRandomList" + i, "");
                    themeRandomList.add(curTheme);
                }
            }
            if (this.version > 15) {
                this.versionUpdateSign = prefs
                        .getBoolean("mVersionUpdateSign", this.versionUpdateSign);
                this.versionUpdateTip = prefs.getString("mVersionUpdateTip", this.versionUpdateTip);
                this.newVersionName = prefs.getString("mNewVersionName", this.versionUpdateTip);
                this.newVersionUrl = prefs.getString("mNewVersionUrl", this.newVersionUrl);
                this.updateTime = prefs.getLong("mUpdateTime", this.updateTime);
            }
            if (this.version > 16) {
                this.goLockerStarCount = prefs.getLong("mGoLockerStarCount",
                        this.goLockerStarCount);
            }
            if (this.version > 17) {
                this.satFirstStart = prefs.getBoolean("mIsSatFirstStart", this.satFirstStart);
            }
            if (this.version > 18) {
                // Same pattern as the theme list: at most 100 entries, and "" for any missing
                // index.
                int size = prefs.getInt("mSelectedBgList", -1);
                if (size > 100) {
                    size = 100;
                }
                selectedBgList.clear();
                for (int i = 0; i < size; i++) {
                    String curTheme = prefs.getString("mSelectedBgList" + i, "");
                    selectedBgList.add(curTheme);
                }
                lastBg = prefs.getInt("mLastBg", lastBg);
            }
            if (this.version > 19) {
                this.emergencyUnlockType = prefs.getLong("mEmergencyUnlockType",
                        this.emergencyUnlockType);
            }
            if (this.version > 20) {
                this.firstInstallDay = prefs.getLong("mFirstInstallDay", this.firstInstallDay);
                this.pushedToday = prefs.getBoolean("mIsPushedToday", this.pushedToday);
            }
            if (this.version > 21) {
                this.shortcutSent = prefs
                        .getBoolean("mIsSendGOLockerShortcut", this.shortcutSent);
                this.paid = prefs.getBoolean("mIsPaid", this.paid);
            }
            if (this.version > 22) {
                this.pushTheme = prefs.getBoolean("mIsPushTheme", this.pushTheme);
            }
            if (this.version > 23) {
                this.callInBackgroundType = prefs.getLong("mCallInBackgroundType",
                        this.callInBackgroundType);
            }
            if (this.version > 24) {
                this.pushLauncherInSunday = prefs.getBoolean("mIsPushLauncherInSunday",
                        this.pushLauncherInSunday);
                this.goToLauncherTab = prefs.getBoolean("mIsGoToLauncherTab", this.goToLauncherTab);
            }
            if (this.version > 25) {
                this.outsideNewSign = prefs.getLong("mOutsideNewSign", this.outsideNewSign);
                this.significeBit = prefs.getLong("mSignificeBit", this.significeBit);
                this.lockHomeKeyPopCount = prefs.getLong("mLockHomeKeyPopCount",
                        this.lockHomeKeyPopCount);
            }
            if (this.version > 26) {
                // At most 500 entries. A missing count leaves the list empty.
                int size = prefs.getInt("mWhiteAppLists", -1);
                if (size > 500) {
                    size = 500;
                }
                whiteAppList.clear();
                for (int i = 0; i < size; i++) {
                    String name = prefs.getString("mWhiteAppLists" + i, "");
                    whiteAppList.add(name);
                }
            }
            if (this.version > 27) {
                this.licensingState = prefs.getInt("mLicensingState", 100);
            }
            if (this.version > 28) {
                SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                usingZip = defPrefs.getBoolean("SETTING_DATA_USING_IS_ZIP", false);
                zipPath = defPrefs.getString("SETTING_DATA_ZIP_PATH", null);
            }
            // randomType has been stored only since format 30, so older data keeps the default 0.
            if (this.version > 29) {
                this.randomType = prefs.getInt("mRandomType", 0);
            }
        }

        // 初始化配置信息，渠道号映射到渠道类型
        Context mContext = context.getApplicationContext();
        // The channel id is read through AppUtils and its newlines are stripped, then it is parsed
        // as an int. A value that is not numeric makes Integer.valueOf throw
        // NumberFormatException, so the billing and date-format steps below are skipped.
        String chId = AppUtils.readUid(mContext).replace("\n", "");
        LauncherDownloader.chineseLocale = AppUtils.isChineseUser(mContext);
        // Maps each known channel id to a LauncherDownloader channel type. Ids not listed fall to
        // the default case and get 0.
        switch (Integer.valueOf(chId)) {
            case 346:
                LauncherDownloader.channelType = 1;
                break;
            case 528:
                LauncherDownloader.channelType = 2;
                break;
            case 518:
                LauncherDownloader.channelType = 3;
                break;
            case 562:
                LauncherDownloader.channelType = 5;
                break;
            case 347:
                LauncherDownloader.channelType = 4;
                break;
            case 313:
                LauncherDownloader.channelType = 36;
                break;
            case 201:
                LauncherDownloader.channelType = 6;
                break;
            case 551:
                LauncherDownloader.channelType = 8;
                break;
            case 552:
                LauncherDownloader.channelType = 9;
                break;
            case 537:
                LauncherDownloader.channelType = 10;
                break;
            case 564:
                LauncherDownloader.channelType = 11;
                break;
            case 569:
                LauncherDownloader.channelType = 12;
                break;
            case 203:
                LauncherDownloader.channelType = 39;
                break;
            case 543:
                LauncherDownloader.channelType = 32;
                break;
            case 541:
                LauncherDownloader.channelType = 30;
                break;
            case 540:
                LauncherDownloader.channelType = 29;
                break;
            case 542:
                LauncherDownloader.channelType = 31;
                break;
            case 200:
                LauncherDownloader.channelType = 0;
                break;
            case 570:
                LauncherDownloader.channelType = 18;
                break;
            case 571:
                LauncherDownloader.channelType = 19;
                break;
            case 573:
                LauncherDownloader.channelType = 20;
                break;
            case 574:
                LauncherDownloader.channelType = 21;
                break;
            case 567:
                LauncherDownloader.channelType = 16;
                break;
            case 311:
                LauncherDownloader.channelType = 28;
                break;
            case 563:
                LauncherDownloader.channelType = 13;
                break;
            case 565:
                LauncherDownloader.channelType = 14;
                break;
            case 566:
                LauncherDownloader.channelType = 15;
                break;
            case 312:
                LauncherDownloader.channelType = 7;
                break;
            case 568:
                LauncherDownloader.channelType = 17;
                break;
            case 575:
                LauncherDownloader.channelType = 22;
                break;
            case 576:
                LauncherDownloader.channelType = 23;
                break;
            case 577:
                LauncherDownloader.channelType = 24;
                break;
            case 578:
                LauncherDownloader.channelType = 25;
                break;
            case 579:
                LauncherDownloader.channelType = 26;
                break;
            case 205:
                LauncherDownloader.channelType = 37;
                break;
            case 580:
                LauncherDownloader.channelType = 27;
                break;
            case 600:
                LauncherDownloader.channelType = 38;
                break;
            case 524:
                LauncherDownloader.channelType = 35;
                break;
            case 581:
                LauncherDownloader.channelType = 33;
                break;
            case 582:
                LauncherDownloader.channelType = 34;
                break;
            default:
                LauncherDownloader.channelType = 0;
                break;
        }

        // After billing is initialised, paid is replaced with BillingState's answer, so the stored
        // "mIsPaid" value does not survive a load.
        BillingHelper.init(context.getApplicationContext(), "golockerindependentversion");
        this.paid = BillingState.isPaid();
        // dateFormat is not persisted itself; it is always recomputed from dateFormatIndex here.
        dateFormat = resolveDateFormat(context);
        this.version = 30;
    }

    /**
     * Every save and load goes through this one private "config" file. Only the zip settings live
     * elsewhere.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Changes memory only, then notifies AppContextHolder, sending the argument pair (0, 1) when
     * enabling and (1, 0) when disabling. A later save is needed to persist the flag.
     */
    public final void setLockEnabled(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;

        if (lockEnabled)
            AppContextHolder.getInstance().sendMessage(0, 1, null);
        else
            AppContextHolder.getInstance().sendMessage(1, 0, null);
    }

    public final boolean isLockEnabled() {
        return this.lockEnabled;
    }

    public final boolean isPlaySound() {
        return this.playSound;
    }

    public final void setEmergentLock(boolean b) {
        this.emergentLock = b;
    }

    public final boolean isEmergentLock() {
        return this.emergentLock;
    }

    /**
     * A null argument is ignored, so the previous selection stays.
     */
    public final void setThemeSelect(String themeSelect) {
        if (themeSelect != null) {
            this.themeSelect = themeSelect;
        }
    }

    public final String getThemeSelect() {
        return themeSelect;
    }

    public final String getThemeName() {
        return themeName;
    }

    /**
     * Recomputes the display name on the shared instance and returns this instance's field, which
     * is the same object when called on the singleton. Unlike load, it has no fallback, so it can
     * store and return null when ThemeManager cannot find the theme.
     */
    public final String resolveThemeName(Context context) {
        if (sInstance.themeSelect.equals("default")) {
            sInstance.themeName = context.getResources().getString(
                    com.evrotia.goscreenlock.pro.R.string.default_theme_name);
        } else {
            String name = ThemeManager.getThemeName(context, sInstance.themeSelect);
            sInstance.themeName = name;
        }
        return themeName;
    }

    public final void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    /**
     * Big-endian: each byte shifts the total left by 8 bits. For example, seven zero bytes
     * followed by 0x01 0x2C... read as 00 00 00 00 00 00 01 2C give 1*256 + 44 = 300. The array
     * must hold at least 8 bytes.
     */
    private static long readLong(byte[] bytes) {
        long length;
        length = bytes[0] & 0xFF;
        for (int i = 1; i < 8; i++) {
            length = (length << 8) | (bytes[i] & 0xFF);
        }

        return length;
    }

    /**
     * Puts byte 0 in the lowest bits and byte 3 in the highest, so the result is true exactly when
     * any of the four bytes is nonzero. For example, {0,0,0,1} gives true.
     */
    private static boolean readBoolean(byte[] bytes) {
        // 四个字节组成的int不等于0即为真
        return ((bytes[0] & 0xff) | (bytes[1] << 8 & 0xff00) | (bytes[2] << 24 >>> 8) | (bytes[3] << 24)) != 0;
    }

    /**
     * Stored as a long and narrowed back to int by the getter; the same holds for the other int
     * setters and getters here.
     */
    public final void setScreenTimeOut(int screenTimeOut) {
        this.screenTimeOut = screenTimeOut;
    }

    public final int getScreenTimeOut() {
        return (int) screenTimeOut;
    }

    public final void setQuake(boolean quake) {
        this.quake = quake;
    }

    public final boolean isQuake() {
        return this.quake;
    }

    public final void setDataFormatIndex(int dateFormatIndex) {
        this.dateFormatIndex = dateFormatIndex;
    }

    public final int getDataFormatIndex() {
        return (int) dateFormatIndex;
    }

    /**
     * Uses dateFormatIndex as an index into the date-format string array. It returns "default"
     * when the index is out of range or the resource lookup throws. It does not set dateFormat;
     * load assigns the result, and setDataFormatIndex does not recompute it.
     */
    public final String resolveDateFormat(Context context) {
        try {
            String[] dateFormatArray = context.getApplicationContext().getResources()
                    .getStringArray(com.evrotia.goscreenlock.pro.R.array.go_lock_date_format_array);
            if ((int) dateFormatIndex >= 0 && (int) dateFormatIndex < dateFormatArray.length) {
                return dateFormatArray[(int) dateFormatIndex];
            }
        } catch (Exception e) {
            return "default";
        }

        return "default";
    }

    public final void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public final String getDateFormat() {
        return dateFormat;
    }

    public final int getBgType() {
        return (int) bgType;
    }

    public final void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public final int getEmergencyUnlockType() {
        return (int) emergencyUnlockType;
    }

    public final void setEmergencyUnlockType(int emergencyUnlockType) {
        this.emergencyUnlockType = emergencyUnlockType;
    }

    public final int getCustomOffRingType() {
        return (int) customOffRingType;
    }

    public final void setCustomOffRingType(int customOffRingType) {
        this.customOffRingType = customOffRingType;
        this.lockSound = customOffRingType != 0; // ring type 0 is "off"
    }

    public final int getCustomOnRingType() {
        return (int) customOnRingType;
    }

    /**
     * Keeps playSound in step with the ring type: any nonzero type turns it on, and 0 turns it
     * off.
     */
    public final void setCustomOnRingType(int customOnRingType) {
        this.customOnRingType = customOnRingType;
        this.playSound = customOnRingType != 0;
    }

    public final boolean isSysSms() {
        return this.sysSms;
    }

    /**
     * There is no matching setter that turns it back on; only a load can restore true.
     */
    public final void disableSysSms() {
        this.sysSms = false;
    }

    public final void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public final boolean isFullScreen() {
        return this.fullScreen;
    }

    public final void setDisplayDate(boolean displayDate) {
        this.displayDate = displayDate;
    }

    public final boolean isDisplayDate() {
        return this.displayDate;
    }

    public final boolean isLockSound() {
        return this.lockSound;
    }

    public final void setVolumeLock(boolean volumeLock) {
        this.volumeLock = volumeLock;
    }

    public final void setMusicPlay(boolean musicPlay) {
        this.musicPlay = musicPlay;
    }

    public final boolean isMusicPlay() {
        return this.musicPlay;
    }

    public final boolean isThemeMissing() {
        return themeMissing;
    }

    /**
     * Only the flag is reset; missingThemeName keeps the last missing theme.
     */
    public final void clearThemeMissing() {
        themeMissing = false;
    }

    public final String getMissingThemeName() {
        return missingThemeName;
    }

    public final boolean isTime24() {
        return this.time24;
    }

    public final void setTime24(boolean time24) {
        this.time24 = time24;
    }

    public final void setGestureEnable(boolean gestureEnable) {
        this.gestureEnable = gestureEnable;
    }

    public final boolean isGestureEnable() {
        return gestureEnable;
    }

    public final void setEscAnimation(int escAnimation) {
        this.escAnimation = escAnimation;
    }

    public final int getEscAnimation() {
        return (int) this.escAnimation;
    }

    /**
     * Swaps 4 and 6 and leaves 0, 2, 3, 5 and 7 as they are. Everything else, including 1 and
     * negative values, maps to 1. Because the only change is a swap, applying it twice gives back
     * any input from 0 to 7, for example 4 -> 6 -> 4.
     */
    public static int mapAnimationToPref(int animation) {
        int akey = 1;
        switch (animation) {
            case 0:
                akey = 0;
                break;
            case 2:
                akey = 2;
                break;
            case 3:
                akey = 3;
                break;
            case 4:
                akey = 6;
                break;
            case 5:
                akey = 5;
                break;
            case 6:
                akey = 4;
                break;
            case 7:
                akey = 7;
                break;
            default:
                break;
        }
        return akey;
    }

    /**
     * Uses the same table as mapAnimationToPref. Since that table is its own inverse, this
     * reverses the mapping for 0 to 7.
     */
    public static int mapAnimationFromPref(int animation) {
        int akey = 1;
        switch (animation) {
            case 0:
                akey = 0;
                break;
            case 2:
                akey = 2;
                break;
            case 3:
                akey = 3;
                break;
            case 4:
                akey = 6;
                break;
            case 5:
                akey = 5;
                break;
            case 6:
                akey = 4;
                break;
            case 7:
                akey = 7;
                break;
            default:
                break;
        }
        return akey;
    }

    /**
     * The old list is emptied before being dropped, so anyone still holding it sees it empty. The
     * caller's list becomes the stored list itself, so later changes by the caller show up here.
     */
    public final void setEscDiyRandomList(ArrayList list) {
        escDiyRandomList.clear();
        escDiyRandomList = null;
        escDiyRandomList = list;
    }

    public final void setEscIndex(int index) {
        escIndex = index;
    }

    public final int getEscIndex() {
        return escIndex;
    }

    public final ArrayList getEscDiyRandomList() {
        return escDiyRandomList;
    }

    /**
     * Asks PackageManager for the version code of the selected theme's package, using this app's
     * own package for "default". Returns -1 when that package is not installed.
     */
    public final int getThemeVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageManager pm = context.getPackageManager();
            String pkgName = "default".equals(themeSelect) ? "com.evrotia.goscreenlock.pro" : themeSelect;
            PackageInfo pi = pm.getPackageInfo(pkgName, 0);
            versionCode = pi.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Returns 0, not -1, when the package is not found. updateVersionAndCheck compares this value
     * with curVersionCode.
     */
    private static int getProVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo("com.evrotia.goscreenlock.pro", 0);
            versionCode = pi.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public final int getMusicControlType() {
        return (int) musicControlType;

    }

    public final void setMusicControlType(int type) {
        musicControlType = type;
    }

    /**
     * Saves at once. An IOException is only printed, so the in-memory value changes even when the
     * write fails.
     */
    public final void setShakeUnlock(Context context, boolean shakeUnlock) {
        this.shakeUnlock = shakeUnlock;
        try {
            this.save(context);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public final boolean isShakeUnlock() {
        return this.shakeUnlock;
    }

    public final void setShakeEffort(float effort) {
        this.shakeEffort = effort;
    }

    /**
     * Returns the internal list itself, not a copy. When the list is empty, a "501default" entry
     * is added to it first.
     */
    public final ArrayList getSelectedBgList() {
        synchronized (selectedBgList) {
            if (selectedBgList.size() == 0) {
                selectedBgList.add("501default");
            }
            return selectedBgList;
        }
    }

    /**
     * Copies the entries into the existing list object, so references returned earlier by
     * getSelectedBgList stay valid. Any non-String element throws ClassCastException.
     */
    public final void setSelectedBgList(ArrayList list) {
        synchronized (selectedBgList) {
            selectedBgList.clear();
            for (int i = 0; i < list.size(); i++) {
                String path = (String) list.get(i);
                selectedBgList.add(path);
            }
        }

    }

    /**
     * Removes only the first entry equal to "502" + name. For example, name "x" removes "502x" but
     * leaves "501x".
     */
    public final void removeSelectedBg(String name) {
        synchronized (selectedBgList) {
            String bgName = "502" + name;
            int size = selectedBgList.size();
            for (int i = 0; i < size; i++) {
                if (bgName.equals((String) selectedBgList.get(i))) {
                    selectedBgList.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Returns the internal list, inserting "default" when it is empty, the same rule save applies.
     */
    public final ArrayList getThemeRandomList() {
        synchronized (themeRandomList) {
            if (themeRandomList.size() == 0) {
                themeRandomList.add("default");
            }
            return themeRandomList;
        }
    }

    /**
     * Copies each String into a new object, so the stored list shares no elements with the
     * caller's list.
     */
    public final void setThemeRandomList(ArrayList list) {
        synchronized (themeRandomList) {
            themeRandomList.clear();
            for (int i = 0; i < list.size(); i++) {
                String name = new String((String) list.get(i));
                themeRandomList.add(name);
            }
        }
    }

    public final void setLockscreenEnable(boolean enable) {
        this.lockscreenEnable = enable;
    }

    public final float getShakeEffort() {
        return shakeEffort;
    }

    public final boolean isLockscreenEnable() {
        return this.lockscreenEnable;
    }

    /**
     * Removes the first entry whose text appears anywhere inside name. For example, name
     * "abc.theme" removes an entry "abc" if that entry comes first, and an empty entry matches any
     * name.
     */
    public final void removeThemeRandom(String name) {
        synchronized (themeRandomList) {
            int size = themeRandomList.size();
            for (int i = 0; i < size; i++) {
                if (name.contains((CharSequence) themeRandomList.get(i))) {
                    themeRandomList.remove(i);
                    break;
                }
            }
        }
    }

    public final void clearVersionUpdateSign() {
        versionUpdateSign = false;
    }

    public final boolean isVersionUpdateSign() {
        return versionUpdateSign;
    }

    public final String getVersionUpdateTip() {
        return versionUpdateTip;
    }

    /**
     * An empty URL is reported as null, so callers only need to check for null.
     */
    public final String getNewVersionUrl() {
        if ("".equals(this.newVersionUrl)) {
            return null;
        } else {
            return this.newVersionUrl;
        }
    }

    public final int getGoLockerStarCount() {
        return (int) goLockerStarCount;
    }

    /**
     * Updates the "new" marker bits and the star counter. Returns true when the caller should
     * still go ahead and false otherwise. With isFirstInstall set, it returns false unless no
     * version code was ever recorded. Otherwise it compares the installed version code with
     * curVersionCode. For example, stored 5 and installed 6 updates curVersionCode to 6, resets
     * the star count and install day, saves, and returns true. Equal codes add 1 to the star
     * count, save, and return false.
     */
    public final boolean updateVersionAndCheck(Context context, boolean isFirstInstall) {
        boolean sat = true;
        // With no recorded version, all four low bits (1|2|4|8 = 15) become valid and are switched
        // on.
        if ((int) curVersionCode < 0) {
            // 第一次安装，所有标志位有效
            significeBit = 1 << 0 | 1 << 1 | 1 << 2 | 1 << 3;
            outsideNewSign = outsideNewSign | significeBit;
        } else {
            // Adds bit 3 (value 8) once for data that predates it. After that, bits not in
            // significeBit are cleared from outsideNewSign.
            if ((significeBit & 8) == 0) {
                significeBit = significeBit | 8;
                outsideNewSign = outsideNewSign | 8;
            } else {
                // 只保留有效的标志位
                outsideNewSign = outsideNewSign & significeBit;
            }
        }

        // In this branch nothing is saved, so the bit changes above stay in memory until a later
        // save.
        if (isFirstInstall) {
            if (curVersionCode != -1) {
                sat = false;
            }
        } else {
            int oldProVersion = (int) curVersionCode;
            int newVersion = KeyguardSettings.getProVersionCode(context.getApplicationContext());
            if (newVersion != oldProVersion) {
                // 付费版的版本变化了，重置计数和安装时间
                KeyguardSettings settings = KeyguardSettings.getInstance();
                Context appContext = context.getApplicationContext();
                Date date = new Date();
                settings.curVersionCode = newVersion;
                settings.goLockerStarCount = 0;
                settings.firstInstallDay = date.getTime();
                try {
                    settings.save(appContext);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                this.goLockerStarCount = 0;
                this.firstInstallDay = new Date().getTime();
                try {
                    KeyguardSettings.getInstance().save(context.getApplicationContext());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } else {
                // The counter is cast to int before adding one, then stored back as a long.
                this.goLockerStarCount = (int) goLockerStarCount + 1;
                try {
                    KeyguardSettings.getInstance().save(context.getApplicationContext());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                sat = false;
            }
        }

        return sat;
    }

    public final int getLastBg() {
        return lastBg;
    }

    public final void setLastBg(int lastBg) {
        this.lastBg = lastBg;
    }

    public final long getFirstInstallDay() {
        return this.firstInstallDay;
    }

    public final void markPushedToday() {
        this.pushedToday = true;
    }

    public final void markShortcutSent() {
        this.shortcutSent = true;
    }

    public final boolean isShortcutSentFlag() {
        return this.shortcutSent;
    }

    public final void setPaid(boolean paid) {
        this.paid = paid;
    }

    public final boolean isPaid() {
        return this.paid;
    }

    /**
     * Switches theme pushes off and saves at once. There is no method here that turns them back
     * on.
     */
    public final void disablePushTheme(Context context) {
        this.pushTheme = false;
        try {
            save(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the launcher-theme push as shown, and saves.
     */
    public final void setAdsPushShown(boolean shown, Context context) {
        this.pushLauncherInSunday = shown;
        try {
            save(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final boolean isPushTheme() {
        return this.pushTheme;
    }

    public final int getCallInBackgroundType() {
        return (int) callInBackgroundType;
    }

    /**
     * Saves at once. An IOException is only printed.
     */
    public final void setCallInBackgroundType(int type, Context context) {
        this.callInBackgroundType = type;
        try {
            save(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final boolean isGoToLauncherTab() {
        return this.goToLauncherTab;
    }

    public final void setGoToLauncherTab(boolean enable, Context context) {
        this.goToLauncherTab = enable;
        try {
            save(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final int getOutsideNewSign() {
        return (int) outsideNewSign;
    }

    /**
     * Saves only when a bit was actually set, so calling it again costs no write.
     */
    public final void clearOutsideNewSign(Context context) {
        if (this.outsideNewSign != 0) {
            this.outsideNewSign = 0;
            try {
                save(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final int getLockHomeKeyPopCount() {
        return (int) this.lockHomeKeyPopCount;
    }

    /**
     * Adds without any bound, so a negative add lowers the count. The result is saved at once.
     */
    public final void addLockHomeKeyPopCount(Context context, int add) {
        this.lockHomeKeyPopCount = this.lockHomeKeyPopCount + add;
        try {
            save(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void setPendingFlag(boolean flag) {
        this.pendingFlag = flag;
    }

    public final boolean isPendingFlag() {
        return this.pendingFlag;
    }

    /**
     * Copies the caller's entries into the existing list object. Any non-String element throws
     * ClassCastException.
     */
    public final void setWhiteAppList(ArrayList list) {
        synchronized (whiteAppList) {
            whiteAppList.clear();
            for (int i = 0; i < list.size(); i++) {
                String path = (String) list.get(i);
                whiteAppList.add(path);
            }
        }
    }

    /**
     * The lock covers only the return, and the internal list escapes, so callers that iterate must
     * synchronize on it themselves.
     */
    public final ArrayList getWhiteAppList() {
        synchronized (whiteAppList) {
            return whiteAppList;
        }
    }

    public boolean isUsingZip() {
        return usingZip;
    }

    /**
     * Changes memory only. save writes this value, and zipPath, to the default preferences.
     */
    public void setUsingZip(boolean usingZip) {
        this.usingZip = usingZip;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public int getRandomType() {
        return randomType;
    }

    /**
     * Writes only the "mRandomType" key at once, cancels any save still waiting in saveHandler,
     * and re-arms scheduleSave by setting saveReady back to true.
     */
    public void setRandomType(int randomType) {
        this.randomType = randomType;
        saveReady = true;
        if (saveHandler != null) {
            saveHandler.removeCallbacks(saveRunnable);
        }
        saveInt("mRandomType", randomType);
    }

    /**
     * Posts one InitTask on a Handler after delay milliseconds. Further calls are ignored until
     * saveReady becomes true again. The no-argument Handler binds to the calling thread's Looper,
     * so the first call must come from a thread that has one.
     */
    public void scheduleSave(int delay) {
        if (saveReady) {
            if (saveHandler == null) {
                saveHandler = new Handler();
            }
            if (saveRunnable == null) {
                saveRunnable = new InitTask(this);
            }
            saveReady = false;
            saveHandler.postDelayed(saveRunnable, delay);
        }
    }

    public boolean isSaveReady() {
        return saveReady;
    }

    /**
     * Writes one key with its own commit through the cached prefs, leaving every other stored key
     * as it is.
     */
    private void saveInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getLicensingState() {
        return licensingState;
    }

    /**
     * Persists at once through saveInt, so prefs must already have been set by save or load.
     */
    public void setLicensingState(int licensingState) {
        this.licensingState = licensingState;
        saveInt("mLicensingState", licensingState);
    }
}
