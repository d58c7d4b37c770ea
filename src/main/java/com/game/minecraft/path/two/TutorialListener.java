/*
 * Callback that TutorialDlg calls from onDismiss, passing itself.
 */
package com.game.minecraft.path.two;

/**
 * Told when a tutorial page (TutorialDlg) has been closed.
 */
public interface TutorialListener
{
	public void onTutorialClosed(TutorialDlg dialog);
}
