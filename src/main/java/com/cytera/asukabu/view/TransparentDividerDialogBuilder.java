/*
 * Builds AlertDialogs whose title divider is made transparent once the dialog is shown.
 */
package com.cytera.asukabu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class TransparentDividerDialogBuilder extends AlertDialog.Builder {
  public TransparentDividerDialogBuilder(Context ctx) {
    super(ctx);
  }

  @Override
  public AlertDialog create() {
    final AlertDialog dialog = super.create();

    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialogInterface) {
        // The divider is looked up by its name in the android package at show time, and if no view
        // matches, the dialog is left unchanged.
        int dividerId = getContext().getResources().getIdentifier("titleDivider", "id", "android");
        View divider = dialog.findViewById(dividerId);

        if (divider != null) {
          divider.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        }
      }
    });

    return dialog;
  }
}
