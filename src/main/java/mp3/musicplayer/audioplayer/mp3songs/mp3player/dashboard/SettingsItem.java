package mp3.musicplayer.audioplayer.mp3songs.mp3player.dashboard;

import com.mikepenz.iconics.IconicsDrawable;

/**
 * Model for a tile of the dashboard's extra row. id picks the click action in DashboardFragment.
 */
public class SettingsItem {

    public String name;
    public IconicsDrawable icon;
    public int id;

    public SettingsItem(int id, String name, IconicsDrawable icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public IconicsDrawable getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }
}
