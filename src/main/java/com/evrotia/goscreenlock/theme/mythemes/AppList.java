/*
 * Lists the activities that the package manager resolves for a launcher, home or message intent.
 * The list is loaded on a background thread and bound on the UI thread. onCreate reads the filter
 * flags and an optional title from the intent extras, then starts a thread running
 * AppListLoadTask. handleMessage builds an AppListAdapter over the static apps list when a message
 * with what equal to 1 arrives, so the list has to be loaded by then. saveHomeApp writes the
 * chosen title, class and package to default shared preferences, and handleMessage reads the
 * package back to mark the selected row.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.AppListAdapter;

import java.lang.reflect.Method;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/*
 * 应用列表
 */
public class AppList extends ListActivity implements Handler.Callback {

    /**
     * Static, so one list is shared by every instance and by the loader thread; onDestroy clears
     * it and sets it to null.
     */
    static List apps = null;
    /**
     * Static so that the comparator in static loadApps can pass it to loadLabel; it is assigned in
     * onCreate before the loader thread starts.
     */
    static PackageManager packageManager = null;
    /**
     * The handler is built with this activity as its callback on the thread that constructs the
     * activity, so messages sent to it run handleMessage on that thread.
     */
    Handler handler = new Handler(this);
    /**
     * When both flags are set, filterSms decides the query and filterHome is ignored, except for
     * the package removal in queryLaunchableApps.
     */
    private boolean filterSms = false;
    private boolean filterHome = false;
    boolean saveMode = false;
    AppListAdapter adapter = null;
    private SharedPreferences prefs = null;

    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.golocker_setting_home_choose_dialog_for_listactivity);
        TextView tv = (TextView) findViewById(R.id.dialog);
        tv.setText(R.string.list_of_applications);
        findViewById(R.id.next).setVisibility(View.GONE);

        // This must be assigned before the thread below starts, because both the query and the
        // sort comparator use it.
        packageManager = getPackageManager();

        findViewById(R.id.cancel).setOnClickListener(new AppListFinishListener(this));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            filterSms = bundle.getBoolean("isfiltersms", false);
            filterHome = bundle.getBoolean("isfilterhome", false);
            saveMode = bundle.getBoolean("mIsSave", false);
            String activityTitle = bundle.getString("activity_title");
            // A missing or empty title leaves the list_of_applications text in place.
            if (activityTitle != null && !activityTitle.equals("")) {
                tv.setText(activityTitle);
            }
        }

        new Thread(new AppListLoadTask(this)).start();
    }

    /**
     * Only what == 1 builds the adapter; returning false lets the Handler's own handleMessage run
     * after this one.
     */
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            adapter = new AppListAdapter(this);
            adapter = new AppListAdapter(this);
            if (prefs == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            }
            // This key is the one saveHomeApp writes, so the last saved package shows as selected.
            adapter.selectedPackage = prefs.getString("set_home_pkgname", "");// 获取数据
            adapter.setItems(apps);
            AppItemClickListener acli = new AppItemClickListener(this);
            adapter.setClickListener(acli);
            setListAdapter(adapter);
        }
        return false;
    }

    // 查询应用并按标题排序
    static void loadApps(AppList list) {
        // The query result is stored in the static field directly; a null result skips the sort
        // and leaves apps null.
        if ((apps = list.queryLaunchableApps()) != null) {
            try {
                Collections.sort(apps, new Comparator() {
                    public int compare(Object l, Object r) {
                        // Sorts ascending by each entry's loadLabel(packageManager) text. For
                        // example, labels "b" and "A" compare as "B" against "A", so "A" comes
                        // first.
                        return compareByMethod("loadLabel", new Class[] {PackageManager.class},
                                new Object[] {packageManager}, "ASC", l, r);
                    }
                });
            } catch (Exception e) {
                // If sorting throws, the exception is printed and apps keeps the entries it
                // already has.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (apps != null) {
            apps.clear();
            apps = null;
        }
        adapter = null;
        super.onDestroy();
    }

    final List queryLaunchableApps() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        // Exactly one intent form is used: MAIN with the mms directory type, MAIN with the HOME
        // category, or MAIN with the LAUNCHER category.
        if (filterSms) {
            mainIntent.setType("vnd.android.cursor.dir/mms");
        } else if (filterHome) {
            mainIntent.addCategory(Intent.CATEGORY_HOME);
        } else {
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        List as = null;
        try {
            as = packageManager.queryIntentActivities(mainIntent, 0);

            // Package removal applies only to home results and skips entries whose package name is
            // null.
            if (filterHome && as != null) {
                Iterator<ResolveInfo> itertor = as.iterator();
                while (itertor.hasNext()) {
                    ResolveInfo info = itertor.next();
                    String pkg = info.activityInfo.applicationInfo.packageName;
                    if (pkg != null) {
                        if (pkg.equals("com.evrotia.goscreenlock.pro")
                                || pkg.equals("com.evrotia.goscreenlock")
                                || pkg.equals("com.miui.home")) {
                            // Removing through the iterator keeps the loop valid while the list
                            // shrinks.
                            itertor.remove();
                        }
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            // After an OutOfMemoryError or any exception, the method returns whatever as holds at
            // that point, which is null if the query itself failed.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return as;
    }

    /**
     * Calls the named method reflectively on both objects, upper-cases the string results and
     * compares them with a Chinese-locale Collator. Only "DESC" reverses the order; null, "ASC" or
     * any other value sorts ascending. A null result or any exception returns 0, so the pair
     * counts as equal.
     */
    static int compareByMethod(String methodName, Class[] argsType, Object[] argsValue, String order,
            Object l, Object r) {
        int ret = 0;
        try {
            // The method is looked up on each object's runtime class separately, so the two
            // objects may be of different classes as long as both have a matching public method.
            Method compareMethod = l.getClass().getMethod(methodName, argsType);
            Method compareMethod2 = r.getClass().getMethod(methodName, argsType);
            if (compareMethod.invoke(l, argsValue) == null ||
                    compareMethod2.invoke(r, argsValue) == null) {
                return ret;
            }
            String s1 = compareMethod.invoke(l, argsValue).toString();
            String s2 = compareMethod2.invoke(r, argsValue).toString();

            if (order != null && "DESC".equals(order)) { // 默认是按照升序
                // The descending branch swaps the arguments: for "A" and "B" it returns the sign
                // of compare("B","A"), which is positive.
                ret = Collator.getInstance(java.util.Locale.CHINESE).compare(s2.toUpperCase(),
                        s1.toUpperCase());
            } else {
                ret = Collator.getInstance(java.util.Locale.CHINESE).compare(s1.toUpperCase(),
                        s2.toUpperCase());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    static void saveHomeApp(AppList list, String title, String className, String pkgName) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                list.getApplicationContext()).edit();
        editor.putString("set_home_hometitle", title);
        editor.putString("set_home_classname", className);
        editor.putString("set_home_pkgname", pkgName);
        // commit writes synchronously, so the next handleMessage in this process reads the new
        // package name.
        editor.commit();
    }
}
