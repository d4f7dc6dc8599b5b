/*
 * Dismisses the delete-confirmation dialog built by ServiceDeleteClickListener when its negative
 * button is pressed, and leaves the service list unchanged.
 */
package com.zy.Smartstore.order;

import android.content.DialogInterface;

public class CancelDeleteListener implements DialogInterface.OnClickListener {
	private final ServiceDeleteClickListener owner;

	public CancelDeleteListener(ServiceDeleteClickListener serviceDeleteClickListener) {
		owner = serviceDeleteClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
