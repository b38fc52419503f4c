/*
 * Holds the views of one list row, for either the header layout or the video layout. Lookups of
 * views absent from the inflated layout return null, which is why the adapter checks each field
 * before use. A click on the row toggles blinking of its four detail texts through a
 * `BlinkController`, and the adapter stops that blinking when the holder is recycled.
 */
package app.video.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.BlinkController;

import com.selmevan.corruptvideofinderfree.R;

public final class VideoViewHolder extends RecyclerView.ViewHolder
                                    implements View.OnClickListener {

    public final ImageView thumbnail;
    public final ImageView checkIcon;
    public final View container;
    public final TextView nameText;
    public final TextView sizeText;
    public final TextView dateText;
    public final TextView durationText;
    public final TextView resolutionText;
    public final CheckBox selectBox;
    public final TextView countText;
    public final TextView pathText;
    public final ImageView menuButton;
    public final BlinkController blinker;


    public VideoViewHolder(View view) {
        super(view);
        thumbnail = (ImageView)view.findViewById(R.id.g);
        checkIcon = (ImageView)view.findViewById(R.id.t);
        container = view.findViewById(R.id.u);
        nameText = (TextView)view.findViewById(R.id.d);
        sizeText = (TextView)view.findViewById(R.id.j);
        dateText = (TextView)view.findViewById(R.id.k);
        durationText = (TextView)view.findViewById(R.id.l);
        resolutionText = (TextView)view.findViewById(R.id.y);
        selectBox = (CheckBox)view.findViewById(R.id.z);
        countText = (TextView)view.findViewById(R.id.nn);
        pathText = (TextView)view.findViewById(R.id.in);
        menuButton = (ImageView)view.findViewById(R.id.on);
        // detail texts of a video row that blink on click
        blinker = new BlinkController(30L, 50L, 2500L, false);
        blinker.addView(resolutionText);
        blinker.addView(durationText);
        blinker.addView(dateText);
        blinker.addView(sizeText);
        // Ensures a new holder starts without blinking.
        blinker.stop();
    }


    @Override
    public final void onClick(View v) {
        if (blinker == null) {
            return;
        }
        // A click while blinking stops it. A click while idle starts it and schedules message 1980
        // after `blinker.delay`, after first removing any pending copy so only one stays queued.
        if (blinker.blinking) {
            blinker.setBlinking(false);
        } else {
            blinker.setBlinking(true);
            blinker.handler.removeMessages(1980);
            blinker.handler.sendEmptyMessageDelayed(1980, blinker.delay);
        }
    }
}
