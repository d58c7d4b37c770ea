package com.game.minecraft.path.two;

import com.threed.jpct.GLSLShader;
import com.threed.jpct.IRenderHook;
import com.threed.jpct.Object3D;

/**
 * Before each draw it only uploads the particle effect's animTime as uAnimTime. The other
 * callbacks do nothing.
 */
class ExplosionRenderHook implements IRenderHook {
    /** Particle effect that owns this render hook. */
    final ExplosionParticles particles;

    /** Attach render-state changes for particles to this hook.
     * @param particles particle effect that owns this render hook
     */
    ExplosionRenderHook(ExplosionParticles particles) {
        this.particles = particles;
    }

    @Override
    public void afterRendering(int polyId) {
    }

    @Override
    public void beforeRendering(int polyId) {
        particles.shader.setUniform("uAnimTime", particles.animTime);
    }

    @Override
    public void onDispose() {
    }

    @Override
    public boolean repeatRendering() {
        // Each polygon is drawn once.
        return false;
    }

    @Override
    public void setCurrentObject3D(Object3D object3d) {
    }

    @Override
    public void setCurrentShader(GLSLShader glslshader) {
    }

    @Override
    public void setTransparency(float transparency) {
    }
}
