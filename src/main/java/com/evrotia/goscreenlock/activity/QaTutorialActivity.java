/*
 * Shows a help page in a WebView built in code and offers a feedback mail. onCreate pairs each
 * language tag from help_support_languages with a page-name array by index, opens loading dialog
 * 1, then loads the current locale's third page name under a fixed base path, falling back to the
 * English list. The feedback button opens a list of three feedback types whose clicks go to
 * QaSelectListener, and sendFeedbackMail builds a device report for a type. getResources is
 * overridden, so every resource lookup here may come from the help resource manager.
 */
package com.evrotia.goscreenlock.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.CommonDialog;
import com.evrotia.goscreenlock.util.RadioListAdapter;
import com.evrotia.goscreenlock.util.DeviceUtils;
import com.evrotia.goscreenlock.util.crashreport.MemoryInfo;
import com.evrotia.goscreenlock.util.help.DeskTextView;
import com.evrotia.goscreenlock.util.help.HelpResourceManager;

import java.util.HashMap;
import java.util.Locale;

public class QaTutorialActivity extends Activity implements View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Indexed in step with help_support_languages, so entry i holds the page names for language i;
     * the last two entries refer to the same array.
     */
    private final int[] pageNameArrays = new int[] { R.array.help_pages_names_cn_ch,
            R.array.help_pages_names_en_us, R.array.help_pages_names_cn_hk,
            R.array.help_pages_names_cn_hk };
    private LinearLayout contentLayout = null;
    Handler handler = new QaTutorialHandler(this);
    CommonDialog feedbackDialog = null;
    private RadioListAdapter feedbackAdapter = null;
    String[] feedbackTypes = null;

    private String[] languages;

    /**
     * Raw map from a tag such as "en-US" to its String[] of page names. It is filled only when
     * both arrays have the same length.
     */
    private HashMap pageNamesByLanguage;

    private Context context;

    ProgressDialog loadingDialog;

    private WebViewClient webViewClient;

    private ImageView feedbackButton;

    WebView helpWebView;

    static void clearLoadingDialog(QaTutorialActivity activity) {
        activity.loadingDialog = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qahelptutorial);
        context = this;

        languages = getResources().getStringArray(R.array.help_support_languages);
        pageNamesByLanguage = new HashMap();
        // On a length mismatch only an error is logged and the map stays empty, so every locale
        // falls back to the English page name below.
        if (pageNameArrays.length != languages.length) {
            Log.e("QaTutorialActivity", "mPageNames.length != mLanguages.length");
        } else {
            for (int i = 0; i < pageNameArrays.length; i++) {
                pageNamesByLanguage.put(languages[i],
                        getResources().getStringArray(pageNameArrays[i]));
            }
        }
        contentLayout = (LinearLayout) findViewById(R.id.linearlayout);

        feedbackButton = (ImageView) findViewById(R.id.helpfeedback);
        feedbackButton.setOnClickListener(this);

        ImageView mButtonBack = (ImageView) findViewById(R.id.go_lock_back_title_image);
        mButtonBack.setOnClickListener(this);
        DeskTextView backText = (DeskTextView) findViewById(R.id.go_lock_back_tile_text);
        backText.setOnClickListener(this);

        helpWebView = new WebView(context);
        helpWebView.getSettings().setJavaScriptEnabled(true);
        helpWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webViewClient = new QaWebViewClient(this, (byte) 0);
        helpWebView.setWebViewClient(webViewClient);
        contentLayout.addView(helpWebView);
        // Opens dialog id 1, built by onCreateDialog, before the page load starts.
        showDialog(1);
        StringBuilder urlSb = new StringBuilder("http://downloads.example/soft/"
                + "help/QAHtml/");
        // The key is language-country from the default locale, e.g. Chinese in Hong Kong gives
        // "zh-HK". It must match a help_support_languages entry exactly, including case.
        String[] pageNames = (String[]) pageNamesByLanguage.get(String.format("%s-%s", Locale
                .getDefault().getLanguage(), Locale.getDefault().getCountry()));
        String pageName = null;
        if (pageNames != null) {
            // Reads the third entry, so every mapped array needs at least three names.
            pageName = pageNames[2];
        }
        if (pageName == null) {
            pageName = getResources().getStringArray(R.array.help_pages_names_en_us)[2];
        }

        // The page name is appended directly to the base path, with no separator added.
        String url = urlSb.append(pageName).toString();
        helpWebView.loadUrl(url);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 1 builds a dialog; any other id returns whatever loadingDialog currently holds,
        // possibly null.
        if (id == 1) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.setting_help_loading));
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new QaLoadingCancelListener(this));
            loadingDialog.setOnDismissListener(new QaDismissListener(this));
        }
        return loadingDialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // The WebView is detached from its layout before destroy() is called on it.
        pageNamesByLanguage.clear();
        pageNamesByLanguage = null;
        contentLayout.removeView(helpWebView);
        helpWebView.destroy();
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onClick(View v) {
        // A new dialog and adapter are built on every tap. The three localized labels, in bug,
        // suggestion and question order, are kept in feedbackTypes.
        if (v == feedbackButton) {
            feedbackDialog = new CommonDialog(this);
            feedbackDialog.setContentView(R.layout.golocker_setting_help_dialog);
            feedbackDialog.setTitle(getString(R.string.go_lock_feedback));
            feedbackDialog.hideMessage();
            ListView listView = (ListView) feedbackDialog.findViewById(R.id.list_view);
            feedbackAdapter = new RadioListAdapter(this);
            String[] types = new String[3];
            types[0] = getResources().getString(R.string.feedback_select_type_bug);
            types[1] = getResources().getString(R.string.feedback_select_type_suggestion);
            types[2] = getResources().getString(R.string.feedback_select_type_question);
            feedbackTypes = types;
            feedbackAdapter.setItems(feedbackTypes);
            feedbackAdapter.showRadioButton = false;
            feedbackAdapter.setClickListener(new QaSelectListener(this));
            listView.setAdapter(feedbackAdapter);
            listView.setCacheColorHint(0);
            feedbackDialog.show();

        }
        // Both the back arrow and the back text only finish the activity.
        if (v.getId() == R.id.go_lock_back_tile_text) {
            finish();
        }
        if (v.getId() == R.id.go_lock_back_title_image) {
            finish();
        }

    }

    /**
     * Builds a plain-text send intent. Its subject carries the installed version name and the
     * given type, and its body lists build and memory details. The version falls back to the
     * curVersion string when the package lookup fails.
     */
    static void sendFeedbackMail(QaTutorialActivity activity, String type) {
        PackageManager pm = activity.getPackageManager();
        String versionName = activity.getString(R.string.curVersion);
        try {
            versionName = pm.getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the version string from the resources
        }
        Intent data = new Intent(Intent.ACTION_SEND);
        data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        data.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
        data.putExtra(Intent.EXTRA_SUBJECT, "GO Locker(v" + versionName + ") Feedback(" + type + ")");
        String text = "\n\n";
        text += "\nProduct=" + Build.PRODUCT;
        text += "\nPhoneModel=" + Build.MODEL;
        text += "\nKernel=" + DeviceUtils.readKernelVersion();
        text += "\nROM=" + Build.DISPLAY;
        text += "\nBoard=" + Build.BOARD;
        text += "\nDevice=" + Build.DEVICE;
        text += "\nDensity=" + String.valueOf(activity.getResources().getDisplayMetrics().density);
        text += "\nPackageName=" + activity.getPackageName();
        text += "\nAndroidVersion=" + Build.VERSION.RELEASE;
        // Integer division by 1024 twice, so for example 3,221,225,472 becomes 3072 before "MB" is
        // appended.
        text += "\nTotalMemSize=" + MemoryInfo.getTotalMemory() / 1024 / 1024 + "MB";
        text += "\nFreeMemSize=" + MemoryInfo.getFreeMemory() / 1024 / 1024 + "MB";
        int memoryClass = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);
        text += "\nRom App Heap Size=" + Integer.toString(memoryClass) + "MB";
        data.putExtra(Intent.EXTRA_TEXT, text);
        data.setType("text/plain");
        // Any exception from the send leads to a view intent aimed at an explicit browser class;
        // if that class is absent, the failure is only logged.
        try {
            activity.startActivity(data);
        } catch (Exception e) {
            // no mail client: open the support page in the stock browser
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://support.example"));
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                Log.e("QaTutorialActivity", "no activity to open the support page", e2);
            }
        }
    }

    /**
     * Uses the help resource manager's Resources when both the manager and its resources are
     * non-null, and the normal Resources otherwise; the language and page-name arrays in onCreate
     * go through here too.
     */
    @Override
    public Resources getResources() {
        HelpResourceManager helpResManager = HelpResourceManager.getInstance();
        if (helpResManager != null) {
            Resources res = helpResManager.getHelpResources();
            if (res != null) {
                return res;
            }
        }
        return super.getResources();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
