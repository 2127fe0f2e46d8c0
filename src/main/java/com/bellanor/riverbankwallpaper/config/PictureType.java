/*
 * Converts server strings to four picture styles plus None. dataToType matches constant names, and
 * stringToType matches the digits 1 to 4. Both compare with equals on the argument, so null throws
 * NullPointerException.
 */
package com.bellanor.riverbankwallpaper.config;

/**
 * 图片类型
 */
public enum PictureType {
    // 中式，西式，可爱风，科技
    ChineseTradition, WesternWorld, Cute, Technical,None;
    public static PictureType dataToType(String s){
        if (s.equals("ChineseTradition"))
            return ChineseTradition;
        else if (s.equals("WesternWorld"))
            return WesternWorld;
        else if (s.equals("Cute"))
            return Cute;
        else if (s.equals("Technical"))
            return Technical;
        return None;
    }
    /**
     * Example: "3" gives Cute, and "5" or any other unmatched string gives None.
     */
    public static PictureType stringToType(String s){
        if (s.equals("1"))
            return ChineseTradition;
        else if (s.equals("2"))
            return WesternWorld;
        else if (s.equals("3"))
            return Cute;
        else if (s.equals("4"))
            return Technical;
        return None;
    }
}
