/*
 * Chooses an EGL config in two passes: one eglChooseConfig call counts the configs matching
 * configSpec, a second fills an array of that size, and the subclass's selectConfig picks one from
 * it. No match, or a null pick, throws IllegalArgumentException.
 */
package com.game.minecraft.path.two;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

abstract class ConfigSpecChooser implements ConfigChooser {
	/** EGL config attributes requested by this chooser. */
	protected int[] configSpec;

	/** Create a chooser that follows the supplied EGL config specification.
	 * @param configSpec EGL attribute list
	 */
	public ConfigSpecChooser(int[] configSpec) {
		this.configSpec = configSpec;
	}
	
     @Override
     public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] num_config = new int[1];
        // A null array and size 0 make EGL only write the match count into num_config[0].
        egl.eglChooseConfig(display, configSpec, null, 0,
                num_config);

        int numConfigs = num_config[0];

        if (numConfigs <= 0) {
            throw new IllegalArgumentException(
                    "No configs match configSpec");
        }

        EGLConfig[] configs = new EGLConfig[numConfigs];
        egl.eglChooseConfig(display, configSpec, configs, numConfigs,
                num_config);
        EGLConfig config = selectConfig(egl, display, configs);
        if (config == null) {
            throw new IllegalArgumentException("No config chosen");
        }
        return config;
    }

    /**
     * Returning null here makes chooseConfig throw.
     */
    abstract EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
            EGLConfig[] configs);

}
