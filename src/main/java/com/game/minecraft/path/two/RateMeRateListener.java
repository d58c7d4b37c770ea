/*
 * On any click, dismisses the RateMeDlg, then calls onRate on the dialog's listener if it is not
 * null.
 */
package com.game.minecraft.path.two;

import android.view.View;

class RateMeRateListener implements View.OnClickListener {
    RateMeRateListener(RateMeDlg dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onRate();
        }
    }

    final RateMeDlg dialog;
}
