/*
 * Groups five empty public static nested classes with only no-argument constructors and no fields,
 * so instances differ only by type and identity.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.utils;

public class PlaceholderTypes {

    public static class ItemSlot {
        public ItemSlot() {
        }
    }

    public static class ItemKey {
        public ItemKey() {
        }
    }

    public static class ItemTag {
        public ItemTag() {
        }
    }

    public static class ItemMarker {
        public ItemMarker() {
        }
    }

    public static class ItemHolder {
        public ItemHolder() {
        }
    }
}
