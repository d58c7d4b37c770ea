package com.game.minecraft.path.two;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

/**
 * Plays sounds through one SoundPool on the music stream. Each caller-chosen sound id maps to a
 * LoadedSound that holds the pool's id for the loaded sample.
 */
@SuppressWarnings("unchecked")
public class SoundPlayer {
    private SoundPool soundPool;

    private Context context;
    private boolean enabled;
    private SparseArray sounds;

    public SoundPlayer(int maxStreams, Context context) {
        this.soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        this.context = context;
        this.enabled = true;
        this.sounds = new SparseArray();
    }

    public void release() {
        soundPool.release();
    }

    public void load(int soundId, int resId) {
        LoadedSound slot = new LoadedSound();
        slot.sampleId = soundPool.load(context, resId, 0);
        sounds.append(soundId, slot);
    }

    public void play(int soundId, int loop) {
        if (!enabled) {
        	return;
        }
        // load must have been called for this soundId first, because get returns null for an
        // unknown key.
        LoadedSound slot = (LoadedSound) sounds.get(soundId);
        slot.streamId = soundPool.play(slot.sampleId, 1f, 1f, 0, loop, 1f);
    }
}
