/*
 * Click handler holding a PauseDlg. It sends index 2, the same value onResultButton sends for its
 * repeat and next slots. The listener acts while the dialog is still showing, since dismiss comes
 * after it.
 */
package com.game.minecraft.path.two;

import android.view.View;

class PauseRepeatListener implements View.OnClickListener {
    final PauseDlg dialog;

    PauseRepeatListener(PauseDlg pauseDlg) {
        this.dialog = pauseDlg;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (this.dialog.listener != null) {
            // Sends action 2 and closes the dialog only when a listener is set. Otherwise the
            // click does nothing.
            this.dialog.listener.onIndexChanged(2);
            this.dialog.dismiss();
        }
    }
}
