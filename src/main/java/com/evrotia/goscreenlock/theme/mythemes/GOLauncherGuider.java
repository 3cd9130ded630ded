/*
 * A guide activity that opens MyThemes in a new task as soon as it is created, then closes itself
 * through closeGuide, which releases any content view and finishes. Back presses and button clicks
 * follow the same pattern. The first one with a content view present refreshes its detail and
 * shows a toast. Later ones start MyThemes only when LauncherDownloader.needsRemoteDownload() is
 * true, and then close the guide. As a ScreenController it finishes in show2, passes setScrollable
 * to themeManager, and leaves the other callbacks empty.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrotia.goscreenlock.activity.PreviewActivity;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemeInfo;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.ScreenController;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.LauncherDownloader;

/*
 * 引导界面
 */
public class GOLauncherGuider extends Activity implements View.OnClickListener, ScreenController {

    public static float scale = 1.0f;
    private LayoutInflater inflater = null;
    private ThemeContentView contentView = null;
    private ThemeInfo themeManager = null;
    private boolean finishRequested = false;
    private Button mainButton = null;
    private Button skipButton = null;
    private RelativeLayout guideLayout = null;
    private final String launcherPackage = "com.gau.go.launcherex";
    private LauncherDownloader launcherHelper = null;
    private SharedPreferences prefs = null;
    private boolean noGuideView = false;
    private boolean firstTime = true;
    private Button previewButton = null;
    private Button startButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result of the launcher check is stored before the redirect, which happens either
        // way.
        noGuideView = DeviceUtil.detectGoLauncher(this);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this, MyThemes.class);
        startActivity(intent);
        // Because the guide finishes inside onCreate, it closes immediately after MyThemes is
        // started.
        closeGuide();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The guide finishes on return to it only when finishRequested has been set.
        if (finishRequested) {
            finish();
        }
    }

    @Override
    public final void show2() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the content view; super.onActivityResult is not called.
        if (contentView != null) {
            contentView.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (contentView != null) {
            contentView.onThemeChanged(newConfig.orientation, themeManager);
        }
    }

    @Override
    public final void setScrollable(boolean scrollable) {
        // The scrollable flag is passed to themeManager.setDownloaded, so themeManager must be
        // non-null when this is called.
        themeManager.setDownloaded(scrollable);
    }

    @Override
    public final ThemeInfo getThemeScreen() {
        return themeManager;
    }

    @Override
    public final void hide() {
    }

    @Override
    public final void release() {
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void setContentView2(View nv) {

    }

    @Override
    public final void setItemText(int index, String name) {
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press with a content view present consumes the event and clears
            // firstTime, so the second press goes on to close the guide.
            if (contentView != null && firstTime) {
                contentView.refreshDetail();
                firstTime = false;
                showBackHint();
                return true;
            }
            // MyThemes starts only when a remote download is needed; closeGuide runs either way,
            // and super.onKeyUp still receives the event.
            if (LauncherDownloader.needsRemoteDownload()) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(GOLauncherGuider.this, MyThemes.class);
                startActivity(intent);
            }
            closeGuide();
        }
        return super.onKeyUp(keyCode, event);
    }

    private void showBackHint() {
        Toast toast = Toast.makeText(getApplicationContext(),
                getResources().getString(R.string.guide_back_pressed), Toast.LENGTH_LONG);
        toast.show();
    }

    public void onClick(View v) {
        // After opening the store, the main and start buttons also fall through to the final else
        // branch below, so the guide closes as well.
        if (v == mainButton || v == startButton) {
            launcherHelper = new LauncherDownloader(this);
            launcherHelper.openStore();
        }
        // skip acts this way only while firstTime is set; a second skip click reaches the else
        // branch and closes the guide.
        if (v == skipButton && contentView != null && firstTime) {
            contentView.refreshDetail();
            firstTime = false;
            showBackHint();
        } else if (v == previewButton) {
            Intent intent = new Intent();
            intent.setClass(this, PreviewActivity.class);
            startActivity(intent);
            return;
        } else {

            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (DeviceUtil.detectGoLauncher(this)) {
                // The NO_GUIDE_VIEW extra is added only when the launcher check passes, and the
                // intent is started only when needsRemoteDownload() is true.
                intent.putExtra("NO_GUIDE_VIEW", "NO_GUIDE_VIEW");
            }
            if (LauncherDownloader.needsRemoteDownload()) {
                intent.setClass(GOLauncherGuider.this, MyThemes.class);
                startActivity(intent);
            }
            closeGuide();
            return;
        }

    }

    private void closeGuide() {
        if (contentView != null) {
            contentView.release();
        }
        // After the first call contentView is null, so later calls skip release and only call
        // finish.
        contentView = null;
        finish();
    }
}
