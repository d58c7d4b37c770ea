package com.game.minecraft.path.two;

/**
 * Holds a count starting at 0 and an index starting at -1, which is not a valid array position.
 */
class SlotState {
    public int count = 0;
    public int index = -1;

    public SlotState() {
    }
}
