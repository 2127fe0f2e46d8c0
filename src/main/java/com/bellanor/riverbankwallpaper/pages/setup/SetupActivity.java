/*
 * Composes and applies the live wallpaper. IdleRenderer renders a draft preview into
 * selectedWallpaperView, and the user picks a background through DiscoverActivity or text through
 * KnowledgeActivity. The user then either opens the system live-wallpaper chooser, or, when
 * RiverBankApplication.isWorking is set, pushes the draft to ColorRenderer or broadcasts a config
 * update. prepareWallpaper is the hub: it runs once after the first layout and again when either
 * picker returns, sizes the renderer to the preview, assigns a poem source and starts a
 * BitmapLoadTask, and finished bitmaps arrive in onRendered. The singletons hold shared state,
 * with IdleRenderer.instance keeping the draft and ColorRenderer.instance the live one.
 */
package com.bellanor.riverbankwallpaper.pages.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.RiverBankApplication;
import com.bellanor.riverbankwallpaper.beans.PoemEntity;
import com.bellanor.riverbankwallpaper.pages.discover.ui.DiscoverActivity;
import com.bellanor.riverbankwallpaper.pages.knowledge.ui.KnowledgeActivity;
import com.bellanor.riverbankwallpaper.pages.setting.SettingActivity;
import com.bellanor.riverbankwallpaper.services.MyWallpaperService;

import app.common.AppHolder;
import app.data.PreferenceStore;
import app.dialog.Callback;
import app.dialog.CallbackThenDismissListener;
import app.dialog.DismissListener;
import app.poem.SinglePoemProvider;
import app.render.BitmapRenderer;
import app.render.ColorRenderer;
import app.render.IdleRenderer;
import app.ui.setup.WallpaperTitleView;
import app.wallpaper.task.BitmapLoadTask;

import java.io.FileNotFoundException;
import java.io.OutputStream;

public class SetupActivity extends AppCompatActivity implements View.OnClickListener, BitmapRenderer.RenderCallback {
    /**
     * Request code left in place when the clicked view starts no activity for result; onClick then
     * starts nothing.
     */
    public static final int NO_VALUE = 0;
    public ImageView selectWallpaperView;
    public TextView selectPictureView;
    public TextView selectTextView;
    public ImageView selectedWallpaperView;
    public RelativeLayout headerLayout;
    public LinearLayout setupFooter;
    public LinearLayout updateFooter;
    public WallpaperTitleView titleView;

    /**
     * Only the 101 branch of onActivityResult sets this and selectedImagePath.
     */
    public Bitmap pickedBitmap;
    public String selectedImagePath;
    /**
     * Latest rendered preview; it stays null until onRendered receives a non-null bitmap, and the
     * long-press save reads it.
     */
    public Bitmap currentBitmap = null;
    /**
     * Flipped on each tap of the preview; true means the header, footer and select prompts are
     * hidden.
     */
    public boolean controlsHidden = false;

    /**
     * Poem source handed to IdleRenderer in prepareWallpaper, which replaces its poem depending on
     * isWorking.
     */
    public SinglePoemProvider poemHolder = new SinglePoemProvider();

