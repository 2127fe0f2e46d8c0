/*
 * Callback through which CategoryAdapter reports the index of a clicked category row.
 */
package app.discover.adapter;

public interface CategorySelectListener {
    public void onCategorySelected(int index);
}
