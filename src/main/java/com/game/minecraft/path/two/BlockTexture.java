/*
 * Plain record of three public fields set once; name is passed in already cut, not derived here.
 */
package com.game.minecraft.path.two;

/**
 * A block or item picture: fileName under textures/, name it is registered under (the file name
 * cut at its first '.'), and the block id or item id it shows.
 */
public class BlockTexture {
    public String fileName;
    public String name;
    public int index;

    public BlockTexture(String fileName, String name, int index) {
        this.fileName = fileName;
        this.name = name;
        this.index = index;
    }
}
