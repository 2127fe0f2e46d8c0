/*
 * Builds a vertical list of color groups followed by one footer row. Each group row shows the
 * color's name above its own horizontal PictureAdapter of texture previews. Positions below
 * entities.size() are groups (view type 0), and the last position is a FetchFooterHolder (type 1).
 * Each group holder creates its nested adapter once; binding only swaps that adapter's colorEntity
 * and asks it to redraw.
 */
package app.discover.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.history.ui.FetchFooterHolder;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.beans.ColorEntity;

import java.util.ArrayList;
import java.util.List;

public class PictureGroupAdapter extends RecyclerView.Adapter {

    public static List<Integer> heights = new ArrayList<>();

    public List<ColorEntity> entities = new ArrayList<>();
    public Activity activity;

    public static class PictureGroupViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public RecyclerView pictureList;
        public PictureAdapter adapter;
        /**
         * The nested adapter receives the activity, so clicks inside it know whether to return a
         * result or open setup.
         */
        public PictureGroupViewHolder(View itemView, Activity activity) {
            super(itemView);
            nameView = itemView.findViewById(R.id.picture_name);
            nameView.getPaint().setFakeBoldText(true);
            pictureList = itemView.findViewById(R.id.picture_group);
            pictureList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            adapter = new PictureAdapter(activity);
            pictureList.setAdapter(adapter);
        }
    }

    // The last position holds the fetch footer
    @Override
    public int getItemViewType(int position) {
        // With three entities, position 3 is the footer; an empty list gives a footer alone at
        // position 0.
        if (position == entities.size()) {
            return 1;
        }
        return 0;
    }

    public PictureGroupAdapter(Activity activity, List<ColorEntity> entities) {
        this.activity = activity;
        // The list is kept by reference, so changes the caller makes to it show up after the next
        // refresh.
        this.entities = entities;
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer, so the count is never zero.
        return entities.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 gets the footer layout.
        if (viewType == 0) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.discover_pic_group_item, parent, false);
            return new PictureGroupViewHolder(view, this.activity);
        }
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.history_fetch_item, parent, false);
        return new FetchFooterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PictureGroupViewHolder) {
            ColorEntity entity = this.entities.get(position);
            PictureGroupViewHolder groupViewHolder = (PictureGroupViewHolder)holder;
            groupViewHolder.nameView.setText(entity.name);

            // Must be set before notifyDataSetChanged, because PictureAdapter clones colorEntity
            // in each of its binds.
            groupViewHolder.adapter.colorEntity = entity;
            groupViewHolder.adapter.notifyDataSetChanged();
        } else {
            FetchFooterHolder footerHolder = (FetchFooterHolder)holder;
            footerHolder.tailText.setText(R.string.fetch_history);
        }

    }
}
