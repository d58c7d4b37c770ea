// Stand-in for the jPCT-AE engine class of this name, with only what the project uses.
package com.threed.jpct;

import java.util.HashMap;

/**
 * A vertex and fragment shader pair with the uniform values set on it. Nothing is compiled.
 */
public class GLSLShader {

    final String vertexSource;
    final String fragmentSource;
    private final HashMap<String, Object> uniforms = new HashMap<String, Object>();

    public GLSLShader(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    public void setUniform(String name, float value) {
        uniforms.put(name, value);
    }
}
