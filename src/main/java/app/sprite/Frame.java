/*
 * entries is a raw public list, so readers cast each element back.
 */
package app.sprite;

import java.util.ArrayList;

/**
 * One frame of an AnimatedText: the TextEntry lines shown together.
 */
class Frame {
	public ArrayList entries = new ArrayList();
}
