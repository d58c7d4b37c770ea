// Stand-in for the jPCT-AE engine class of this name, with only what the project uses.
package com.threed.jpct;

import java.util.ArrayList;

/**
 * The scene: its objects, lights, ambient light and the camera. Rendering draws nothing.
 */
public class World {

    private final ArrayList<Object3D> objects = new ArrayList<Object3D>();
    final ArrayList<Light> lights = new ArrayList<Light>();
    private Camera camera = new Camera();
    private final int[] ambient = new int[3];

    public void addObject(Object3D obj) {
        objects.add(obj);
    }

    public void removeObject(Object3D obj) {
        objects.remove(obj);
    }

    /** Removes every object and light. */
    public void removeAll() {
        objects.clear();
        lights.clear();
    }

    /** The number of objects in the world. */
    public int getSize() {
        return objects.size();
    }

    public Camera getCamera() {
        return camera;
    }

    /** From now on the world is seen through cam itself. */
    public void setCameraTo(Camera cam) {
        camera = cam;
    }

    public void setAmbientLight(int r, int g, int b) {
        ambient[0] = r;
        ambient[1] = g;
        ambient[2] = b;
    }

    public void renderScene(FrameBuffer buffer) {
    }

    public void draw(FrameBuffer buffer) {
    }
}
