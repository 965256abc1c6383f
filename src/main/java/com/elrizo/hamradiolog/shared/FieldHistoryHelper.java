package com.elrizo.hamradiolog.shared;

/**
 * Use this to easily keep track of the last data the user entered.
 */
public class FieldHistoryHelper {
    /** Use to track the last freq used by user */
    private static String lastFreq = "";

    /** Use to track the last mode used by user */
    private static String lastMode = "";

    /** Use to track the last power used by user */
    private static String lastPow = "";

    /** Use to track the last rst sent from user */
    private static String lastRstTx = "";

    /** Use to track the last rst received from user */
    private static String lastRstRx = "";

    public static String getLastFreq() {
        return lastFreq;
    }

    public static void setLastFreq(String lastFreq) {
        FieldHistoryHelper.lastFreq = lastFreq;
    }

    public static String getLastMode() {
        return lastMode;
    }

    public static void setLastMode(String lastMode) {
        FieldHistoryHelper.lastMode = lastMode;
    }

    public static String getLastPow() {
        return lastPow;
    }

    public static void setLastPow(String lastPow) {
        FieldHistoryHelper.lastPow = lastPow;
    }

    public static String getLastRstTx() {
        return lastRstTx;
    }

    public static void setLastRstTx(String lastRstTx) {
        FieldHistoryHelper.lastRstTx = lastRstTx;
    }

    public static String getLastRstRx() {
        return lastRstRx;
    }

    public static void setLastRstRx(String lastRstRx) {
        FieldHistoryHelper.lastRstRx = lastRstRx;
    }
}
