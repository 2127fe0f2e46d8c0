package app.discover.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;

import app.data.WallpaperCache;
import app.dialog.JsonUtils;
import app.discover.adapter.CategoryAdapter;
import app.discover.adapter.CategorySelectListener;
import app.discover.adapter.WallpaperPagerAdapter;
import app.sync.HttpClient;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.beans.ColorCategoryEntity;
import com.bellanor.riverbankwallpaper.beans.ColorEntity;
import com.bellanor.riverbankwallpaper.beans.TextureEntity;

import app.common.AppHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment class for Discover page
 * Fetches categories, colors and textures on a background thread
 */
public class DiscoverFragment extends Fragment implements CategorySelectListener, ViewPager.OnPageChangeListener{

    public Context context;
    public RecyclerView categoryView;      // 列表
    public ViewPager pager;    // ViewPager of fragments for different category
    public CategoryAdapter categoryAdapter;   // Adapter for category selection
    public WallpaperPagerAdapter pagerAdapter;     // Adapter for wallpaper fragments

    public Handler fetchHandler;   // Handler for the async fetch
    public HandlerThread fetchThread;

    public static List<String> categoryNames;

    static {
        categoryNames = new ArrayList<>();
        categoryNames.add("所有类别");
        categoryNames.add("设计");
        categoryNames.add("摄影");
        categoryNames.add("纯色");
        categoryNames.add("节日");
        categoryNames.add("抽象");
        categoryNames.add("插画");
        categoryNames.add("人物");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_discover, container, false);

        // Find the RecyclerView and create a layout manager
        categoryView = view.findViewById(R.id.discover_category);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        categoryView.setLayoutManager(layoutManager);

        // Adapter link CategoryView and the View Holder
        categoryAdapter = new CategoryAdapter();
        categoryAdapter.listener = this;
        categoryView.setAdapter(categoryAdapter);

        // Pager for wallpaper list
        pager = view.findViewById(R.id.wallpaper_list);
        pagerAdapter = new WallpaperPagerAdapter(
                getContext(),
                getLayoutInflater(),
                6);
        pagerAdapter.activity = requireActivity();
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        fetchThread = new HandlerThread("FetchTypes");
        fetchThread.start();
        fetchHandler = new Handler(fetchThread.getLooper());
        fetchHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // fetch category metadata -> local cache
                        if (WallpaperCache.colorCategories.isEmpty() || WallpaperCache.isCacheExpired()) {
                            JSONObject ccReq = new JSONObject();

                            // Pre-filled category list
                            List<ColorCategoryEntity> categories = new ArrayList<>();
                            // These three generated entries always come first, because the
                            // server's categories are appended after them.
                            categories.add(ColorCategoryEntity.genColorCategoryEntity(-1));
                            categories.add(ColorCategoryEntity.genColorCategoryEntity(-2));
                            categories.add(ColorCategoryEntity.genColorCategoryEntity(-3));

                            String colorCatJson = HttpClient.postJson(
                                    "http://wallpaper-server.example/march-server/Back/FetchColorCategory", ccReq);

                            Log.e("dev", "FETCH_SUBJECT = " + colorCatJson);

                            // On an empty response the cache and its timestamp are left alone, so
                            // the next fetch tries again.
                            if (!AppHolder.isEmpty(colorCatJson)) {
                                List<ColorCategoryEntity> cats =
                                        JsonUtils.fromJsonList(colorCatJson, ColorCategoryEntity.class);

                                // If parsing fails on a non-empty response, the cache is left
                                // alone too.
                                if (null != cats) {
                                    categories.addAll(cats);

                                    // Clear, then add all: the cache is replaced as a whole rather
                                    // than merged.
                                    WallpaperCache.colorCategories.clear();
                                    WallpaperCache.colorCategories.addAll(categories);
                                    WallpaperCache.lastUpdateTime = System.currentTimeMillis();
                                }
                            }
                        }

                        // This is the cache list itself, not a copy, so a later refresh that
                        // clears it also changes what the UI task holds.
                        List<ColorCategoryEntity> localCats = WallpaperCache.colorCategories;


                        JSONObject colorReq = new JSONObject();
                        try {
                            // Asks for one fixed window, start 0 to end 100.
                            colorReq.put("start", 0);
                            colorReq.put("end", 100);
                            colorReq.put("type", 1);
                        } catch(JSONException e ){
                            e.printStackTrace();
                        }
                        String colorListJson = HttpClient.postJson(
                                "http://wallpaper-server.example/march-server/Back/FetchColor", colorReq);
                        List<ColorEntity> entities =
                                JsonUtils.fromJsonList(colorListJson, ColorEntity.class);

                        Log.e("dev", "FETCH_RETURN_COLOR = " + colorListJson);


                        // A failed or empty color fetch still posts the update, so categories are
                        // shown even with no colors.
                        if (null == entities) {
                            entities = new ArrayList<>();
                        }

                        // The previews are built from the cached textures; index 0 is a null slot
                        // (plain colour), as DiscoverActivity fills it.
                        if (WallpaperCache.textures.isEmpty()) {
                            String textureJson = HttpClient.postJson(
                                    "http://wallpaper-server.example/march-server/Back/FetchTexture", new JSONObject());
                            List<TextureEntity> textures = JsonUtils.fromJsonList(textureJson, TextureEntity.class);
                            if (textures != null) {
                                WallpaperCache.textures.add(null);
                                WallpaperCache.textures.addAll(textures);
                            }
                        }

                        // Adapter fields are written only inside this task, which runs on the UI
                        // thread, never on the fetch thread. A fragment detached meanwhile has no
                        // activity left to update.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new UpdateCategoryTask(
                                    DiscoverFragment.this,
                                    localCats,
                                    entities));
                        }
                    }
                }
        );
        // The thread ends once the fetch posted above has run.
        fetchThread.quitSafely();

        return view;
    }

    public DiscoverFragment(){

    }
    /**
     * Only this constructor sets context; the no-argument one leaves it null.
     */
    public DiscoverFragment(Context context) {
        this.context = context;

    }

    /**
     * When the user selects a category, feed the selection back to ViewPager
     * @param position
     */
    @Override
    public void onCategorySelected(int position) {
        // Scroll to the selection is out of view
        categoryView.smoothScrollToPosition(position);

        // Update the adapter to change the selection ui
        if (categoryAdapter != null)
            categoryAdapter.selectCategory(position);

        if (pagerAdapter != null)
            pager.setCurrentItem(position);
    }

    @Override
    public void onPageSelected(int position) {
        // Scroll to the selection is out of view
        categoryView.smoothScrollToPosition(position);

        // Update the adapter to change the selection ui
        if (categoryAdapter != null)
            categoryAdapter.selectCategory(position);

        if (pagerAdapter != null)
            pager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
