package mp3.musicplayer.audioplayer.mp3songs.mp3player.activities;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.MainHubActivity;

/**
 * The now-playing screen. The app's one player is the Music Hub's, so this is the hub's screen:
 * the queue over the player bar with the current song and its controls.
 */
public class PlayerActivity extends MainHubActivity {
}
