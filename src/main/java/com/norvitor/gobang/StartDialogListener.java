package com.norvitor.gobang;

import android.content.DialogInterface;

/**
 * Closes the dialog with no further action; the held activity is never used in onClick.
 */
class StartDialogListener implements DialogInterface.OnClickListener {
	final StartActivity activity;
	
	StartDialogListener(StartActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
        // nothing to do; the dialog just closes
    }
}
