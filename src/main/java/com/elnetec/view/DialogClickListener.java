package com.elnetec.view;

/**
 * A tap on a {@link MessageDialog} button: index 0 is the first (confirm or cancel) button,
 * 1..n are the extra buttons in the order they were given.
 */
public interface DialogClickListener {
	void onDialogClick(MessageDialog dialog, int index);
}
