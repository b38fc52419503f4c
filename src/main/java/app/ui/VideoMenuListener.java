package app.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.item.VideoItem;
import app.util.ExternalLinks;

import com.selmevan.corruptvideofinderfree.MainActivity;
import com.selmevan.corruptvideofinderfree.R;

import java.io.File;
import java.util.ArrayList;

public class VideoMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity.VideoPopup owner;
    public final VideoItem item;
    public final ArrayList videos;

    public VideoMenuListener(MainActivity.VideoPopup owner, VideoItem item, ArrayList videos) {
        super();
        this.owner = owner;
        this.item = item;
        this.videos = videos;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // Ids other than ao and no fall through with no effect.
        if (itemId != R.id.ao) {
            if (itemId == R.id.no) {
                // share
                ExternalLinks.shareFiles(this.owner.activity, this.videos, "video/*");
            }
        } else {
            // open parent folder
            ExternalLinks.openFile(this.owner.activity, new File(this.item.folder));
        }
        // false is returned for every id, handled or not, so the click is never reported as
        // consumed.
        return false;
    }
}
