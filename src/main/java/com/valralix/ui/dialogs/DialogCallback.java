/*
 * Two no-argument callbacks, one for confirming a dialog and one for its dismissal.
 */
package com.valralix.ui.dialogs;

public interface DialogCallback {

	void onConfirm();

	void onDismiss();
}
