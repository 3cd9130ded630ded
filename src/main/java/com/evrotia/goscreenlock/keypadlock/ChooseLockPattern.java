/*
 * Runs a two-step pattern chooser as a state machine over ChoosePatternStage. updateStage stores
 * the stage and applies its header, footer, button texts, enabled flags and whether the pattern
 * view takes input. The footer buttons move between stages or leave, and only the right button in
 * ChoiceConfirmed saves, using chosenPattern, which must be set by then. The back arrow, its
 * title, and the left button outside the retry stages all finish without setting a result.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;

import java.util.List;

/**
 * Chooses the unlock pattern: drawn once (at least 4 dots), then drawn again to confirm. Confirm
 * saves it to gesture.key, sets the lock type to pattern (1) and returns 104.
 */
public class ChooseLockPattern extends Activity implements View.OnClickListener {

	LockPatternView lockPatternView = null;

	ChoosePatternStage uiStage = ChoosePatternStage.Introduction;

	List chosenPattern = null;

	TextView headerText = null;

	TextView footerText = null;

	Button footerLeftButton = null;

	Button footerRightButton = null;

	/**
	 * One shared instance, so the 2000 ms clear posted for a wrong drawing can be removed both
	 * when it is posted again and in onDestroy.
	 */
	Runnable clearPatternRunnable = new ClearChosenPatternTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LockStore.initPaths(this);
		setContentView(R.layout.choose_lock_pattern);

		LinearLayout titleView = (LinearLayout) findViewById(R.id.go_lock_choose_lock_pattern_title);
		ImageView backTitleIcon = (ImageView) titleView
				.findViewById(R.id.go_lock_back_title_image);
		backTitleIcon.setOnClickListener(this);
		TextView backTitle = (TextView) titleView
				.findViewById(R.id.go_lock_back_tile_text);
		backTitle.setText(R.string.security_lock_title);
		backTitle.setOnClickListener(this);

		headerText = (TextView) findViewById(R.id.headerText);
		footerText = (TextView) findViewById(R.id.footerText);
		footerLeftButton = (Button) findViewById(R.id.footerLeftButton);
		footerRightButton = (Button) findViewById(R.id.footerRightButton);
		footerLeftButton.setOnClickListener(this);
		footerRightButton.setOnClickListener(this);

		lockPatternView = (LockPatternView) findViewById(R.id.lockPattern);
		lockPatternView.setOnPatternListener(new ChoosePatternListener(this));
		LinearLayoutWithDefaultTouchRecepient root = (LinearLayoutWithDefaultTouchRecepient) findViewById(R.id.topLayout);
		root.setDefaultTouchRecepient(lockPatternView);
		updateStage(ChoosePatternStage.Introduction);
	}

	@Override
	protected void onDestroy() {
		if (lockPatternView != null) {
			// A pending clear must not run after the view is released.
			lockPatternView.removeCallbacks(clearPatternRunnable);
			lockPatternView.release();
			lockPatternView = null;
		}
		super.onDestroy();
	}

	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.go_lock_back_title_image || id == R.id.go_lock_back_tile_text) {
			finish();
		} else if (id == R.id.footerLeftButton) {
			// Only these two stages offer a retry; in any other stage the left button closes the
			// activity.
			if (uiStage == ChoosePatternStage.ChoiceTooShort
					|| uiStage == ChoosePatternStage.FirstChoiceValid) {
				// Retry: draw the first pattern anew.
				chosenPattern = null;
				updateStage(ChoosePatternStage.Introduction);
			} else {
				finish();
			}
		} else if (id == R.id.footerRightButton) {
			if (uiStage == ChoosePatternStage.FirstChoiceValid) {
				updateStage(ChoosePatternStage.NeedToConfirm);
			} else if (uiStage == ChoosePatternStage.ChoiceConfirmed) {
				saveChosenPattern();
			}
		}
	}

	/**
	 * The pattern replaces any PIN or gesture lock.
	 */
	private void saveChosenPattern() {
		LockStore.clearLock();
		LockStore.saveGesture(chosenPattern);
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.edit().putInt("pref_key_lock_type", 1).commit();
		// The dots numbered 1 to 9 row by row, as the text a recovery mail can carry.
		StringBuilder digits = new StringBuilder();
		// Each dot becomes row * 3 + column + 1, so the dots (0,0), (1,1), (2,2), (2,1) give the
		// text 1598.
		for (Object item : chosenPattern) {
			Cell cell = (Cell) item;
			digits.append(cell.getRow() * 3 + cell.getColumn() + 1);
		}
		Intent intent = new Intent();
		intent.putExtra("password", digits.toString());
		intent.putExtra("lock_type", 1);
		// Result code 104 gives the caller the digits as password and the lock type 1.
		setResult(104, intent);
		finish();
	}

	void updateStage(ChoosePatternStage stage) {
		uiStage = stage;
		headerText.setText(stage.headerId);
		if (stage.footerId != 0)
			footerText.setText(stage.footerId);
		else
			footerText.setText("");
		footerLeftButton.setText(stage.leftTextId);
		footerLeftButton.setEnabled(stage.leftEnabled);
		footerRightButton.setText(stage.rightTextId);
		footerRightButton.setEnabled(stage.rightEnabled);
		if (stage.patternEnabled)
			lockPatternView.enableInput();
		else
			lockPatternView.disableInput();
		// Every stage starts from the correct display mode so that a red wrong pattern does not
		// carry over; the two failure stages set Wrong again below.
		lockPatternView.setDisplayMode(CheckResult.Correct);
		switch (stage) {
		case Introduction:
		case NeedToConfirm:
			// These stages expect a fresh drawing, so any dots left on the view are wiped.
			lockPatternView.clearPattern();
			break;
		case ChoiceTooShort:
		case ConfirmWrong:
			lockPatternView.setDisplayMode(CheckResult.Wrong);
			// Removing first keeps only one clear pending and restarts its 2 s delay.
			lockPatternView.removeCallbacks(clearPatternRunnable);
			lockPatternView.postDelayed(clearPatternRunnable, 2000L);
			break;
		default:
			break;
		}
	}
}
