package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub;

import android.annotation.SuppressLint;
import android.view.View;

import java.io.File;

public class M3UPickerActivity extends com.b.a.a_2<File> {

    @Override
    protected com.b.a.b<File> a(String suggestedPath, int requestCode, boolean allowDirSelection,
                             boolean displayHiddenAndSystem, boolean skipRoot,
                             boolean multipleSelection) {
        M3UFileFragment fragment = new M3UFileFragment();
        // Every argument is passed through unchanged and in the same order.
        fragment.a(suggestedPath, requestCode, allowDirSelection, displayHiddenAndSystem, skipRoot,
                multipleSelection);
        return fragment;
    }

    @SuppressLint("ValidFragment")
    private static class M3UFileFragment extends com.b.a.e {
        @Override
        public void a(com.b.a.b<File>.b_2 holder, int position, File item) {
            super.a(holder, position, item);
            // Only ".m3u" and ".M3U" match, so ".M3u" stays hidden unless c() accepts it. Running
            // after super.a lets this override the visibility the base sets.
            if (!c(item) && !(item.getPath().endsWith(".m3u") || item.getPath().endsWith(".M3U"))) {
                holder.f_3.setVisibility(View.GONE); // hidden unless c() accepts the file or it is an .m3u playlist
            }
        }
    }
}
