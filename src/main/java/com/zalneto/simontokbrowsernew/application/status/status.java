/*
 * Holds three public static enum fields, shared and writable app-wide, starting as no_status,
 * not_loaded and resumed.
 */
package com.zalneto.simontokbrowsernew.application.status;

import com.zalneto.simontokbrowsernew.application.constants.enums;

public class status {


    public static enums.connection_status connection_status_2 = enums.connection_status.no_status;
    public static enums.connection_servers servers_loaded = enums.connection_servers.not_loaded;
    public static enums.app_status app_status_2 = enums.app_status.resumed;


}
