/*
 * Pages through color categories, each page being a swipe-to-refresh list of color groups shown by
 * PictureGroupAdapter. updateCategories splits a flat color list into per-category lists keyed by
 * category id and keeps the ids in page order. instantiateItem then inflates the page for a
 * position and gives it the list for categoryIds.get(position). pageViews and groups track live
 * pages so destroyItem can remove them. Construction starts a one-shot background thread that runs
 * FetchColorTask, which posts a paged request to the server and parses the reply.
 */
package app.discover.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.beans.ColorCategoryEntity;
import com.bellanor.riverbankwallpaper.beans.ColorEntity;

import app.dialog.JsonUtils;
import app.sync.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperPagerAdapter extends PagerAdapter implements FetchCallback {

    public Context context;
    public LayoutInflater inflater;
    public Activity activity;

    /**
     * Stays 0 until updateCategories receives a non-empty list, so the pager shows no pages before
     * then.
     */
    public int pageCount = 0;
    public int pageSize = 0;
    public Map<Integer, List<ColorEntity>> colorsByCategory = new HashMap<>();
    public List<Integer> categoryIds = new ArrayList<>();
    public Map<Integer, View> pageViews = new HashMap<>();

    public static class PictureGroupPage implements SwipeRefreshLayout.OnRefreshListener {

        static private List<Integer> heights = new LinkedList<>();

        public RecyclerView recyclerView;
        public SwipeRefreshLayout refreshLayout;
        public PictureGroupAdapter adapter;

        public PictureGroupPage(View view, Activity activity, List<ColorEntity> entities) {
            refreshLayout = view.findViewById(R.id.swipe_refresh_discover);
            // Each page handles its own pull-to-refresh gesture.
            refreshLayout.setOnRefreshListener(this);

            Log.e("jdoe", "new PictureGroupAdapter " + entities.size());
            adapter = new PictureGroupAdapter(activity, entities);
            recyclerView = view.findViewById(R.id.discover_pics);
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void onRefresh() {
            // A refresh only clears the spinner after one second. Handler() uses the calling
            // thread's looper, which for a UI gesture is the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);

        }
    }

    public List<PictureGroupPage> groups = new ArrayList<>();
    public WallpaperPagerAdapter(Context context, LayoutInflater inflater, int pageSize) {
        this.context = context;
        this.inflater = inflater;

        pageCount = 0;
        this.pageSize = pageSize;

        // A dedicated looper thread lets the network request run off the main thread.
        fetchThread = new HandlerThread("pictureFetchThread");
        fetchThread.start();
        fetchHandler = new Handler(fetchThread.getLooper());
        // In a new adapter fetchTask is still null here, so a task starting at index 0 is always
        // created.
        if (fetchTask == null) {
            fetchTask = new FetchColorTask(0, this.pageSize, this);
        }
        fetchHandler.post(fetchTask);
        // The thread ends once the fetch posted above has run.
        fetchThread.quitSafely();
    }

    public void updateCategories(List<ColorCategoryEntity> categories, List<ColorEntity> entities) {
        // Null or empty input returns early and leaves the existing pages and counts unchanged.
        if (categories == null || categories.size() == 0) {
            return;
        }

        colorsByCategory.clear();
        categoryIds.clear();

        for (ColorCategoryEntity category : categories) {
            List<ColorEntity> subEntities = new ArrayList<>();
            // Id -1 collects every color, ids -2 and -3 get empty lists, and any other id gets the
            // colors whose categoryId matches it.
            if (category.id == -1) {
                if (entities != null) {
                    subEntities.addAll(entities);
                }
            } else if (category.id == -2){

            } else if (category.id == -3) {

            } else {
                if (entities != null && entities.size() > 0) {
                    Log.e("jdoe", "type id[" + category.id + "], name[" + category.name + "]");
                    for (ColorEntity entity : entities) {
                        if (entity.categoryId == category.id) {
                            subEntities.add(entity);
                            Log.e("jdoe", "subPictures add");
                        }
                    }
                }
            }

            // A duplicate category id replaces the earlier list in the map but adds the id again,
            // so both pages show the later list.
            colorsByCategory.put(category.id, subEntities);
            categoryIds.add(category.id);
        }
        // One page per category, so pageCount always equals categoryIds.size() after this loop.
        pageCount = categories.size();

        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Finds the page by position instead of using object; the entry in pageViews is left in
        // place.
        View view = pageViews.get(position);
        if (view != null) {
            container.removeView(view);
            // The page's root view is its refresh layout; its group goes with it.
            groups.removeIf(group -> group.refreshLayout == view);
        }
    }

    @Override
    public int getCount() {
        Log.e("jdoe", "WallpaperListAdapter count = " + pageCount);
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Log.e("jdoe", "instantiateItem = " + position);


        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        // Inflated without a parent and then added to the container here, since PagerAdapter
        // expects instantiateItem to attach its own page.
        View view = layoutInflater.inflate(R.layout.wallpaper_list_item, null);

        pageViews.put(position, view);
        container.addView(view);

        // The returned view is also the key object that isViewFromObject compares by identity.
        groups.add(new PictureGroupPage(view, activity, colorsByCategory.get(categoryIds.get(position))));
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public HandlerThread fetchThread;
    public Handler fetchHandler;

    public FetchColorTask fetchTask;

    // Requests the next page of colors from the server
    public class FetchColorTask implements Runnable {

        public int startIndex;
        public int pageSize;
        public FetchCallback callback;

        public FetchColorTask(int start, int count, FetchCallback callback)
        {
            startIndex = start;
            pageSize = count;
            this.callback = callback;
        }

        @Override
        public void run() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("start", startIndex);
                // The range is inclusive: start 0 with pageSize 20 asks for items 0 to 19, and
                // startIndex then moves to 20 for the next run.
                jsonObject.put("end", startIndex + pageSize-1);
                jsonObject.put("type", 1);

                startIndex += pageSize;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The call runs on the fetch thread, and the reply is parsed into ColorEntity objects;
            // the raw reply is logged only when parsing returns a list.
            String result = HttpClient.postJson("http://www.wallpaper-service.example/march-server/Back/FetchColor", jsonObject);
            List<ColorEntity> returnColors = JsonUtils.fromJsonList(result, ColorEntity.class);

            if (returnColors != null) {
                Log.e("jdoe", "FETCH_RETURN_COLOR = " + result);
            }
        }
    }
}
