package com.elrizo.hamradiolog;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.elrizo.hamradiolog.fragments.MainFragment;
import com.elrizo.hamradiolog.listeners.PermissionsAcceptedListener;
import com.elrizo.hamradiolog.shared.DialogHelper;
import com.elrizo.hamradiolog.shared.LogConstants;

/**
 * The launcher activity: hosts the fragments in mainFragmentArea, beginning with the list, and
 * gates the actions that need storage behind its permission.
 */
public class MainActivity extends Activity {

    /** The action waiting for the user's answer to the permission request. */
    private PermissionsAcceptedListener pendingListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On re-creation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.mainFragmentArea, new MainFragment())
                    .commit();
        }
    }

    /**
     * Runs the listener at once when storage may be written; otherwise asks for the permission and
     * runs it only when the user grants it.
     */
    public void checkPermissionsAndExecute(PermissionsAcceptedListener listener) {
        if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionsAccepted();
        } else {
            pendingListener = listener;
            requestPermissions(new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    LogConstants.PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != LogConstants.PERMISSION_REQUEST || pendingListener == null) {
            return;
        }
        PermissionsAcceptedListener listener = pendingListener;
        pendingListener = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionsAccepted();
        } else {
            DialogHelper.showPermissionRequiredMessage(this, R.string.permission_required);
        }
    }
}
