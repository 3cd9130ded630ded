/*
 * Owns one Player for the service's lifetime: it is created in onCreate, handed to every binding
 * client by onBind and released in onDestroy. Player is the binder-side implementation, and its
 * state-changing methods are synchronized on the Player, so binder calls and the MediaPlayer
 * completion callback see one consistent queue, position and set of prepared and playing flags.
 * The prepared flag guards each MediaPlayer call that needs a loaded source, and openCurrent is
 * the only place that sets it true.
 */
package com.evrotia.goscreenlock.util.musicplay;

import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;

import java.util.Random;

/**
 * The built-in player of music control type 3: plays a queue of media-store songs by id on a
 * MediaPlayer and reports each change of track or state with the "media_play_changed" broadcast
 * (extras audioId, isPause, playover) that MusicControlCenter listens to.
 */
public class MusicPlaybackService extends Service {

    private Player player = null;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new Player(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same Player, so all of them share one queue and one playback
        // state.
        return player;
    }

    @Override
    public void onDestroy() {
        player.release();
        super.onDestroy();
    }

    static final class Player extends MusicPlaybackServiceStub implements MediaPlayer.OnCompletionListener {
        private final Context context;
        private MediaPlayer mediaPlayer = null;
        /**
         * Song ids in play order; position is -1 only while the queue is empty, and otherwise
         * indexes into it.
         */
        private long[] queue = new long[0];
        private int position = -1;
        private boolean prepared = false;
        /**
         * Volatile because isPreparing is not synchronized: it can be read while openCurrent holds
         * the lock during prepare().
         */
        private volatile boolean preparing = false;
        private boolean playing = false;
        private boolean repeat = false;
        private boolean random = false;
        private final Random randomGenerator = new Random();
        private String trackName = null;
        private String albumName = null;
        private String artistName = null;
        private String filePath = null;

        Player(Context context) {
            this.context = context;
        }

        synchronized void release() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            prepared = false;
            playing = false;
        }

