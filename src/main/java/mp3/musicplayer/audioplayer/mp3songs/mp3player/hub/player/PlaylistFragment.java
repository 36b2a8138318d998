/*
 * Shows the current playback queue as a list, with a placeholder instead when the queue is empty,
 * and a button that opens AddSongsActivity. The toolbar, list, placeholder and button are looked
 * up in the activity's layout, not in the view this fragment inflates. onViewCreated wires the
 * adapter and colors the placeholder, onStart colors the status bar and toolbar for the theme, and
 * onResume reloads the queue into the adapter and picks which of list and placeholder is visible.
 * Item clicks are passed to the host, which must be a MainHubActivity.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.player;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.appthemeengine.Config;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.AddSongsActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.MainHubActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.adapter.PlaylistAdapter;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlaybackQueue;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.ThemeNames;

public class PlaylistFragment extends Fragment implements PlaylistAdapter.PositionClickListener{
    public Toolbar toolbar;
    public PlaylistAdapter panelAdapter;
    public RecyclerView recyclerView;
    public LinearLayout emptyView;

    /**
     * The cast throws ClassCastException if the fragment is hosted by any other activity.
     */
    @Override
    public void onPositionClick(int position) {
        ((MainHubActivity) getActivity()).onPlaylistItemClick(position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlists, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Found through getActivity(), so the activity's layout must already contain these ids
        // when this runs.
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.songs);
        toolbar.setTitleTextColor(getActivity().getResources().getColor(R.color.white));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = getActivity().findViewById(R.id.playlist);
        // The adapter starts with the queue as it is now; onResume replaces it with the latest
        // list.
        panelAdapter = new PlaylistAdapter(getContext(), PlaybackQueue.getInstance().getSongs(), this);
        emptyView = getActivity().findViewById(R.id.playlist_empty);
        ImageView mainIcon = getActivity().findViewById(R.id.id_empty_view);
        TextView mainText = getActivity().findViewById(R.id.id_empty_text_view);
        // Placeholder icon and text are white when an image or gradient background is enabled, and
        // black otherwise.
        if (MusicUtils.isImageViewEnabled(getContext()) || MusicUtils.isGradientViewEnabled(getContext())) {
            mainIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_IN);
            mainText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            mainIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_IN);
            mainText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(panelAdapter);
        FloatingActionButton fab = getActivity().findViewById(R.id.fab_add);
        fab.setOnClickListener(new AddSongsClickListener());

    }

    @Override
    public void onStart() {
        super.onStart();
        // The theme name is the key Config uses to look up the primary colors below.
        String primaryColor = ThemeNames.themeName(getActivity());
        if (!MusicUtils.isImageViewEnabled(getContext()) && !MusicUtils.isGradientViewEnabled(getContext())) {
            // setStatusBarColor exists only from API 21, so older devices keep their status bar
            // color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getActivity().getWindow().setStatusBarColor(Config.primaryColorDark(getActivity(), primaryColor));
            toolbar.setBackgroundColor(Config.primaryColor(getActivity(), primaryColor));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            // With an image or gradient background, the toolbar and status bar are made
            // transparent so the background shows behind them.
            toolbar.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so songs added in AddSongsActivity appear on return.
        panelAdapter.setPlaylist(PlaybackQueue.getInstance().getSongs());
        updateViewVisibility();
    }

    public void updateViewVisibility(){
        // The list shows when the queue has at least one song; with zero songs only the
        // placeholder shows.
        if(PlaybackQueue.getInstance().getSongs().size() > 0){
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    class AddSongsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(getActivity(), AddSongsActivity.class));
            // Called right after startActivity so the new screen enters with add_songs_show while
            // this one fades out.
            getActivity().overridePendingTransition(R.anim.add_songs_show, android.R.anim.fade_out);
        }
    }
}
