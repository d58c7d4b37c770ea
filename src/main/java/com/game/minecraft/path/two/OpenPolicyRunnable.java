/*
 * Runnable that, when run, starts PolicyViewActivity from the SaveCreeperMenuActivity it was
 * given, which serves as the Intent's context.
 */
package com.game.minecraft.path.two;

import android.content.Intent;

class OpenPolicyRunnable implements Runnable {
    final SaveCreeperMenuActivity activity;

    OpenPolicyRunnable(SaveCreeperMenuActivity saveCreeperMenuActivity) {
        this.activity = saveCreeperMenuActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.startActivity(new Intent(this.activity, PolicyViewActivity.class));
    }
}
