/*
 * Drives the player bar: once onViewCreated binds the host activity's buttons, album-art pager,
 * seek bar and time labels, it sends clicks, page swipes and seek-bar drags to the PlayerClient
 * and PlaybackQueue singletons. It then redraws those views from the PlayerClient callbacks it
 * registers for. A Timer polls the playback position and posts label and seek-bar updates to the
 * UI thread until playback ends or the activity can no longer be reached. Several actions lock
 * play, next, previous and paging for 2000 ms and unlock them with a delayed task. The callbacks
 * use fields assigned in onViewCreated, so they rely on it having run first.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.player;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.appthemeengine.Config;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.Timer;
import java.util.TimerTask;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.MainHubActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.adapter.AlbumPagerAdapter;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.dialog.ProgressDialogFragment;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.network.Song;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlaybackQueue;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlayerClient;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.view.PausableViewPager;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.IconFactory;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.PlayHistoryStore;

public class PlayerFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener, PlayerClient.PlaybackListener, PlayerClient.UiCallback {
    protected PausableViewPager pager;
    protected AlbumPagerAdapter adapter;
    ImageView playPauseButton;
    ImageView nextButton;
    ImageView previousButton;
    ImageView shuffleButton;
    ImageView repeatButton;
    public LinearLayout playerBar;
    /**
     * Null means no polling; startProgressTimer only creates a timer when this is null, and the
     * code that cancels it always nulls it too, because a cancelled java.util.Timer cannot be
     * scheduled again.
     */
    private Timer progressTimer;
    private TextView currentTimeText;
    /**
     * Stays null until showWaitDialog runs, so each callback that touches it checks for null
     * first.
     */
    private ProgressDialogFragment waitDialog;
    private SeekBar seekBar;
    private TextView totalTimeText;
    /**
     * True from the start to the end of a seek-bar drag; ProgressUpdater skips its updates
     * meanwhile so polling does not drag the thumb back under the finger.
     */
    private boolean userSeeking = false;

    /**
     * Stores a colour resource id, not a colour value, under GRADIENT_PLAYER_COLOR in the default
     * shared preferences; apply writes in the background. onViewCreated uses it to record
     * grey400transparent after a background failure.
     */
    public void savePlayerColor(int color) {
        PlayHistoryStore.getInstance(getContext());

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        editor.putInt("GRADIENT_PLAYER_COLOR", color);
        editor.apply();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A wait dialog still attached from earlier is told to enableControlsAfterLoad only when
        // playback is already running; with no dialog or no playback nothing happens here.
        if (waitDialog != null && waitDialog.isAdded()) {
            if (PlayerClient.getInstance().isPlaying()) {
                waitDialog.enableControlsAfterLoad();
            }
        }

        // Every control is looked up in the activity's view tree, not in the inflated view, so
        // these ids must exist in the activity layout or the calls below throw.
        playerBar = getActivity().findViewById(R.id.hub_player);
        // A flat theme colour is used unless a gradient or image background is on. In those cases
        // the stored player colour resource is used.
        if (!MusicUtils.isGradientViewEnabled(getContext()) && !MusicUtils.isImageViewEnabled(getActivity())) {
            playerBar.setBackgroundColor(Config.primaryColorDark(getContext(), MusicUtils.getThemeKey(getContext())));

        } else {
            // If the resource id fails to apply, the error goes to Crashlytics, a grey background
            // is shown, and grey is saved with savePlayerColor.
            try {
                playerBar.setBackgroundResource(MusicUtils.getGradientPlayerColor(getContext()));
            } catch (Exception e) {
                FirebaseCrashlytics
                        .getInstance()
                        .recordException(new Exception("player bottom color" + e.getMessage()));
                playerBar.setBackgroundResource(R.color.grey400transparent);
                savePlayerColor(R.color.grey400transparent);
            }
        }
        // The icon starts as pause; onPlayStateChanged and the play_pause click replace it with
        // the real state.
        playPauseButton = getActivity().findViewById(R.id.play_pause);
        playPauseButton.setOnClickListener(this);
        playPauseButton.setImageDrawable(IconFactory.iconWhite(CommunityMaterial.Icon2.cmd_pause_circle_outline, 32));

        nextButton = getActivity().findViewById(R.id.next_song);
        nextButton.setOnClickListener(this);
        nextButton.setImageDrawable(IconFactory.iconWhite(CommunityMaterial.Icon2.cmd_skip_next, 18));

        previousButton = getActivity().findViewById(R.id.previous_song);
        previousButton.setOnClickListener(this);
        previousButton.setImageDrawable(IconFactory.iconWhite(CommunityMaterial.Icon2.cmd_skip_previous, 18));

        shuffleButton = getActivity().findViewById(R.id.shuffle);
        shuffleButton.setOnClickListener(this);
        shuffleButton.setImageDrawable(IconFactory.iconWhite(CommunityMaterial.Icon2.cmd_shuffle, 24));

        repeatButton = getActivity().findViewById(R.id.repeat);
        repeatButton.setImageDrawable(IconFactory.iconWhite(CommunityMaterial.Icon2.cmd_repeat, 24));
        repeatButton.setOnClickListener(this);

        pager = getActivity().findViewById(R.id.album_art_pager);
        pager.setOnPageChangeListener(this);
        // The cast requires the host to be a MainHubActivity; any other activity throws
        // ClassCastException here.
        adapter = new AlbumPagerAdapter((MainHubActivity) getActivity());
        pager.setAdapter(adapter);

        currentTimeText = getActivity().findViewById(R.id.current_song_time);
        totalTimeText = getActivity().findViewById(R.id.total_song_time);

        seekBar = getActivity().findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());

        // Registered only after all views are bound, because the listener callbacks below write to
        // those views at once.
        PlayerClient.getInstance().setPlaybackListener(this);
        // A screen opened mid-song shows that song's length and polls its position at once.
        if (PlayerClient.getInstance().isPlaying() && PlaybackQueue.getInstance().getCurrentSong() != null) {
            totalTimeText.setText(PlaybackQueue.getInstance().getCurrentSong().getFormattedDuration());
            startProgressTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Holds the last progress the user dragged to, because onStopTrackingTouch gets no
         * progress value and seeks to this one.
         */
        private int lastProgress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags update the label; the timer's setProgress calls arrive with fromUser
            // false and are ignored. The size check keeps an empty queue from reaching
            // getCurrentSong.
            if (fromUser) {
                lastProgress = progress;
                if (PlaybackQueue.getInstance().size() > 0) {
                    currentTimeText.setText(Song.formatTime(Song.toPosition(
                            progress, (int) PlaybackQueue.getInstance().getCurrentSong().getDuration())));
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // userSeeking is cleared first, so polling resumes even when the seek throws, for
            // example with no current song. The seek is sent only while the remote side is active.
            try {
                userSeeking = false;
                if (PlayerClient.getInstance().isRemoteActive()) {
                    PlayerClient.getInstance().seekTo(Song.toPosition(
                            lastProgress, (int) PlaybackQueue.getInstance().getCurrentSong().getDuration()));
                }
            } catch (Exception e) {

            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // previous_song breaks out of the switch to reach the rewindOrPrevious call after it,
            // passing the elapsed label parsed back into a position. Every other case returns, and
            // shuffle falls through into the default's return.
            case R.id.previous_song:
                break;
            case R.id.play_pause:
                // The icon is picked after the toggle, so it shows the new state: pause while
                // playing, play otherwise.
                PlayerClient.getInstance().togglePlayback();
                ((ImageView) view).setImageDrawable(IconFactory.iconWhite(
                        PlayerClient.getInstance().isPlaying() ? CommunityMaterial.Icon2.cmd_pause_circle_outline
                                : CommunityMaterial.Icon2.cmd_play_circle_outline, 32));

                // With a remote side active, the state change is also requested and controls stay
                // locked for 2000 ms; Handler() binds to the click thread's looper, which is the
                // main one.
                if (PlayerClient.getInstance().isRemoteActive()) {
                    PlayerClient.getInstance().requestPlayStateChange();
                    setControlsClickable(false);
                    new Handler().postDelayed(new PlayPauseDelayTask(), 2000);
                }
                return;
            case R.id.next_song:
                PlayerClient.getInstance().skipToNext();
                if (PlayerClient.getInstance().isRemoteActive()) {
                    setControlsClickable(false);
                    new Handler(Looper.getMainLooper()).postDelayed(new NextSongDelayTask(), 2000);
                }
                return;
            case R.id.repeat:
                // Repeat cycles NONE to ALL and back; any other mode is left unchanged.
                switch (PlayerClient.getInstance().getRepeatMode()) {
                    case NONE:
                        ((ImageView) view).setImageDrawable(IconFactory.iconWhite(CommunityMaterial.Icon2.cmd_repeat_once, 24));
                        PlayerClient.getInstance().setRepeatMode(PlayerClient.RepeatMode.ALL);
                        break;
                    case ALL:
                        ((ImageView) view).setImageDrawable(IconFactory.iconWhite(CommunityMaterial.Icon2.cmd_repeat, 24));
                        PlayerClient.getInstance().setRepeatMode(PlayerClient.RepeatMode.NONE);
                        break;
                    default:
                        break;
                }
                return;

            case R.id.shuffle:
                // The icon shows the state after the flip below: a shuffled queue turns unshuffled
                // and gets the disabled icon.
                if (PlaybackQueue.getInstance().isShuffled()) {
                    ((ImageView) view).setImageDrawable(IconFactory.iconWhite(CommunityMaterial.Icon2.cmd_shuffle_disabled, 24));
                } else {
                    ((ImageView) view).setImageDrawable(IconFactory.iconWhite(CommunityMaterial.Icon2.cmd_shuffle, 24));
                }
                PlaybackQueue.getInstance().setShuffled(!PlaybackQueue.getInstance().isShuffled());
            default:
                return;
        }
        // previous_song
        PlayerClient.getInstance().rewindOrPrevious(currentTimeText.getText().equals("0") ? 0 :
                Song.parseTime(currentTimeText.getText().toString()));
    }

    /**
     * This task, NextSongDelayTask and StartPlaybackDelayTask behave the same: each one ends a
     * 2000 ms lock by making the controls clickable again.
     */
    class PlayPauseDelayTask implements Runnable {
        @Override
        public void run() {
            setControlsClickable(true);
        }
    }

    class NextSongDelayTask implements Runnable {
        @Override
        public void run() {
            setControlsClickable(true);
        }
    }

    /**
     * Posting to the main looper lets any thread call this. Shuffle and repeat are never locked.
     * If the fragment is detached, getActivity returns null and the resulting exception is
     * dropped.
     */
    private void setControlsClickable(final boolean clickable) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    getActivity().findViewById(R.id.play_pause).setClickable(clickable);
                    getActivity().findViewById(R.id.next_song).setClickable(clickable);
                    getActivity().findViewById(R.id.previous_song).setClickable(clickable);
                    pager.setPagingEnabled(clickable);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        // Swiping to another page starts playback if it is paused and plays that position; the page
        // of the current song, which refreshPlayer selects, is not played again. Auto-next is
        // turned on and joined users are sent to the new song. Controls are then locked for 2000 ms.
        if (position != PlaybackQueue.getInstance().getCurrentIndex()) {
            if (!PlayerClient.getInstance().isPlaying()) {
                PlayerClient.getInstance().togglePlayback();
            }
            PlayerClient.getInstance().playAt(position);
        }
        PlayerClient.getInstance().setAutoNext(true);
        PlayerClient.getInstance().requestNextSong();
        setControlsClickable(false);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setControlsClickable(true);
            }
        }, 2000);
    }

    /**
     * Each step below sits in the try, so a missing current song makes getFormattedDuration throw,
     * and the rest is skipped. With 3 songs and current index 2, the page is set to 2;
     * onPageSelected then sees that index equals the current one and does not call playAt again.
     */
    public void refreshPlayer() {
        try {

            MainHubActivity mainHubActivity = (MainHubActivity) getActivity();
            if (mainHubActivity == null) {
                return;
            }
            if (mainHubActivity.hubPanel.panelAdapter != null) {
                mainHubActivity.hubPanel.panelAdapter.refresh();
            }

            final Song currentSong = PlaybackQueue.getInstance().getCurrentSong();
            totalTimeText.setText(currentSong.getFormattedDuration());
            ((ImageView) getActivity().findViewById(R.id.play_pause)).setImageDrawable(IconFactory
                    .iconWhite(CommunityMaterial.Icon2.cmd_pause_circle_outline, 32));
            startProgressTimer();
            adapter.notifyDataSetChanged();
            if (PlaybackQueue.getInstance().size() > 0) {
                // At index 0 the pager is rebound, auto-next is turned on and the next song is
                // requested, with controls locked for 2000 ms.
                if (PlaybackQueue.getInstance().getCurrentIndex() == 0) {
                    // Setting the adapter again rebuilds the pages before the selection below.
                    pager.setAdapter(adapter);
                    PlayerClient.getInstance().setAutoNext(true);
                    PlayerClient.getInstance().requestNextSong();
                    setControlsClickable(false);
                    new Handler(Looper.getMainLooper()).postDelayed(new StartPlaybackDelayTask(), 2000);
                }
                adapter.notifyCurrentPage();
                pager.setCurrentItem(PlaybackQueue.getInstance().getCurrentIndex());
            }
        } catch (Exception e) {

        }

    }

    class StartPlaybackDelayTask implements Runnable {
        @Override
        public void run() {
            setControlsClickable(true);
        }
    }

    /**
     * Runs on the Timer thread. After detach, getActivity returns null, the call throws, and the
     * timer stops itself.
     */
    class ProgressTimerTask extends TimerTask {
        public void run() {
            try {
                getActivity().runOnUiThread(new ProgressUpdater());
            } catch (Exception e) {
                // stop polling once the UI can no longer be reached
                progressTimer.cancel();
                progressTimer = null;
            }
        }

        /**
         * Writes the label and the bar from the player position only while playing and not
         * dragging; any error, such as an empty queue, skips that tick.
         */
        class ProgressUpdater implements Runnable {
            @Override
            public void run() {
                try {
                    if (PlayerClient.getInstance().isPlaying() && !userSeeking) {
                        currentTimeText.setText(Song.formatTime(PlayerClient.getInstance().getPosition()));
                        seekBar.setProgress(Song.toProgress(PlayerClient.getInstance().getPosition(),
                                PlaybackQueue.getInstance().getCurrentSong().getDuration()));
                    }
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Callbacks may come from other threads, so the refresh is posted to the main looper rather
     * than run in place.
     */
    public void enableControlsAfterLoad() {
        new Handler(Looper.getMainLooper()).post(new ShowControlsTask());
    }

    /**
     * Refreshes the screen, then enables the four side buttons only while a remote side is active;
     * onSongDetails disables the same four when none is.
     */
    class ShowControlsTask implements Runnable {
        @Override
        public void run() {
            refreshPlayer();
            if (PlayerClient.getInstance().isRemoteActive()) {
                nextButton.setEnabled(true);
                previousButton.setEnabled(true);
                shuffleButton.setEnabled(true);
                repeatButton.setEnabled(true);
            }
        }
    }

    private TimerTask createProgressTask() {
        return new ProgressTimerTask();
    }

    /** Starts the poll timer unless one runs. */
    private void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
            // The first poll runs 100 ms after start, then one every 900 ms at a fixed rate, so
            // the elapsed label changes a little more often than once a second.
            progressTimer.scheduleAtFixedRate(createProgressTask(), 100L, 900L);
        }
    }

    public void showPleaseWait() {
        showWaitDialog(getString(R.string.please_wait));
    }

    /**
     * The dialog is added under the tag "joinDialog" and kept in waitDialog so later callbacks can
     * reach it.
     */
    public void showWaitDialog(String message) {
        waitDialog = ProgressDialogFragment.newInstance(message);
        getActivity().getSupportFragmentManager().beginTransaction().add(waitDialog, "joinDialog").commit();
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    /**
     * Redraws the play/pause icon from the current playing state; the button's own click handler
     * does the same after a toggle.
     */
    @Override
    public void onPlayStateChanged() {
        ((ImageView) getActivity().findViewById(R.id.play_pause)).setImageDrawable(IconFactory
                .iconWhite(PlayerClient.getInstance().isPlaying() ? CommunityMaterial.Icon2.cmd_pause_circle_outline
                        : CommunityMaterial.Icon2.cmd_play_circle_outline, 32));
    }

    @Override
    public void onSongChanged() {
        enableControlsAfterLoad();
    }

    /**
     * Shows the wait dialog, then asks for the next song after 1000 ms; Handler() needs the
     * calling thread to have a looper.
     */
    @Override
    public void onNoSongs() {
        showPleaseWait();
        new Handler().postDelayed(new NextSongTask(), 1000);
    }

    class NextSongTask implements Runnable {
        @Override
        public void run() {
            PlayerClient.getInstance().notifyNextSong();
        }
    }

    /**
     * Empties the queue, resets the index and both labels, shows the placeholder art, rebuilds the
     * pager and stops polling; onError and leaveSession both end here.
     */
    @Override
    public void onPlaybackEnded() {
        getActivity().invalidateOptionsMenu();
        PlaybackQueue.getInstance().clear();
        PlaybackQueue.getInstance().setCurrentIndex(0);
        totalTimeText.setText(R.string.zero);
        currentTimeText.setText(R.string.zero);
        adapter.setOverrideBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.album_ic));
        adapter.notifyDataSetChanged();
        pager.setAdapter(this.adapter);
        seekBar.setProgress(0);
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Shows the toast, stops the session, resets the screen, then lets any wait dialog enable its
     * controls.
     */
    @Override
    public void onError() {
        Toast.makeText(getActivity(), getString(R.string.no_host_found), Toast.LENGTH_SHORT).show();
        PlayerClient.getInstance().sendStop();
        onPlaybackEnded();
        if (waitDialog != null) {
            waitDialog.enableControlsAfterLoad();
        }

    }

    /**
     * The refresh runs before the buttons are disabled, so a later ShowControlsTask with an active
     * remote side can enable them again.
     */
    @Override
    public void onSongDetails() {
        refreshPlayer();
        if (!PlayerClient.getInstance().isRemoteActive()) {
            nextButton.setEnabled(false);
            previousButton.setEnabled(false);
            shuffleButton.setEnabled(false);
            repeatButton.setEnabled(false);
        }
    }

    /**
     * The palette is built on the calling thread before the UI post. When synced is true, the
     * adapter keeps its current art; either way the pager is rebuilt and moved to page 0.
     */
    @Override
    public void onAlbumArt(final Bitmap albumArt, final boolean synced) {
        ((MainHubActivity) getActivity()).applyAlbumArtColors(new Palette.Builder(albumArt).generate());

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!synced) {
                    try {
                        adapter.setOverrideBitmap(albumArt);
                    } catch (Exception e) {

                    }
                }
                pager.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                pager.setCurrentItem(0);
            }
        });
    }

    /**
     * Lets any attached wait dialog enable its controls, then asks for a sync 3000 ms later on the
     * caller's looper.
     */
    @Override
    public void onStopRequested() {
        if (waitDialog != null && waitDialog.isAdded()) {
            waitDialog.enableControlsAfterLoad();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayerClient.getInstance().requestSync();
            }
        }, 3000);
    }

    /**
     * The placeholder art is set before leaveSession, and onPlaybackEnded sets it again while it
     * resets the queue and the pager.
     */
    @Override
    public void onKicked() {
        if (waitDialog != null && waitDialog.isAdded()) {
            waitDialog.enableControlsAfterLoad();
        }
        Toast.makeText(getActivity(), getString(R.string.kicked), Toast.LENGTH_SHORT).show();
        adapter.setOverrideBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.album_ic, null));
        leaveSession();
    }

    /**
     * Tells the remote side to stop, then clears the local queue and screen through
     * onPlaybackEnded.
     */
    public void leaveSession() {
        PlayerClient.getInstance().sendStop();
        onPlaybackEnded();
    }
}
