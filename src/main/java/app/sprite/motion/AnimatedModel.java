/*
 * Groups a model's parts so they can be driven together. playTrack and advance are forwarded to
 * every SceneObject in add order, while plain meshes are only ever hidden, by remove. The root is
 * only stored for getObject; adding parts does not attach them to it.
 */
package app.sprite.motion;

import com.threed.jpct.Object3D;

import java.util.ArrayList;

/**
 * A model made of several Object3Ds under one root: animated parts held by SceneObjects, and
 * plain meshes. Moving the root moves the whole model.
 */
public class AnimatedModel {
	private Object3D root;
	private ArrayList objects = new ArrayList();
	private ArrayList meshes = new ArrayList();
	
	public void addObject(SceneObject object) {
		objects.add(object);
	}
	
	public void addMesh(Object3D mesh) {
		meshes.add(mesh);
	}
	
	public void setRoot(Object3D root) {
		this.root = root;
	}
	
	public Object3D getObject() {
		return root;
	}
	
	/**
	 * Plays the track at this index on every animated part; playing it again starts it over.
	 */
	public void playTrack(int track, boolean loop) {
		for(Object object : objects) {
			((SceneObject)object).playTrack(track, loop);
		}
	}
	
	public void advance(int time) {
		for(Object object : objects) {
			((SceneObject)object).advance(time);
		}
	}
	
	/**
	 * Hides every part. The model holds no world, so the parts stay in the one they were added to.
	 */
	public void remove() {
		for(Object object : objects) {
			((SceneObject)object).setVisible(false);
		}
		// Meshes take no animation, so hiding is all that happens to them.
		for(Object mesh : meshes) {
			((Object3D)mesh).setVisibility(false);
		}
	}
}
