/*
 * Click handler for a RateMeDlg button that calls onLater on the dialog's listener. The dialog
 * closes whether or not a listener is set, unlike the PauseDlg buttons.
 */
package com.game.minecraft.path.two;

import android.view.View;

class RateMeLaterListener implements View.OnClickListener {
    RateMeLaterListener(RateMeDlg dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismisses before calling onLater, and skips the call when no listener is set.
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onLater();
        }
    }

    final RateMeDlg dialog;
}
