/*
 * Three callbacks without arguments; RateMeLaterListener calls onLater only after dismissing the
 * dialog.
 */
package com.game.minecraft.path.two;

/**
 * Told which answer was given in the rate dialog: rate now, never, or later.
 */
public interface RateMeListener {

    void onRate();

    void onDismiss();

    void onLater();
}
