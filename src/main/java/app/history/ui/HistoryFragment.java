/*
 * Shows the history page: a RecyclerView over a static sample list, a picture/text toggle, a
 * search button and a swipe-to-refresh layout. A scroll listener keeps lastPosition at the last
 * visible item. When the scroll state changes while the footer is visible, it appends five sample
 * entries and redraws the list. Pulling to refresh stops the spinner after one second.
 */
package app.history.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.fragment.app.Fragment;

import app.history.model.HistoryAdapter;
import app.history.model.HistoryEntry;

import com.bellanor.riverbankwallpaper.R;

import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedList;

public class HistoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener , View.OnClickListener{

    /**
     * Static, so every fragment instance shares one list, and entries appended on scroll remain
     * for views created later.
     */
    public static LinkedList<HistoryEntry> sampleHistory = new LinkedList<>();
    public HistoryAdapter historyAdapter;
    public RecyclerView historyList;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayoutManager layoutManager;
    public Context context;

    static{

        sampleHistory.add(new HistoryEntry(0, "test1", R.drawable.bear, new Timestamp(new Date().getTime())));
        sampleHistory.add(new HistoryEntry(0, "test2", R.drawable.sceen, new Timestamp(new Date().getTime())));
        sampleHistory.add(new HistoryEntry(0, "test3", R.drawable.mouse, new Timestamp(new Date().getTime())));
    }
    public HistoryFragment(){

    }

    public HistoryFragment(Context context){
        this.context = context;
    }
    public ImageView toggleView;
    public ImageView searchView;

    /**
     * Last visible adapter position as of the latest scroll; it starts at 0 and is compared with
     * the footer index.
     */
    public int lastPosition = 0;
    /**
     * Starts in picture mode; only the toggle's click flips it.
     */
    public boolean pictureMode = true;


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_history, container, false);

        // picture mode toggle
        toggleView = view.findViewById(R.id.history_toggle);
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flip the mode and swap the toggle's background to match: show_pic_tet in picture
                // mode, show_text otherwise.
                pictureMode = !pictureMode;
                toggleView
                        .setBackgroundResource(
                                pictureMode ? R.drawable.show_pic_tet : R.drawable.show_text);
            }
        });

        toggleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(getContext(), "设置为默认展示模式", Toast.LENGTH_SHORT).show();

                // Returning false leaves the long press unconsumed, so lifting the finger can
                // still deliver a click that flips pictureMode.
                return false;
            }
        });

        // history search
        searchView = view.findViewById(R.id.history_search);
        searchView.setOnClickListener(this);

        // Find swipeLayout for the refresh
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        layoutManager =  new LinearLayoutManager(getContext());
        // The adapter wraps the static list itself rather than a per-fragment list.
        historyAdapter = new HistoryAdapter(sampleHistory);

        historyList = view.findViewById(R.id.histories);
        historyList.setLayoutManager(layoutManager);
        historyList.setAdapter(historyAdapter);
        historyList.addOnScrollListener(
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Updated on every scroll step so that onScrollStateChanged reads the newest
                    // value.
                    lastPosition = layoutManager.findLastVisibleItemPosition();
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // getItemCount includes the footer, so count minus 1 is the footer index: with
                    // 3 entries the count is 4, and loading starts once position 3 has been the
                    // last visible item.
                    if (lastPosition == historyAdapter.getItemCount() - 1) {
                        Toast.makeText(getContext(), "开始加载！", Toast.LENGTH_LONG)
                                .show();
                        //Fetch more history
                        LinkedList<HistoryEntry> list = new LinkedList<>();
                        list.add(new HistoryEntry(0, "test4", R.drawable.bear, new Timestamp(new Date().getTime())));
                        list.add(new HistoryEntry(0, "test5", R.drawable.bear, new Timestamp(new Date().getTime())));
                        list.add(new HistoryEntry(0, "test6", R.drawable.bear, new Timestamp(new Date().getTime())));
                        list.add(new HistoryEntry(0, "test7", R.drawable.bear, new Timestamp(new Date().getTime())));
                        list.add(new HistoryEntry(0, "test8", R.drawable.bear, new Timestamp(new Date().getTime())));

                        // This appends to sampleHistory itself through the adapter, then redraws
                        // every row, including the footer, which moves to the new end.
                        historyAdapter.entries.addAll(list);
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            }
        );
        return view;
    }

    @Override
    public void onRefresh() {
         // A Handler built here binds to the calling thread's looper, which for this callback is
         // the main thread, so the spinner stops on the UI thread after 1000 ms.
         new Handler().postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            default:
        }
    }
}
