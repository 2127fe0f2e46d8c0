/*
 * View holder for the history list's footer row; it keeps the history_tail TextView that
 * HistoryAdapter fills with the fetch-history text.
 */
package app.history.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellanor.riverbankwallpaper.R;

public class FetchFooterHolder extends RecyclerView.ViewHolder {
    public TextView tailText;

    public FetchFooterHolder(View itemView) {
        super(itemView);
        tailText = itemView.findViewById(R.id.history_tail);
    }
}
