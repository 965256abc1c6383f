package com.elrizo.hamradiolog.listeners;

/**
 * Callback invoked after a record has been deleted
 * */
public interface DeleteConfirmationListener {
    public void afterDelete();
}
