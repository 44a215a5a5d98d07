/*
 * Handles the buttons of the storage-permission rationale dialog that Gallery113476 shows. OK
 * requests WRITE_EXTERNAL_STORAGE with the activity's requestCode, so the result reaches its
 * onRequestPermissionsResult; cancel or any other button does nothing.
 */
package com.quariria.anatomi;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements
        DialogInterface.OnClickListener {
    final Gallery113476 activity;

    PermissionRationaleListener(Gallery113476 gallery) {
        activity = gallery;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // requestCode is read when the button is pressed; the activity set it to 2 before
                // showing the dialog.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        activity.requestCode);
                break;
            case DialogInterface.BUTTON_NEGATIVE: // canceled, do nothing
            default:
                break;
        }
    }
}
