/*
 * Drives the app's music features on Robolectric against a fake media store. It covers player
 * broadcasts shown on the lock screen, and the next button sent as media keys, as a music-service
 * command or as a call on the built-in player, depending on the stored control mode. It also
 * covers the music settings screen with its song chooser and playlist database, and the built-in
 * playback service called through its binder. setUp registers the MediaStore provider under the
 * media authority and gives every media source a 1000 ms length, which the timed steps rely on.
 * Tests that need the built-in player call playerForBinding so that the app's binding and the test
 * reach one service.
 */
package com.evrotia.goscreenlock.periphery;

import static com.evrotia.goscreenlock.TestApp.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.activity.LockScreenMusicActivity;
import com.evrotia.goscreenlock.activity.LockScreenMusicChooseActivity;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.service.KeyguardService;
import com.evrotia.goscreenlock.util.MusicControlCenter;
import com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService;
import com.evrotia.goscreenlock.util.musicplay.MusicPlaybackService;
import com.evrotia.goscreenlock.util.musicplay.MusicPlaybackServiceStub;
import com.evrotia.goscreenlock.util.musicplay.PlaylistClient;
import com.evrotia.goscreenlock.util.musicplay.PlaylistDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** [music]: track display, commands by control mode, music settings and playlist, built-in player. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * The application started past the licence gate; used for its shared preferences and for
     * Robolectric's record of sent broadcasts and started activities.
     */
    private Application app;
    /**
     * The settings singleton; tests write the music flag and control mode here before building the
     * service or screen that reads them.
     */
    private KeyguardSettings settings;

    @Before
    public void setUp() throws Exception {
        // Clears leftover background files and starts the app anew for each test.
        app = PeripheryTests.licensedApp();
        settings = KeyguardSettings.getInstance();
        // songs 1-3 in folders b, a, a: the list goes by folder (a first), not by id
        Robolectric.setupContentProvider(MediaStore.class, "media");
        // Every media source reports a 1000 ms length with no preparation delay; the built-in
        // player test advances 1100 ms to pass one track's end, and the seek and duration checks
        // use this length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() throws Exception {
        TestApp.processEnd();
    }

    /** Job 1: a player's track broadcast (stock player, Poweramp's bundle) shows on the lock screen. */
    @Test
    public void lockScreenShowsThePlayersTrack() throws Exception {
        // Music on with control mode 2, set before the lock service and screen are created.
        settings.setMusicPlay(true);
        settings.setMusicControlType(2);
        Robolectric.buildService(KeyguardService.class).create();
        // The lock screen is built after the service, since showLockScreen needs a running lock
        // service.
        TextView name = PeripheryTests.showLockScreen().findViewById(R.id.music_name);

        // The stock player's form: the title arrives as a plain string extra named track.
        TestApp.broadcast(new Intent("com.android.music.metachanged").putExtra("track", "Song A").putExtra("artist", "Ann"));
        assertEquals("Song A", name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
        Bundle track = new Bundle();
        track.putString("title", "Song B");
        track.putString("artist", "Bo");
        // The second player's form: the same extra name track carries a Bundle whose title key
        // holds the name.
        TestApp.broadcast(new Intent("com.maxmpz.audioplayer.TRACK_CHANGED").putExtra("track", track));
        assertEquals("Song B", name.getText().toString());
        // no track in it: nothing to show
        TestApp.broadcast(new Intent("com.android.music.playstatechanged"));
        assertEquals("Song B", name.getText().toString());
    }

    /** Job 2: the lock screen's next button: media keys (mode 1), the music service (default), the built-in player (3). */
    @Test
    public void nextGoesOutByTheControlMode() throws Exception {
        settings.setMusicPlay(true);
        // Mode 1 sends media key events as broadcasts.
        settings.setMusicControlType(1);
        Robolectric.buildService(KeyguardService.class).create();
        LockScreenActivity lock = PeripheryTests.showLockScreen();
        View next = lock.findViewById(R.id.next_music);

        next.performClick();
        List<KeyEvent> keys = new ArrayList<KeyEvent>();
        // Other broadcasts may be recorded, so only ACTION_MEDIA_BUTTON intents are kept; one
        // press yields a down event and then an up event.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())) {
                keys.add((KeyEvent) i.getParcelableExtra(Intent.EXTRA_KEY_EVENT));
            }
        }
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.ACTION_DOWN, keys.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(1).getKeyCode());

        settings.setMusicControlType(2);
        // Clearing the record makes the command the first broadcast, so index 0 is the one this
        // press sent.
        shadowOf(app).clearBroadcastIntents();
        next.performClick();
        Intent command = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.music.musicservicecommand", command.getAction());
        assertEquals("next", command.getStringExtra("command"));

        // mode 3 unbound: the command only asks for the player
        settings.setMusicControlType(3);
        // Registers the playback service's binder so the lock screen's bind reaches this same
        // player.
        IMusicPlaybackService player = playerForBinding();
        shadowOf(app).clearBroadcastIntents();
        next.performClick();
        // Lets posted work run so that a late broadcast would be recorded before the emptiness
        // check.
        idle();
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // Queues songs 1 and 2 at position 0; the next press then moves to song 2 and starts
        // playback, showing the command reaches this instance once it has a queue.
        player.openFiles(new long[] {1, 2}, 0);
        next.performClick();
        assertEquals(2, player.getAudioId());
        assertTrue(player.isPlaying());
    }

    /** Job 3: the control mode is stored; the chosen songs of the media store go into the playlist once each. */
    @Test
    public void musicSettingsStoreTheModeAndThePlaylist() throws Exception {
        // setup runs create, start and resume, so the views are live.
        LockScreenMusicActivity music = Robolectric.buildActivity(LockScreenMusicActivity.class).setup().get();
        View playlist = music.findViewById(R.id.lock_music_playlist);
        // The playlist row stays disabled until the built-in player mode is chosen.
        assertFalse(playlist.isEnabled());
        music.findViewById(R.id.lock_music_recommended_mode).performClick();
        // Recommended mode turns music on and stores control type 1; the type is read as a long
        // from the config preferences, with -1 marking a missing key.
        assertTrue(app.getSharedPreferences("config", 0).getBoolean("mIsMusicPlay", false));
        assertEquals(1, app.getSharedPreferences("config", 0).getLong("mMusicControlType", -1));
        music.findViewById(R.id.lock_music_ourselvies).performClick();
        assertEquals(3, app.getSharedPreferences("config", 0).getLong("mMusicControlType", -1));
        assertTrue(playlist.isEnabled());

        // -1 means no playlist has been stored yet.
        assertEquals(-1, PlaylistDatabase.getInstance(app).getLastPlaylistId());
        playlist.performClick();
        // The chooser is started for a result; its intent is reused to open the chooser twice.
        Intent choose = shadowOf(music).getNextStartedActivityForResult().intent;
        // Two rounds with the same songs check that pressing OK again adds no duplicate rows.
        for (int round = 0; round < 2; round++) {
            LockScreenMusicChooseActivity chooser = openChooser(choose);
            ListView list = chooser.findViewById(R.id.music_choose_list);
            // Three rows because song 4 has is_music 0. Sorted by path, folder a comes first, so
            // row 0 is song 2 (/music/a/b.mp3) and row 2 is song 1 (/music/b/a.mp3).
            assertEquals(3, list.getAdapter().getCount());
            assertEquals(2L, list.getAdapter().getItemId(0));
            assertEquals(1L, list.getAdapter().getItemId(2));
            chooser.findViewById(R.id.music_choose_ok).performClick();
            assertTrue(chooser.isFinishing());
        }
        // Playlist 0 holds each of the three songs once after two saves of the same selection.
        assertArrayEquals(new long[] {1, 2, 3}, playlistRows(0));
    }

    /** Job 4: with the built-in player the lock screen plays the playlist and shows each track. */
    @Test
    public void builtInPlayerPlaysThePlaylistAndReportsItsTrack() throws Exception {
        settings.setMusicPlay(true);
        settings.setMusicControlType(3);
        // Stores songs 3 then 1 in playlist 0 and releases the client before the lock screen reads
        // the playlist.
        PlaylistClient client = new PlaylistClient(app);
        client.addFiles(0, new long[] {3, 1});
        client.release();
        // Registered before the lock service starts, so the service's binding reaches this
        // instance.
        IMusicPlaybackService player = playerForBinding();
        Robolectric.buildService(KeyguardService.class).create();
        TextView name = PeripheryTests.showLockScreen().findViewById(R.id.music_name);

        // The title appears only after playback has started, so the test waits for the first
        // queued song's name.
        TestApp.waitFor(() -> "Song C".contentEquals(name.getText()));
        assertEquals("Song C", name.getText().toString());
        assertTrue(player.isPlaying());
        // The queue keeps the stored order 3, 1 rather than id order.
        assertArrayEquals(new long[] {3, 1}, player.getQueue());
        // title holds the artist and artist the album, as every reader takes them
        assertEquals("Cy", MusicControlCenter.getInstance(app).getMusicInfo().getTitle());
        assertEquals("Third", MusicControlCenter.getInstance(app).getMusicInfo().getArtist());

        // 1100 ms passes the 1000 ms length set in setUp, so song 3 ends and the player moves on
        // to song 1.
        idle(1100);
        assertEquals("Song A", name.getText().toString());
        assertEquals(1, player.getAudioId());
        // Another 1100 ms ends song 1, the last in the queue; playback stops instead of wrapping,
        // and the playback-change broadcast carries playover true.
        idle(1100);
        assertFalse(player.isPlaying());
        assertTrue(TestApp.lastBroadcast("media_play_changed").getBooleanExtra("playover", false));
    }

    /** Clearing every song and pressing OK stores nothing; the stored songs come back checked. */
    @Test
    public void playlistNeedsASongAndShowsTheStoredOnes() throws Exception {
        // Song 2 is already stored in playlist 0 before the chooser opens.
        new PlaylistClient(app).addFiles(0, new long[] {2});
        LockScreenMusicChooseActivity chooser = openChooser(new Intent(app, LockScreenMusicChooseActivity.class));
        Button select = chooser.findViewById(R.id.music_choose_select);
        assertEquals(app.getString(R.string.music_select_all), select.getText().toString());
        // Two presses bring the label back to select all, and the OK below finds no song chosen.
        select.performClick();
        select.performClick();
        assertEquals(app.getString(R.string.music_select_all), select.getText().toString());
        chooser.findViewById(R.id.music_choose_ok).performClick();
        // With no song chosen, OK shows a toast, keeps the chooser open and leaves the stored
        // playlist as it was.
        assertEquals(app.getString(R.string.music_can_not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.isFinishing());
        assertArrayEquals(new long[] {2}, playlistRows(0));

        ListView list = chooser.findViewById(R.id.music_choose_list);
        // Position 1 in folder order is song 3 (/music/a/c.mp3), and 3 is passed as the item id.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 3);
        chooser.findViewById(R.id.music_choose_ok).performClick();
        // Rows are read sorted by file id, so the result is 2, 3 whatever order they were saved
        // in.
        assertArrayEquals(new long[] {2, 3}, playlistRows(0));
    }

    /**
     * The built-in player through the binder transactions: next and previous wrap around the
     * queue, pause and play, the track's media-store fields, and each change is broadcast.
     */
    @Test
    public void playerWrapsTheQueueAndReportsItsTrack() throws Exception {
        // onBind on the created service gives its in-process binder.
        IBinder local = Robolectric.buildService(MusicPlaybackService.class).create().get().onBind(null);
        // A plain Binder that forwards every transaction has no attached interface, so asInterface
        // builds a proxy, as the next assertion checks, and the calls below pass through Parcels.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
        IMusicPlaybackService player = MusicPlaybackServiceStub.asInterface(remote);
        assertFalse(player instanceof MusicPlaybackServiceStub);

        // Queues songs 1, 2, 3 at position 1, so the current track is song 2 and its names come
        // from the media-store row with id 2.
        player.openFiles(new long[] {1, 2, 3}, 1);
        assertEquals(2, player.getAudioId());
        assertEquals("Song B", player.getTrackName());
        assertEquals("Bo", player.getArtistName());
        assertEquals("Second", player.getAlbumName());
        assertEquals(3, player.getQueueLength());
        assertEquals(3, player.getItemIdAt(2));
        assertFalse(player.isPlaying());
        player.play();
        assertTrue(player.isPlaying());
        // Next goes from song 2 to 3, then wraps from the last song to 1; prev from the first
        // wraps back to 3.
        player.next();
        assertEquals(3, player.getAudioId());
        player.next();
        assertEquals(1, player.getAudioId());
        player.prev();
        assertEquals(3, player.getAudioId());
        player.seek(400);
        // The seek takes effect in the shadow player once posted work runs.
        idle();
        assertEquals(400, player.getPosition());
        // 1000 is the length setUp gives every media source.
        assertEquals(1000, player.getDuration());
        player.pause();
        assertFalse(player.isPlaying());
        // The last playback-change broadcast reflects the pause on song 3.
        Intent last = TestApp.lastBroadcast("media_play_changed");
        assertEquals(3, last.getLongExtra("audioId", -1));
        assertTrue(last.getBooleanExtra("isPause", false));
        player.setRepeatEnabled(true);
        // Turning repeat on reports mode 2.
        assertEquals(2, player.getRepeatMode());
        player.setShuffleMode(1);
        assertTrue(player.isRandomEnabled());
    }

    // ---- the steps ----

    /** The built-in player that binding to MusicPlaybackService reaches, as Android would bind it. */
    private IMusicPlaybackService playerForBinding() {
        // Builds and creates a separate playback service and takes its binder.
        IBinder binder = Robolectric.buildService(MusicPlaybackService.class).create().get().onBind(null);
        // Robolectric hands this binder to any bindService call for the component, so the app's
        // binding and the returned interface reach one service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlaybackService.class), binder);
        return MusicPlaybackServiceStub.asInterface(binder);
    }

    /**
     * Opens the chooser and waits until its list has rows, since the list can still be empty right
     * after setup; callers then read the adapter directly.
     */
    private static LockScreenMusicChooseActivity openChooser(Intent intent) throws Exception {
        LockScreenMusicChooseActivity chooser = Robolectric.buildActivity(LockScreenMusicChooseActivity.class, intent)
                .setup().get();
        ListView list = chooser.findViewById(R.id.music_choose_list);
        TestApp.waitFor(() -> list.getAdapter().getCount() > 0);
        return chooser;
    }

    private long[] playlistRows(long playlistId) {
        // Reads a playlist straight from the app's database, sorted by file id so comparisons
        // ignore insertion order; an empty playlist gives an empty array.
        Cursor c = PlaylistDatabase.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT fileid FROM playlist_files WHERE playlistid = ? ORDER BY fileid",
                new String[] {String.valueOf(playlistId)});
        long[] ids = new long[c.getCount()];
        for (int i = 0; c.moveToNext(); i++) {
            ids[i] = c.getLong(0);
        }
        c.close();
        return ids;
    }

    /** The media store's audio table. */
    public static final class MediaStore extends PeripheryTests.TableProvider {
        @Override
        void fill(SQLiteDatabase db) {
            // Song 4 is marked is_music 0, which keeps it out of the chooser's list.
            db.execSQL("CREATE TABLE audio (_id INTEGER, title TEXT, artist TEXT, album TEXT, _data TEXT, is_music INTEGER)");
            db.execSQL("INSERT INTO audio VALUES (1, 'Song A', 'Ann', 'First', '/music/b/a.mp3', 1)");
            db.execSQL("INSERT INTO audio VALUES (2, 'Song B', 'Bo', 'Second', '/music/a/b.mp3', 1)");
            db.execSQL("INSERT INTO audio VALUES (3, 'Song C', 'Cy', 'Third', '/music/a/c.mp3', 1)");
            db.execSQL("INSERT INTO audio VALUES (4, 'Ring', 'Phone', 'Tones', '/music/a/r.ogg', 0)");
        }

        @Override
        String table(Uri uri) {
            // Every uri maps to the one audio table; the default takes the first path segment,
            // which for the store's uris is not a table name.
            return "audio";
        }

        /** content://media/external/audio/media/ID is one song. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A single-song uri has four path segments (external, audio, media, ID), so for
            // .../media/3 the caller's selection becomes _id = ? with 3; shorter uris keep their
            // selection.
            if (uri.getPathSegments().size() > 3) {
                selection = "_id = ?";
                args = new String[] {uri.getLastPathSegment()};
            }
            return super.query(uri, projection, selection, args, order);
        }
    }
}
