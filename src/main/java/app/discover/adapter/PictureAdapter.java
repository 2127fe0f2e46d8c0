/*
 * Builds a horizontal row of wallpaper previews for one color, with one item per texture in
 * WallpaperCache.textures. Binding clones the adapter's colorEntity and attaches the item's
 * texture. It then paints the color into a bitmap and draws the texture on top, placed according
 * to the texture's position and blended by luminosity or overlay depending on the platform
 * version. Clicking a preview stores its entity in IdleRenderer's config, then either returns
 * RESULT_OK to DiscoverActivity or opens SetupActivity. colorEntity must be set before any item is
 * bound, because every bind clones it.
 */
package app.discover.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.RiverBankApplication;
import com.bellanor.riverbankwallpaper.beans.ColorEntity;
import com.bellanor.riverbankwallpaper.beans.TextureEntity;
import com.bellanor.riverbankwallpaper.pages.discover.ui.DiscoverActivity;
import com.bellanor.riverbankwallpaper.pages.setup.SetupActivity;

import app.data.WallpaperCache;
import app.render.IdleRenderer;

import app.common.AppHolder;

public class PictureAdapter extends RecyclerView.Adapter {

    public static class PictureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Activity activity;
        public LinearLayout drawer;

        public PictureViewHolder(View itemView, Activity activity) {
            super(itemView);

            this.activity = activity;
            int screenWidth = AppHolder.screenWidth;

            drawer = itemView.findViewById(R.id.picture_drawer);

            ViewGroup.LayoutParams drawerLayoutParams = drawer.getLayoutParams();
            // The drawer is 10 px wider than the image, leaving a frame around it, and both use a
            // 9:16 portrait ratio. On a 1080 px screen the image is 360 x 640 and the drawer is
            // 370 x 657.
            drawerLayoutParams.width = screenWidth / 3 + 10;
            drawerLayoutParams.height = drawerLayoutParams.width * 16 / 9;
            drawer.setLayoutParams(drawerLayoutParams);

            image = itemView.findViewById(R.id.picture);

            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.width = screenWidth / 3;
            layoutParams.height = layoutParams.width * 16 / 9;
            image.setLayoutParams(layoutParams);

            image.setOnClickListener(this);
        }

        public ImageView image;
        /**
         * The cloned color bound to this item; set in onBindViewHolder and read when the image is
         * clicked.
         */
        public ColorEntity entity;

