/*
 * Routes a click on the negative button to the dialog's onCancel, giving the same result as the
 * back key.
 */
package com.dradetor.android.client.ui.dialog;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {
	
	final BaseDialogActivity dialog;
	
	NegativeClickListener(BaseDialogActivity dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.onCancel();
	}

}
