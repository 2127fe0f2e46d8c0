/*
 * Shows a horizontal category strip above a ViewPager of wallpapers and keeps the two in step.
 * onCreate wires both adapters, then posts one job to a short-lived HandlerThread. That job
 * refreshes the static WallpaperCache lists of categories, colors and textures over HTTP and hands
 * the category and color lists to ApplyListTask on the UI thread. A tap on a category and a swipe
 * of the pager both end in onPageSelected, which scrolls the strip, marks the category and moves
 * the pager to the same index.
 */
package com.bellanor.riverbankwallpaper.pages.discover.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.RiverBankApplication;
import com.bellanor.riverbankwallpaper.beans.ColorCategoryEntity;
import com.bellanor.riverbankwallpaper.beans.ColorEntity;
import com.bellanor.riverbankwallpaper.beans.TextureEntity;

import app.sync.HttpClient;
import app.discover.adapter.CategoryAdapter;
import app.discover.adapter.CategorySelectListener;
import app.discover.adapter.WallpaperPagerAdapter;
import app.discover.ui.ApplyListTask;
import app.data.WallpaperCache;
import app.dialog.JsonUtils;
import app.common.AppHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DiscoverActivity extends Activity implements CategorySelectListener, ViewPager.OnPageChangeListener {
    public static final int DEFAULT_POSITION = 0;
    public RecyclerView categoryList;
    public CategoryAdapter categoryAdapter;
    public ViewPager wallpaperPager;
    public WallpaperPagerAdapter wallpaperAdapter;
    public HandlerThread fetchThread;
    public Handler fetchHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (RiverBankApplication.sdkVersion >= Build.VERSION_CODES.M) {
            AppHolder.setStatusBar(this, true, R.color.colorWhite);
        }

        setContentView(R.layout.fragment_discover);

        categoryList = findViewById(R.id.discover_category);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        categoryList.setLayoutManager(manager);
        categoryAdapter = new CategoryAdapter();
        // Category taps come back through onCategorySelected.
        categoryAdapter.listener = this;
        categoryList.setAdapter(categoryAdapter);

        wallpaperPager = findViewById(R.id.wallpaper_list);
        wallpaperAdapter = new WallpaperPagerAdapter(this, getLayoutInflater(), 6);
        wallpaperAdapter.activity = this;
        wallpaperPager.setAdapter(wallpaperAdapter);
        // Swipes report through onPageSelected, the same path that category taps take.
        wallpaperPager.setOnPageChangeListener(this);

        // Fetch categories, colors and textures off the main thread, then hand them to the UI thread.
        fetchThread = new HandlerThread("FetchTypes");
        fetchThread.start();
        fetchHandler = new Handler(fetchThread.getLooper());
        fetchHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty response, or one that parses to null, leaves the cache and its timestamp
                // as they were.
                if (WallpaperCache.colorCategories.isEmpty() || WallpaperCache.isCacheExpired()) {
                    JSONObject param = new JSONObject();
                    List<ColorCategoryEntity> allCategories = new ArrayList<>();
                    // The entity built from -1 heads the list whenever the cache is replaced, so
                    // server categories start at index 1 in the cache.
                    allCategories.add(ColorCategoryEntity.genColorCategoryEntity(-1));
                    String response = HttpClient.postJson("http://www.app-server.example/march-server/Back/FetchColorCategory", param);
                    Log.e("wallpaper", "FETCH_SUBJECT" + " = " + response);
                    if (!AppHolder.isEmpty(response)) {
                        List<ColorCategoryEntity> categories = JsonUtils.fromJsonList(response, ColorCategoryEntity.class);
                        if (categories != null) {
                            allCategories.addAll(categories);

                            // Clearing and refilling in place keeps the same static list object,
                            // so any holder of a reference to it sees the new contents.
                            WallpaperCache.colorCategories.clear();
                            WallpaperCache.colorCategories.addAll(allCategories);
                            WallpaperCache.lastUpdateTime = System.currentTimeMillis();
                        }
                    }
                }
                // This is the cache list itself, not a copy, so it holds whatever the fetch above
                // left there, including the old contents when the fetch failed or was skipped.
                final List<ColorCategoryEntity> categories = WallpaperCache.colorCategories;

                // Colors are refetched when the cache is older than one hour.
                if (WallpaperCache.colors.isEmpty() || System.currentTimeMillis() - WallpaperCache.lastSyncTime > 3600000L) {
                    JSONObject param = new JSONObject();
                    String response = HttpClient.postJson("http://www.app-server.example/march-server/Back/FetchColor", param);
                    // Unlike the categories, the response is parsed without an emptiness check,
                    // and the cache is replaced only when parsing yields a non-null list.
                    List<ColorEntity> colors = JsonUtils.fromJsonList(response, ColorEntity.class);
                    if (colors != null) {
                        Log.e("wallpaper", "FETCH_BACKGROUND" + " = " + response);
                        WallpaperCache.colors.clear();
                        WallpaperCache.colors.addAll(colors);
                        WallpaperCache.lastSyncTime = System.currentTimeMillis();
                    }
                }
                final List<ColorEntity> colors = WallpaperCache.colors;

                // Textures have no timestamp: once the list holds anything, this code does not
                // fetch them again while WallpaperCache keeps its contents.
                if (WallpaperCache.textures.isEmpty()) {
                    JSONObject param = new JSONObject();
                    String response = HttpClient.postJson("http://www.app-server.example/march-server/Back/FetchTexture", param);
                    List<TextureEntity> textures = JsonUtils.fromJsonList(response, TextureEntity.class);
                    Log.e("wallpaper", "FETCH_RETURN" + "_TEXTURE = " + response);
                    if (textures != null) {
                        WallpaperCache.textures.clear();
                        // A null placeholder takes index 0, so real textures start at index 1 and
                        // readers of this list must allow a null first entry.
                        WallpaperCache.textures.add(null);
                        WallpaperCache.textures.addAll(textures);
                    }
                }
                // Only categories and colors go to the UI here; textures stay in WallpaperCache
                // for other readers.
                runOnUiThread(new ApplyListTask(DiscoverActivity.this, categories, colors));
            }
        });
        // The thread ends once the fetch posted above has run.
        fetchThread.quitSafely();
    }

    @Override
    public void onCategorySelected(int position) {
        onPageSelected(position);
    }

    /**
     * Required by OnPageChangeListener; neither scroll state nor offsets are used.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // After a swipe the pager is already on position, so setCurrentItem below changes the page
        // only for category taps.
        categoryList.smoothScrollToPosition(position);
        if (categoryAdapter != null)
            categoryAdapter.selectCategory(position);
        if (wallpaperAdapter != null)
            wallpaperPager.setCurrentItem(position);

    }
}
