/*
 * Starts UpdateService with the stored url as the "updateurl" extra when the dialog button is
 * pressed, which starts the download.
 */
package com.zenvivel.fly.update;

import android.content.DialogInterface;
import android.content.Intent;

class DownloadClickListener implements DialogInterface.OnClickListener {

	final String url;
	final UpdateDialogHelper owner;
	
	DownloadClickListener(UpdateDialogHelper owner, String url) {
		this.owner = owner;
		this.url = url;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(owner.context, UpdateService.class);
		intent.putExtra("updateurl", url);
		owner.context.startService(intent);	
	}

}
