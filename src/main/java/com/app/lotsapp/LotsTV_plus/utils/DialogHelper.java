/*
 * Shows a titled message in an AlertDialog with one OK button; its null listener means a tap only
 * dismisses the dialog.
 */
package com.app.lotsapp.LotsTV_plus.utils;

import android.app.AlertDialog;
import android.content.Context;

public class DialogHelper {

    public void showDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
