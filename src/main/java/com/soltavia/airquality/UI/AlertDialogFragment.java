/*
 * Builds the error dialog shown when data could not be fetched: a fixed title and message, and an
 * OK button that only closes it.
 */
package com.soltavia.airquality.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.soltavia.salvadorweather.R;

/**
 * Tells the user that the data could not be fetched.
 */
public class AlertDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() supplies the hosting activity as the builder's context, and a null
        // listener leaves OK with its default dismiss.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.error_title)
                .setMessage(R.string.error_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
