/*
 * On any click, dismisses the RateMeDlg first, then calls onDismiss on the dialog's listener if
 * one is set.
 */
package com.game.minecraft.path.two;

import android.view.View;

class RateMeDismissListener implements View.OnClickListener {
    RateMeDismissListener(RateMeDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onDismiss();
        }
    }

    final RateMeDlg dialog;
}
