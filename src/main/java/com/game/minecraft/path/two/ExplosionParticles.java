package com.game.minecraft.path.two;

import com.threed.jpct.GLSLShader;
import com.threed.jpct.IRenderHook;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.VertexAttributes;
import com.threed.jpct.World;

import java.util.Random;

import app.sprite.motion.TimelineListener;
import app.sprite.motion.Transformable;

/**
 * Explosion drawn as one billboarded mesh of separate triangles. Each triangle has a per-vertex
 * random "direction" attribute, and the shader gets the time through the render hook.
 */
public class ExplosionParticles implements Transformable {
    /** Renderable mesh holding all particles. */
    private Object3D mesh;
    /** Listener notified when the animation time reaches the lifetime. */
    private TimelineListener listener;
    /** Scratch vector used as rotation axis. */
    private SimpleVector direction;
    /** Shader used to render the particles. */
    GLSLShader shader;
    /** Current animation time in seconds. */
    float animTime;
    /** Animation time after which the listener is notified. */
    private float lifetime = 3;
    /** Whether the animation time advances. */
    private boolean active;
    /** JPCT render hook that passes the animation time to the shader. */
    private IRenderHook renderHook = new ExplosionRenderHook(this);

    /** Not used by this effect. */
    @Override
    public void offsetPosition(float x, float y, float z) {
    }

    /**
     * The rotation is absolute. Earlier rotation is cleared before rotating about the given axis.
     */
    @Override
    public void rotate(float angle, float x, float y, float z) {
        this.mesh.clearRotation();
        this.direction.set(x, y, z);
        this.mesh.rotateAxis(this.direction, angle);
    }

