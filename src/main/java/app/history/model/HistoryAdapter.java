/*
 * RecyclerView adapter that shows each HistoryEntry as a title-and-image row and adds one footer
 * row after them. getItemCount, getItemViewType and onBindViewHolder all assume the footer sits at
 * index entries.size(): type 0 rows bind from the list, and type 1 binds the fetch-history text.
 */
package app.history.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bellanor.riverbankwallpaper.R;

import app.history.ui.FetchFooterHolder;
import app.history.ui.HistoryItemHolder;

import java.util.LinkedList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter {
    public List<HistoryEntry> entries = new LinkedList<HistoryEntry>();



    /**
     * The caller's list is stored as given, so entries appended to it show up after
     * notifyDataSetChanged.
     */
    public HistoryAdapter ( List<HistoryEntry> entries){
        this.entries = entries;
    }
    @Override
    public int getItemCount() {
        // One extra slot for the footer: three entries give a count of 4, and an empty list still
        // shows the footer.
        return entries.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position one past the last entry is the footer; every other position is an
        // entry row.
        if (position == entries.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        // Inflate the layout for fetching loading corresponding to the item type
        if (itemType == 0) {
            View root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.history_item_new, parent, false);
            return new HistoryItemHolder(root);
        }
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_fetch_item, parent, false);
        return new FetchFooterHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class picks the branch, so the footer position never reaches entries.get.
        if(holder instanceof HistoryItemHolder){
            HistoryEntry entry = entries.get(position);
            HistoryItemHolder itemHolder = (HistoryItemHolder)holder;
            itemHolder.titleText.setText(entry.title);
            itemHolder.artworkView.setImageResource(entry.imageRes);
        } else {
            FetchFooterHolder fetchFooter = (FetchFooterHolder) holder;
            fetchFooter.tailText.setText(R.string.fetch_history);
        }
    }

}
