/*
 * Backs a RecyclerView list of videos grouped under folder headers, where a type of 1 marks a
 * header row and any other type marks a video row. `setItems` installs the list, and `sortItems`
 * reorders rows inside each group without moving headers. `setGroupSelected` walks from any row of
 * a group to its header and recomputes that header's checked and total counts;
 * `updateSelectedCount` then sums those header counts. `setListeners` must run before views are
 * created, because `onCreateViewHolder` needs the inflater it stores. The shared `instance` is
 * also read by the background service.
 */
package app.video.list;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.item.BaseItem;
import app.item.VideoItem;
import app.util.ImageLoader;
import app.util.TextFormat;

import com.selmevan.corruptvideofinderfree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public final class VideoListAdapter extends RecyclerView.Adapter {


    /**
     * Single shared adapter; the background service reads `items` and `getStorageRoots` from it.
     */
    public static final VideoListAdapter instance =
            new VideoListAdapter();


    public LayoutInflater inflater;
    /**
     * Rows currently shown; may be the same list object as `allItems` or a separate list.
     */
    public ArrayList<VideoItem> items;
    /**
     * Full row list; `sortItems` compares it by reference with `items` to tell whether a separate
     * shown list exists.
     */
    public ArrayList<VideoItem> allItems;
    public View.OnClickListener checkClickListener;
    public View.OnClickListener pathClickListener;
    public View.OnClickListener menuClickListener;
    public View.OnClickListener headerClickListener;
    public View.OnClickListener thumbClickListener;
    public View.OnLongClickListener thumbLongClickListener;
    /**
     * Last comparator passed to `sortItems`; `setItems` resets it to null.
     */
    public Comparator comparator;
    /**
     * Sum of header `checkedCount` values, recomputed only by `updateSelectedCount`.
     */
    public int selectedCount;


    /**
     * Makes the same list both the shown and the full list, so `items == allItems` holds until
     * something assigns a different list.
     */
    public final VideoListAdapter setItems(ArrayList<VideoItem> items) {
        this.items = this.allItems = items;
        this.comparator = null;
        selectedCount = 0;
        notifyDataSetChanged();
        return this;
    }


    /**
     * Reads only header rows, so it depends on `setGroupSelected` having refreshed each header's
     * counts first; video rows are never counted directly. For example, two headers with 3 and 0
     * checked rows give a count of 3.
     */
    public final VideoListAdapter updateSelectedCount() {
        int cnt = 0;
        VideoItem item;
        for (int size = items.size(), i = 0; i < size; i++) {
            item = items.get(i);
            if (item != null && item.type == 1) {
                if (item.totalCount > 0 && item.checkedCount > 0) {
                    cnt += item.checkedCount;
                }
            }
        }
        selectedCount = cnt;
        notifyDataSetChanged();
        return this;
    }


    /**
     * When the shown list is a separate list, each list is sorted on its own. Otherwise one sorted
     * list is assigned to both fields, so they stay the same object after the sort.
     */
    public final void sortItems(Comparator comparator) {
        if (items != allItems) {
            this.comparator = comparator;
            this.allItems = sortGroups(allItems, comparator);
            this.items = sortGroups(items, comparator);
        } else {
            this.comparator = comparator;
            this.items = this.allItems = sortGroups(allItems, comparator);
        }
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int pos) {
        // The tag set on each clickable view is the adapter position, so listeners can look the
        // row up again through `getItem`.
        VideoViewHolder vh2 = (VideoViewHolder)vh;
        if (vh2 == null) {
            return;
        }
        VideoItem item = getItem(pos);
        if (item == null) {
            return;
        }
        // A header row gets the checkbox, the count, the folder path and the menu button; any
        // other type is laid out as a video row.
        if (item.type == 1) {
            if (vh2.selectBox != null) {
                vh2.selectBox.setChecked(item.checked);
                vh2.selectBox.setOnClickListener(checkClickListener);
                vh2.selectBox.setTag(pos);
            }
            if (vh2.countText != null) {
                // With no checked rows only the total is shown, for example "10". With 3 of 10
                // checked, both numbers are passed with a " / " separator.
                vh2.countText.setText(item.checkedCount < 1 ? Integer.toString(item.totalCount) :
                        TextFormat.formatPair(null, item.checkedCount, item.totalCount, " / "));
            }
            if (vh2.pathText != null) {
                vh2.pathText.setText(item.folder);
                vh2.pathText.setOnClickListener(pathClickListener);
                vh2.pathText.setTag(pos);
            }
            if (vh2.menuButton != null) {
                vh2.menuButton.setOnClickListener(menuClickListener);
                vh2.menuButton.setTag(pos);
            }
        }
        else {
            if (vh2.thumbnail != null) {
                vh2.thumbnail.setOnClickListener(thumbClickListener);
                vh2.thumbnail.setOnLongClickListener(thumbLongClickListener);
                vh2.thumbnail.setTag(pos);
            }
            // The check icon shows a drawable only when the row is checked; it is cleared
            // otherwise so a recycled view does not keep an old mark.
            if (vh2.checkIcon != null) {
                vh2.checkIcon.setOnClickListener(headerClickListener);
                if (item.checked) {
                    vh2.checkIcon.setImageResource(R.drawable.iy);
                }
                else {
                    vh2.checkIcon.setImageDrawable(null);
                }
                vh2.checkIcon.setTag(pos);
            }
            // The holder itself handles container clicks and toggles blinking of the detail texts.
            if (vh2.container != null) {
                vh2.container.setOnClickListener(vh2);
            }
            if (vh2.nameText != null) {
                vh2.nameText.setText(item.name);
            }
            if (vh2.sizeText != null) {
                vh2.sizeText.setText(TextFormat.formatSize(item.size));
            }
            if (vh2.dateText != null) {
                vh2.dateText.setText(TextFormat.formatDate(item.date));
            }
            if (vh2.durationText != null) {
                vh2.durationText.setText(TextFormat.formatDuration(item.duration));
            }
            if (vh2.resolutionText != null) {
                vh2.resolutionText.setText(
                        TextFormat.formatPair(null, item.width, item.height, " x "));
            }
            // show video thumbnail
            ImageLoader.instance.load(vh2.thumbnail,
                    new File(item.folder, item.name).getPath(),
                    MediaStore.Video.Thumbnails.MICRO_KIND, MediaStore.Video.Thumbnails.MINI_KIND,
                    false, null);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int vt) {
        // Without an inflater from `setListeners`, no holder can be built and null is returned.
        if (inflater == null) {
            return null;
        }
        final View v;
        // View type 1 inflates the header layout and every other type inflates the video layout,
        // matching `getItemViewType`.
        if (vt == 1) {
            v = inflater.inflate(R.layout.m, vg, false);
        }
        else {
            v = inflater.inflate(R.layout.f, vg, false);
        }
        return new VideoViewHolder(v);
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        VideoViewHolder vh = (VideoViewHolder)holder;
        // Stops any blinking so a reused holder does not carry it over to another row.
        if (vh.blinker != null) {
            vh.blinker.stop();
        }
    }


    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }


    @Override
    public final int getItemViewType(int pos) {
        BaseItem item = getItem(pos);
        // A position with no item is reported as type 1, so it gets a header layout.
        return item == null ? 1 : item.type;
    }


    public final VideoListAdapter setListeners(final Context ctx,
                                               final View.OnClickListener checkClickListener,
                                               final View.OnClickListener pathClickListener,
                                               final View.OnClickListener menuClickListener,
                                               final View.OnClickListener headerClickListener,
                                               final View.OnClickListener thumbClickListener,
                                               final View.OnLongClickListener thumbLongClickListener) {
        // A null context leaves every field unchanged, including the listeners passed in.
        if (ctx == null) {
            return this;
        }
        inflater = (LayoutInflater)ctx.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.checkClickListener = checkClickListener;
        this.pathClickListener = pathClickListener;
        this.menuClickListener = menuClickListener;
        this.headerClickListener = headerClickListener;
        this.thumbClickListener = thumbClickListener;
        this.thumbLongClickListener = thumbLongClickListener;
        return this;
    }


    public final VideoItem getItem(int pos) {
        // Positions outside 0 to size minus 1, or a null list, give null instead of throwing.
        return items == null ? null : (-1 < pos && pos < items.size()) ?
                items.get(pos) : null;
    }


    /**
     * `hdrPos` may be the header or any row of the group. The backward scan starts at `hdrPos`
     * itself and stops at the header, and the forward scan stops at the next header. When `modify`
     * is true, every row passed gets `checked = value` before counting.
     */
    public final VideoListAdapter setGroupSelected(int hdrPos,
            boolean modify, boolean value) {
        int cnt = 0;
        int cntChecked = 0;
        // look for the preceding header
        VideoItem header = null;
        for (int i = hdrPos; i > -1; i--) {
            VideoItem vitem = items.get(i);
            if (vitem != null) {
                if (vitem.type == 1) {
                    header = vitem;
                    break;
                }
                if (modify) {
                    vitem.checked = value;
                }
                if (vitem.checked) {
                    cnt++;
                    cntChecked++;
                }
                else {
                    cnt++;
                }
            }
        }
        // look for the succeeding header
        for (int size = items.size(), i = hdrPos + 1; i < size; i++) {
            VideoItem vitem = items.get(i);
            if (vitem != null) {
                if (vitem.type == 1) {
                    break;
                }
                if (modify) {
                    vitem.checked = value;
                }
                if (vitem.checked) {
                    cnt++;
                    cntChecked++;
                }
                else {
                    cnt++;
                }
            }
        }
        if (header != null) {
            // The header is checked only when the group is non-empty and all its rows are checked.
            // For example, 4 rows with 4 checked gives true, but 4 rows with 3 checked gives
            // false.
            header.checked = cnt > 0 && cnt == cntChecked;
            header.checkedCount = cntChecked < 1 ? 0 : cntChecked;
            header.totalCount = cnt < 1 ? 0 : cnt;
        }
        return this;
    }


    public final ArrayList<File> getStorageRoots() {
        ArrayList<File> list = new ArrayList<>();
        // Only the primary external storage directory is returned, as a one-element list.
        list.add(Environment.getExternalStorageDirectory());
        return list;
    }


    // sorts the items inside each group, headers keep their place
    public final ArrayList<VideoItem> sortGroups(
            ArrayList<VideoItem> items, Comparator comparator) {
        // Worked example with a comparator ordering a<b<c and d<e: [H1,c,a,b,H2,e,d] gives
        // [H1,a,b,c,H2,d,e]. A null list or comparator returns the same list object unsorted.
        if (items == null || comparator == null) {
            return items;
        }
        ArrayList<VideoItem> nl = new ArrayList<>();
        int size0 = items.size();
        // The array gets one extra slot past the copied rows, which is then filled with a header
        // that ends the final group.
        VideoItem[] arr0 = items.toArray(new VideoItem[size0 + 1]);
        // trailing sentinel header closes the last group
        arr0[size0] = new VideoItem(
                1, null, null, 0, 0, 0, 0, 0L);
        int start = -1;
        for (int i = 0, size1 = arr0.length; i < size1; i++) {
            VideoItem item = arr0[i];
            if (item == null) {
                continue;
            }
            if (item.type == 1) {
                if (start < 0) {
                    // Rows before the first header form a group of their own.
                    Arrays.sort(arr0, 0, i, comparator);
                    for (int j = 0; j < i; j++) {
                        nl.add(arr0[j]);
                    }
                    // The first header is added only when it is a real row; the sentinel at index
                    // `size0` never reaches the result.
                    if (i < size0) {
                        nl.add(item);
                    }
                } else {
                    if (i < start + 1) {
                        if (i < size0) {
                            nl.add(item);
                        }
                    } else {
                        // Sorts only the rows strictly between the previous header and this one,
                        // inside the copied array, so the input list's order is not changed.
                        Arrays.sort(arr0, start + 1, i, comparator);
                        for (int j = start + 1; j < i; j++) {
                            nl.add(arr0[j]);
                        }
                        if (i < size0) {
                            nl.add(item);
                        }
                    }
                }
                start = i;
            }
        }
        return nl;
    }


    /**
     * `hdrPos` is expected to be a header position; the scan collects file URIs built from folder
     * and name until the next header or the end.
     */
    public final ArrayList<Uri> getGroupUris(int hdrPos, boolean checkedOnly) {
        ArrayList<Uri> list = new ArrayList<>(2);
        for (int size = items.size(), i = hdrPos + 1; i < size; i++) {
            VideoItem vitem = items.get(i);
            if (vitem != null) {
                if (vitem.type == 1) {
                    break;
                }
                if (!checkedOnly || (checkedOnly && vitem.checked)) {
                    list.add(Uri.fromFile(new File(vitem.folder, vitem.name)));
                }
            }
        }
        return list;
    }
}
