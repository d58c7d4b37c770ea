// Stand-in for the jPCT-AE engine class of this name, with only what the project uses.
package com.threed.jpct;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The one registry of textures, by name. A texture's ID is its place in the order of adding.
 */
public class TextureManager {

    public static final int TEXTURE_NOTFOUND = -1;

    private static final TextureManager INSTANCE = new TextureManager();

    private final HashMap<String, Integer> ids = new HashMap<String, Integer>();
    private final ArrayList<Texture> textures = new ArrayList<Texture>();

    private TextureManager() {
    }

    public static TextureManager getInstance() {
        return INSTANCE;
    }

    /** A name that is already taken keeps its texture. */
    public synchronized void addTexture(String name, Texture texture) {
        if (ids.containsKey(name)) {
            return;
        }
        // IDs here start at 0 with the first texture added, while jPCT registers its own dummy
        // texture before any others, so IDs from this stub need not match the engine's.
        ids.put(name, textures.size());
        textures.add(texture);
    }

    public synchronized boolean containsTexture(String name) {
        return ids.containsKey(name);
    }

    /** Puts texture in the place of the one of that name, which keeps its ID. */
    public synchronized void replaceTexture(String name, Texture texture) {
        Integer id = ids.get(name);
        if (id != null) {
            textures.set(id, texture);
        }
    }

    /** Takes the name out; its ID is not given again. */
    public synchronized void removeTexture(String name) {
        Integer id = ids.remove(name);
        if (id != null) {
            textures.set(id, null);
        }
    }

    public synchronized int getTextureID(String name) {
        Integer id = ids.get(name);
        return id == null ? TEXTURE_NOTFOUND : id;
    }

    /** The texture of that name, or null. */
    public synchronized Texture getTexture(String name) {
        Integer id = ids.get(name);
        return id == null ? null : textures.get(id);
    }

    /** Removes every texture. */
    public synchronized void flush() {
        ids.clear();
        textures.clear();
    }
}
