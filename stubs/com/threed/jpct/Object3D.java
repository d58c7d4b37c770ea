// Stand-in for the jPCT-AE engine class of this name, with only what the project uses.
package com.threed.jpct;

import java.util.ArrayList;

/**
 * A mesh with its own rotation, translation and scale. A child's transformation is relative to
 * its parents. Render settings are kept but nothing is drawn.
 */
public class Object3D {

    public static final int TRANSPARENCY_MODE_DEFAULT = 0;
    public static final int TRANSPARENCY_MODE_ADD = 1;

    private Mesh mesh;
    private Matrix rotation = new Matrix();
    private SimpleVector translation = new SimpleVector();
    private SimpleVector rotationPivot = new SimpleVector();
    private float scale = 1;
    private final ArrayList<Object3D> parents = new ArrayList<Object3D>();

    private int textureId = TextureManager.TEXTURE_NOTFOUND;
    private boolean visible = true;
    private int transparency = -1;
    private int transparencyMode = TRANSPARENCY_MODE_DEFAULT;
    private int lighting;
    private boolean culling = true;
    private boolean billboarding;
    private boolean vertexSharing = true;
    private int[] additionalColor = new int[3];
    private GLSLShader shader;
    private IRenderHook renderHook;

    /** Triangles from coords (x, y, z per vertex), uvs (u, v per vertex) and indices, three per triangle. */
    public Object3D(float[] coords, float[] uvs, int[] indices, int textureId) {
        this(new Mesh(coords, uvs, indices));
        this.textureId = textureId;
    }

    private Object3D(Mesh mesh) {
        this.mesh = mesh;
    }

    /** An object without triangles, used as a parent or a pivot. */
    public static Object3D createDummyObj() {
        return new Object3D(new Mesh(new float[0], new float[0], new int[0]));
    }

    /** A copy that shares this object's mesh and takes over its transformation and settings. */
    public Object3D cloneObject() {
        Object3D o = new Object3D(mesh);
        o.rotation = new Matrix(rotation);
        o.translation = new SimpleVector(translation);
        o.rotationPivot = new SimpleVector(rotationPivot);
        o.scale = scale;
        o.textureId = textureId;
        o.visible = visible;
        o.transparency = transparency;
        o.transparencyMode = transparencyMode;
        o.lighting = lighting;
        o.culling = culling;
        o.billboarding = billboarding;
        o.vertexSharing = vertexSharing;
        o.additionalColor = additionalColor.clone();
        o.shader = shader;
        o.renderHook = renderHook;
        return o;
    }

    public Mesh getMesh() {
        return mesh;
    }

    /** Frees the mesh; the object keeps no triangles. */
    public void clearObject() {
        mesh = new Mesh(new float[0], new float[0], new int[0]);
    }

    /**
     * build does nothing in this stub; in jPCT-AE it works out the normals and bounding box that
     * the object needs before it is rendered.
     */
    public void build() {
    }

    public void disableVertexSharing() {
        vertexSharing = false;
    }

    public void addChild(Object3D child) {
        if (!child.parents.contains(this)) {
            child.parents.add(this);
        }
    }

    public void removeChild(Object3D child) {
        child.parents.remove(this);
    }

    public void translate(float x, float y, float z) {
        translation.x += x;
        translation.y += y;
        translation.z += z;
    }

    public void clearTranslation() {
        translation.set(0, 0, 0);
    }

    /** The object's own translation, without its parents'. */
    public SimpleVector getTranslation() {
        return new SimpleVector(translation);
    }

    public void rotateX(float w) {
        rotation.rotateX(w);
    }

    public void rotateY(float w) {
        rotation.rotateY(w);
    }

    public void rotateAxis(SimpleVector axis, float angle) {
        rotation.rotateAxis(axis, angle);
    }

    public void clearRotation() {
        rotation.setIdentity();
    }

    public SimpleVector getYAxis() {
        return rotation.getYAxis();
    }

    public SimpleVector getZAxis() {
        return rotation.getZAxis();
    }

    public void setRotationPivot(SimpleVector pivot) {
        rotationPivot = new SimpleVector(pivot);
    }

    /** Multiplies the current scale. */
    public void scale(float f) {
        scale *= f;
    }

    public void setScale(float f) {
        scale = f;
    }

    public float getScale() {
        return scale;
    }

    public void setVisibility(boolean visible) {
        this.visible = visible;
    }

    /** 0 and up make the object transparent; -1 makes it opaque. */
    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public void setTransparencyMode(int mode) {
        transparencyMode = mode;
    }

    public void setAdditionalColor(int r, int g, int b) {
        additionalColor = new int[] {r, g, b};
    }

    public void setLighting(int mode) {
        lighting = mode;
    }

    public void setCulling(boolean culling) {
        this.culling = culling;
    }

    public void setBillboarding(boolean billboarding) {
        this.billboarding = billboarding;
    }

    /** Looks the texture up by name in the TextureManager. */
    public void setTexture(String name) {
        textureId = TextureManager.getInstance().getTextureID(name);
    }

    public void setShader(GLSLShader shader) {
        this.shader = shader;
    }

    public void setRenderHook(IRenderHook hook) {
        renderHook = hook;
    }
}
