/*
 * Routes lock-screen events to registered actions. registerFor files an ActionTarget and a phase
 * number into one list per event bit, and dispatchEvent later calls execute(phase) on every slot
 * in the list for a given bit. The constructor creates the handler and receiver, passing this
 * dispatcher to both, and registers the receiver for the app's own count, battery, time, unlock
 * and close broadcasts plus the system time tick and screen on/off. Separate listener fields
 * handle cancel, completion and value-update notices through static helpers that take the
 * dispatcher as an argument. After release, dispatching and posting do nothing.
 */
package com.evrotia.goscreenlock.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.evrotia.goscreenlock.expression.ScriptException;

import java.util.ArrayList;

public final class BroadcastDispatcher {

    private final Context context;
    /**
     * Per-event lists of ActionSlot entries, created lazily by registerFor. A null list means
     * nothing was ever registered for that bit, while an empty one means clearLists ran after
     * registration.
     */
    ArrayList batteryLevelListeners;
    ArrayList unreadCountListeners;
    ArrayList batteryStateListeners;
    ArrayList timeListeners;
    ArrayList pageScrollListeners;
    ArrayList pageStateListeners;
    ArrayList missCountListeners;
    ArrayList updateListeners;
    ArrayList chargingListeners;
    /**
     * Targets added by addListener. These receive cancel(phase) from dispatchCancel rather than
     * execute, and clearLists leaves them in place.
     */
    ArrayList listeners;
    ArrayList valueListeners;
    ValueUpdateListener stateListener;
    ActionTarget listener;
    CompletionCallback callback;
    /**
     * Set to null by release, and every dispatch and post method checks it, so it also works as
     * the flag that this dispatcher is still active.
     */
    Handler handler;
    private BroadcastReceiver receiver;

    public BroadcastDispatcher(Context context) {
        this.context = context;
        // The receiver must exist before registerReceiver below, and the context keeps it
        // registered until release unregisters it.
        this.handler = new ScreenLockHandler(this);
        this.receiver = new ScreenEventReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evrotia.goscreenlock.misscount");
        filter.addAction("com.evrotia.goscreenlock.unreadcount");
        filter.addAction("com.evrotia.goscreenlock.batterystate");
        filter.addAction("com.evrotia.goscreenlock.batterylevel");
        filter.addAction("com.evrotia.goscreenlock.time_minute_tick");
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("com.evrotia.goscreenlock.unlock");
        filter.addAction("com.evrotia.goscreenlock.close");
        filter.addAction("com.evrotia.goscreenlock.appunlock");
        this.context.registerReceiver(receiver, filter);
    }

    // Runs every action registered for the given event bit.
    static void dispatchEvent(BroadcastDispatcher dispatcher, int event) throws ScriptException {
        // Does nothing once release has cleared the handler. The bit selects one list, and
        // slot.index becomes the phase passed to execute, so a slot registered with index 1 runs
        // the target's phase 1 (position) code. Bits outside the nine listed, or lists never
        // created, run nothing. A ScriptException from any target stops the loop and skips the
        // remaining slots.
        if (dispatcher.handler != null) {
            ArrayList list;
            switch (event) {
                case 4:
                    list = dispatcher.chargingListeners;
                    break;
                case 8:
                    list = dispatcher.timeListeners;
                    break;
                case 16:
                    list = dispatcher.pageStateListeners;
                    break;
                case 32:
                    list = dispatcher.batteryLevelListeners;
                    break;
                case 64:
                    list = dispatcher.unreadCountListeners;
                    break;
                case 128:
                    list = dispatcher.pageScrollListeners;
                    break;
                case 256:
                    list = dispatcher.missCountListeners;
                    break;
                case 512:
                    list = dispatcher.batteryStateListeners;
                    break;
                case 1024:
                    list = dispatcher.valueListeners;
                    break;
                default:
                    list = null;
                    break;
            }
            if (list != null) {
                // size() is read on each pass, so slots that a target adds to this same list
                // during execute are also run in this pass.
                for (int i = 0; i < list.size(); i++) {
                    ActionSlot slot = (ActionSlot) list.get(i);
                    slot.target.execute(slot.index);
                }
            }
        }
    }

    public final void postPageState() {
        // Posts an empty message whose what is the page-state bit 16, and does nothing after
        // release.
        if (handler != null)
            handler.sendEmptyMessage(16);
    }

    public final void postValues() {
        // Same pattern with bit 1024, the value-listener bit.
        if (handler != null)
            handler.sendEmptyMessage(1024);
    }

    public final void postPageScroll() {
        // Same pattern with the page-scroll bit 128.
        if (handler != null)
            handler.sendEmptyMessage(128);
    }

    static void dispatchCancel(BroadcastDispatcher dispatcher, int phase) {
        // Calls cancel(phase) on each target added through addListener, in insertion order. A null
        // list means none were added.
        if (dispatcher.listeners != null) {
            for (int i = 0; i < dispatcher.listeners.size(); i++) {
                ((ActionTarget) dispatcher.listeners.get(i)).cancel(phase);
            }
        }
    }

    static void notifyComplete(BroadcastDispatcher dispatcher) {
        // Each static notify helper calls its listener or list only when one is present, so with
        // nothing set the notice is dropped silently.
        if (dispatcher.callback != null) {
            dispatcher.callback.onComplete();
        }
    }

