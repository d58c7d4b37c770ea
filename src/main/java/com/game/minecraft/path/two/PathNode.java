/*
 * Holds one node's sprite, target position and hit value; the constructor ignores its track.
 */
package com.game.minecraft.path.two;

import app.sprite.Sprite;

class PathNode {

	public int value;
	public int x, y;
	public Sprite target;

	PathNode(PathTrack track) {
	}

}
