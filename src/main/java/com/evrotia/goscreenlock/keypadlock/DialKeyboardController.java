/*
 * Turns taps on a row of dial buttons and keys on a soft KeyboardView into key events sent to one
 * editor view. Button clicks and onKey both pass characters to sendKeyEvents and backspace to
 * deleteChar. Shift state cycles through three values, and toggleShift swaps among four
 * ShiftableKeyboard layouts to match. release sets a destroyed flag, after which both input paths
 * ignore calls. onPress vibrates only after loadVibratePattern has found its resource.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evrotia.goscreenlock.pro.R;

import java.util.HashMap;

 public final class DialKeyboardController
  implements KeyboardView.OnKeyboardActionListener, View.OnClickListener
{
  private ShiftableKeyboard lowerKeyboard;
  private ShiftableKeyboard upperKeyboard;
  private ShiftableKeyboard symbolKeyboard;
  private ShiftableKeyboard symbolShiftKeyboard;
  private int inputState = 1;
  /**
   * Shift state: 0 is unshifted, 1 shifts only the next character, and 2 stays shifted until
   * toggled again.
   */
  private int shiftState = 0;
  private ShiftableKeyboard activeKeyboard = null;
  private Context context = null;
  private View rootView = null;
  private KeyboardView keyboardView = null;
  private LinearLayout dialLayout = null;
  /**
   * Stays null until loadVibratePattern finds its resource; while it is null, presses do not
   * vibrate.
   */
  private long[] vibratePattern = null;
  private Vibrator vibrator = null;
  private boolean destroyed = false;
  private ImageButton btnNum1 = null;
  private ImageButton btnNum2 = null;
  private ImageButton btnNum3 = null;
  private ImageButton btnNum4 = null;
  private ImageButton btnNum5 = null;
  private ImageButton btnNum6 = null;
  private ImageButton btnNum7 = null;
  private ImageButton btnNum8 = null;
  private ImageButton btnNum9 = null;
  private ImageButton btnNum0 = null;
  private ImageButton btnReset = null;
  private ImageButton btnDel = null;

  private static final HashMap<Integer, Integer> keyCodeMap = new HashMap();

  // Characters mapped to key codes, used when no key character map yields events
  static
  {
    // Digit characters '0' to '9' map to KEYCODE_0 to KEYCODE_9, and both line feed and carriage
    // return map to KEYCODE_ENTER.
    keyCodeMap.put(Integer.valueOf(48), Integer.valueOf(7));
    keyCodeMap.put(Integer.valueOf(49), Integer.valueOf(8));
    keyCodeMap.put(Integer.valueOf(50), Integer.valueOf(9));
    keyCodeMap.put(Integer.valueOf(51), Integer.valueOf(10));
    keyCodeMap.put(Integer.valueOf(52), Integer.valueOf(11));
    keyCodeMap.put(Integer.valueOf(53), Integer.valueOf(12));
    keyCodeMap.put(Integer.valueOf(54), Integer.valueOf(13));
    keyCodeMap.put(Integer.valueOf(55), Integer.valueOf(14));
    keyCodeMap.put(Integer.valueOf(56), Integer.valueOf(15));
    keyCodeMap.put(Integer.valueOf(57), Integer.valueOf(16));
    keyCodeMap.put(Integer.valueOf(10), Integer.valueOf(66));
    keyCodeMap.put(Integer.valueOf(13), Integer.valueOf(66));
  }

  /**
   * The LinearLayout argument holds the dial buttons and becomes dialLayout. The editor argument
   * becomes rootView, the target of every dispatched key event. All twelve buttons share this
   * object as their click listener, so onClick tells them apart by view id.
   */
  public DialKeyboardController(Context context, LinearLayout rootView, View editor)
  {
    this.context = context;
    this.rootView = editor;
    this.dialLayout = rootView;
    if(this.dialLayout != null)
    {
        this.btnNum1 = (ImageButton)this.dialLayout.findViewById(R.id.dial_btn_num1);
        this.btnNum2 = (ImageButton)this.dialLayout.findViewById(R.id.dial_btn_num2);
        this.btnNum3 = (ImageButton)this.dialLayout.findViewById(R.id.dial_btn_num3);
        this.btnNum4 = (ImageButton)this.dialLayout.findViewById(R.id.dial_btn_num4);
        this.btnNum5 = (ImageButton)this.dialLayout.findViewById(R.id.dial_btn_num5);
        this.btnNum6 = (ImageButton)this.dialLayout.findViewById(R.id.dial_btn_num6);
        this.btnNum7 = (ImageButton)this.dialLayout.findViewById(R.id.dial_btn_num7);
        this.btnNum8 = (ImageButton)this.dialLayout.findViewById(R.id.dial_btn_num8);
        this.btnNum9 = (ImageButton)this.dialLayout.findViewById(R.id.dial_btn_num9);
        this.btnNum0 = (ImageButton)this.dialLayout.findViewById(R.id.dial_btn_num0);
        this.btnReset = (ImageButton)this.dialLayout.findViewById(R.id.dial_btn_reset);
        this.btnDel = (ImageButton)this.dialLayout.findViewById(R.id.dial_btn_del);

        this.btnNum0.setOnClickListener(this);
        this.btnNum1.setOnClickListener(this);
        this.btnNum2.setOnClickListener(this);
        this.btnNum3.setOnClickListener(this);
        this.btnNum4.setOnClickListener(this);
        this.btnNum5.setOnClickListener(this);
        this.btnNum6.setOnClickListener(this);
        this.btnNum7.setOnClickListener(this);
        this.btnNum8.setOnClickListener(this);
        this.btnNum9.setOnClickListener(this);
        this.btnDel.setOnClickListener(this);
        this.btnReset.setOnClickListener(this);
    }
    dialLayout.setOnClickListener(this);
    vibrator = (Vibrator)context.getSystemService("vibrator");
  }

  /**
   * Clears the active keyboard's key references and drops the context and view references. Once
   * destroyed is set, onKey and onClick return without acting.
   */
  public final void release()
  {
    if(this.activeKeyboard != null)
    {
        this.activeKeyboard.resetKeys();
        this.activeKeyboard = null;
    }

    this.context = null;
    this.rootView = null;
    this.keyboardView = null;
    this.vibratePattern = null;
    this.vibrator = null;
    this.destroyed = true;
  }

  /**
   * Puts shift into the locked state 2, so the next toggleShift call returns it to unshifted.
   */
  public final void enterNumberMode()
  {
      this.shiftState = 2;
      this.inputState = 2;
  }

  /**
   * Tries two key character maps in turn to turn the character into a key event sequence. Only
   * when both return null does it fall back to keyCodeMap, building a down event (action 0) and an
   * up event (action 1). A character found in none of the three sends nothing. Example: '7' (55),
   * with no map events, becomes KEYCODE_7 (14) down, then up.
   */
  private void sendKeyEvents(int keyCode)
  {
    KeyEvent[] events = KeyCharacterMap.load(3).getEvents(new char[] { (char)keyCode });
    if (events == null) {
      events = KeyCharacterMap.load(1).getEvents(new char[] { (char)keyCode });
    }
    if ((events == null) && (keyCodeMap.containsKey(Integer.valueOf(keyCode)))) {
      events = new KeyEvent[] { new KeyEvent(0, ((Integer)keyCodeMap.get(Integer.valueOf(keyCode))).intValue()), new KeyEvent(1, ((Integer)keyCodeMap.get(Integer.valueOf(keyCode))).intValue()) };
    }

    if (events != null)
      for (KeyEvent event : events) {
        // Flags 0x2 and 0x4 are FLAG_SOFT_KEYBOARD and FLAG_KEEP_TOUCH_MODE, marking each event as
        // coming from an on-screen keyboard without leaving touch mode.
        KeyEvent hacked = KeyEvent.changeFlags(event, event.getFlags() | 0x2 | 0x4);
        this.rootView.dispatchKeyEvent(hacked);
      }
  }

  @Override
  public final void onKey(int keyCode, int[] unused)
  {
    if(!destroyed)
    {
        switch (keyCode) {
           case -5:
            deleteChar();
            break;
          case -1:
            toggleShift();
            break;
          case -3:
            break;
          case -2:
          default:
            if ((keyCode == -2) && (this.keyboardView != null))
            {
              Keyboard currProvider = this.keyboardView.getKeyboard();
              ShiftableKeyboard nextProvider = null;
              // Either letter layout goes to symbols, and either symbol layout goes back to lower
              // case. Any other keyboard leaves nextProvider null, so nothing changes.
              if ((currProvider != this.lowerKeyboard) && (currProvider != this.upperKeyboard)) {
                if ((currProvider == this.symbolKeyboard) || (currProvider == this.symbolShiftKeyboard))
                  nextProvider = this.lowerKeyboard;
              }
              else {
                nextProvider = this.symbolKeyboard;
              }

              if (nextProvider != null) {
                this.keyboardView.setKeyboard(nextProvider);
                this.shiftState = 0;
              }
            }
            else {
              // While the view reports shifted, characters are upper-cased, but space (32) and
              // line feed (10) pass through unchanged.
              keyCode = (this.keyboardView.isShifted()) && (keyCode != 32) && (keyCode != 10) ? Character.toUpperCase(keyCode) : keyCode;
              sendKeyEvents(keyCode);

              // A one-shot shift (state 1) is spent after one character. Setting it to 2 first
              // makes toggleShift take its 2-to-0 branch, which returns to the lower layout.
              // Example: tapping shift once and then 'a' sends 'A', and the next key is lower
              // case.
              if (this.shiftState == 1) {
                this.shiftState = 2;
                toggleShift();
              }

            }
        }
    }
  }

  /**
   * Copies the int array resource into a long array, because Vibrator.vibrate takes long timings.
   * A missing resource leaves vibratePattern null.
   */
  public final void loadVibratePattern()
  {
    int[] pattern = null;
    try {
      pattern = this.context.getResources().getIntArray(R.array.config_virtualKeyVibePattern);
    }
    catch (Resources.NotFoundException e)
    {
    }

    if (pattern == null)
      this.vibratePattern = null;
    else {
      this.vibratePattern = new long[pattern.length];
      for (int i = 0; i < pattern.length; i++)
        this.vibratePattern[i] = pattern[i];
    }
  }

  /**
   * Sends KEYCODE_DEL (67) as a down-then-up pair stamped with the same uptime. Flags 6 are the
   * same soft-keyboard and keep-touch-mode bits that sendKeyEvents sets.
   */
  private void deleteChar()
  {
    long now = SystemClock.uptimeMillis();
    this.rootView.dispatchKeyEvent(new KeyEvent(now, now, 0, 67, 0, 0, 0, 0, 6));
    this.rootView.dispatchKeyEvent(new KeyEvent(now, now, 1, 67, 0, 0, 0, 0, 6));
  }

  /**
   * Letter layouts use the three-step cycle 0, 1, 2, back to 0. Symbol layouts skip 1 and go 0, 2,
   * 0, because wantUpperCase is false for them. Nothing happens when there is no keyboard view.
   */
  private void toggleShift()
  {
    if (this.keyboardView != null) {
      Keyboard currKeyboard = this.keyboardView.getKeyboard();
      ShiftableKeyboard nextProvider = null;
      boolean wantUpperCase = (currKeyboard == this.lowerKeyboard) || (currKeyboard == this.upperKeyboard);

      if (this.shiftState == 0) {
        this.shiftState = wantUpperCase ? 1 : 2;
        nextProvider = wantUpperCase ? this.upperKeyboard : this.symbolShiftKeyboard;
      }
      else if (this.shiftState == 1) {
        this.shiftState = 2;
        nextProvider = wantUpperCase ? this.upperKeyboard : this.symbolShiftKeyboard;
      }
      else if (this.shiftState == 2) {
        this.shiftState = 0;
        nextProvider = wantUpperCase ? this.lowerKeyboard : this.symbolKeyboard;
      }

      // setKeyboard is called only when the layout actually changes; for example, going from 1 to
      // 2 stays on upperKeyboard. The shift key is then drawn locked only in state 2, and the view
      // counts as shifted in states 1 and 2.
      if (nextProvider != null) {
        if (nextProvider != currKeyboard)
          this.keyboardView.setKeyboard(nextProvider);
        nextProvider.updateShiftKey(this.shiftState == 2);
        this.keyboardView.setShifted(this.shiftState != 0);
      }
    }
  }

  @Override
  public final void onPress(int primaryCode)
  {
    // Repeat index -1 plays the pattern once, without repeating.
    if (this.vibratePattern != null)
    {
      this.vibrator.vibrate(this.vibratePattern, -1);
    }
  }

  @Override
  public final void onRelease(int primaryCode)
  {
  }

  @Override
  public final void onText(CharSequence text)
  {
  }

  @Override
  public final void swipeDown()
  {
  }

  @Override
  public final void swipeLeft()
  {
  }

  @Override
  public final void swipeRight()
  {
  }

  @Override
  public final void swipeUp()
  {
  }

  @Override
  public final void onClick(View srcView)
  {
      if(!this.destroyed)
      {
          int id = srcView.getId();
          onPress(id);
          switch(id)
          {
              case R.id.dial_btn_num0:
                  sendKeyEvents(48);
                  break;
              case R.id.dial_btn_num1:
                  sendKeyEvents(49);
                  break;
              case R.id.dial_btn_num2:
                  sendKeyEvents(50);
                  break;
              case R.id.dial_btn_num3:
                  sendKeyEvents(51);
                  break;
              case R.id.dial_btn_num4:
                  sendKeyEvents(52);
                  break;
              case R.id.dial_btn_num5:
                  sendKeyEvents(53);
                  break;
              case R.id.dial_btn_num6:
                  sendKeyEvents(54);
                  break;
              case R.id.dial_btn_num7:
                  sendKeyEvents(55);
                  break;
              case R.id.dial_btn_num8:
                  sendKeyEvents(56);
                  break;
              case R.id.dial_btn_num9:
                  sendKeyEvents(57);
                  break;
              case R.id.dial_btn_del:
                  deleteChar();
                  break;
              case R.id.dial_btn_reset:
                  if(this.rootView != null)
                  {
                      ((EditText)this.rootView).setText("");
                  }
                  break;
              default:
                  break;
          }
      }
  }
}
