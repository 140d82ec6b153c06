/*
 * Plain holder for a Context and four public string fields.
 */
package com.zalneto.simontokbrowsernew.application.speedmeter.utils;

import android.content.Context;

public class DataInfo {
    Context context;
    public String wifi,total,mobile,date;
}
