/*
 * Builds the dashboard screen: a horizontal row of library category tiles, a row of user playlists
 * and a row of settings shortcuts, plus toolbar buttons to open or create playlists. The fragment
 * is the click listener for all three adapters. It turns each item id into a call on the
 * activity's playlistController or into starting an activity. The playlist row reloads when a
 * sticky PlaceholderTypes.ItemMarker event arrives over EventBus, which the fragment listens for
 * only between onStart and onStop. Toolbar and status bar colours are set from the theme settings
 * in both onStart and onResume.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.dashboard;

import android.content.Intent;
import android.graphics.Color;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.afollestad.appthemeengine.Config;
import com.google.android.material.appbar.AppBarLayout;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.AppHelper;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.AppMainActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.playlist.Playlist;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.playlist.PlaylistLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.dialogs.CreatePlaylistDialog;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.MainHubActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.proapp.InAppActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.themeColor.SkinActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.FavoritesLabel;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.IconFactory;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.Navigation;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.PlaceholderTypes;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.ThemeNames;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DashboardFragment extends Fragment implements DashboardAdapter.ItemClickListener, AlbumGridAdapter.AlbumActionListener, SettingsGridAdapter.SettingsClickListener {


    public Toolbar toolbar;
    public AppBarLayout appBar;
    public RecyclerView topList;
    public RecyclerView playerList;
    public RecyclerView extraList;
    public LinearLayout adSpaceHeader;


    public DashboardAdapter dashboardAdapter;
    public AlbumGridAdapter albumAdapter;


    public ImageView goToPlaylistButton;
    public ImageView addPlaylistButton;

    /**
     * Set in onCreateView; initViews looks up every view through it, so it must be inflated before
     * initViews runs.
     */
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new instance is not kept. It is built before FavoritesLabel.favoritesLabel is read
        // on the next line and handed to AppHelper.setup.
        new FavoritesLabel(getContext());
        AppHelper.setup(getContext(),FavoritesLabel.favoritesLabel);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dashboard, container, false);

        // Runs only after rootView is assigned, since every lookup in initViews goes through it.
        this.initViews();

        return rootView;
    }

    /**
     * The activity is cast to AppCompatActivity for the toolbar and to AppMainActivity through
     * getAppActivity, so it must be castable to both.
     */
    private void initViews(){


        // Main Toolbar and appBar
        toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        appBar = rootView.findViewById(R.id.app_bar);

        // Views and widgets
        topList = rootView.findViewById(R.id.player_list_top);
        playerList = rootView.findViewById(R.id.player_list);
        extraList = rootView.findViewById(R.id.extra_recycler_view);
        adSpaceHeader = rootView.findViewById(R.id.ad_space_header);
        // The header ad space starts hidden, and nothing in this fragment shows it again.
        adSpaceHeader.setVisibility(View.GONE);

        goToPlaylistButton = rootView.findViewById(R.id.go_to_playlist);
        goToPlaylistButton.setImageDrawable(
                IconFactory.iconTinted(CommunityMaterial.Icon.cmd_chevron_right, MusicUtils.getGradientSubTextColor(getAppActivity()))
        );
        goToPlaylistButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // playlistController is read at click time from the activity the fragment
                        // is attached to then.
                        getAppActivity().playlistController.clickOnPlaylists();
                    }
                }
        );

        addPlaylistButton = rootView.findViewById(R.id.add_playlist);
        addPlaylistButton.setImageDrawable(
                IconFactory.iconTinted(CommunityMaterial.Icon2.cmd_plus, MusicUtils.getGradientSubTextColor(getAppActivity()))
        );
        addPlaylistButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same dialog and tag as onAddAlbumClick, so the toolbar button and the
                // add tile behave alike.
                CreatePlaylistDialog.newInstance().show(getChildFragmentManager(),"CREATE_PLAYLIST");
            }
        });

        // Top Recycler View
        topList.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL));
        topList.setItemAnimator(new DefaultItemAnimator());
        // Tiles start with the placeholder totals from buildDashboardItems. Each DashboardAdapter
        // bind then starts a background count that replaces them.
        dashboardAdapter = new DashboardAdapter(buildDashboardItems(),this,getAppActivity());
        topList.setAdapter(dashboardAdapter);

        // Player List
        // Albums
        playerList.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL));
        // The list from loadAlbums becomes the adapter's own list, which refreshAlbums later
        // clears and refills in place.
        albumAdapter = new AlbumGridAdapter(getActivity(),loadAlbums(),this);
        playerList.setAdapter(albumAdapter);

        // Extra recycler View
        ( (TextView) rootView.findViewById(R.id.playlist_text) ).setTextColor(getResources().getColor(MusicUtils.getGradientTextColor(getAppActivity()))  );
        ( (TextView) rootView.findViewById(R.id.extra_text) ).setTextColor(getResources().getColor(MusicUtils.getGradientTextColor(getAppActivity())) );

        extraList.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        // Only the RecyclerView holds this adapter, so the settings items are built anew each time
        // the view is created.
        SettingsGridAdapter settingsAdapter = new SettingsGridAdapter(buildSettingsItems(),this,getAppActivity());
        extraList.setAdapter(settingsAdapter);


    }

    public AppMainActivity getAppActivity(){
        // Throws ClassCastException if the activity is not an AppMainActivity. Returns null while
        // the fragment is detached, as getActivity does.
        return  (AppMainActivity) getActivity();
    }

    public ArrayList<DashboardItem> buildDashboardItems(){
        ArrayList<DashboardItem> items = new ArrayList<>();
        // Stays 0, so every tile first shows "0" until its count arrives.
        int total = 0;

        // These ids must match the cases in CountTask and in onItemClick: 100 tracks, 102 albums,
        // 103 artists, 106 genre, 101 folders. List order, not id order, sets the tile order.
        items.add(new DashboardItem(100,String.valueOf(total),getString(R.string.tracks),
                IconFactory.iconTinted(CommunityMaterial.Icon2.cmd_music_box_outline,MusicUtils.getGradientSubTextColor(getAppActivity())) ));

        items.add(new DashboardItem(102,String.valueOf(total),getString(R.string.albums),
                IconFactory.iconTinted(CommunityMaterial.Icon.cmd_album,MusicUtils.getGradientSubTextColor(getAppActivity())) ));

        items.add(new DashboardItem(103,String.valueOf(total),getString(R.string.artists),
                IconFactory.iconTinted(CommunityMaterial.Icon.cmd_account_outline,MusicUtils.getGradientSubTextColor(getAppActivity()))));

        items.add(new DashboardItem(106,String.valueOf(total) ,getString(R.string.genre),
                IconFactory.iconTinted(CommunityMaterial.Icon.cmd_guitar_acoustic,MusicUtils.getGradientSubTextColor(getAppActivity())) ));

        items.add(new DashboardItem(101,String.valueOf(total) ,getString(R.string.folders),
                IconFactory.iconTinted(CommunityMaterial.Icon.cmd_folder_outline,MusicUtils.getGradientSubTextColor(getAppActivity())) ));

        return items;

    }

    public ArrayList<SettingsItem> buildSettingsItems(){
        ArrayList<SettingsItem> items = new ArrayList<>();

        items.add(new SettingsItem(200, getString(R.string.settings),
                IconFactory.iconTinted(CommunityMaterial.Icon2.cmd_settings,MusicUtils.getGradientSubTextColor(getAppActivity()))
        ));

        items.add(new SettingsItem(203, getString(R.string.music_hub),
                IconFactory.iconTinted(CommunityMaterial.Icon2.cmd_music_note_sixteenth,MusicUtils.getGradientSubTextColor(getAppActivity()))
        ));

        // The get-pro entry (201) is left out for premium users, which shifts later items left.
        // Clicks route by id, so the shift does not change what each tile opens.
        if (!MusicUtils.isPremiumUser()){
            items.add(new SettingsItem(201, getString(R.string.get_pro),
                    IconFactory.iconTinted(CommunityMaterial.Icon2.cmd_music_box_outline,MusicUtils.getGradientSubTextColor(getAppActivity()))
            ));
        }

        items.add(new SettingsItem(202, getString(R.string.skin_setting),
                IconFactory.iconTinted(CommunityMaterial.Icon2.cmd_music_box_outline,MusicUtils.getGradientSubTextColor(getAppActivity()))
        ));

        return items;
    }

    @Override
    public void onItemClick(int id) {
        // Only the five ids built in buildDashboardItems are handled; any other id is ignored.
        if (100 == id) {
            getAppActivity().playlistController.clickOnTracks();

        } else if (101 == id) {
            getAppActivity().playlistController.clickOnFolders();

        } else if (102 == id) {
            getAppActivity().playlistController.clickOnAlbums();

        } else if (103 == id) {
            getAppActivity().playlistController.clickOnArtist();

        } else if (106 == id) {
            getAppActivity().playlistController.clickOnGenres();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The theme name selects which theme's primary colours Config returns below.
        final String skinSettings = ThemeNames.themeName(getActivity());
        // Either the gradient or the image background makes the toolbar and status bar transparent
        // here. onStart checks only the gradient, so with just an image background onStart first
        // sets theme colours and this method, which runs after it, turns them transparent.
        if (MusicUtils.isGradientViewEnabled(getContext()) || MusicUtils.isImageViewEnabled(getContext()) ){
            // setStatusBarColor needs API 21, so older devices only get the toolbar colour change.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            toolbar.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
        }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getActivity().getWindow().setStatusBarColor( Config.primaryColorDark(getActivity(), skinSettings) );
            }
            toolbar.setBackgroundColor(Config.primaryColor(getActivity(), skinSettings));
        }
    }

    @Override
    public void onSettingsItemClick(int id) {
        // 201 can only arrive when buildSettingsItems added it, that is, for non-premium users.
        if(200 == id){
            Navigation.openSettings(getAppActivity());
        }else if (201 == id){
            getAppActivity().startActivity(new Intent(getAppActivity(), InAppActivity.class));
        }else if(202 == id){
            getAppActivity().startActivity( new Intent( getAppActivity(), SkinActivity.class) );
        }else if(203 == id){
            getAppActivity().startActivity( new Intent( getAppActivity(), MainHubActivity.class) );
        }
    }

    @Override
    public void onAddAlbumClick() {
        CreatePlaylistDialog.newInstance().show(getChildFragmentManager(),"CREATE_PLAYLIST");
    }

    @Override
    public void onStart() {
        super.onStart();

        final String skinSettings = ThemeNames.themeName(getActivity());
        // onResume runs after this and redoes the colouring with a wider check, so its result is
        // the one left on screen.
        if (MusicUtils.isGradientViewEnabled(getContext())) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            toolbar.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getActivity().getWindow().setStatusBarColor( Config.primaryColorDark(getActivity(), skinSettings) );
            }
            toolbar.setBackgroundColor(Config.primaryColor(getActivity(), skinSettings));
        }
        // Pairs with unregister in onStop. Because the subscriber is sticky, a marker posted while
        // the fragment was stopped is delivered as soon as this call registers it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(PlaceholderTypes.ItemMarker event) {
        // Removing the sticky event first keeps it from being delivered again at the next onStart,
        // which would reload the playlists a second time.
        EventBus.getDefault().removeStickyEvent(event);
        // ThreadMode.MAIN delivers this on the main thread, so the adapter can be changed and
        // notified directly.
        refreshAlbums();
    }


    public void refreshAlbums(){
        // Reloads the playlists and replaces the adapter's list contents. setAlbums then calls
        // notifyDataSetChanged, so every playlist tile rebinds and reloads its art.
        albumAdapter.setAlbums(loadAlbums());
    }

    public List<Playlist> loadAlbums(){
        return PlaylistLoader.getPlaylists(getActivity(),false,true);
    }

}
