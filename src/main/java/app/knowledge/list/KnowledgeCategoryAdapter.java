/*
 * Two-level list of knowledge categories: each row shows a category name above a nested vertical
 * RecyclerView whose KnowledgeNameAdapter lists that category's types. The outer list stays empty
 * while categories is null, until KnowledgeListUpdater assigns it and calls notifyDataSetChanged.
 * Each row holder owns one nested adapter and swaps in the bound category's types on every bind.
 */
package app.knowledge.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellanor.riverbankwallpaper.R;

import java.util.List;

import app.knowledge.model.KnowledgeCategory;

public class KnowledgeCategoryAdapter extends RecyclerView.Adapter {

    public List<KnowledgeCategory> categories = null;

    public KnowledgeCategoryAdapter(List<KnowledgeCategory> categories) {
        // The list is not kept here; it is assigned to categories later
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.knwoledge_category_item, viewGroup, false);
        return new KnowledgeCategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Only reached when getItemCount is non-zero, so categories is non-null here.
        KnowledgeCategory model = categories.get(position);
        KnowledgeCategoryViewHolder holder = (KnowledgeCategoryViewHolder) viewHolder;
        holder.onBindViewHolder(model);
    }

    @Override
    public int getItemCount() {
        // Null counts as an empty list, so the RecyclerView can lay out before data arrives.
        return categories != null ? categories.size() : 0;
    }

    /**
     * 知识分类ViewHolder
     */
    public static class KnowledgeCategoryViewHolder extends RecyclerView.ViewHolder {

        public KnowledgeCategory category;
        public TextView nameText;
        public RecyclerView typesView;
        public KnowledgeNameAdapter typesAdapter;

        public KnowledgeCategoryViewHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.knowledge_category_name);
            typesView = itemView.findViewById(R.id.knowledge_names);

            Context context = itemView.getContext();
            LinearLayoutManager manager = new LinearLayoutManager(
                    context,
                    LinearLayoutManager.VERTICAL,
                    false);
            typesView.setLayoutManager(manager);

            // One nested adapter per holder, created once; recycled holders keep it and only its
            // types list changes.
            typesAdapter = new KnowledgeNameAdapter();
            typesView.setAdapter(typesAdapter);
        }

        void onBindViewHolder(KnowledgeCategory category) {
            // A null category leaves the row showing whatever this holder bound last.
            if (category != null) {
                this.category = category;

                nameText.setText(category.name);

                // The reference is assigned, not copied, so later edits to category.types appear
                // after the next notify on this adapter.
                typesAdapter.types = category.types;
                typesAdapter.notifyDataSetChanged();
            }
        }
    }
}
