/*
 * Hands the stored file to the system through ACTION_VIEW with the package-archive MIME type.
 * FLAG_ACTIVITY_NEW_TASK lets the launch work from a context that is not an Activity.
 */
package com.zenvivel.fly.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

class InstallClickListener implements DialogInterface.OnClickListener {
	
	final File file;
	final UpdateDialogHelper owner;
	
	InstallClickListener(UpdateDialogHelper owner, File file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {	
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.context.startActivity(intent);
	}

}
