/*
 * Shows color categories as clickable text rows and tracks one selected position. onBindViewHolder
 * fills each row, styles it by comparing its position with selectedPosition, and records the
 * holder in holders. A row click stores its position and reports it to the listener.
 * selectCategory lets other code move the selection and redraw the list. While categories is null
 * the list has no items.
 */
package app.discover.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.beans.ColorCategoryEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryAdapter extends RecyclerView.Adapter {

    public List<ColorCategoryEntity> categories;

    public CategorySelectListener listener;
    /**
     * Index of the highlighted row, starting at the first category; each row compares its own
     * bound position against it.
     */
    public int selectedPosition = 0;
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View separator;
        public LinearLayout layout;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.discover_category_name);
            separator = itemView.findViewById(R.id.category_seperator);
            layout = itemView.findViewById(R.id.category_layout);
        }
        /**
         * Selected rows show the separator and black text. Other rows hide the separator with
         * INVISIBLE, which keeps its space so the row height does not change, and use grey text.
         */
        public void updateSelection(boolean isSelect) {
            separator.setVisibility(isSelect? View.VISIBLE : View.INVISIBLE);
            int color = Color.parseColor(isSelect? "#000000" : "#aaaaaa");
            nameView.setTextColor(color);
        }
    }
    // Bound view holders keyed by adapter position
    public Map<Integer, CategoryViewHolder> holders = new HashMap<>();

    @Override
    public int getItemCount() {
        return categories != null? categories.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.discover_category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Stores the holder under this position so selectCategory can reach the row drawn here; a
        // later bind at the same position replaces it.
        holders.put(position, (CategoryViewHolder)holder);
        String name = this.categories.get(position).name;
        ((CategoryViewHolder)holder).nameView.setText(name);
        ((CategoryViewHolder)holder).updateSelection(position == selectedPosition);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when this row was bound; every bind attaches a new
                // listener carrying the current position.
                selectedPosition = position;
                if (listener != null) {
                    listener.onCategorySelected(selectedPosition);
                }
            }
        };
        ((CategoryViewHolder)holder).layout.setOnClickListener(onClickListener);
    }

    /**
     * Redraws only if some holder was ever bound at position. For a row never shown,
     * selectedPosition still changes and is applied at its next bind. notifyDataSetChanged rebinds
     * every row, so the previously selected row turns grey again.
     */
    public void selectCategory(int position) {
        selectedPosition = position;
        CategoryViewHolder holder = holders.get(position);
        if (holder != null) {
            holder.updateSelection(true);
            notifyDataSetChanged();
        }
    }
}
