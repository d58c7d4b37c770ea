package com.game.minecraft.path.two;

import app.sprite.Sprite;
import app.sprite.core.SpriteListener;

class CameraToggleListener implements SpriteListener {
	final MainActivity activity;

	CameraToggleListener(MainActivity owner) {
		activity = owner;
	}

	@Override
	public void onPress(Sprite sprite) {
		activity.worldLock.lock();
		if (activity.mode == MainActivity.MODE_FREECAM) {
			activity.mode = MainActivity.MODE_ORBIT;
			activity.world.setCameraTo(activity.orbitCamera);
		} else {
			activity.mode = MainActivity.MODE_FREECAM;
			// The free camera starts in the empty cell in front of the block at the screen centre,
			// the one the orbit camera looks at.
			activity.pickBlock(activity.screenWidth / 2, activity.screenHeight / 2, activity.cameraController.getCell());
			activity.cameraController.setCell(activity.cameraController.getCell());
			activity.world.setCameraTo(activity.cameraController);
			activity.cameraController.reset();
		}
		activity.rotateJoystick.getTarget().setVisible(activity.mode > 0);
		activity.moveJoystick.getTarget().setVisible(activity.mode > 0);
		activity.worldLock.unlock();
	}

	@Override
	public void onRelease(Sprite sprite) {

	}

}
