/*
 * Receives the file name dialog's text as typed, with no trimming or checks.
 */
package com.game.minecraft.path.two;

public interface FileNameCallback
{
	void onNameConfirmed(String fileName);
}
