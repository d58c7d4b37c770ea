/*
 * Public mutable fields set by the constructor; texture is a name, not the texture itself.
 */
package app.sprite.motion;

/**
 * How many particles an emitter makes, how big, and the name of their texture.
 */
public class ParticleSettings {
	public int count;
	public float size;
	public String texture;
	
	public ParticleSettings(int count, float size, String texture) {
		this.count = count;
		this.size = size;
		this.texture = texture;
	}
}
