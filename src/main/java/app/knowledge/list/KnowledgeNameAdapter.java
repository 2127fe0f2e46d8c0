/*
 * Lists the KnowledgeType entries of one category, each row showing "# name" and a toggle button.
 * Tapping the row opens the knowledge_description screen for that type. Tapping the button flips
 * the holder's selected flag, then either saves the type through DatabaseWriter.database or
 * deletes its row by id. The button label follows selected, and each bind resets both from
 * type.isSelected; KnowledgeCategoryAdapter sets types and notifies this adapter on each category
 * bind.
 */
package app.knowledge.list;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.entity.KnowledgeType;

import app.data.DatabaseWriter;
import e.c.a.b.e_2;
import e.c.a.b.g.c_2;
import e.c.a.b.g.h_2;

import java.util.List;

public class KnowledgeNameAdapter extends RecyclerView.Adapter {

    /**
     * Set by the enclosing category row's holder; null shows no rows.
     */
    public List<KnowledgeType> types;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.knwoledge_name_item, viewGroup, false);
        return new KnowledgeNameViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        KnowledgeNameViewHolder holder = (KnowledgeNameViewHolder) viewHolder;
        KnowledgeType model = types.get(position);
        holder.onBindViewHolder(model);
    }

    @Override
    public int getItemCount() {
        return types != null ? types.size() : 0;
    }

    /**
     * 知识分类ViewHolder
     */
    public static class KnowledgeNameViewHolder extends RecyclerView.ViewHolder {

        public KnowledgeType type;
        public RelativeLayout categoryLayout;
        public TextView nameText;
        public TextView addButton;

        /**
         * Per-holder toggle state; every bind resets it from the bound type, so it only holds
         * between binds.
         */
        public boolean selected = false;

        public KnowledgeNameViewHolder(@NonNull View itemView) {
            super(itemView);

            categoryLayout = itemView.findViewById(R.id.category_layout);
            categoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("com.nice/knowledge_description");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // type is read at click time, so the intent carries the type bound most
                    // recently to this holder.
                    intent.putExtra("KNOWLEDGE_DESCRIPTION_TYPE", type);
                    itemView.getContext().startActivity(intent);
                }
            });

            nameText = itemView.findViewById(R.id.knowledge_name);

            addButton = itemView.findViewById(R.id.add_to_study);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flip happens first and the new value picks the branch: false becomes
                    // true, the label changes to 已添加 and the type is saved.
                    selected = !selected;
                    if (selected) {
                        addButton.setText("已添加");
                        final KnowledgeType item = type;
                        // Save the type into the database
                        e.c.a.b.i.a orm = (e.c.a.b.i.a) DatabaseWriter.database;
                        // The finally block pairs this acquireReference with releaseReference, so
                        // the reference is returned even when the write throws.
                        orm.acquireReference();
                        try {
                            SQLiteDatabase db = orm.a_3.getWritableDatabase();
                            orm.c.b(db, item);
                            c_2.a(item, true, 2, null).d(db, item, null);
                        } catch (Exception ex) {
                            // Errors are only printed; the label still reads 已添加 and selected
                            // stays true.
                            ex.printStackTrace();
                        } finally {
                            orm.releaseReference();
                        }
                    } else {
                        addButton.setText("加入计划");
                        // The id becomes a string because it is bound to the "?" of the "id=?"
                        // selection.
                        String typeId = String.valueOf(type.id);
                        e.c.a.a orm = DatabaseWriter.database;
                        final h_2 delete = new h_2(KnowledgeType.class, "id=?", new String[]{typeId});
                        e.c.a.b.i.a impl = (e.c.a.b.i.a) orm;
                        // Delete the row only when the type's table is known
                        e.c.a.b.j.b_2 table = e_2.e(delete.c, false);
                        e_2 tables = impl.c;
                        String tableName = table.b;
                        if (tables.b.get(tableName) != null) {
                            // Same acquire and release pairing as the save branch, so a failed
                            // delete still returns the reference.
                            impl.acquireReference();
                            try {
                                SQLiteDatabase db = impl.a_3.getWritableDatabase();
                                delete.a().b(db);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                impl.releaseReference();
                            }
                        }
                    }
                }
            });
        }

        /**
         * type must not be null: its isSelected and name are read without a check.
         */
        void onBindViewHolder(KnowledgeType type) {
            this.type = type;
            selected = type.isSelected;
            // e.g. a type named "Java" is shown as "# Java".
            nameText.setText(new StringBuilder("# ").append(type.name).toString());
            addButton.setText(selected ? "已添加" : "加入计划");
        }
    }
}
