/*
 * View holder for one history row; it finds the title TextView and artwork ImageView once when
 * created, so each HistoryAdapter bind only sets text and image.
 */
package app.history.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellanor.riverbankwallpaper.R;

public class HistoryItemHolder extends RecyclerView.ViewHolder{
    public TextView titleText;
    public ImageView artworkView;
    public HistoryItemHolder(View itemView){
        super(itemView);

        this.titleText = this.itemView.findViewById(R.id.title);
        this.artworkView = this.itemView.findViewById(R.id.artwork);
    }

}
