package com.evrotia.goscreenlock.util.musicplay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Binds the built-in MusicPlaybackService and keeps the bound interface, so that playFiles can be
 * called without one.
 */
public final class MusicPlaybackUtils {

    static IMusicPlaybackService service = null;

    /**
     * Binds the service; callback hears of the connection after the interface has been kept here.
     */
    public static boolean bindService(Context context, ServiceConnection callback) {
        Intent intent = new Intent(context, MusicPlaybackService.class);
        return context.bindService(intent, new Connection(callback), Context.BIND_AUTO_CREATE);
    }

    /**
     * Makes ids the play queue and plays it from index; does nothing while unbound.
     */
    public static void playFiles(long[] ids, int index) throws RemoteException {
        IMusicPlaybackService s = service;
        if (s == null || ids == null || ids.length == 0) {
            return;
        }
        s.openFiles(ids, index);
        s.play();
    }

    private static final class Connection implements ServiceConnection {
        private final ServiceConnection callback;

        Connection(ServiceConnection callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = MusicPlaybackServiceStub.asInterface(binder);
            if (callback != null) {
                callback.onServiceConnected(name, binder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            if (callback != null) {
                callback.onServiceDisconnected(name);
            }
        }
    }

}
