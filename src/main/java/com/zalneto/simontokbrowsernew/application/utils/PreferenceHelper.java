/*
 * Keeps two static in-memory flags where each setter clears the other flag, so at most one reads
 * true.
 */
package com.zalneto.simontokbrowsernew.application.utils;

public class PreferenceHelper {
    private static boolean isLook;
    private static boolean isBrowser;

    public static void setIsLookScreen(boolean isLook){
        PreferenceHelper.isLook = isLook;
        // The other flag is cleared even when false is passed, leaving both false.
        isBrowser = false;
    }
    public static void setIsBrowserScreen(boolean isBrowser){
        PreferenceHelper.isBrowser = isBrowser;
        isLook = false;
    }
    public static boolean getIsLook(){
        return PreferenceHelper.isLook;
    }
    public static boolean getIsBrowser(){
        return PreferenceHelper.isBrowser;
    }
}
