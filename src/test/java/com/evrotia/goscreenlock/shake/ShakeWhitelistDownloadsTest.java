/*
 * Robolectric tests for shake unlock, the delay-unlock white list, device quick switches,
 * downloads through GoDownloadService and DownLoadService, and the memory overlay. setUp sets the
 * licensing state to 101, starts a local server that the download tests fill with putFile, and
 * drains the services the app start asked for, so each test sees only the services it causes.
 * Services are built and started by hand, and results are polled with waitFor, because downloads
 * and list loading finish later than the call that starts them. MemoryInfoShadow replaces the
 * platform's per-process memory report, so the overlay text follows numbers the test chooses.
 * tearDown stops the server and resets the download channel and shake unlock, which are kept in
 * static or singleton state.
 */
package com.evrotia.goscreenlock.shake;

import static com.evrotia.goscreenlock.TestApp.network;
import static com.evrotia.goscreenlock.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Debug;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.activity.LockScreenShakeActivity;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.setting.AppItem;
import com.evrotia.goscreenlock.setting.DelayUnlockWhiteList;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.GOMemPrintService;
import com.evrotia.goscreenlock.util.GoDownloadService;
import com.evrotia.goscreenlock.util.LauncherDownloader;
import com.evrotia.goscreenlock.util.net.DownLoadService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import servers.StandInServer;

