/*
 * Lists KnowledgeExample items, each row showing the title, a short description and the author
 * name. Tapping a row sends an implicit intent with the knowledge_present action, carrying the
 * bound example, to whichever activity handles that action. The examples list is set from outside;
 * while it is null the list shows no rows.
 */
package app.knowledge.list;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.entity.KnowledgeExample;

import java.util.List;

public class KnowledgeExampleAdapter extends RecyclerView.Adapter {

    /**
     * Assigned directly by callers, who must call notifyDataSetChanged afterwards, since the
     * adapter does not observe the list.
     */
    public List<KnowledgeExample> examples;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.knowledge_item, viewGroup, false);
        return new KnowledgeExampleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        KnowledgeExampleViewHolder holder = (KnowledgeExampleViewHolder) viewHolder;
        KnowledgeExample model= examples.get(position);
        holder.onBindViewHolder(model);
    }

    @Override
    public int getItemCount() {
        return examples != null ? examples.size() : 0;
    }


    /**
     * 知识ViewHolder
     */
    public class KnowledgeExampleViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public KnowledgeExample example;
        public TextView nameText;
        public TextView descText;
        public TextView authorText;

        public KnowledgeExampleViewHolder(@NonNull View itemView) {
            super(itemView);
            // The holder is its own click listener, so a click acts on the example bound most
            // recently.
            itemView.setOnClickListener(this);

            nameText = itemView.findViewById(R.id.knowledge_example_name);
            descText = itemView.findViewById(R.id.knowledge_example_desc);
            authorText = itemView.findViewById(R.id.knowledge_example_author);
        }

        void onBindViewHolder(KnowledgeExample example) {
            if (example != null) {
                this.example = example;

                nameText.setText(example.title);
                // The content is used only when briefContent is empty and content is not; e.g.
                // content "A。B。" gives end 1 and shows "A", and content with no "。" is shown
                // whole. Otherwise briefContent is shown as it is, even if empty.
                if (TextUtils.isEmpty(example.briefContent) && !TextUtils.isEmpty(example.content)) {
                    // Use the first sentence as the description
                    int end = example.content.indexOf("。");
                    descText.setText(end >= 0 ? example.content.substring(0, end) : example.content);
                } else
                    descText.setText(example.briefContent);

                authorText.setText(example.authorName);
            }
        }

        @Override
        public void onClick(View v) {
            // example is null until the first bind, so a tap before that does nothing.
            if (example != null && itemView != null) {
                Intent intent = new Intent();
                intent.setAction("com.nice/knowledge_present");
                // An activity must declare this action together with CATEGORY_DEFAULT in its
                // intent filter to receive the intent.
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("KNOWLEDGE_PRESENT_ITEM", example);
                itemView.getContext().startActivity(intent);
            }
        }
    }
}
