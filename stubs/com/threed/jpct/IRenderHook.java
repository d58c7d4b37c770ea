// Stand-in for the jPCT-AE engine interface of this name, with only what the project uses.
package com.threed.jpct;

/**
 * Callbacks around the drawing of an Object3D. The stand-in draws nothing, so it never calls them.
 */
public interface IRenderHook {

    void beforeRendering(int polyId);

    void afterRendering(int polyId);

    void setCurrentObject3D(Object3D obj);

    void setCurrentShader(GLSLShader shader);

    void setTransparency(float transparency);

    void onDispose();

    boolean repeatRendering();
}
