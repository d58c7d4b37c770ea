// Stand-in for the jPCT-AE engine class of this name, with only what the project uses.
package com.threed.jpct;

import android.graphics.Bitmap;

/**
 * An image for the TextureManager. It keeps the bitmap's size and its settings, not its pixels.
 */
public class Texture {

    private static boolean defaultMipmapping = true;

    private final int width;
    private final int height;
    private final boolean alpha;
    private boolean mipmapping = defaultMipmapping;
    private boolean filtering = true;
    private boolean keepPixels = true;

    public Texture(Bitmap image, boolean useAlpha) {
        width = image.getWidth();
        height = image.getHeight();
        alpha = useAlpha;
    }

    /** The mipmapping setting of textures made after this call. */
    public static void defaultToMipmapping(boolean mipmapping) {
        defaultMipmapping = mipmapping;
    }

    /**
     * The flag is only stored here, since this stub holds no pixel data, whereas jPCT uses it to
     * decide whether pixels stay in memory after upload.
     */
    public void keepPixelData(boolean keep) {
        keepPixels = keep;
    }

    public void setFiltering(boolean filtering) {
        this.filtering = filtering;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
