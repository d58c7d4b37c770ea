package com.game.minecraft.path.two;

/**
 * Callback told when a ButtonMenu node is added or removed.
 */
public interface NodeListener {
    /** Called with an added node.
     * @param node added node
     */
    void onAdded(ButtonMenu node);
    
    /** Called with a removed node.
     * @param node removed node
     */
    void onRemoved(ButtonMenu node); 
}
