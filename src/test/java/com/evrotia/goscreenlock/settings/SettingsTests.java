package com.evrotia.goscreenlock.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.keypadlock.LockStore;
import com.evrotia.goscreenlock.pro.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The settings tests' start: the app past the licence gate (set by the test), no network, no lock. */
final class SettingsTests {

	private SettingsTests() {
	}

	static Application app() throws Exception {
		// the settings as this test's process loads them, not as an earlier test left them
		KeyguardSettings.sInstance = null;
		KeyguardSettings.getInstance().load(TestApp.app());
		Application app = TestApp.start(101);
		LockStore.initPaths(app);
		LockStore.clearLock();
		return app;
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Builds (created, started, resumed) the activity that the intent names. */
	static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		TestApp.idle();
		return c;
	}

	static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).get();
	}

	/** The activity that the app asked to start last: it must be cls; then it is built as Android would. */
	static <T extends Activity> ActivityController<T> follow(Class<T> cls) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return open(cls, next);
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Taps row `row` of a CommonDialog's list, as a finger does. */
	static void pick(Dialog dialog, int row) {
		ListView list = (ListView) dialog.findViewById(R.id.list_view);
		list.getAdapter().getView(row, null, list).performClick();
		TestApp.idle();
	}

	/** The stored settings as a new process reads them. */
	static KeyguardSettings stored() throws Exception {
		KeyguardSettings copy = new KeyguardSettings();
		copy.load(RuntimeEnvironment.getApplication());
		return copy;
	}

	/** HOME (for lock home) or the SMS app's MAIN of type mms (for the SMS row). */
	static IntentFilter filter(boolean home) throws Exception {
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		if (home) {
			f.addCategory(Intent.CATEGORY_HOME);
		} else {
			f.addDataType("vnd.android.cursor.dir/mms");
		}
		return f;
	}

	/** Installs an activity of another app answering the filter. */
	static ComponentName addApp(String pkg, String cls, IntentFilter filter) {
		ComponentName c = new ComponentName(pkg, cls);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, filter);
		return c;
	}
}
