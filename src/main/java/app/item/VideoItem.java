/*
 * Data for one list row, fixed at construction except for the tick flag and the two folder
 * counters, which are changed in place.
 */
package app.item;

/**
 * A folder row (name null, counts of its videos) or a video row (its file and metadata).
 * checked marks what the user has ticked, which the cleaner deletes.
 */
public class VideoItem extends BaseItem {
    public final String folder;
    public final String name;
    public final long date;
    public final long size;
    public final int width;
    public final int height;
    public final long duration;
    public boolean checked;
    /**
     * On a folder row, VideoCleanerThread subtracts the number of deleted videos from both this
     * and totalCount.
     */
    public int checkedCount;
    public int totalCount;

    public VideoItem(int type, String folder, String name, long date, long size, int width,
            int height, long duration) {
        super(type);
        this.folder = folder;
        this.name = name;
        this.date = date;
        this.size = size;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }
}
