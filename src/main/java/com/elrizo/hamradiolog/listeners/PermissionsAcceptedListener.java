package com.elrizo.hamradiolog.listeners;

/**
 * Callback invoked after permissions are accepted.
 * */
public interface PermissionsAcceptedListener {
    public void onPermissionsAccepted();
}
