/*
 * Every method is built from the same steps: args() starts a parcel with the interface token,
 * call() runs one blocking transaction and surfaces any exception the service wrote, and a typed
 * helper reads the single result. Parcel ownership is fixed: call() always recycles the data
 * parcel, and the reply is recycled by whichever helper reads it, or by call() itself when the
 * transaction throws. Each transaction code and the order of written arguments must match what the
 * stub reads for that code, or calls reach the wrong method or misread their parcels.
 */
package com.evrotia.goscreenlock.util.musicplay;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Caller side of MusicPlaybackServiceStub: each call is one transaction with the stub's code,
 * arguments and results in the order its onTransact reads and writes them.
 */
final class MusicPlaybackServiceProxy implements IMusicPlaybackService {

    /**
     * Written as the interface token of every request; it must equal the token the stub checks.
     */
    private static final String DESCRIPTOR = "com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService";

    private final IBinder remote;

    MusicPlaybackServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        // Exposes the remote binder itself, so the proxy can be told apart or re-wrapped by that
        // binder.
        return remote;
    }

    private static Parcel args() {
        Parcel data = Parcel.obtain();
        // Each request begins with the token, before any argument is written.
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    /** Sends data (recycled here) and gives the reply past its exception status; the caller recycles it. */
    private Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flag 0 makes the call synchronous: it waits until the service has written the reply.
            remote.transact(code, data, reply, 0);
            // Rethrows an exception the service placed in the reply, before any result is read
            // from it.
            reply.readException();
        } catch (RemoteException e) {
            // The reply is recycled here because on failure the caller never receives it.
            reply.recycle();
            throw e;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            // Runs on every path, so callers must not touch data after handing it over.
            data.recycle();
        }
        return reply;
    }

    private void callVoid(int code, Parcel data) throws RemoteException {
        // A void call's reply holds only the status already checked by call().
        call(code, data).recycle();
    }

    private boolean callBoolean(int code) throws RemoteException {
        Parcel reply = call(code, args());
        try {
            // Booleans travel as ints, with nonzero read as true, matching the 1 or 0 the setters
            // below write.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
        }
    }

    private int callInt(int code) throws RemoteException {
        Parcel reply = call(code, args());
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    private long callLong(int code, Parcel data) throws RemoteException {
        Parcel reply = call(code, data);
        try {
            return reply.readLong();
        } finally {
            reply.recycle();
        }
    }

    private String callString(int code) throws RemoteException {
        Parcel reply = call(code, args());
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void openFiles(long[] list, int position) throws RemoteException {
        Parcel data = args();
        // The array goes first and the start index second, the order the stub must read them in.
        data.writeLongArray(list);
        data.writeInt(position);
        callVoid(1, data);
    }

    @Override
    public boolean isPlaying() throws RemoteException {
        return callBoolean(2);
    }

    @Override
    public void play() throws RemoteException {
        callVoid(3, args());
    }

    @Override
    public void pause() throws RemoteException {
        callVoid(4, args());
    }

    @Override
    public void next() throws RemoteException {
        callVoid(5, args());
    }

    @Override
    public void prev() throws RemoteException {
        callVoid(6, args());
    }

    @Override
    public void stop() throws RemoteException {
        callVoid(7, args());
    }

    @Override
    public long getPosition() throws RemoteException {
        // Playback times come back as longs in milliseconds, as the service reports them.
        return callLong(8, args());
    }

    @Override
    public long getDuration() throws RemoteException {
        return callLong(9, args());
    }

    @Override
    public long getItemIdAt(long position) throws RemoteException {
        Parcel data = args();
        // The queue index is sent as a long, matching the interface.
        data.writeLong(position);
        return callLong(10, data);
    }

    @Override
    public String getTrackName() throws RemoteException {
        return callString(11);
    }

    @Override
    public String getAlbumName() throws RemoteException {
        return callString(12);
    }

    @Override
    public long getAudioId() throws RemoteException {
        return callLong(13, args());
    }

    @Override
    public String getArtistName() throws RemoteException {
        return callString(14);
    }

    @Override
    public String getFilePath() throws RemoteException {
        return callString(15);
    }

    @Override
    public long getPlaylistId() throws RemoteException {
        return callLong(16, args());
    }

    @Override
    public void setRandomEnabled(boolean random) throws RemoteException {
        Parcel data = args();
        // Encoded as 1 or 0, the same convention callBoolean decodes.
        data.writeInt(random ? 1 : 0);
        callVoid(17, data);
    }

    @Override
    public boolean isPreparing() throws RemoteException {
        return callBoolean(18);
    }

    @Override
    public void setShuffleMode(int shufflemode) throws RemoteException {
        Parcel data = args();
        data.writeInt(shufflemode);
        callVoid(19, data);
    }

    @Override
    public int getRepeatMode() throws RemoteException {
        return callInt(20);
    }

    @Override
    public int getShuffleMode() throws RemoteException {
        return callInt(21);
    }

    @Override
    public long[] getQueue() throws RemoteException {
        // Reads a length-prefixed array, so the reply needs its own read instead of one of the
        // scalar helpers.
        Parcel reply = call(22, args());
        try {
            return reply.createLongArray();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void enqueue(long[] list) throws RemoteException {
        Parcel data = args();
        data.writeLongArray(list);
        // Sends the ids to append; the service ignores a null or empty list.
        callVoid(23, data);
    }

    @Override
    public void seek(long position) throws RemoteException {
        Parcel data = args();
        data.writeLong(position);
        callVoid(24, data);
    }

    @Override
    public long getQueueLength() throws RemoteException {
        // The queue length also travels as a long, matching the interface.
        return callLong(25, args());
    }

    @Override
    public void setRepeatEnabled(boolean repeat) throws RemoteException {
        Parcel data = args();
        data.writeInt(repeat ? 1 : 0);
        callVoid(26, data);
    }

    @Override
    public boolean isRandomEnabled() throws RemoteException {
        return callBoolean(27);
    }

    @Override
    public boolean isRepeatEnabled() throws RemoteException {
        return callBoolean(28);
    }

}
