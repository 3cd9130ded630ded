/*
 * Runs the incoming-call popup, a full-screen system-alert window that is inflated once in
 * onCreate and then attached or removed as onStart receives show or hide events. On a show event
 * it displays the number and finds matching contact ids in the phone data table. It then reads a
 * name and photo from the contacts table and starts SimNameUpdater when no usable name is found.
 * PopupTouchListener drives the slide gesture through the shared margin fields, moveLayout,
 * animateSlide and resetLayout, and hidePopup removes the window. The popupShown and hidden flags
 * keep the window from being added or removed twice.
 */
package com.evrotia.goscreenlock.callin;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.newtheme.ThemeUtils;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

public class CallInPopService extends Service {

    /**
     * Incoming number from the latest onStart extras; the contact lookup uses it and other classes
     * in the package can read it.
     */
    String phoneNumber;
    /**
     * Not assigned in this class; CallInReceiver copies it into nameText when GET_SIM_NAME_SUCCESS
     * arrives.
     */
    String contactName;

    private WindowManager windowManager = null;
    private View popupView = null;
    private LinearLayout rootLayout = null;
    private TextView numberText = null;

    /**
     * Built once in onCreate: full screen, TYPE_SYSTEM_ALERT so it sits above other apps, and a
     * transparent format with the wallpaper shown behind.
     */
    private WindowManager.LayoutParams windowParams = null;
    TelephonyManager telephonyManager = null;
    private BroadcastReceiver callReceiver = null;

    /**
     * True while popupView is attached to the window manager, so addView and removeView each run
     * only once per showing.
     */
    private boolean popupShown = false;

    private ImageView photoView = null;
    TextView nameText = null;

    RelativeLayout slideLayout = null;
    LinearLayout bannerLayout = null;
    CallInAnimView animView = null;

    LinearLayout answerTip = null;
    LinearLayout answerTouchGroup = null;
    LinearLayout rejectTip = null;
    LinearLayout rejectTouchGroup = null;

    private ImageView rejectText = null;
    private ImageView answerText = null;
    /**
     * Display height in pixels, taken in onCreate; the touch listener compares the slide's top
     * against fractions of it.
     */
    int screenHeight = 0;

    /**
     * Y of the last ACTION_DOWN in the slide view's coordinates, written by PopupTouchListener.
     */
    int touchStartY = 0;
    /**
     * These margins are read from the inflated layout in onCreate so that resetLayout can restore
     * the resting positions after a drag.
     */
    private int slideTopMargin = 0;
    private int slideBottomMargin = 0;
    private int answerTopMargin = 0;
    private int answerBottomMargin = 0;
    private int rejectTopMargin = 0;
    private int rejectBottomMargin = 0;

    Handler handler = null;
    /**
     * HidePopupTask, posted on handler 500 ms after a swipe to match the length of the slide
     * animation.
     */
    Runnable hideTask = null;
    /**
     * Set by hidePopup and cleared when a popup is shown, so repeated hide requests do nothing
     * until the next show.
     */
    private boolean hidden = false;

