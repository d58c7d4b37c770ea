package com.game.minecraft.path.two;

import app.sprite.Sprite;
import app.sprite.core.SpriteListener;

class CameraToggleListener implements SpriteListener {
	final MainActivity activity;

	CameraToggleListener(MainActivity owner) {
		activity = owner;
	}

	@Override
	public void onPress(Sprite spr) {
		activity.renderLock.lock();
		if (activity.cameraMode == 1) {
			activity.cameraMode = 0;
			activity.cameraController.setState(activity.freeCamera.getState());
			activity.world.setCameraTo(activity.camera);
		} else {
			activity.cameraMode = 1;
			activity.freeCamera.setState(activity.cameraController.getState());
			activity.world.setCameraTo(activity.freeCamera);
			activity.cameraController.stop();
		}
		activity.zoomInButton.getSprite().setVisible(activity.cameraMode > 0);
		activity.zoomOutButton.getSprite().setVisible(activity.cameraMode > 0);
		activity.renderLock.unlock();
	}

	@Override
	public void onRelease(Sprite spr) {

	}

}
