/*
 * Builds backend endpoint strings by appending fixed paths to one base string, so changing
 * BASE_URL moves every endpoint together. Endpoints are grouped by path prefix: user management,
 * wallpaper content and config, back-screen colors, poems and textures, text types and examples,
 * and wallpaper history. Only strings are held here.
 */
package com.bellanor.riverbankwallpaper.config;

/**
 * NTSY 后端地址
 */
public class NTSYBeckend {
    //基础
    public final static String BASE_URL = "http://www.backend.example/march-server";
    //登录与用户信息管理
    public final static String LOGIN = BASE_URL + "/UserManage/Login";
    /**
     * BASE_URL is a compile-time constant, so each concatenation is also a constant that other
     * classes inline when compiled; after editing BASE_URL, those classes must be recompiled to
     * pick up the new values.
     */
    public final static String GET_USER_DATA = BASE_URL + "/UserManage/GetUserData";
    public final static String UPDATE_USER_DATA = BASE_URL + "/UserManage/UpdateUserData";
    public final static String FETCH_BACKGROUND = BASE_URL + "/Wallpaper/FetchBackground";
    public final static String FETCH_TYPE = BASE_URL + "/Wallpaper/FetchType";
    public final static String FETCH_SUBJECT = BASE_URL + "/Wallpaper/FetchSubject";
    public final static String FETCH_KNOWLEDGE = BASE_URL + "/Wallpaper/FetchText";
    public final static String FETCH_RETURN_COLOR_CATEGORY = BASE_URL + "/Back/FetchColorCategory";
    public final static String FETCH_RETURN_COLOR = BASE_URL + "/Back/FetchColor";
    public final static String FETCH_RETURN_PORM = BASE_URL + "/Back/FetchPoem";
    public final static String FETCH_RETURN_TEXTURE = BASE_URL + "/Back/FetchTexture";
    //壁纸管理
    public final static String SAVE_WALLPAPER_CONFIG = BASE_URL + "/Wallpaper/SaveWallpaperConfig";
    public final static String FETCH_WALLPAPER_CONFIG = BASE_URL + "/Wallpaper/FetchWallpaperConfig";
    //查看知晓
    public final static String FETCH_KNOWLEDGE_TYPE = BASE_URL + "/Treasure/FetchTextTypes";
    public final static String FETCH_KNOWLEDGE_TYPE_EXAMPLES = BASE_URL + "/Treasure/FetchTextExamples";
    public final static String FETCH_TEXTURES = BASE_URL + "/Treasure/FetchTextures";
    //壁纸历史
    public final static String FETCH_WALLPAPER_HISTORY = BASE_URL + "/History/FetchWallpaperHistory";
    public final static String SAVE_WALLPAPER_HISTORY = BASE_URL + "/History/SaveWallpaperHistory";

}