    /**
     * 设置背景图
     */
    final void updateBackground() {
        // Background type from settings: 0 is the bundled image, 1 and 2 are image files in the
        // app data directory, and 3 is a random pick from the selected list. Any other value
        // leaves the background as it is.
        int whichKind = KeyguardSettings.getInstance().getCallInBackgroundType();
        Bitmap bg = null;
        switch (whichKind) {
            case 0:
                rootLayout.setBackgroundResource(com.evrotia.goscreenlock.pro.R.drawable.bg);
                break;
            case 1:
                // If the file is missing or cannot be decoded, bg stays null and the bundled image
                // is used.
                bg = DeviceUtil.decodeFileBitmap("/data/data/com.evrotia.goscreenlock.pro/custombg.png");
                if (bg != null) {
                    rootLayout.setBackgroundDrawable(new BitmapDrawable(bg));
                } else {
                    rootLayout.setBackgroundResource(com.evrotia.goscreenlock.pro.R.drawable.bg);
                }
                break;
            case 2:
                bg = DeviceUtil.decodeFileBitmap("/data/data/com.evrotia.goscreenlock.pro/golockbg.png");
                if (bg != null) {
                    rootLayout.setBackgroundDrawable(new BitmapDrawable(bg));
                } else {
                    rootLayout.setBackgroundResource(com.evrotia.goscreenlock.pro.R.drawable.bg);
                }
                break;
            case 3:
                LinearLayout rl = rootLayout;
                ArrayList<String> imgList = KeyguardSettings.getInstance().getSelectedBgList();

                // Each entry is a three-character source code followed by a package name or a file
                // path.
                int size = imgList.size();
                int whichPic = 0;
                Random random = new Random();
                // nextInt(size) picks an index from 0 to size-1, for example 0 to 2 for three
                // entries; with a single entry the index stays 0.
                if (size > 1) {
                    whichPic = random.nextInt(size);
                }
                String resPath = imgList.get(whichPic);
                String packageName = resPath.substring(0, 3);
                String resId = resPath.substring(3);

                PackageManager pm = this.getPackageManager();
                Bitmap bitmap = null;
                try {
                    // "501" loads drawable "bg" from the named package. The special name
                    // "com.evrotia.goscreenlock.pro.another" instead loads "bg1" from the app
                    // package. "502" decodes resId as a file path. Unknown codes and missing
                    // packages leave bitmap null.
                    if ("501".equals(packageName)) {

                        Resources res = null;
                        int id = 0;
                        if (resId.equals("com.evrotia.goscreenlock.pro.another")) {
                            res = pm.getResourcesForApplication("com.evrotia.goscreenlock.pro");
                            id = res.getIdentifier("bg1", "drawable", "com.evrotia.goscreenlock.pro");
                        } else {
                            res = pm.getResourcesForApplication(resId);
                            id = res.getIdentifier("bg", "drawable", resId);
                        }
                        bitmap = DeviceUtil.decodeResourceBitmap(res, id);

                    } else if ("502".equals(packageName)) {
                        bitmap = DeviceUtil.decodeFileBitmap(resId);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    rl.setBackgroundDrawable(new BitmapDrawable(bitmap));
                } else {
                    rl.setBackgroundResource(com.evrotia.goscreenlock.pro.R.drawable.bg);
                }
                break;
        }
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// AnswerCallTask and EndCallTask read this field to reach the telephony interface.
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent because it becomes the root of its own window when onStart
		// calls addView.
		popupView = inflater.inflate(R.layout.call_in, null);

		rootLayout = (LinearLayout) popupView.findViewById(R.id.callin_layout);
		numberText = (TextView) popupView.findViewById(R.id.callin_num);
		photoView = (ImageView) popupView.findViewById(R.id.callin_photo);
		nameText = (TextView) popupView.findViewById(R.id.callin_name);
		slideLayout = (RelativeLayout) popupView.findViewById(R.id.call_slide);
		bannerLayout = (LinearLayout) popupView.findViewById(R.id.call_banner);
		animView = (CallInAnimView) popupView.findViewById(R.id.callinanim);

		answerTip = (LinearLayout) popupView.findViewById(R.id.answerTip);
		answerTouchGroup = (LinearLayout) popupView.findViewById(R.id.answerTG);
		rejectTip = (LinearLayout) popupView.findViewById(R.id.rejectTip);
		rejectTouchGroup = (LinearLayout) popupView.findViewById(R.id.rejectTG);

		answerText = (ImageView) popupView.findViewById(R.id.answerText);
		rejectText = (ImageView) popupView.findViewById(R.id.rejectText);

		// Read in advance so the listener's thresholds are ready when the first touch arrives.
		screenHeight = getBaseContext().getResources().getDisplayMetrics().heightPixels;

		// The saved resting margins; both the drag and resetLayout work from these original
		// values.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) slideLayout.getLayoutParams();
		slideTopMargin = lp.topMargin;
		slideBottomMargin = lp.bottomMargin;

		lp = (LinearLayout.LayoutParams) answerTip.getLayoutParams();
		answerTopMargin = lp.topMargin;
		answerBottomMargin = lp.bottomMargin;

		lp = (LinearLayout.LayoutParams) rejectTip.getLayoutParams();
		rejectTopMargin = lp.topMargin;
		rejectBottomMargin = lp.bottomMargin;

		// Only slideLayout receives touches; the listener moves the two tips along with it.
		slideLayout.setOnTouchListener(new PopupTouchListener(this));

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
														WindowManager.LayoutParams.MATCH_PARENT,
														WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
														WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
																| WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER,
														PixelFormat.TRANSPARENT);

		// Shared static width for the theme code, taken from the default display.
		ThemeUtils.screenWidth = windowManager.getDefaultDisplay().getWidth();

		handler = new Handler();
		hideTask = new HidePopupTask(this);

		callReceiver = new CallInReceiver(this);
		// Only GET_SIM_NAME_SUCCESS reaches CallInReceiver, which refreshes the name and
		// background.
		IntentFilter filter = new IntentFilter();
		filter.addAction("GET_SIM_NAME_SUCCESS");
		registerReceiver(callReceiver, filter);
	}

