package com.game.minecraft.path.two;

/**
 * Callback told when a PathTrack node is added or removed.
 */
public interface NodeListener {
    /** Called with an added node.
     * @param node added node
     */
    void onAdded(PathTrack node);
    
    /** Called with a removed node.
     * @param node removed node
     */
    void onRemoved(PathTrack node); 
}
