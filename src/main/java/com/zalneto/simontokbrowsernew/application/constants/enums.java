package com.zalneto.simontokbrowsernew.application.constants;

/**
 * State values held by status.
 */
public class enums {
    /**
     * Each enum has a single constant, so any status of these types can hold only that value.
     */
    public enum connection_status { no_status }
    public enum connection_servers { not_loaded }
    public enum app_status { resumed }
}
