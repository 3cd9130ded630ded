/*
 * Lets the user pick which non-system apps go on the keyguard's white app list, and saves that
 * choice. onCreate wires up the list, the select-all row and the buttons, then starts a
 * CallbackTask whose LoadCallbackImpl fills installedApps and selectedApps and binds the adapter.
 * The click listener and the callback update both lists and selectState directly. The two lists
 * must stay in step, since selectState is derived by comparing their sizes. Save writes the
 * selected package names to KeyguardSettings and closes the screen.
 */
package com.evrotia.goscreenlock.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.CallbackTask;
import com.evrotia.goscreenlock.theme.TaskCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DelayUnlockWhiteList extends Activity implements View.OnClickListener {

	ListView appList;
	/**
	 * Holds every non-system app, one AppItem each; it is null until loading sets it and again
	 * after onDestroy.
	 */
	List installedApps;
	AppListAdapter adapter;
	
	WhiteListHelper helper;
	
	ProgressDialog progressDialog;
	
	LinearLayout bottomLayout;
	
	private Button saveButton;
	private Button cancelButton;
	private View selectAllView;
	private ImageView selectAllCheckBox;
	/**
	 * 0:未选,1:全选,2:不全选.
	 */
	int selectState = 0;
	/**
	 * 保存着选择的
	 */
	List selectedApps;
	/**
	 * Runs the load; kept so onDestroy can cancel it.
	 */
	private CallbackTask loadTask;
	private TaskCallback loadCallback = new LoadCallbackImpl(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.delay_unlock_whitelist_layout);

		helper = new WhiteListHelper();
		appList = (ListView) findViewById(R.id.delay_unlock_list);
		appList.setSelector(R.drawable.row_setting_selector);
		appList.setOnItemClickListener(new AppItemClickListener(this));

		selectAllView = findViewById(R.id.delay_unlock_selectall);
		selectAllView.setOnClickListener(this);
		((TextView) findViewById(R.id.delay_unlock_selectall_text))
				.setText(R.string.delay_unlock_selectall_text);

		selectAllCheckBox = (ImageView) findViewById(R.id.delay_unlock_app_checkbox);

		bottomLayout = (LinearLayout) findViewById(R.id.delay_unlock_bottom);
		saveButton = (Button) findViewById(R.id.delay_unlock_save);
		saveButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.delay_unlock_cancel);
		cancelButton.setOnClickListener(this);

		loadTask = new CallbackTask(loadCallback);
		loadTask.execute();

	}

	/**
	 * Maps selectState to the select-all icon: 1 means all, 0 means none, and any other value
	 * means some.
	 */
	final void setSelectAllIcon(int state) { 
		if (selectAllCheckBox != null) {
			if (state == 1) {
				selectAllCheckBox.setBackgroundResource(R.drawable.radio_button_on);
			} else if (state == 0) {
				selectAllCheckBox.setBackgroundResource(R.drawable.mult_off);
			} else {
				selectAllCheckBox.setBackgroundResource(R.drawable.mult_some_on);
			}
		}
	}

	/**
	 * Derives selectState from the list sizes; for example, with 3 installed apps, 0 selected
	 * gives 0, 3 gives 1 and 1 gives 2.
	 */
	final void updateSelectState() { 
		if(selectedApps == null
				|| selectedApps.size() <= 0)
		{
			/*没选选项*/
			selectState = 0;
		}
		else if( selectedApps.size() > 0
				&& selectedApps.size() == installedApps.size() )
		{
			/*全选*/
			selectState = 1;
		}
		else
		{
			/*某些应用被选择了*/
			selectState = 2;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		// Cancels the load and dismisses the dialog so neither outlives the activity, then drops
		// the lists.
		if(loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		if(installedApps != null)
		{
			installedApps.clear();
			installedApps = null;
		}
		if(selectedApps != null)
		{
			selectedApps.clear();
			selectedApps = null;
		}
		if(adapter != null)
		{
			adapter = null;
		}
		helper = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
		case R.id.delay_unlock_save: {
			// While selectedApps is null, as it is before loading sets it, Save does nothing and
			// the screen stays open.
			if(selectedApps != null)
			{
				Context context = getApplicationContext();
				/*保存选择的应用包名*/
				ArrayList whiteList = new ArrayList();
				if(selectedApps.size() > 0)
				{
					for (Iterator iterator = selectedApps.iterator(); iterator.hasNext();) {
						AppItem app = (AppItem) iterator.next();
						whiteList.add(app.packageName);
					}
				}
				// An empty selection is still stored, as an empty list.
				KeyguardSettings.getInstance().setWhiteAppList(whiteList);
				try {
					KeyguardSettings.getInstance().save(context);
				} catch (IOException e) {
					// A failed save is only printed; the screen still closes.
					e.printStackTrace();
				}
				finish();
			}
			break;
		}
			
		case R.id.delay_unlock_cancel: {
			finish();
			break;
		}
			
		case R.id.delay_unlock_selectall: { 
			toggleSelectAll();
			break;
		}
			
		default:
			break;
		}
	}

	private void toggleSelectAll() {
		if(selectedApps == null || installedApps == null)
		{
			return;
		}
		/*是全选的状态，则全不选，否这全选*/
		if(selectState == 0 || selectState == 2)
		{
			/*全选*/
			selectedApps.clear();
			// From none or some, every installed item is selected and added; the list is cleared
			// first so no item is added twice.
			for (Iterator iterator = installedApps.iterator(); iterator.hasNext();) {
				AppItem item = (AppItem) iterator.next();
				selectedApps.add(item);
				item.selected = true;
			}
			selectState = 1;
		}
		else
		{
			/*全不选*/
			AppItem item;
			// From all, every flag is cleared and the selected list is emptied.
			for (Iterator iterator = installedApps.iterator(); iterator.hasNext();) {
				item = (AppItem) iterator.next();
				if(item.selected)
				{
					item.selected = false;
				}
			}
			selectedApps.clear();
			selectState = 0;
		}
		
		setSelectAllIcon(selectState);
		// Builds an adapter if none exists yet, before notifying it of the changed flags.
		if(adapter == null)
		{
			adapter = new AppListAdapter(this, installedApps);
		}
		adapter.notifyDataSetChanged();
	}
}
