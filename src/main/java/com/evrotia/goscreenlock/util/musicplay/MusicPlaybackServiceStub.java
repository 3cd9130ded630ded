/*
 * Server side of a Binder IPC channel for the music playback service: a concrete subclass supplies
 * the IMusicPlaybackService methods, and onTransact turns each incoming transaction code into a
 * call on them. For each call it reads the arguments from the data Parcel in the order the caller
 * wrote them and invokes the method. It then writes a no-exception header, followed by any result,
 * into the reply Parcel. asInterface is the entry point for callers: it returns the local object
 * when the binder lives in the same process and otherwise wraps it in MusicPlaybackServiceProxy.
 * Each numbered transaction checks the descriptor registered in the constructor, and
 * INTERFACE_TRANSACTION answers with that same descriptor.
 */
package com.evrotia.goscreenlock.util.musicplay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MusicPlaybackServiceStub extends Binder implements IMusicPlaybackService {

    /**
     * Construct the stub and attach it to the interface.
     */
    public MusicPlaybackServiceStub() {
        // Registering under the descriptor lets queryLocalInterface on this binder return this
        // object directly, which is what asInterface relies on for same-process callers.
        this.attachInterface(this, "com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
    }

    /**
     * Cast an IBinder object into an IMusicPlaybackService
     * interface, generating a proxy if needed.
     */
    public static IMusicPlaybackService asInterface(IBinder obj) {
        // A null binder yields null, so callers must check the result before use.
        if ((obj == null)) {
            return null;
        }
        // Non-null only when the binder object lives in this process and was attached under this
        // exact descriptor; for a binder from another process it is null.
        IInterface iin = obj.queryLocalInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
        if (((iin != null) && (iin instanceof IMusicPlaybackService))) {
            return ((IMusicPlaybackService) iin);
        }
        // The proxy wraps the raw IBinder, and its calls must use the same codes and Parcel layout
        // that onTransact below reads.
        return new MusicPlaybackServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Codes 1 to 28 do not follow the interface's declaration order: getItemIdAt is 10 while
        // seek is 24. The proxy and this switch must therefore agree on the numbering itself, not
        // on method order.
        switch (code) {
            // Framework query for the descriptor; it is answered without enforceInterface and
            // without a no-exception header.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                return true;
            }
            case 1: {
                // enforceInterface checks that the caller wrote this descriptor token first, so a
                // mismatched client fails with a SecurityException before any argument is read.
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                long[] _arg0;
                // The long array is read before the int position, in the same order the caller
                // wrote them; createLongArray gives null when the caller wrote a null array.
                _arg0 = data.createLongArray();
                int _arg1;
                _arg1 = data.readInt();
                this.openFiles(_arg0, _arg1);
                // The no-exception header always comes first in the reply; the caller reads it
                // before any result value.
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                boolean _result = this.isPlaying();
                reply.writeNoException();
                // Booleans travel as ints: true becomes 1 and false becomes 0.
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case 3: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                this.play();
                reply.writeNoException();
                return true;
            }
            case 4: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                this.pause();
                reply.writeNoException();
                return true;
            }
            case 5: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                this.next();
                reply.writeNoException();
                return true;
            }
            case 6: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                this.prev();
                reply.writeNoException();
                return true;
            }
            case 7: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                this.stop();
                reply.writeNoException();
                return true;
            }
            case 8: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                long _result = this.getPosition();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case 9: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                long _result = this.getDuration();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case 10: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                long _arg0;
                _arg0 = data.readLong();
                // The index arrives as a long, and the song id found at that index goes back as a
                // long.
                long _result = this.getItemIdAt(_arg0);
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case 11: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                String _result = this.getTrackName();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case 12: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                String _result = this.getAlbumName();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case 13: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                long _result = this.getAudioId();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case 14: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                String _result = this.getArtistName();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case 15: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                String _result = this.getFilePath();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case 16: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                long _result = this.getPlaylistId();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case 17: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                boolean _arg0;
                // Decodes a boolean sent as an int: 0 gives false, and any other value, such as 1
                // or 5, gives true.
                _arg0 = data.readInt() != 0;
                this.setRandomEnabled(_arg0);
                reply.writeNoException();
                return true;
            }
            case 18: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                boolean _result = this.isPreparing();
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case 19: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                int _arg0;
                // The shuffle mode is passed through as a raw int with no range check here, so the
                // implementation sees whatever value the caller sent.
                _arg0 = data.readInt();
                this.setShuffleMode(_arg0);
                reply.writeNoException();
                return true;
            }
            case 20: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                int _result = this.getRepeatMode();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 21: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                int _result = this.getShuffleMode();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 22: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                long[] _result = this.getQueue();
                reply.writeNoException();
                // writeLongArray writes a length and then the elements; a null queue goes out as
                // length -1, which createLongArray on the reading side turns back into null.
                reply.writeLongArray(_result);
                return true;
            }
            case 23: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                long[] _arg0;
                // enqueue gets the array rebuilt on this side; nothing after the header is written
                // to the reply, so changes the implementation makes to it are not sent back.
                _arg0 = data.createLongArray();
                this.enqueue(_arg0);
                reply.writeNoException();
                return true;
            }
            case 24: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                long _arg0;
                _arg0 = data.readLong();
                this.seek(_arg0);
                reply.writeNoException();
                return true;
            }
            case 25: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                long _result = this.getQueueLength();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case 26: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                boolean _arg0;
                _arg0 = data.readInt() != 0;
                // Same int-to-boolean decoding as case 17, here feeding setRepeatEnabled.
                this.setRepeatEnabled(_arg0);
                reply.writeNoException();
                return true;
            }
            case 27: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                boolean _result = this.isRandomEnabled();
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case 28: {
                data.enforceInterface("com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService");
                boolean _result = this.isRepeatEnabled();
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
        }
        // Unknown codes fall through to Binder's default handling, which serves framework codes
        // such as dump requests and returns false for the rest.
        return super.onTransact(code, data, reply, flags);
    }

}
