/*
 * Plain holder of the two pool ids of one sample, starting at the not-loaded and not-played
 * values.
 */
package com.game.minecraft.path.two;

/**
 * A sample loaded into the pool: the pool's id for it, -1 until loaded, and the stream id of its
 * last play, 0 before any play.
 */
class LoadedSound {
    public int streamId = 0;
    public int sampleId = -1;

    public LoadedSound() {
    }
}
