/*
 * Click listener that finishes the PolicyViewActivity it was built with, whatever view is clicked.
 */
package com.game.minecraft.path.two;

import android.view.View;

class PolicyCloseListener implements View.OnClickListener {
    PolicyCloseListener(PolicyViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

    final PolicyViewActivity activity;
}
