package com.game.minecraft.path.two;

/**
 * Callback that receives a result value with its index.
 */
public interface ValueCallback {
    /** Receives a result.
     * @param index result index
     * @param value result value
     */
    void onResult(int index, Object value);
}
