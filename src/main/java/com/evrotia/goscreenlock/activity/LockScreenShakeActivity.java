/*
 * Lets the user set a shake strength by shaking the phone: ShakeDetector reports each shake's
 * acceleration to onShake, and readings of 2 or more are shown, stored in shakeStrength and enable
 * the Done button. Each accepted reading stops the detector and schedules a vibration and a
 * detector restart on a Timer, so the feedback is not read as a new shake. onResume starts
 * detection and onPause stops it and cancels any pending timer work.
 */
package com.evrotia.goscreenlock.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.shake.ShakeDetector;
import com.evrotia.goscreenlock.util.shake.ShakeListener;

import java.text.DecimalFormat;
import java.util.Timer;

public class LockScreenShakeActivity extends Activity implements ShakeListener {
    private Button shakeDoneButton = null;
    private Button shakeCancelButton = null;
    private TextView strengthText = null;
    private TextView titleText = null;
    /**
     * 震动提醒设置控件
     */
    Vibrator vibrator = null;
    private Timer timer = null;
    /**
     * Last accepted shake value; it keeps 100.0 until a reading of at least 2 arrives.
     */
    float shakeStrength = 100.0f;
    /**
     * 晃动传感器
     */
    ShakeDetector shakeDetector = null;
    AnimationDrawable guideAnimation = null;
    private String currentEffortLabel = null;
    
    private Handler handler = null;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_shake);
		LinearLayout topLayout = (LinearLayout)findViewById(R.id.go_lock_choose_lock_password_title);
		ImageView backImage = (ImageView)topLayout.findViewById(R.id.go_lock_back_title_image);
		
		backImage.setOnClickListener(new ShakeCloseListener(this));
		TextView backText = (TextView)topLayout.findViewById(R.id.go_lock_back_tile_text);
		backText.setText(R.string.go_lock_shake);
		backText.setOnClickListener(new ShakeExitListener(this));
		
		shakeDoneButton = (Button) findViewById(R.id.shake_done);
		// Done stays disabled until onShake accepts a reading, so nothing can be confirmed before
		// the user has shaken.
		shakeDoneButton.setEnabled(false);
		shakeDoneButton.setOnClickListener(new ShakeUnlockListener(this));
		shakeCancelButton = (Button) findViewById(R.id.shake_cancel);
		shakeCancelButton.setOnClickListener(new ShakeFinishListener(this));
		// choose_shake_title
		titleText = (TextView) findViewById(R.id.choose_shake_title);
		titleText.setGravity(Gravity.CENTER);
		strengthText = (TextView) findViewById(R.id.choose_shake_text);
		shakeDetector = new ShakeDetector(this.getApplicationContext(), this, 0);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		guideAnimation = (AnimationDrawable) ((ImageView) findViewById(R.id.guide_point))
				.getDrawable();
		currentEffortLabel = getString(R.string.go_lock_shake_current_effort);
		
		handler = new Handler();
		
	}

    
    @Override
    protected void onResume() {
    	super.onResume();
        shakeDetector.start();
        // The guide animation starts 500 ms after resume, once the window is up.
        handler.postDelayed(new RestartSensorTask(this), 500);
    }

    @Override
    protected void onPause() {
    	super.onPause();
        shakeDetector.stop();
        // A pending restart would listen again after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public final void onShakeStart() {
    }
    
    @Override
    public final void onShake(float accelerator) {
        // Readings below 2 count as too weak, and they disable Done again even after an earlier
        // valid shake.
        if (accelerator < 2) {
        	titleText.setText(getString(R.string.go_lock_shake_strengthless));
        	strengthText.setText("");
        	shakeDoneButton.setEnabled(false);
        } else {

	        // Values are shown with at most two decimals, for example 3.14159 as "3.14" and 4.0 as
	        // "4".
	        DecimalFormat formate = new DecimalFormat("#.##");
	        strengthText.setText(new StringBuilder(currentEffortLabel).append(formate.format(accelerator)).toString());
	        titleText.setText(getString(R.string.go_lock_shake_reset));
	        shakeStrength = accelerator;
			shakeDoneButton.setEnabled(true);
			restartTimer();
			// Stop then start rewinds the guide animation to its first frame for each accepted
			// shake.
			guideAnimation.stop();
			guideAnimation.start();
		}
    }


    /**
     * The detector stops while feedback plays. The vibration runs after 30 ms, and the detector
     * restarts after 1000 ms, both on timer, which onPause cancels.
     */
    private synchronized void restartTimer() {
    	// Only one pending vibrate/restart pair may exist, so the old timer is cancelled, and a
    	// cancelled Timer cannot take new tasks, which is why a new one is made each time.
    	if(timer != null) {
    		timer.cancel();
    	}
    	shakeDetector.stop();
        timer = new Timer();
        VibrateTask vibTask = new VibrateTask(this);
        timer.schedule(vibTask, 30);
        ShakeCheckTask checkTask = new ShakeCheckTask(this);
        timer.schedule(checkTask, 1000);
    }
}
