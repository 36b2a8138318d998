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

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;

/**
 * A library list: a toolbar with the list's title over its rows, both given by the subclass.
 */
public abstract class LibraryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_list, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        RecyclerView list = view.findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(createAdapter());
        return view;
    }

    protected abstract String getTitle();

    protected abstract RecyclerView.Adapter<?> createAdapter();
}