        @Override
        public void onClick(View view) {
            if (activity != null) {

                // The renderer's color is set before leaving, so the returning caller or the setup
                // screen finds the chosen color and texture there.
                IdleRenderer.instance.config.colorEntity = entity;

                // When the adapter sits in DiscoverActivity, the pick is handed back by finishing
                // with RESULT_OK and the original intent. From any other activity, the setup
                // screen is opened instead.
                if (activity instanceof DiscoverActivity) {
                    activity.setResult(Activity.RESULT_OK, activity.getIntent());
                    activity.finish();
                } else {
                    Intent intent = new Intent(this.activity, SetupActivity.class);
                    activity.startActivity(intent);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One item per cached texture, so every color row has the same length.
        return WallpaperCache.textures.size();
    }

    public ColorEntity colorEntity;
    public Activity activity;

    public PictureAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.discover_picture_item, parent, false);
        return new PictureViewHolder(view, activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TextureEntity textureEntity = WallpaperCache.textures.get(position);
        // Each item gets its own clone of the row's color, with this item's texture attached to
        // it.
        ColorEntity colorEntity = this.colorEntity.clone();
        colorEntity.textureEntity = textureEntity;
        ((PictureViewHolder)holder).entity = colorEntity;

        // A null texture entry shows only the plain color; rgb is prefixed with # here, so it is
        // expected as hex digits without one.
        if (textureEntity == null) {
            ((PictureViewHolder)holder).image.setImageDrawable(new ColorDrawable(Color.parseColor("#" + colorEntity.rgb)));
        } else {
            int width = AppHolder.screenWidth / 3;
            int height = width * 16 / 9;
            // The preview bitmap has the same size as the image view, for example 360 x 640 on a
            // 1080 px screen.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.parseColor("#" + colorEntity.rgb));

            ImageView imageView = ((PictureViewHolder)holder).image;
            Bitmap textureBitmap = textureEntity.loadBitmap(((PictureViewHolder)holder).activity);

            // A second canvas on the same bitmap, so the texture drawn through it lands on top of
            // the filled color.
            Canvas drawCanvas = new Canvas(bitmap);

            // src covers the whole texture. dst starts as the whole preview, and each case below
            // narrows it.
            Rect src = new Rect(0, 0, textureBitmap.getWidth(), textureBitmap.getHeight());
            Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Place the texture on the preview according to its position
            switch (textureEntity.getPosition().ordinal()) {
                case 0: {
                    // full width, at the top
                    dst.bottom = dst.right * textureBitmap.getHeight() / textureBitmap.getWidth();
                    break;
                }
                case 1: {
                    // full width, at the bottom
                    dst.top = bitmap.getHeight() - textureBitmap.getHeight() * dst.right / textureBitmap.getWidth();
                    break;
                }
                case 2: {
                    // full height, on the left
                    dst.right = textureBitmap.getWidth() * dst.bottom / textureBitmap.getHeight();
                    break;
                }
                case 3: {
                    // top right corner
                    int drawWidth;
                    int drawHeight;
                    // Portrait textures take half the preview height and keep their own ratio.
                    // Other textures take two thirds of the width, and their height follows the
                    // preview's 9:16 ratio: 240 wide gives 640 * 240 / 360 = 426.
                    if (textureBitmap.getHeight() > textureBitmap.getWidth()) {
                        drawHeight = height / 2;
                        drawWidth = textureBitmap.getWidth() * drawHeight / textureBitmap.getHeight();
                    } else {
                        drawWidth = width * 2 / 3;
                        drawHeight = height * drawWidth / width;
                    }
                    // Anchored to the right edge: on a 360 wide preview, a 240 wide draw gets left
                    // = 120.
                    dst.left = width - drawWidth;
                    dst.bottom = drawHeight;
                    break;
                }
                case 4: {
                    // bottom left corner, inset by a margin
                    int defaultMargin = 32;
                    int drawWidth;
                    int drawHeight;
                    // Portrait textures take a third of the height and landscape textures half the
                    // width, both keeping the texture's ratio. A 400 x 200 texture on a 360 x 640
                    // preview gets 180 x 90.
                    if (textureBitmap.getHeight() > textureBitmap.getWidth()) {
                        drawHeight = height / 3;
                        drawWidth = textureBitmap.getWidth() * drawHeight / textureBitmap.getHeight();
                    } else {
                        drawWidth = width / 2;
                        drawHeight = textureBitmap.getHeight() * drawWidth / textureBitmap.getWidth();
                    }
                    // Inset 32 px from the left and bottom edges. For the 180 x 90 case, top = 640
                    // - 90 - 32 = 518, bottom = 608, left = 32 and right = 212.
                    dst.top = bitmap.getHeight() - drawHeight - defaultMargin;
                    dst.bottom = bitmap.getHeight() - defaultMargin;
                    dst.left = defaultMargin;
                    dst.right = drawWidth + defaultMargin;
                    break;
                }
                case 5: {
                    // bottom left corner
                    int portraitHeight =  height / 3;
                    int portraitWidth = portraitHeight * textureBitmap.getWidth() / textureBitmap.getHeight();
                    int landWidth =  width / 2;
                    int landHeight = height * landWidth / width;
                    if (textureBitmap.getHeight() > textureBitmap.getWidth()) {
                        // Flush with the bottom-left corner, with no margin; left and bottom stay
                        // at the preview's edges.
                        dst.top = bitmap.getHeight() - portraitHeight;
                        dst.right = portraitWidth;
                    } else {
                        dst.top = bitmap.getHeight() - landHeight;
                        dst.right = landWidth;
                    }

                    break;
                }
                case 6: {
                    // top left corner
                    int drawWidth;
                    int drawHeight;
                    // Uses the same size rules as case 3, except that landscape textures keep
                    // their own ratio, and the result is anchored at the top-left.
                    if (textureBitmap.getHeight() > textureBitmap.getWidth()) {
                        drawHeight = height / 2;
                        drawWidth = textureBitmap.getWidth() * drawHeight / textureBitmap.getHeight();
                    } else {
                        drawWidth = width * 2 / 3;
                        drawHeight = textureBitmap.getHeight() * drawWidth / textureBitmap.getWidth();
                    }
                    dst.right = drawWidth;
                    dst.bottom = drawHeight;
                    break;
                }
            }

            Paint paint = new Paint();
            // BlendMode needs API 29 (Q). Older devices use the OVERLAY Porter-Duff mode instead,
            // so previews can look different across versions.
            if (RiverBankApplication.sdkVersion >= Build.VERSION_CODES.Q) {
                paint.setBlendMode(BlendMode.LUMINOSITY);
            } else {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
            }
            // Draws the chosen texture area over the color and then shows the result; a new bitmap
            // is created on every bind.
            drawCanvas.drawBitmap(textureBitmap, src, dst, paint);
            imageView.setImageBitmap(bitmap);
        }
    }
}