	@Override
	public void onDestroy() {
		if (callReceiver != null) {
			unregisterReceiver(callReceiver);
		}
		// Removes the window if it is still attached, so it does not outlive the service.
		hidePopup();
		super.onDestroy();
    }

    /**
     * Returns the slide and both tips to the margins saved in onCreate and clears the reject and
     * answer highlights set during a drag. It picks Chinese or English label images from the
     * current locale and shows both touch groups and the hint animation again. It runs on every
     * onStart and whenever a release lands between the answer and reject thresholds.
     */
    final void resetLayout() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) slideLayout.getLayoutParams();
        lp.topMargin = slideTopMargin;
        lp.bottomMargin = slideBottomMargin;
        slideLayout.setLayoutParams(lp);

        bannerLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        lp = (LinearLayout.LayoutParams) answerTip.getLayoutParams();
        lp.topMargin = answerTopMargin;
        lp.bottomMargin = answerBottomMargin;
        answerTip.setLayoutParams(lp);
        answerTip.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        lp = (LinearLayout.LayoutParams) rejectTip.getLayoutParams();
        lp.topMargin = rejectTopMargin;
        lp.bottomMargin = rejectBottomMargin;
        rejectTip.setLayoutParams(lp);
        rejectTip.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        boolean isChineseLang = false;

        Context context = getBaseContext();
        // Only the exact zh_CN and zh_TW locales count as Chinese; other Chinese variants get the
        // English images.
        isChineseLang = context.getResources().getConfiguration().locale.equals(Locale.SIMPLIFIED_CHINESE)
                || context.getResources().getConfiguration().locale.equals(Locale.TRADITIONAL_CHINESE);

        if (!isChineseLang) {
            answerText.setImageResource(com.evrotia.goscreenlock.pro.R.drawable.answer_text_en);
            rejectText.setImageResource(com.evrotia.goscreenlock.pro.R.drawable.reject_text_en);
        } else {
            answerText.setImageResource(com.evrotia.goscreenlock.pro.R.drawable.answer_text_cn);
            rejectText.setImageResource(com.evrotia.goscreenlock.pro.R.drawable.reject_text_cn);
        }

        answerTouchGroup.setVisibility(View.VISIBLE);
        rejectTouchGroup.setVisibility(View.VISIBLE);
        animView.setVisibility(View.VISIBLE);
    }

    /**
     * Handles show and hide requests passed in the "event" extra of the popup action; intents with
     * any other action only refresh the background and layout.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            // The background and layout are refreshed before the action is checked, so even hide
            // events reset them.
            updateBackground();
            resetLayout();
            String action = intent.getAction();

            if (action == null) {
                return;
            }
            if (action.equals("com.demo.action.ACTION_POPUP_SERVICE")) {

                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }

                int event = bundle.getInt("event");

                // Read before the switch, so a hide event without a "num" extra sets phoneNumber
                // to null.
                phoneNumber = bundle.getString("num");
                // 0、2：隐藏弹窗；1：显示来电弹窗
                switch (event) {
                    case 0:
                    case 2:
                        hidePopup();
                        break;
                    case 1:

                        // A show event without a number does nothing further, and the window is
                        // not added.
                        if (phoneNumber != null) {
                            if (phoneNumber.length() > 0) {
                                numberText.setText(phoneNumber);
                            } else {
                                numberText.setText(R.string.unknown_num);
                            }

                            // Repeated show events reuse the attached view and only refresh what
                            // it shows.
                            if (!popupShown) {
                                windowManager.addView(popupView, windowParams);
                                popupShown = true;
                            }

                            // Clearing hidden lets the next hidePopup call remove the window.
                            hidden = false;

                            String phoneNum = phoneNumber;
                            ArrayList<Integer> idList = null;

                            if (phoneNum != null) {

                                idList = new ArrayList<Integer>();
                                Cursor cur = null;

                                String[] projection = new String[]{
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                };
                                // Dashes and spaces are removed from stored numbers before the
                                // LIKE match, so a stored "555-1234" matches an incoming
                                // "5551234".
                                String selection = "REPLACE(REPLACE(data1, '-', ''), ' ', '') like ?";
                                String[] selectionArgs = new String[]{
                                    phoneNum
                                };

                                // Numbers of seven characters or fewer are matched only in full.
                                if (phoneNum.length() <= 7) {
                                    cur = queryPhoneData(selection, projection, selectionArgs);
                                } else {

                                    cur = queryPhoneData(selection, projection, selectionArgs);

                                    // 完整号码查不到时，按后7位模糊匹配
                                    if (cur == null || !cur.moveToFirst()) {
                                        // Fallback to the last seven characters, for example
                                        // "0012345678" (length 10) gives start 3 and the pattern
                                        // "%2345678", which matches any stored number ending in
                                        // those digits.
                                        int end = phoneNum.length();
                                        int start = end - 7;
                                        selectionArgs = new String[]{
                                            "%" + phoneNum.substring(start, end)
                                        };

                                        if (cur != null) {
                                            cur.close();
                                        }
                                        cur = queryPhoneData(selection, projection, selectionArgs);
                                    }
                                }
                                // Each matching row adds its contact id, so a contact with several
                                // matching numbers appears more than once.
                                if (cur.moveToFirst()) {

                                    do {
                                        int index = cur.getInt(0);
                                        idList.add(index);
                                    } while (cur.moveToNext());

                                }
                                cur.close();
                            }

                            // 获取联系人信息。
                            CallInfo callInfo = lookupContact(idList);
                            // 获取联系人信息，如果为号码，则查询sim卡上数据
                            if (callInfo == null || callInfo.value == null || callInfo.value.trim().equals("")) {
                                // Runs on a separate thread, so the name set below may be replaced
                                // later when GET_SIM_NAME_SUCCESS reaches CallInReceiver.
                                new Thread(new SimNameUpdater(this)).start();
                            }
                            if (callInfo == null) {
                                nameText.setText(R.string.unknown_contact);
                                photoView.setImageResource(com.evrotia.goscreenlock.pro.R.drawable.ic_launcher);
                            } else {

                                if (callInfo.value != null && callInfo.value.length() > 0) {
                                    nameText.setText(callInfo.value);
                                } else {
                                    nameText.setText(R.string.unknown_contact);
                                }

                                // kind holds the PHOTO_ID taken in lookupContact, which is a Data
                                // row id; 0 means the contact has no photo.
                                if (callInfo.kind > 0) {

                                    int id = callInfo.kind;
                                    // The photo blob is read from the Data row whose _ID equals
                                    // that PHOTO_ID.
                                    Cursor cur = getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{
                                            ContactsContract.CommonDataKinds.Photo.PHOTO
                                    }, ContactsContract.Data._ID + " = " + id, null, null);

                                    Bitmap photoBitmap = null;
                                    if (cur.moveToFirst()) {
                                        byte[] photoBytes = cur.getBlob(0);
                                        photoBitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length, null);
                                    }
                                    cur.close();

                                    if (photoBitmap != null) {
                                        photoView.setImageBitmap(photoBitmap);
                                    } else {
                                        photoView.setImageResource(com.evrotia.goscreenlock.pro.R.drawable.ic_launcher);
                                    }
                                } else {
                                    photoView.setImageResource(com.evrotia.goscreenlock.pro.R.drawable.ic_launcher);
                                }
                            }

                        }

                        break;
                }
            }
        }
    }

    /**
     * 获取联系人信息
     * 
     * @param idList
     *            ： 联系人Id
     * @return 联系人名称和联系人头像id
     */
    private CallInfo lookupContact(ArrayList<Integer> idList) {

        // A null or empty id list returns null, which the caller shows as an unknown contact;
        // otherwise each id is queried once for its display name and photo id.
        CallInfo callInfo = null;
        if (idList == null) {
            return callInfo;
        }

        if (idList.size() > 0) {
            callInfo = new CallInfo();

            // 优先使用非纯数字的名称
            String[] projection = new String[]{
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.PHOTO_ID
            };

            for (Iterator<Integer> iterator = idList.iterator(); iterator.hasNext();) {
                int id = iterator.next();
                String selection = ContactsContract.Contacts._ID + " = " + id;
                Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection, selection, null, null);
                if (cur.moveToFirst()) {
                    String name = cur.getString(0);
                    int kind = cur.getInt(1);
                    if (name != null) {
                        // The first non-blank name is kept, and a later name replaces it only if
                        // the kept one is numeric and the new one is not, so "5551234" gives way
                        // to "Office".
                        if (callInfo.value == null || callInfo.value.trim().equals("")) {
                            callInfo.value = cur.getString(0);
                        } else {
                            if (DeviceUtil.isNumeric(callInfo.value) && !DeviceUtil.isNumeric(name)) {
                                callInfo.value = cur.getString(0);
                            }
                        }
                    }

                    // The first non-zero photo id is kept, even when it belongs to a different
                    // contact than the name shown.
                    if (callInfo.kind == 0) {
                        callInfo.kind = kind;
                    }
                }// if
                cur.close();
            }// for
        }// if
        return callInfo;
    }

    /**
     * Runs the given selection against the phone-number data table with no sort order; the caller
     * must close the cursor.
     */
    private Cursor queryPhoneData(String selection, String[] projection, String[] selectionArgs) {
        Cursor cur = getContentResolver()
                .query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        projection,
                        selection,
                        selectionArgs, null);

        return cur;
    }

    /**
     * Synchronized because AnswerCallTask and EndCallTask can call it from their worker threads
     * while the handler calls it on the main thread.
     */
    final synchronized void hidePopup() {
        if (!hidden) {

            hidden = true;

            try {
                if (slideLayout != null) {
                    // The animations from animateSlide keep their end state, so they are cleared
                    // before the view is detached.
                    slideLayout.clearAnimation();
                }
                if (rejectTip != null) {
                    rejectTip.clearAnimation();
                }
                if (answerTip != null) {
                    answerTip.clearAnimation();
                }

                if (popupShown) {

                    if (windowManager != null && popupView != null) {
                        windowManager.removeView(popupView);
                    }
                    popupShown = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a headset-hook key down and then a key up as ordered media-button broadcasts that
     * reach only receivers holding CALL_PRIVILEGED; failures are only logged.
     */
    final void sendHeadsetHook() {
        try {
            Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent ek = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
            downIntent.putExtra(Intent.EXTRA_KEY_EVENT, ek);
            sendOrderedBroadcast(downIntent, "android.permission.CALL_PRIVILEGED");

            Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent ek2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
            upIntent.putExtra(Intent.EXTRA_KEY_EVENT, ek2);
            sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shifts a view by pxs while keeping the sum of its top and bottom margins fixed: pxs 20 on
     * margins 100 and 50 gives 120 and 30.
     */
    static void moveLayout(LinearLayout layout, int pxs) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
        lp.topMargin += pxs;
        lp.bottomMargin -= pxs;
        layout.setLayoutParams(lp);
        layout.invalidate();
    }

    /**
     * Plays a 500 ms vertical translation by pxs that stays at its end position without changing
     * the layout margins. SlideAnimationListener receives the callbacks, and any earlier animation
     * is dropped first.
     */
    void animateSlide(View v, int pxs) {
        TranslateAnimation translateAnim = new TranslateAnimation(0, 0, 0, pxs);
        translateAnim.setDuration(500);
        translateAnim.setFillAfter(true);
        translateAnim.setAnimationListener(new SlideAnimationListener(this));

        v.setAnimation(null);
        v.startAnimation(translateAnim);
    }

    /**
     * Returns the name of the first SIM phonebook entry whose number equals the given number
     * exactly. It returns null when the number is blank, the query throws or gives no cursor, or
     * nothing matches. Unlike the contacts lookup, it does not strip dashes or spaces.
     */
    String findSimContactName(String number) {
        // 如果号码为空，或是空串
        if (number == null || number.trim().equals("")) {
            return null;
        }

        // 查询sim卡的联系人
        Uri simUri = Uri.parse("content://icc/adn");
        Cursor cursor = null;
        try {
            // Query failures, such as a provider that does not exist, are treated as no match.
            cursor = getContentResolver().query(simUri, null, null, null, null);
        } catch (Exception e) {
            return null;
        }
        if (cursor == null) {
            return null;
        }

        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // 获取sim卡中所有的联系人信息（即名称+号码）
            do {
                String cNumber = cursor.getString(cursor.getColumnIndex("number"));

                if (number.equals(cNumber)) {
                    return cursor.getString(cursor.getColumnIndex("name"));
                }

            } while (cursor.moveToNext());
            return null;
        } finally {
            // Closes the cursor on every return after the cursor was obtained, including the early
            // returns inside the try.
            cursor.close();
        }
    }
}
