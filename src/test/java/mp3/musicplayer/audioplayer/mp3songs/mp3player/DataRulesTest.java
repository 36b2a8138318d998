/*
 * Tests the data layer directly against the seeded store and music folder: which songs the queries
 * keep and their order, genre and playlist listing, folder listing, deleting tracks while a
 * playback queue is loaded, and loading top and recent tracks along with duration text. setUp
 * seeds the media before every test, so the ids and files in DeviceMedia belong to the current
 * run. The titles helper turns song lists into plain title lists for comparison.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.genre.GenreLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.folder.FolderLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.playlist.Playlist;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.playlist.PlaylistLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.playlist.PlaylistSongLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.song.Song;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.song.SongLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.tracks.TopTracksLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlaybackQueue;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;

/** The rules under the library's jobs: what the loaders keep and in which order, and the delete path's edges. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DeviceMedia.install(context);
    }

    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.title);
        }
        return titles;
    }

    /**
     * Inserts a bare row only, with no file written: first album, artist Ann, the given music flag
     * and track number, and a path in the music folder. It returns the new id, taken from the last
     * segment of the inserted URI.
     */
    private long addRow(String title, int isMusic, int track) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ALBUM_ID, DeviceMedia.FIRST_ALBUM);
        values.put(MediaStore.Audio.Media.ARTIST_ID, DeviceMedia.ANN);
        values.put(MediaStore.Audio.Media.IS_MUSIC, isMusic);
        values.put(MediaStore.Audio.Media.TRACK, track);
        values.put(MediaStore.Audio.Media.DATA, new File(DeviceMedia.folder, title + ".mp3").getPath());
        return Long.parseLong(context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values).getLastPathSegment());
    }

    @Test
    public void songListsKeepMusicWithTitlesInTheirOrder() {
        // Three probes: a lower-case title, a row not flagged as music, and a row with an empty
        // title. Only the first should be kept.
        addRow("aardvark", 1, 2);
        addRow("Ringtone", 0, 0);
        addRow("", 1, 0);
        // aardvark sorts ahead of Alpha, so the title order ignores case.
        assertEquals(Arrays.asList("aardvark", "Alpha Song", "Beta Song", "Gamma Song"), titles(SongLoader.getAllSongs(context)));
        // album songs go by track number, then title
        assertEquals(Arrays.asList("Alpha Song", "Beta Song", "aardvark"), titles(SongLoader.getAlbumSongs(context, DeviceMedia.FIRST_ALBUM)));
        // Genre songs come only through genre membership, so Jazz holds Gamma alone.
        assertEquals(Arrays.asList("Gamma Song"), titles(SongLoader.getGenreSongs(context, DeviceMedia.jazzId)));
    }

    @Test
    public void genresAndPlaylistsKeepTheirRules() {
        // A genre with no members is added, yet the count stays at the seeded two, so empty genres
        // are left out.
        ContentValues empty = new ContentValues();
        empty.put(MediaStore.Audio.Genres.NAME, "Polka");
        context.getContentResolver().insert(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, empty);
        assertEquals(2, GenreLoader.getAllGenres(context).size());

        // members come in play order, whatever order they were added in
        ContentValues first = new ContentValues();
        // Alpha joins Road Trip with play order 0, below Beta's 1 and Gamma's 2, so it comes first
        // even though it was added last.
        first.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, DeviceMedia.alphaId);
        first.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, 0);
        context.getContentResolver().insert(MediaStore.Audio.Playlists.Members.getContentUri("external", DeviceMedia.roadTripId), first);
        assertEquals(Arrays.asList("Alpha Song", "Beta Song", "Gamma Song"),
                titles(PlaylistSongLoader.getSongsInPlaylist(context, DeviceMedia.roadTripId)));

        // With both flags true, three entries come before Road Trip: the first has id -1, and one
        // with FALLBACK_ID follows at index 4. With both flags false, only the stored playlist
        // remains.
        List<Playlist> withBuiltIns = PlaylistLoader.getPlaylists(context, true, true);
        assertEquals(-1, withBuiltIns.get(0).id);
        assertEquals("Road Trip", withBuiltIns.get(3).name);
        assertEquals(MusicUtils.FALLBACK_ID, withBuiltIns.get(4).id);
        assertEquals(1, PlaylistLoader.getPlaylists(context, false, false).size());
    }

    @Test
    public void folderContentIsVisibleFoldersThenAudioFiles() throws Exception {
        // A visible subfolder, a hidden one and a non-audio file are added next to the three
        // tracks.
        assertTrue(new File(DeviceMedia.folder, "Live").mkdir());
        assertTrue(new File(DeviceMedia.folder, ".cache").mkdir());
        assertTrue(new File(DeviceMedia.folder, "cover.jpg").createNewFile());
        List<String> names = new ArrayList<>();
        for (File file : FolderLoader.getFolderContent(DeviceMedia.folder, true)) {
            names.add(file.getName());
        }
        // Folders come before files, while the hidden folder and the jpg are left out.
        assertEquals(Arrays.asList("Live", "alpha.mp3", "beta.mp3", "gamma.mp3"), names);
        // With the flag false the list holds three entries, one fewer than the four above.
        assertEquals(3, FolderLoader.getFolderContent(DeviceMedia.folder, false).size());
        // A folder that does not exist gives an empty list rather than an error.
        assertTrue(FolderLoader.getFolderContent(new File(DeviceMedia.folder, "missing"), true).isEmpty());
    }

    @Test
    public void deletingCountsTheAskedTracksAndKeepsTheQueueOnASong() {
        // The queue is a shared singleton, so it is cleared and then filled from the hub query,
        // where index 2 is Gamma, the track about to be deleted.
        PlaybackQueue.getInstance().clear();
        for (mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.network.Song song
                : new mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.loaders.SongLoader(context).querySongs()) {
            PlaybackQueue.getInstance().add(song);
        }
        PlaybackQueue.getInstance().setCurrentIndex(2);
        // a track whose file is already gone still leaves the library; an unknown id is skipped
        assertTrue(DeviceMedia.gamma.delete());
        MusicUtils.deleteTracks(context, new long[]{DeviceMedia.gammaId, 999});
        // The count covers both ids asked for, 999 included, although only one of them had a row.
        assertEquals("2 tracks deleted", ShadowToast.getTextOfLatestToast());
        // Two of the three seeded songs are left.
        assertEquals(2, SongLoader.getAllSongs(context).size());
        // The current song was Gamma at index 2, and after its removal the queue lands on Beta,
        // the song before it.
        assertEquals("Beta Song", PlaybackQueue.getInstance().getCurrentSong().getTitle());
    }

    @Test
    public void topTracksLoaderReadsTheStoreItWasBuiltFor() {
        // Beta and the unknown id 999 are recorded as played, and only Beta comes back, so ids
        // without a track are dropped.
        TrackUpkeepTest.played(context, DeviceMedia.betaId, 999);
        // The constructor fills the static cursor that getCursor returns, so the loader must be
        // built before the read.
        new TopTracksLoader(context, TopTracksLoader.QueryType.TopTracks);
        assertEquals(Arrays.asList("Beta Song"), titles(SongLoader.getSongsForCursor(TopTracksLoader.getCursor())));
        MusicUtils.clearRecentlyPlayed(context);
        new TopTracksLoader(context, TopTracksLoader.QueryType.RecentSongs);
        assertTrue(SongLoader.getSongsForCursor(TopTracksLoader.getCursor()).isEmpty());
        // 3725 s is 1 h, 2 min and 5 s, so it is shown with an hour part. 125 s is 2 min and 5 s,
        // with none.
        assertEquals("1:02:05", MusicUtils.formatDuration(context, 3725));
        assertEquals("2:05", MusicUtils.formatDuration(context, 125));
    }
}