    @Override
    public void onRendered(Bitmap bitmap) {
        if (bitmap != null) {
            // Keeps its own immutable ARGB_8888 copy, so the preview and a later save use a bitmap
            // separate from the one the renderer passed in.
            currentBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            selectedWallpaperView.setImageBitmap(currentBitmap);
            selectedWallpaperView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 102 and 103 come from the background and text pickers started in onClick, and 104
        // from the live-wallpaper chooser.
        switch (requestCode) {
            case 101:
                if (data != null) {
                    Uri selectedImage = data.getData();
                    // The content Uri is resolved to a file path through the DATA column, that
                    // file is decoded, and the preview replaces the select prompts.
                    Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    selectedImagePath = cursor.getString(columnIndex);
                    cursor.close();
                    pickedBitmap = BitmapFactory.decodeFile(selectedImagePath);
                    selectedWallpaperView.setImageBitmap(pickedBitmap);
                    selectedWallpaperView.setVisibility(View.VISIBLE);
                    selectWallpaperView.setVisibility(View.INVISIBLE);
                    selectPictureView.setVisibility(View.INVISIBLE);
                }
                break;
            case 102:
            case 103:
                // Re-renders whatever the result code, so the preview reflects any change the
                // picker left in IdleRenderer's config.
                prepareWallpaper();
                break;
            case 104:
                // Only RESULT_OK from the chooser closes this screen; a cancelled chooser leaves
                // it open.
                if (resultCode == Activity.RESULT_OK) {
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int requestCode = NO_VALUE;
        Intent i = null;
        switch (v.getId()) {
            case R.id.update_wallpaper:
                // Copies the draft color entity to the live renderer; with no draft selected
                // nothing happens and no message is shown.
                if (IdleRenderer.instance.config.colorEntity != null) {
                    ColorRenderer.instance.setColorEntity(IdleRenderer.instance.config.colorEntity);
                    Toast.makeText(this, "设置成功！", Toast.LENGTH_LONG).show();
                    // The 1000 ms delay lets the toast appear before the screen closes; posting on
                    // a view runs the close on the UI thread.
                    findViewById(R.id.update_footer).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SetupActivity.this.onBackPressed();
                        }
                    }, 1000);
                }
                break;
            case R.id.setup_wallpaper:
                // The chooser is never opened until a background has been selected.
                if (IdleRenderer.instance.config.colorEntity == null) {
                    AppHolder.showWarningDialog(this, "请选择壁纸背景。\n", null);
                } else {
                    // The tip appears only once.
                    boolean hasShown = PreferenceStore.getBoolean("SHOWN_CLOSE_SYSTEM_LOCKUP_TIPS", false);
                    if (hasShown) {
                        openLiveWallpaperPicker();
                    } else {
                        AppHolder.showWarningDialog(this, "设置锁屏壁纸时可能需要关闭手机系统自带的锁屏应用，如oppo的乐划锁屏等，否则会导致也拙锁屏失效。\n", new Callback() {
                            @Override
                            public void onConfirm() {
                                // The flag is written only in onConfirm, before the chooser opens.
                                PreferenceStore.putBoolean("SHOWN_CLOSE_SYSTEM_LOCKUP_TIPS", true);
                                openLiveWallpaperPicker();
                            }
                        });

                    }
                }
                break;
            case R.id.select_wallpaper:
            case R.id.select_wallpaper_picture:
                // The image and its label open the same picker; request code 102 makes its return
                // trigger prepareWallpaper.
                i = new Intent(this, DiscoverActivity.class);
                i.putExtra("DiscoverActivityFrom", 1);
                requestCode = 102;
                break;
            case R.id.select_wallpaper_text:
                i = new Intent(this, KnowledgeActivity.class);
                requestCode = 103;
                break;
            case R.id.selected_wallpaper:
                // While hidden, the preview is unobstructed.
                controlsHidden = !controlsHidden;
                // Which footer is hidden or shown follows isWorking, matching onResume, which
                // makes exactly one footer visible.
                if (controlsHidden) {
                    headerLayout.setVisibility(View.INVISIBLE);
                    (RiverBankApplication.isWorking ? updateFooter : setupFooter).setVisibility(View.INVISIBLE);
                    selectWallpaperView.setVisibility(View.GONE);
                    selectPictureView.setVisibility(View.GONE);
                } else {
                    headerLayout.setVisibility(View.VISIBLE);
                    (RiverBankApplication.isWorking ? updateFooter : setupFooter).setVisibility(View.VISIBLE);
                    selectWallpaperView.setVisibility(View.VISIBLE);
                    selectPictureView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.update_poem:
                Intent intent = new Intent();
                // Sent through AppHolder's context; the screen closes one second later without
                // waiting for any receiver.
                intent.setAction("com.bellanor.riverbankwallpaper.UPDATE_CONFIG");
                AppHolder.context.sendBroadcast(intent);
                findViewById(R.id.update_poem).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SetupActivity.this.onBackPressed();
                    }
                }, 1000);
                break;
            case R.id.wallpaper_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
        // Only the picker branches set i, so only they start an activity for result with the
        // request code chosen above.
        if (i != null) {
            startActivityForResult(i, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setup);
        selectedWallpaperView = findViewById(R.id.selected_wallpaper);
        selectedWallpaperView.setOnClickListener(this);
        // Long press offers to save the rendered preview to the gallery
        selectedWallpaperView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    Callback saveCallback = new Callback() {
                        @Override
                        public void onConfirm() {
                            Bitmap bitmap = currentBitmap;
                            // The current time in milliseconds keeps repeated saves distinct, for
                            // example "也拙_123456.png" and then "也拙_123999.png".
                            String title = "也拙_" + System.currentTimeMillis() + ".png";
                            try {
                                // Below API 29 (Q), insertImage writes the bitmap and returns its
                                // content Uri string, which is then broadcast for a media scan;
                                // this path shows no toast.
                                if (RiverBankApplication.sdkVersion < Build.VERSION_CODES.Q) {
                                    String savedURL = MediaStore.Images.Media.insertImage(SetupActivity.this.getContentResolver(), bitmap, title, null);
                                    Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                    localIntent.setData(Uri.parse(savedURL));
                                    SetupActivity.this.sendBroadcast(localIntent);
                                } else {
                                    // The row is inserted with empty ContentValues and filled by
                                    // streaming the bitmap as JPEG at quality 90.
                                    Uri external = SetupActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                                    try {
                                        OutputStream outputStream = SetupActivity.this.getContentResolver().openOutputStream(external, "rw");
                                        // The compress result selects the toast text, and the
                                        // stream is closed before the toast is shown.
                                        boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                                        outputStream.close();
                                        Toast.makeText(SetupActivity.this, success ? "壁纸已保存到相册" : "壁纸保存失败", Toast.LENGTH_LONG).show();
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        Toast.makeText(SetupActivity.this, "壁纸保存失败", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (Exception e) {
                                // The outer catch takes the remaining exceptions from either
                                // branch and ends in the same failure toast.
                                e.printStackTrace();
                                Toast.makeText(SetupActivity.this, "壁纸保存失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    };
                    View dialogView = LayoutInflater.from(SetupActivity.this).inflate(R.layout.dialog_common, null, false);
                    AlertDialog dialog = new AlertDialog.Builder(SetupActivity.this).setView(dialogView).create();
                    ((TextView) dialogView.findViewById(R.id.warning_text)).setText("保存壁纸到相册？");
                    // Confirm runs saveCallback and then dismisses the dialog; cancel only
                    // dismisses it.
                    dialogView.findViewById(R.id.warning_confirm).setOnClickListener(new CallbackThenDismissListener(saveCallback, dialog));
                    dialogView.findViewById(R.id.warning_cancel).setOnClickListener(new DismissListener(dialog));
                    dialog.setCanceledOnTouchOutside(true);
                    // A transparent window background leaves only dialog_common's own layout
                    // visible.
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCancelable(true);
                    dialog.show();
                    return true;
                }
                // Returning false when there is no usable bitmap leaves the long press unconsumed.
                return false;
            }
        });
        selectWallpaperView = findViewById(R.id.select_wallpaper);
        selectWallpaperView.setOnClickListener(this);
        selectPictureView = findViewById(R.id.select_wallpaper_picture);
        selectPictureView.setOnClickListener(this);
        selectTextView = findViewById(R.id.select_wallpaper_text);
        selectTextView.setOnClickListener(this);
        headerLayout = findViewById(R.id.setup_header);
        setupFooter = findViewById(R.id.setup_footer);
        updateFooter = findViewById(R.id.update_footer);
        findViewById(R.id.setup_wallpaper).setOnClickListener(this);
        findViewById(R.id.update_wallpaper).setOnClickListener(this);
        findViewById(R.id.update_poem).setOnClickListener(this);
        findViewById(R.id.wallpaper_setting).setOnClickListener(this);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The title view is built in code with a bundled font, pinned to the top of the parent and
        // starts invisible.
        titleView = new WallpaperTitleView(this, ResourcesCompat.getFont(this, R.font.hongleixingshujian_ti_2));
        titleView.setVisibility(View.INVISIBLE);
        addContentView(titleView, titleParams);
        // Posted so prepareWallpaper runs after layout, when the preview has a size; called
        // directly in onCreate, the zero-size check would skip rendering.
        selectedWallpaperView.post(new Runnable() {
            @Override
            public void run() {
                prepareWallpaper();
            }
        });
        // While the wallpaper is running, the draft starts from the live color entity so
        // update_wallpaper works without a new pick. This assignment happens before the posted
        // render runs.
        if (RiverBankApplication.isWorking) {
            IdleRenderer.instance.config.colorEntity = ColorRenderer.instance.config.colorEntity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The footer is re-chosen on every resume because isWorking can change while the user is
        // away, for example in the chooser.
        if (RiverBankApplication.isWorking) {
            setupFooter.setVisibility(View.GONE);
            updateFooter.setVisibility(View.VISIBLE);
        } else {
            updateFooter.setVisibility(View.GONE);
            setupFooter.setVisibility(View.VISIBLE);
        }
    }

    public final void prepareWallpaper() {
        // The renderer needs the preview's real size, so nothing renders before layout.
        if (selectedWallpaperView.getWidth() != 0 && selectedWallpaperView.getHeight() != 0) {
            BitmapRenderer renderer = IdleRenderer.instance;
            renderer.width = selectedWallpaperView.getWidth();
            renderer.height = selectedWallpaperView.getHeight();
            // When running, the preview uses the live renderer's poem. Otherwise a default poem is
            // installed only if no provider is set, so an existing provider is kept.
            if (RiverBankApplication.isWorking) {
                IdleRenderer.instance.poemProvider = poemHolder;
                poemHolder.poem = ColorRenderer.instance.poem;
            } else if (IdleRenderer.instance.poemProvider == null) {
                IdleRenderer.instance.poemProvider = poemHolder;
                poemHolder.poem = PoemEntity.generatePoem(-6, "春江花月夜", "张若虚", "唐", "", "人生代代无穷已，江月年年望相似。");
            }
            // The task is given this activity, and onRendered receives the finished bitmap.
            new BitmapLoadTask(this).execute();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public final void openLiveWallpaperPicker() {
        try {
            // Resets the service's static engine counter before the chooser can create engines.
            MyWallpaperService.engineCount = 0;
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            // Preselects this app's wallpaper service in the chooser; request code 104 is handled
            // in onActivityResult.
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getApplicationContext(), MyWallpaperService.class));
            startActivityForResult(intent, 104);
        } catch (ActivityNotFoundException e) {
            Log.e("mira", "WelcomeFragment ActivityNotFoundException");
        }
    }
}
