/*
 * Subclasses supply a title and an adapter factory. onCreateView inflates the shared list layout,
 * makes the toolbar the activity's action bar and sets the first adapter. The fragment is
 * registered on the default EventBus from onCreate to onDestroy, and either change event swaps in
 * a freshly built adapter.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.Events;

/**
 * A library list: a toolbar with the list's title over its rows, both given by the subclass. The
 * rows are loaded again when tracks are deleted.
 */
public abstract class LibraryFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than onCreateView means events can arrive while there is
        // no view; reload then does nothing.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // This must pair with the registration in onCreate; without it the bus would keep holding
        // and calling a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onLibraryChanged(Events.LibraryChangedEvent event) {
        // Both subscriber methods funnel into the same reload, so the two event types have the
        // same effect.
        reload();
    }

    @Subscribe
    public void onPlaylistChanged(Events.PlaylistChangedEvent event) {
        reload();
    }

    private void reload() {
        // getView is null before onCreateView runs and after the view is destroyed. Skipping the
        // reload then avoids a NullPointerException, and the next onCreateView builds a fresh
        // adapter anyway.
        if (getView() != null) {
            ((RecyclerView) getView().findViewById(R.id.recyclerview)).setAdapter(createAdapter());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_list, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // getTitle is called while the view is created, so a subclass's title must be available by
        // then.
        toolbar.setTitle(getTitle());
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // The adapter is set only after the layout manager is set.
        RecyclerView list = view.findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(createAdapter());
        return view;
    }

    /**
     * Read once, when the toolbar is set up.
     */
    protected abstract String getTitle();

    /**
     * Each call must return a new adapter built from current data, because reload and onCreateView
     * both set whatever this returns.
     */
    protected abstract RecyclerView.Adapter<?> createAdapter();
}