    @Override
    public void advance(int elapsed) {
        // Time advances only while active and below lifetime, with elapsed converted from ms to
        // seconds. The listener fires once, on the crossing update. For example, 2.99 s plus 20 ms
        // gives 3.01 s and triggers it. Time stops there until resetTime.
        if ((this.active) && ((this.animTime < this.lifetime) && ((this.animTime += elapsed * 0.001F) >= this.lifetime) && (this.listener != null))){
            this.listener.onComplete(this);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.mesh.setVisibility(visible);
    }

    @Override
    public void setScale(float x, float y, float z) {
        // Only x is used, so the scale is always uniform.
        this.mesh.setScale(x);
    }

    @Override
    public void setTransparency(float red, float green, float blue, float alpha) {
        // Values are cast to int, so a fraction such as 0.5 becomes 0. Colour and alpha use the
        // 0-255 scale.
        this.mesh.setAdditionalColor((int) red, (int) green, (int) blue);
        this.mesh.setTransparency((int) alpha);
    }

    @Override
    public void setPosition(float x, float y, float z) {
        // The position is absolute. Earlier translation is cleared before moving.
        this.mesh.clearTranslation();
        this.mesh.translate(x, y, z);
    }

    /** Create a particle effect by calling its build method.
     * @param count particle count
     * @param shader GLSL shader program
     */
    public ExplosionParticles(int count, GLSLShader shader) {
        // Default speed is 0.5 and default size 0.2.
        build(count, shader, 0.5F, 0.2F);
    }

    /** Create a particle effect by calling its build method.
     * @param count particle count
     * @param shader GLSL shader program
     * @param speed particle speed
     * @param size particle size
     */
    public ExplosionParticles(int count, GLSLShader shader, float speed, float size) {
        build(count, shader, speed, size);
    }

    /** Build triangular particles with per-vertex random directions.
     * @param count particle count
     * @param fShader GLSL shader program for particles
     * @param speed length of each direction vector
     * @param size base particle size
     */
    private void build(int count, GLSLShader fShader, float speed, float size) {
        this.direction = new SimpleVector();
        this.shader = fShader;
        active = true;
        direction = new SimpleVector();
        // Each particle takes 9 position floats, 6 texture coordinates, 3 indices and 9 direction
        // floats. For example, count 100 gives 900 position floats.
        float[] particles = new float[count * 9];
        float[] texCoords = new float[count * 6];
        int[] indices = new int[count * 3];
        float[] partDirs = new float[count * 9];
        Random r = new Random();
        SimpleVector dir = new SimpleVector();
        for (int i = 0; i < count; i++) {
            // The vertices are (-size,size), (size,size) and (0,-size) in the z = 0 plane. Size
            // 0.2 gives a triangle 0.4 wide and 0.4 tall.
            particles[i * 9] = -size;
            particles[i * 9 + 1] = size;
            particles[i * 9 + 2] = 0.0F;

            particles[i * 9 + 3] = size;
            particles[i * 9 + 4] = size;
            particles[i * 9 + 5] = 0.0F;

            particles[i * 9 + 6] = 0.0F;
            particles[i * 9 + 7] = -size;
            particles[i * 9 + 8] = 0.0F;

            texCoords[i * 6] = 0.0F;
            texCoords[i * 6 + 1] = 1.0F;

            texCoords[i * 6 + 2] = 1.0F;
            texCoords[i * 6 + 3] = 1.0F;

            texCoords[i * 6 + 4] = 0.5F;
            texCoords[i * 6 + 5] = 0.0F;

            // Indices run in sequence, so no vertex is shared between particles.
            indices[(i * 3)] = (i * 3);
            indices[(i * 3 + 1)] = (i * 3 + 1);
            indices[(i * 3 + 2)] = (i * 3 + 2);

            // A random vector from the cube [-1,1]³ is normalized, then scaled so its length
            // equals speed.
            dir.set(r.nextFloat() * 2.0F - 1.0F, r.nextFloat() * 2.0F - 1.0F, r.nextFloat() * 2.0F - 1.0F);
            dir.normalize(dir);
            dir.x *= speed;
            dir.y *= speed;
            dir.z *= speed;
            // All three vertices of a particle get the same direction.
            partDirs[(i * 9)] = dir.x;
            partDirs[(i * 9 + 1)] = dir.y;
            partDirs[(i * 9 + 2)] = dir.z;

            partDirs[(i * 9 + 3)] = dir.x;
            partDirs[(i * 9 + 4)] = dir.y;
            partDirs[(i * 9 + 5)] = dir.z;

            partDirs[(i * 9 + 6)] = dir.x;
            partDirs[(i * 9 + 7)] = dir.y;
            partDirs[(i * 9 + 8)] = dir.z;
        }
        this.mesh = new Object3D(particles, texCoords, indices, 0);
        this.mesh.setTexture("purple_explosion_tx");
        // Every particle has identical corner positions. Without this, those corners could merge
        // and lose their separate direction values.
        this.mesh.disableVertexSharing();
        // Three floats per vertex, which matches the nine direction floats per particle.
        VertexAttributes vAttr = new VertexAttributes("direction", partDirs, 3);
        this.mesh.getMesh().addVertexAttributes(vAttr);
        this.mesh.setShader(this.shader);
        this.mesh.setRenderHook(this.renderHook);
        // Culling is off, so the triangles are visible from both sides.
        this.mesh.setCulling(false);
        this.mesh.setAdditionalColor(255, 0, 200);
        this.mesh.setTransparency(180);
        this.mesh.setTransparencyMode(Object3D.TRANSPARENCY_MODE_ADD);
        this.mesh.setBillboarding(true);
        this.mesh.build();
    }

    public Object getMesh() {
        return this.mesh;
    }

    public void resetTime() {
        // Because advance stops at lifetime, the listener can fire again only after this reset.
        this.animTime = 0.0F;
    }

    public void setListener(TimelineListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean active) {
        // While inactive, advance leaves animTime unchanged.
        this.active = active;
    }

    /** Add the effect mesh to the world.
     * @param world world that renders the effect
     */
    public void addTo(World world) {
        world.addObject(this.mesh);
    }
}