    static void notifyStateListener(BroadcastDispatcher dispatcher, Object value) {
        if (dispatcher.stateListener != null) {
            dispatcher.stateListener.onValueUpdated(value);
        }
    }

    static void notifyUpdateListeners(BroadcastDispatcher dispatcher, Object value) {
        // Every item is a ValueChangeListener because addUpdateListener only stores those. The
        // for-each iterator throws ConcurrentModificationException if a listener adds another
        // during the loop.
        if (dispatcher.updateListeners != null) {
            for (Object item : dispatcher.updateListeners) {
                ((ValueChangeListener) item).onValueChanged(value);
            }
        }
    }

    public void addListener(ActionTarget target) {
        // Adding the same target twice makes it receive cancel twice.
        if (listeners == null) {
            listeners = new ArrayList();
        }
        listeners.add(target);
    }

    public void setCallback(CompletionCallback callback) {
        // Only one callback is kept: a later call replaces the earlier one, and null turns
        // completion notices off.
        this.callback = callback;
    }

    public void addUpdateListener(ValueChangeListener listener) {
        if (updateListeners == null) {
            updateListeners = new ArrayList();
        }
        updateListeners.add(listener);
    }

    public void setStateListener(ValueUpdateListener listener) {
        stateListener = listener;
    }

    // Registers the target once for every event bit set in events.
    public void registerFor(ActionTarget target, int index, int events) {
        // Walks the bits from the lowest, clears each one after checking it, and returns as soon
        // as none remain. For example, events 0 returns after one pass, and events 8|32 yields two
        // slots that share the same target and index. Bits without a list (1, 2, and 2048 and
        // above) are cleared without storing anything.
        for (int shift = 0; ; ++shift) {
            if ((1 << shift & events) != 0) {
                // A fresh slot is made per bit, so each list owns its own entry. index is the
                // phase later passed to execute.
                ActionSlot slot = new ActionSlot(this, (byte) 0);
                slot.target = target;
                slot.index = index;

                ArrayList list = null;
                switch (1 << shift) {
                    case 128:
                        if (pageScrollListeners == null) {
                            pageScrollListeners = new ArrayList();
                        }
                        list = pageScrollListeners;
                        break;
                    case 256:
                        if (missCountListeners == null) {
                            missCountListeners = new ArrayList();
                        }
                        list = missCountListeners;
                        break;
                    case 8:
                        if (timeListeners == null) {
                            timeListeners = new ArrayList();
                        }
                        list = timeListeners;
                        break;
                    case 16:
                        if (pageStateListeners == null) {
                            pageStateListeners = new ArrayList();
                        }
                        list = pageStateListeners;
                        break;
                    case 64:
                        if (unreadCountListeners == null) {
                            unreadCountListeners = new ArrayList();
                        }
                        list = unreadCountListeners;
                        break;
                    case 32:
                        if (batteryLevelListeners == null) {
                            batteryLevelListeners = new ArrayList();
                        }
                        list = batteryLevelListeners;
                        break;
                    case 1024:
                        if (valueListeners == null) {
                            valueListeners = new ArrayList();
                        }
                        list = valueListeners;
                        break;
                    case 512:
                        if (batteryStateListeners == null) {
                            batteryStateListeners = new ArrayList();
                        }
                        list = batteryStateListeners;
                        break;
                    case 4:
                        if (chargingListeners == null) {
                            chargingListeners = new ArrayList();
                        }
                        list = chargingListeners;
                        break;
                    default:
                        break;

                }
                if (list != null) {
                    list.add(slot);
                }
            }

            events &= ~(1 << shift);
            if (events == 0)
                return;
        }
    }

    public void setListener(ActionTarget listener) {
        this.listener = listener;
    }

    public void clearLists() {
        // Empties the nine event lists but keeps the ArrayList objects, so the has...Listeners
        // checks still return true afterwards. Cancel, update and state listeners are untouched.
        if (timeListeners != null) {
            timeListeners.clear();
        }
        if (missCountListeners != null) {
            missCountListeners.clear();
        }
        if (unreadCountListeners != null) {
            unreadCountListeners.clear();
        }
        if (pageStateListeners != null) {
            pageStateListeners.clear();
        }
        if (valueListeners != null) {
            valueListeners.clear();
        }
        if (pageScrollListeners != null) {
            pageScrollListeners.clear();
        }
        if (batteryLevelListeners != null) {
            batteryLevelListeners.clear();
        }
        if (batteryStateListeners != null) {
            batteryStateListeners.clear();
        }
        if (chargingListeners != null) {
            chargingListeners.clear();
        }
    }

    /**
     * 去除所有关于注册的东东都去掉
     */
    public void release() {
        // Because receiver is nulled below, a second release skips unregisterReceiver, which
        // throws for a receiver that is no longer registered.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = null;
        // With the handler null, dispatchEvent and the post methods become no-ops.
        handler = null;
    }

    public boolean hasPageStateListeners() {
        // All three checks report whether registerFor ever created the list, not whether it holds
        // slots, so they stay true after clearLists.
        return pageStateListeners != null;
    }

    public boolean hasPageScrollListeners() {
        return pageScrollListeners != null;
    }

    public boolean hasValueListeners() {
        return valueListeners != null;
    }
}
