/*
 * Finishes the owner's context when pressed, so that context must be an Activity or the cast
 * fails.
 */
package com.zenvivel.fly.update;

import android.app.Activity;
import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {

	final UpdateDialogHelper owner;
	
	ExitClickListener(UpdateDialogHelper owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		((Activity)owner.context).finish();
	}

}
