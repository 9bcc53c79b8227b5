/*
 * Routes a click on the positive button to the dialog's onConfirm, which subclasses override to
 * attach result data.
 */
package com.dradetor.android.client.ui.dialog;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
	
	final BaseDialogActivity dialog;
	
	PositiveClickListener(BaseDialogActivity dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.onConfirm();
	}

}