/** Issue 14: shake unlock, delay-unlock white list, quick switches, downloads, memory overlay. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShakeWhitelistDownloadsTest.MemoryInfoShadow.class)
public class ShakeWhitelistDownloadsTest {

	private Application app;
	/**
	 * Serves files put into it with putFile; a path with no file makes a download fail.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		KeyguardSettings.getInstance().setLicensingState(101);
		server = new StandInServer();
		server.pointAppAtThis();
		// Drains every queued service start, so getNextStartedService in a test returns only what
		// that test started.
		while (shadowOf(app).getNextStartedService() != null)
			; // the lock service the app start asked for
	}

	@After
	public void tearDown() {
		server.stop();
		// channelType is static; it is reset so a channel set by one test cannot reach the next.
		LauncherDownloader.channelType = 0;
		KeyguardSettings.getInstance().setShakeUnlock(app, false);
	}

	// Job 1: the calibration screen stores the strength; a shake that strong unlocks the lock screen.
	@Test
	public void shakeCalibrationAndUnlock() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ActivityController<LockScreenShakeActivity> screen = Robolectric.buildActivity(LockScreenShakeActivity.class).setup();
		LockScreenShakeActivity calibrate = screen.get();
		// A 1.5 shake is too weak for calibration, so done stays disabled; the 6 shake is then
		// shown and saved.
		shake(sensors, accelerometer, 1.5f);
		assertFalse(calibrate.findViewById(R.id.shake_done).isEnabled());
		shake(sensors, accelerometer, 6);
		assertEquals("Strength: 6", text(calibrate, R.id.choose_shake_text));
		calibrate.findViewById(R.id.shake_done).performClick();
		assertTrue(KeyguardSettings.getInstance().isShakeUnlock());
		// Stored as a float under "mShakeEffory" in the "config" prefs, compared with a tolerance
		// of 0.01.
		assertEquals(6, app.getSharedPreferences("config", 0).getFloat("mShakeEffory", 0), 0.01);
		screen.pause().stop().destroy();
		Thread.sleep(1100); // past the detector's restart after a reading
		// Once the calibration screen is destroyed, no sensor listener remains.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());

		LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		// Against the saved strength of 6, a shake of 4 leaves the lock screen open and one of 7
		// finishes it.
		shake(sensors, accelerometer, 4);
		assertFalse(lock.isFinishing());
		shake(sensors, accelerometer, 7);
		assertTrue(lock.isFinishing());

		KeyguardSettings.getInstance().setShakeUnlock(app, false);
		// With shake unlock off, a new lock screen registers no sensor listener at all.
		Robolectric.buildActivity(LockScreenActivity.class).setup();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	// Job 2: the list holds the non-system apps (none: a toast); a checked row is saved, and shows
	// checked again.
	@Test
	public void delayUnlockWhiteList() throws Exception {
		// Marks the app's own package as a system app, so the first list has no non-system app to
		// show.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		DelayUnlockWhiteList empty = Robolectric.buildActivity(DelayUnlockWhiteList.class).setup().get();
		// The adapter is only set once the app list is built, so the test polls for it before
		// reading the toast.
		waitFor(() -> ((ListView) empty.findViewById(R.id.delay_unlock_list)).getAdapter() != null);
		assertEquals("No music found", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, empty.findViewById(R.id.delay_unlock_bottom).getVisibility());

		install("com.example.notes", 0);
		install("com.example.phone", ApplicationInfo.FLAG_SYSTEM);
		// Empty list, so no row starts checked.
		KeyguardSettings.getInstance().setWhiteAppList(new ArrayList());
		DelayUnlockWhiteList list = Robolectric.buildActivity(DelayUnlockWhiteList.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.delay_unlock_list);
		waitFor(() -> rows.getAdapter() != null);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			names.add(((AppItem) rows.getAdapter().getItem(i)).packageName);
		assertTrue(names.contains("com.example.notes"));
		assertFalse(names.contains("com.example.phone"));
		int notes = names.indexOf("com.example.notes");
		View row = rows.getAdapter().getView(notes, null, rows);
		// An item click toggles the row, and its checkbox image is then built from mult_on.
		rows.performItemClick(row, notes, -1);
		ImageView check = (ImageView) row.findViewById(R.id.delay_unlock_item_app_checkbox);
		assertEquals(R.drawable.mult_on, shadowOf(check.getDrawable()).getCreatedFromResId());
		list.findViewById(R.id.delay_unlock_save).performClick();
		assertEquals(Arrays.asList("com.example.notes"), KeyguardSettings.getInstance().getWhiteAppList());
		assertTrue(list.isFinishing());

		DelayUnlockWhiteList again = Robolectric.buildActivity(DelayUnlockWhiteList.class).setup().get();
		ListView rows2 = (ListView) again.findViewById(R.id.delay_unlock_list);
		waitFor(() -> rows2.getAdapter() != null);
		// Reusing the index assumes the second list keeps the same order as the first.
		assertTrue(((AppItem) rows2.getAdapter().getItem(notes)).selected);
		again.findViewById(R.id.delay_unlock_selectall).performClick(); // all were checked: none now
		again.findViewById(R.id.delay_unlock_save).performClick();
		assertTrue(KeyguardSettings.getInstance().getWhiteAppList().isEmpty());
	}

	// Job 3: each quick switch flips its state and reports it.
	@Test
	public void quickSwitches() {
		// Each switch is read, toggled once and must report the opposite; the ring switch ends in
		// silent mode.
		for (String name : new String[] { "wifi", "blueTooth", "ring" }) {
			boolean before = DeviceUtil.isSwitchOn(app, name);
			DeviceUtil.toggleSwitch(app, name);
			assertEquals(name, !before, DeviceUtil.isSwitchOn(app, name));
		}
		assertEquals(AudioManager.RINGER_MODE_SILENT,
				((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
		assertFalse(DeviceUtil.isSwitchOn(app, "data"));
		// The data switch is read from the "mobile_data" secure setting, where 1 reads as on.
		android.provider.Settings.Secure.putInt(app.getContentResolver(), "mobile_data", 1);
		assertTrue(DeviceUtil.isSwitchOn(app, "data"));
		// Toggling mass storage still leaves it reported off.
		DeviceUtil.toggleSwitch(app, "massstorage");
		assertFalse(DeviceUtil.isSwitchOn(app, "massstorage"));
	}

	// Job 4: with no store app, the launcher is downloaded through GoDownloadService.
	@Test
	public void launcherDownload() throws Exception {
		byte[] apk = "launcher apk".getBytes();
		server.putFile("/launcher/launcher_ex_521.apk", apk);
		// No activity resolves, so the store cannot open and openStore falls back to starting the
		// download service.
		shadowOf(app).checkActivities(true);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LauncherDownloader.channelType = 0;
		LauncherDownloader.chineseLocale = false;
		new LauncherDownloader(host).openStore();
		Intent start = shadowOf(host).getNextStartedService();
		assertEquals(GoDownloadService.class.getName(), start.getComponent().getClassName());
		// Robolectric does not run a started service by itself, so it is built from the start
		// intent and started here.
		Robolectric.buildService(GoDownloadService.class, start).create().startCommand(0, 1);
		Notification done = waitForNotification("Screen Lock downloaded, tap to install");
		// The file is written to GoLocker/download on external storage with the same bytes the
		// server gave, and the finished notification's tap intent installs it as a package
		// archive.
		File file = new File(Environment.getExternalStorageDirectory(), "GoLocker/download/Screen Lock.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	// The channel picks the store or the file; a missing file fails and leaves nothing; a start with
	// no file name does nothing.
	@Test
	public void downloadChoicesAndFailure() throws Exception {
		// Channel 0 opens the store package and starts no service; channel 5 downloads
		// launcher_ex_562.apk, which the server lacks, so only a failure notification results and
		// no file is left behind.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LauncherDownloader.channelType = 0;
		new LauncherDownloader(host).openStore();
		assertEquals("com.android.vending", shadowOf(host).getNextStartedActivity().getPackage());
		assertNull(shadowOf(host).getNextStartedService());
		LauncherDownloader.channelType = 5;
		new LauncherDownloader(host).openStore();
		Intent start = shadowOf(host).getNextStartedService();
		assertTrue(start.getStringExtra("downloadUrl").endsWith("/launcher/launcher_ex_562.apk"));

		Robolectric.buildService(GoDownloadService.class, start).create().startCommand(0, 1);
		waitForNotification("Screen Lock could not be downloaded");
		assertFalse(new File(Environment.getExternalStorageDirectory(), "GoLocker/download/Screen Lock.apk").exists());
		// Without a file name the service does nothing, so after the sleep and idle the
		// notification count is still 1.
		start.removeExtra("downloadFileName");
		Robolectric.buildService(GoDownloadService.class, start).create().startCommand(0, 2);
		Thread.sleep(200);
		TestApp.idle();
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	// DownLoadService fetches a package file and broadcasts the result; a failed one can be fetched
	// again.
	@Test
	public void packageDownloadService() throws Exception {
		network(true);
		String dir = app.getFilesDir() + "/themes/";
		Intent fetch = new Intent(app, DownLoadService.class).putExtra("DOWNLOAD_PACKAGE_NAME", "com.example.theme")
				.putExtra("DOWLOAD_FILE_PATH", dir).putExtra("DOWNLOAD_FILE_NAME", "theme.apk")
				.putExtra("DOWNLOAD_URL", "http://files.example/soft/theme.apk");
		Robolectric.buildService(DownLoadService.class, fetch).create().startCommand(0, 1);
		// The server has no file yet, so the broadcast carries state 1 and nothing is written;
		// after putFile, the state is 0 with the package name and the file's content.
		assertEquals(1, waitForBroadcast("DOWNLOAD_BROCAST_ACTION").getIntExtra("DOWLOAD_STATE", -1));
		assertFalse(new File(dir + "theme.apk").exists());

		server.putFile("/soft/theme.apk", "theme".getBytes());
		Robolectric.buildService(DownLoadService.class, fetch).create().startCommand(0, 2);
		// waitForBroadcast clears broadcasts, so this wait cannot see the earlier failed result.
		Intent result = waitForBroadcast("DOWNLOAD_BROCAST_ACTION");
		assertEquals(0, result.getIntExtra("DOWLOAD_STATE", -1));
		assertEquals("com.example.theme", result.getStringExtra("DOWNLOAD_PACKAGE_NAME"));
		assertEquals("theme", new String(Files.readAllBytes(new File(dir + "theme.apk").toPath())));
	}

	// Job 5: the overlay shows this process's memory figures and follows them each second.
	@Test
	public void memoryOverlay() throws Exception {
		// startService only asks for the service; the test builds it from that intent, and the
		// overlay is the last view added to the window manager.
		GOMemPrintService.startService();
		Intent start = shadowOf(app).getNextStartedService();
		GOMemPrintService service = Robolectric.buildService(GOMemPrintService.class, start).create().startCommand(0, 1).get();
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
		TextView overlay = (TextView) windows.get(windows.size() - 1);
		MemoryInfoShadow.pss = 1000;
		// With pss 1000 in each of three fields: T = 3 × 1000 = 3000, S = 3 × 20 = 60, P = 3 × 30
		// = 90, All = 3000 + 60 + 90 = 3150; at 2000, T becomes 6000.
		waitFor(() -> overlay.getText().toString().equals("T:3000,S:60,P:90,All:3150"));
		MemoryInfoShadow.pss = 2000;
		waitFor(() -> overlay.getText().toString().startsWith("T:6000,"));
		service.onDestroy();
	}

	/** This process's memory as the platform would report it; each pss figure is {@link #pss}. */
	@Implements(ActivityManager.class)
	public static class MemoryInfoShadow extends ShadowActivityManager {
		/**
		 * Static and volatile, so a value set by the test is seen by whatever thread asks for the
		 * report; it starts at 0.
		 */
		static volatile int pss = 0;

		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo info = new Debug.MemoryInfo();
			// The three pss fields all take pss; shared dirty is 20 and private dirty 30 for each
			// of the three.
			info.dalvikPss = info.nativePss = info.otherPss = pss;
			info.dalvikSharedDirty = info.nativeSharedDirty = info.otherSharedDirty = 20;
			info.dalvikPrivateDirty = info.nativePrivateDirty = info.otherPrivateDirty = 30;
			return new Debug.MemoryInfo[] { info };
		}
	}

	/** A shake of this strength beyond gravity, then stillness 300 ms later. */
	private static void shake(SensorManager sensors, Sensor accelerometer, float strength) {
		// Both events go to every listener: z is gravity plus the strength, then gravity alone
		// 300000000 ns later; for a strength of 6 that is about 15.8 then 9.8.
		long now = System.nanoTime();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0, 0, SensorManager.GRAVITY_EARTH + strength }).setTimestamp(now).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0, 0, SensorManager.GRAVITY_EARTH }).setTimestamp(now + 300000000L).build());
	}

	/**
	 * Installs a bare package whose flags decide whether the white list treats it as a system app.
	 */
	private void install(String pkg, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.flags = flags;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Polls all notifications for a matching EXTRA_TITLE; the one-slot array lets the lambda store
	 * the match, and when several match the last one is kept.
	 */
	private Notification waitForNotification(String title) throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification[] found = new Notification[1];
		waitFor(() -> {
			for (Notification n : shadowOf(nm).getAllNotifications())
				if (title.equals(n.extras.getString(Notification.EXTRA_TITLE)))
					found[0] = n;
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Returns the last matching broadcast and then clears the list, so the next call waits for a
	 * new broadcast.
	 */
	private Intent waitForBroadcast(String action) throws Exception {
		waitFor(() -> TestApp.lastBroadcast(action) != null);
		Intent found = TestApp.lastBroadcast(action);
		shadowOf(app).clearBroadcastIntents();
		return found;
	}
}
