package mp3.musicplayer.audioplayer.mp3songs.mp3player.dashboard;

import com.mikepenz.iconics.IconicsDrawable;

/**
 * Contains model for a dashboard grid object.
 *
 * id - allows to create different types of objects
 *
 * Will have an IconicsDrawable for the icon
 */

public class DashboardItem {

    /**
     * totalSize is the text shown until the count loads. id selects both the count query in
     * DashboardAdapter and the click action in DashboardFragment.
     */
    public String totalSize, name;
    public IconicsDrawable icon;
    public int id;

    public DashboardItem(int id,String totalSize, String name,IconicsDrawable icon){
        this.totalSize = totalSize;
        this.name = name;
        this.icon = icon;
        this.id = id;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public String getName() {
        return name;
    }

    public IconicsDrawable getIcon() {
        return icon;
    }

    public int getId() {
        return this.id;
    }
}
