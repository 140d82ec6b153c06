package com.zalneto.simontokbrowsernew.application.permaksc.util;

import android.app.Activity;

public class PermakHelper {

    /**
     * Returns the body of the URL, or null when it can't be loaded.
     */
    public static String loadJSONFIle(Activity activity, String url) {
        // Keeps the null-on-failure contract of getJSONString; the activity only serves as the
        // Context.
        return JsonUtils.getJSONString(activity, url);
    }
}