        /** Loads the song at position into the player, stopped; false when it can't be opened. */
        private boolean openCurrent() {
            // Flags and metadata are cleared first, so a failed open leaves the player stopped and
            // reporting no stale track.
            prepared = false;
            playing = false;
            trackName = albumName = artistName = filePath = null;
            if (position < 0 || position >= queue.length) {
                return false;
            }
            long id = queue[position];
            // The same content URI serves the metadata query and the MediaPlayer data source.
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            Cursor c = null;
            try {
                c = context.getContentResolver().query(uri, new String[] {
                        MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA }, null, null, null);
                // A missing row leaves the metadata null, but the URI is still handed to the
                // player.
                if (c != null && c.moveToFirst()) {
                    trackName = c.getString(0);
                    albumName = c.getString(1);
                    artistName = c.getString(2);
                    filePath = c.getString(3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            try {
                // The MediaPlayer is created once with its completion listener, then reset and
                // reused for each later track.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnCompletionListener(this);
                } else {
                    mediaPlayer.reset();
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(context, uri);
                preparing = true;
                // prepare() is synchronous: it blocks inside the Player lock until the source is
                // loaded, which is why preparing is readable without the lock.
                mediaPlayer.prepare();
                prepared = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                preparing = false;
            }
            // True only when prepare() returned without throwing.
            return prepared;
        }

        private void notifyChange(boolean playover) {
            Intent intent = new Intent("media_play_changed");
            intent.putExtra("audioId", getAudioId());
            // isPause is simply the inverse of playing, so a track that failed to open is reported
            // as paused.
            intent.putExtra("isPause", !playing);
            intent.putExtra("playover", playover);
            context.sendBroadcast(intent);
        }

        private void openAndPlay(int newPosition) {
            position = newPosition;
            // On a failed open the broadcast still goes out, carrying the new position's audio id
            // with isPause true.
            if (openCurrent()) {
                mediaPlayer.start();
                playing = true;
            }
            notifyChange(false);
        }

        public synchronized void openFiles(long[] list, int position) {
            // The list is copied, so later changes to the caller's array do not touch the queue.
            queue = list != null ? list.clone() : new long[0];
            // Clamps the start index: with 5 ids, 9 becomes 4 and -3 becomes 0; an empty list
            // gives -1.
            this.position = queue.length == 0 ? -1 : Math.max(0, Math.min(position, queue.length - 1));
            // Loads without starting; play() must follow to hear anything.
            openCurrent();
            notifyChange(false);
        }

        public synchronized boolean isPlaying() {
            return playing;
        }

        public synchronized void play() {
            // After stop or a failed open the current song is loaded again; if that fails, play
            // returns without a broadcast.
            if (!prepared && !openCurrent()) {
                return;
            }
            mediaPlayer.start();
            playing = true;
            notifyChange(false);
        }

        public synchronized void pause() {
            // Ignored when not playing, so no extra broadcast is sent.
            if (playing) {
                mediaPlayer.pause();
                playing = false;
                notifyChange(false);
            }
        }

        public synchronized void next() {
            if (queue.length > 0) {
                // Sequential order wraps: position 4 of 5 moves to 0; random order can pick the
                // same song again.
                openAndPlay(random ? randomGenerator.nextInt(queue.length) : (position + 1) % queue.length);
            }
        }

        public synchronized void prev() {
            if (queue.length > 0) {
                // From position 0 (or -1) it wraps to the last song.
                openAndPlay(position <= 0 ? queue.length - 1 : position - 1);
            }
        }

        public synchronized void stop() {
            if (prepared) {
                // Once stopped, a MediaPlayer must be prepared again, which is why prepared is
                // cleared and play() reopens the song.
                mediaPlayer.stop();
            }
            prepared = false;
            playing = false;
            notifyChange(false);
        }

        public synchronized void onCompletion(MediaPlayer mp) {
            // Advances when random or repeat is on or songs remain: with 3 songs, ending at
            // position 1 moves to 2; ending at 2 with both modes off stops with playover true, and
            // with repeat on next wraps to 0.
            if (random || repeat || position + 1 < queue.length) {
                next();
            } else {
                playing = false;
                notifyChange(true);
            }
        }

        public synchronized long getPosition() {
            // Milliseconds from MediaPlayer, or -1 when nothing is loaded.
            return prepared ? mediaPlayer.getCurrentPosition() : -1;
        }

        public synchronized long getDuration() {
            return prepared ? mediaPlayer.getDuration() : -1;
        }

        public synchronized void seek(long pos) {
            if (prepared) {
                // MediaPlayer seeks by int milliseconds.
                mediaPlayer.seekTo((int) pos);
            }
        }

        public synchronized String getTrackName() {
            return trackName;
        }

        public synchronized String getAlbumName() {
            return albumName;
        }

        public synchronized String getArtistName() {
            return artistName;
        }

        public synchronized String getFilePath() {
            return filePath;
        }

        public synchronized long getAudioId() {
            // -1 when the queue is empty.
            return getItemIdAt(position);
        }

        /** The queue is a plain list of song ids, not a stored playlist. */
        public long getPlaylistId() {
            return -1;
        }

        public synchronized void enqueue(long[] list) {
            if (list != null && list.length > 0) {
                // Appends after the current songs without loading or playing anything; an empty
                // queue gets position 0, but no song is opened until play().
                long[] joined = new long[queue.length + list.length];
                System.arraycopy(queue, 0, joined, 0, queue.length);
                System.arraycopy(list, 0, joined, queue.length, list.length);
                queue = joined;
                if (position < 0) {
                    position = 0;
                }
            }
        }

        public synchronized long[] getQueue() {
            // A copy, so callers cannot change the queue through it.
            return queue.clone();
        }

        public synchronized void setRandomEnabled(boolean random) {
            this.random = random;
        }

        public synchronized boolean isRandomEnabled() {
            return random;
        }

        public synchronized long getItemIdAt(long pos) {
            // pos is a long to match the interface; it is range-checked before the int cast.
            return pos >= 0 && pos < queue.length ? queue[(int) pos] : -1;
        }

        public synchronized long getQueueLength() {
            return queue.length;
        }

        public synchronized boolean isRepeatEnabled() {
            return repeat;
        }

        public synchronized void setRepeatEnabled(boolean repeat) {
            this.repeat = repeat;
        }

        /** Shuffle mode 0 is off; any other turns random order on. */
        public synchronized void setShuffleMode(int shufflemode) {
            // Shares the random flag with setRandomEnabled, so the two calls overwrite each other.
            random = shufflemode != 0;
        }

        public synchronized int getShuffleMode() {
            return random ? 1 : 0;
        }

        /** 0 stops after the last song, 2 repeats the whole queue. */
        public synchronized int getRepeatMode() {
            // Both values come from the repeat flag, which onCompletion honours by wrapping to the
            // start.
            return repeat ? 2 : 0;
        }

        public boolean isPreparing() {
            return preparing;
        }
    }

}
