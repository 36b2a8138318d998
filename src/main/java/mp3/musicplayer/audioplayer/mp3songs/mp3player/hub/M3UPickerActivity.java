package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub;

import android.annotation.SuppressLint;
import android.view.View;

import com.nononsenseapps.filepicker.AbstractFilePickerActivity;
import com.nononsenseapps.filepicker.AbstractFilePickerFragment;
import com.nononsenseapps.filepicker.FilePickerFragment;

import java.io.File;

public class M3UPickerActivity extends AbstractFilePickerActivity<File> {

    @Override
    protected AbstractFilePickerFragment<File> getFragment(String suggestedPath, int requestCode, boolean allowDirSelection,
                             boolean displayHiddenAndSystem, boolean skipRoot,
                             boolean multipleSelection) {
        M3UFileFragment fragment = new M3UFileFragment();
        // Every argument is passed through unchanged and in the same order.
        fragment.setArgs(suggestedPath, requestCode, allowDirSelection, displayHiddenAndSystem, skipRoot,
                multipleSelection);
        return fragment;
    }

    @SuppressLint("ValidFragment")
    public static class M3UFileFragment extends FilePickerFragment {
        @Override
        public void onBindViewHolder(AbstractFilePickerFragment<File>.DirViewHolder holder, int position, File item) {
            super.onBindViewHolder(holder, position, item);
            // Only ".m3u" and ".M3U" match, so ".M3u" stays hidden unless isDir() accepts it.
            // Running after super.onBindViewHolder lets this override the visibility the base sets.
            if (!isDir(item) && !(item.getPath().endsWith(".m3u") || item.getPath().endsWith(".M3U"))) {
                holder.itemView.setVisibility(View.GONE); // hidden unless isDir() accepts the file or it is an .m3u playlist
            } else {
                holder.itemView.setVisibility(View.VISIBLE); // a recycled row hidden in another folder shows again
            }
        }
    }
}
