/*
 * Routes a view click to cancel on the NewMapDlg given at construction.
 */
package com.game.minecraft.path.two;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final NewMapDlg dialog;

    CancelClickListener(NewMapDlg owner) {
        dialog = owner;
    }

    /**
     * Forwards the click to the dialog, which closes without generating a map.
     */
    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
