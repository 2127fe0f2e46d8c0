/*
 * Describes one wallpaper picture: where the image comes from (file name, relative paths, cloud
 * URL), the blank region to fill and its size, screen size, orientation, colors, text settings,
 * plugin ids and linked subject. The class is Serializable, but the bitmap is transient, so a
 * deserialized copy has no bitmap. clone builds a shallow field-by-field copy. getFileUrl derives
 * fileUrl from COS_URL and url.
 */
package com.bellanor.riverbankwallpaper.config;

import android.graphics.Bitmap;

import app.data.RoomEntity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

/**
 * 画面配置类,包括本地壁纸和网络壁纸
 */
public class PictureConfig implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after fields are added,
     * as long as the changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public static final String TAG = "PictureConfig";
    public int id;
    //壁纸类型
    public int type;
    //壁纸文件名
    public String filename;
    public String url;
    public int style;//横放竖放
    //要填空的宽度高度
    public int width;
    public int height;
    //空白位置的横纵坐标
    public int blankX;
    public int blankY;
    //空白的长短
    public int blankWidth;
    public int blankHeight;
    //屏幕的长宽
    public int screenWidth;
    public int screenHeight;
    //是否是竖
    public boolean isVerticle = false;
    //插件Id
    public int resId = -1;
    /**
     * Being transient, the bitmap is never written out; after deserialization it is null and must
     * be loaded again.
     */
    public transient Bitmap bitmap;
    //主要颜色
    public String color;
    //RoomTexture
    public RoomEntity textureInfo;

    //文字相关
    public String textColor;

    // 是否显示文字
    public boolean textVisible;

    public String path;
    public Timestamp timestamp;
    public String fileUrl;
    public int[] frame; //对称用的四位
    public float direction; //方向用的旋转角度

    public String filePath; //相对路径：分类文件名

    //副项插件
    public int[] resIds = new int[]{-1};
    
    public String subjectId; //关联
    public String subjectName; //关联
    public static final String COS_URL = "https://cos.bucket.example/";//云存储地址

    public String[] filePaths;//默认和当前相对路径
    public String[] fileUrls;//默认和当前URl路径

    /**
     * Builds a new instance and copies every instance field by assignment, without calling
     * super.clone, so Cloneable is not needed. Arrays (frame, resIds, filePaths, fileUrls), the
     * pictureTypes list, the bitmap, the timestamp and textureInfo are shared with the original.
     * For example, setting copy.frame[0] also changes original.frame[0].
     */
    @Override
    public PictureConfig clone() {
        PictureConfig pc = new PictureConfig();
        pc.id = this.id;
        pc.filename = this.filename;
        pc.type = this.type;
        pc.width = this.width;
        pc.height = this.height;
        pc.style = this.style;
        pc.blankX = this.blankX;
        pc.blankY = this.blankY;
        pc.blankWidth = this.blankWidth;
        pc.blankHeight = this.blankHeight;
        pc.screenWidth = this.screenWidth;
        pc.screenHeight = this.screenHeight;
        pc.isVerticle = this.isVerticle;
        pc.resId = this.resId;
        pc.filePath = this.filePath;
        pc.fileUrl = this.fileUrl;
        pc.frame = this.frame;
        pc.direction = this.direction;
        pc.path = this.path;
        pc.timestamp = this.timestamp;
        pc.url = this.url;
        pc.color =this.color;
        pc.textColor = this.textColor;
        pc.textVisible = this.textVisible;
        pc.subjectId = this.subjectId;
        pc.subjectName = this.subjectName;
        pc.resIds = this.resIds;
        pc.filePaths = this.filePaths;
        pc.fileUrls = this.fileUrls;
        pc.bitmap = this.bitmap;
        pc.textureInfo = this.textureInfo;
        pc.pictureTypes = this.pictureTypes;
        return pc;
    }

    /**
     * Recomputes fileUrl on every call as COS_URL followed by url, so any value stored through
     * setFileUrl is replaced on the next get. When url is null, string concatenation gives COS_URL
     * followed by the text null.
     */
    public String getFileUrl() {
        fileUrl = PictureConfig.COS_URL + url;
        return fileUrl;
    }
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * Declared after the methods but copied by clone like the other fields; the copy shares the
     * same list.
     */
    public List<PictureType> pictureTypes;
}
