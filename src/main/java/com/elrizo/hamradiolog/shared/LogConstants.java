/*
 * Shared keys and values: bundle keys for fragment arguments, preference keys, store address
 * prefixes, a package name and database column names that the cursor reads elsewhere use.
 */
package com.elrizo.hamradiolog.shared;

public class LogConstants {
    public static final String ROW_ID = "row_id";   // used to pass data between fragments
    public static final String LOG = "log";         // used to pass data between fragments

    /**
     * Request code sent with permission requests so the result callback can match its own request.
     */
    public static final int PERMISSION_REQUEST = 144;       // request id for permission requests

    public static final String SETTING_UTC = "time_in_utc";
    public static final String SETTING_STATION = "station_callsign";
    public static final String SETTING_OPERATOR = "operator_callsign";

    /**
     * Prefixes to which a package name is appended to open a store page.
     */
    public static final String MARKET_URL = "market://details?id=";
    public static final String STORE_URL = "http://play.google.com/store/apps/details?id=";

    public static final String PAID_VERSION = "com.elrizo.hamradiolog.adfree";

    /**
     * Column names; FIELD_ID follows the "_id" name that Android cursor adapters require.
     */
    public static final String FIELD_ID = "_id";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_FREQ = "freq";
    public static final String FIELD_MODE = "mode";
    public static final String FIELD_TIME = "time";
    public static final String FIELD_POWER = "power";
    public static final String FIELD_STATION = "station";
    public static final String FIELD_RPT_TX = "rpt_tx";
    public static final String FIELD_RPT_RX = "rpt_rx";
    public static final String FIELD_COMMENTS = "comments";

}
