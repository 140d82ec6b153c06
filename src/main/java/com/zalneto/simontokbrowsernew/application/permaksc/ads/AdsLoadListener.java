/*
 * Callbacks for a splash icon URL and for whether the ad configuration loaded.
 */
package com.zalneto.simontokbrowsernew.application.permaksc.ads;

public interface AdsLoadListener {
    void onUrlImageIconSplashLoaded(String urlIconSplash);
    void onConfigLoaded(boolean loaded);


}
