/*
 * Builds a list dialog whose rows come from the photo_dialog_choice array; a tapped row goes to
 * DialogClickListener, which calls the given PhotoProxy.
 */
package com.zenvivel.fly.photopicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.android.lib.photo.PhotoComponent;
import com.android.lib.photo.PhotoProxy;
import com.zenvivel.fly.R;

/**
 * 照片选择对话框
 * 
 */
public class PhotoDialogFactory implements PhotoComponent.DialogFactory {

	@Override
	public Dialog createDialog(final PhotoProxy proxy, Context context, int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(R.array.photo_dialog_choice, new DialogClickListener(this, proxy));
		return builder.create();
	}

}
