/*
 * Binds a list of WallpaperIntervalBean rows to a RecyclerView, showing each row's label and its
 * picked mark only when isPicked is set. A tap on a row passes that row's bean to the
 * IntervalPickCallback, which stores the interval, relabels the settings row, broadcasts the
 * change and closes the popup. The adapter itself never changes isPicked.
 */
package app.ui.setting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.beans.WallpaperIntervalBean;

import app.ui.setting.IntervalPickCallback;

import java.util.List;

/**
 * Rows of the interval picker: each label, with a mark on the picked one; a tap picks that row.
 */
public class IntervalAdapter extends RecyclerView.Adapter<IntervalAdapter.IntervalHolder> {
    public final List<WallpaperIntervalBean> intervals;
    public final IntervalPickCallback callback;

    public IntervalAdapter(List<WallpaperIntervalBean> intervals, IntervalPickCallback callback) {
        this.intervals = intervals;
        this.callback = callback;
    }

    @Override
    public IntervalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IntervalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.interval_item, parent, false));
    }

    @Override
    public void onBindViewHolder(IntervalHolder holder, int position) {
        final WallpaperIntervalBean bean = intervals.get(position);
        holder.label.setText(bean.label);
        // INVISIBLE rather than GONE keeps the mark's space in the layout, so a row is laid out
        // the same whether or not it is picked.
        holder.picked.setVisibility(bean.isPicked ? View.VISIBLE : View.INVISIBLE);
        // The listener captures this bind's bean, and a recycled holder gets a new listener on
        // each bind, so a tap always reports the bean last bound to that row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onPick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return intervals.size();
    }

    public static class IntervalHolder extends RecyclerView.ViewHolder {
        public final TextView label;
        public final View picked;

        public IntervalHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.interval_label);
            picked = itemView.findViewById(R.id.interval_picked);
        }
    }
}
