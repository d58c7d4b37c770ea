package com.game.minecraft.path.two;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final NewMapDlg dialog;

    ConfirmClickListener(NewMapDlg d) {
        dialog = d;
    }

    /**
     * Forwards the click to the dialog, which handles confirmation.
     */
    @Override
    public void onClick(View view) {
        dialog.confirm();
    }
}
