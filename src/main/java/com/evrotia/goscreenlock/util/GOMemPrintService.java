/*
 * Shows a small always-on-top text overlay and drives it with a repeating timer task, while a
 * background HandlerThread hosts a handler for work off the main thread. onCreate must run first:
 * it adds the overlay, resolves ActivityManager.getProcessMemoryInfo reflectively for this
 * process's pid, and starts the worker looper. onStart then schedules the task once. onDestroy
 * quits the looper, cancels the timer and removes the overlay.
 */
package com.evrotia.goscreenlock.util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Debug;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.evrotia.goscreenlock.keyguard.AppContextHolder;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class GOMemPrintService extends Service
{

	/**
	 * Used as both the first delay and the period of the timer, in milliseconds.
	 */
	private static int updateInterval = 1000;
	TextView textView = null;
	WindowManager windowManager = null;
	Context context = null;
	private Timer timer = null;// 计时器
	private TimerTask timerTask = null;
	MemoryHandler workerHandler = null;
	private Looper looper = null;

	String logPrefix = "";
	RectF rect = null;
	Paint paint = null;
	private Method getProcessMemoryInfoMethod = null;
	private int pids[] = null;
	ActivityManager activityManager = null;
	int sampleCountA = 0;
	int sampleCountB = 0;
	int sampleCountC = 0;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);

		// Repeated start requests reuse the existing timer instead of scheduling a second task.
		if (timer == null)
		{

			timer = new Timer();
			timerTask = new MemoryPrintTask(this);

			// 每隔updateInterval毫秒执行一次任务
			timer.schedule(timerTask, updateInterval, updateInterval);
		}
	}

	/**
	 * Asks the system for memory figures of the single pid in pids and returns the first entry.
	 * Returns null if the reflective lookup failed in onCreate or if the call throws.
	 */
	final Debug.MemoryInfo getMemoryInfo()
	{
		if (getProcessMemoryInfoMethod != null)
		{
			try
			{
				Object result = getProcessMemoryInfoMethod.invoke(activityManager, (Object) pids);

				Debug.MemoryInfo memoryInfo = ((Debug.MemoryInfo[]) result)[0];
				return memoryInfo;

			} catch (Exception e)
			{
			}
		}
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		context = AppContextHolder.appContext;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		textView = new MemoryTextView(this, context);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		// A phone-type window floats above other apps; as it is not focusable, key input still
		// reaches the window underneath.
		params.type = WindowManager.LayoutParams.TYPE_PHONE;// 设置window类型
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;// 设置Window flag
		params.gravity = Gravity.TOP | Gravity.LEFT;// / 以屏幕左上角为原点，设置x、y初始值
		params.x = 0;
		params.y = 0;
		/* 设置悬浮窗口长宽数据 */
		params.width = 350;
		params.height = 25;
		textView.setText("");

		{
			windowManager.addView(textView, params);
		}

		try
		{
			activityManager = (ActivityManager) AppContextHolder.appContext.getSystemService(
					Context.ACTIVITY_SERVICE);
			// A one-element array, so the result array holds only this process's entry, at index
			// 0.
			pids = new int[] { Process.myPid() };
			Class activityManagerClass = null;
			activityManagerClass = Class.forName("android.app.ActivityManager");
			getProcessMemoryInfoMethod = activityManagerClass.getDeclaredMethod(
					"getProcessMemoryInfo", int[].class);
		} catch (Exception e)
		{
		}

		HandlerThread thread = new HandlerThread("memprint", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		// / 从线程中获取looper
		looper = thread.getLooper();
		workerHandler = new MemoryHandler(this, looper);

		rect = new RectF();
		paint = new Paint();
		// Opaque red in ARGB.
		paint.setColor(0xffff0000);

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		looper.quit();
		// 将计时器去掉
		timerTask.cancel();
		timer.cancel();
		windowManager.removeView(textView);

	}

	public static void startService()
	{

		Context mContext = AppContextHolder.appContext;
		Intent intent = new Intent(mContext, GOMemPrintService.class);
		mContext.startService(intent);
	}

}
