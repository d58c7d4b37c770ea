package com.game.minecraft.path.two;

import app.sprite.Sprite;
import app.sprite.core.SpriteListener;

class SessionListener implements SpriteListener {
    /** Activity whose sprite controller is updated. */
    final MainActivity activity;

    /** Create a listener bound to the activity.
     * @param a outer activity
     */
    SessionListener(MainActivity a) {
        activity = a;
    }

    /** Attach the activity's sprite view to its sprite controller.
     * @param session reporting sprite
     */
    @Override
    public void onReady(Sprite session) {
        // The view is attached only when the sprite reports ready. onClosed does nothing, so the
        // attachment is never undone here.
        activity.spriteController.attach(activity.spriteView);
    }

    @Override
    public void onClosed(Sprite session) {
    }
}
