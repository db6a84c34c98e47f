/*
 * Builds a single-choice alert dialog from the given title resource and items, shows it at once,
 * and returns it so the caller can dismiss it later.
 */
package de.alrinor.refulog.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class UtilsGUI {

	public static AlertDialog showAlertDialogSingleChoice(Context context, int resTitle, CharSequence[] items, int position, DialogInterface.OnClickListener singleChoiceItemListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(resTitle);
		// A position of -1 preselects no item.
		builder.setSingleChoiceItems(items, position, singleChoiceItemListener);
				
		AlertDialog alert = builder.create();
        alert.show();
        
        return alert;
	}
}
