/*
 * Callbacks to search records by call sign or to show all records.
 */
package com.elrizo.hamradiolog.listeners;

public interface OnSearchExecuteListener {
    public void searchByCallSign(String userSearch);
    public void showAllRecords();
}
