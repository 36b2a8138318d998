package mp3.musicplayer.audioplayer.mp3songs.mp3player.data.folder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FolderLoader {

    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "m4a", "aac", "ogg", "flac", "wav", "opus", "mid", "amr");

    /**
     * The audio files of a folder, after its visible subfolders when acceptDirs is set, each part
     * by name. A folder that can't be read gives an empty list.
     */
    public static List<File> getFolderContent(File dir, boolean acceptDirs) {
        List<File> folders = new ArrayList<>();
        List<File> files = new ArrayList<>();
        File[] content = dir.listFiles();
        if (content == null) {
            return files;
        }
        Arrays.sort(content);
        for (File file : content) {
            if (file.isDirectory()) {
                if (acceptDirs && !file.isHidden()) {
                    folders.add(file);
                }
            } else if (isAudio(file)) {
                files.add(file);
            }
        }
        folders.addAll(files);
        return folders;
    }

    private static boolean isAudio(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 && AUDIO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.US));
    }
}
