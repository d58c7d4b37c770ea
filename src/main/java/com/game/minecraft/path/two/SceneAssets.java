/*
 * Builds and holds the 3D assets for a block scene. On construction it fills a block-texture
 * table, compiles three GLSL shaders from raw resources and uploads images from the assets folder
 * into jPCT's TextureManager. It then builds tree meshes and template body parts for the creep and
 * steve figures. Textures are registered under their file name without the extension, and every
 * mesh, sky box, marker and particle setting later refers to them by that key, so the
 * constructor's order matters. The public create methods then hand out fresh scene pieces: rigs
 * clone the templates, parent them under a dummy root and attach rotation timelines, while others
 * build the teleport effect, sky box, move marker and emitters.
 */
package com.game.minecraft.path.two;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import app.sprite.motion.AnimatedModel;
import app.sprite.motion.Keyframe;
import app.sprite.motion.ParticleSettings;
import app.sprite.motion.SceneObject;
import app.sprite.motion.Timeline;

import com.threed.jpct.GLSLShader;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.SkyBox;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Holds state shared by the constructor and the create methods: the template parts, the shader map
 * and the block texture table, each filled once during construction.
 */
public class SceneAssets {

    /**
     * Template parts of the creep, built once in createCreepModels on the creep_allin1 atlas;
     * createCreepRig clones them and adds only the clones to a world.
     */
    private Object3D creepBody, creepHead, creepLegFrontLeft, creepLegFrontRight,
            creepLegBackLeft, creepLegBackRight, creepFootLeft, creepFootRight;

    /**
     * Template parts of steve, built once in createSteveModels on the steve_tx atlas and cloned by
     * createSteveRig.
     */
    private Object3D steveHead, steveBody, steveArmLeft, steveArmRight,
            steveLegLeft, steveLegRight;

    /**
     * Shader name to GLSLShader, filled by loadShaders under the keys Flat, particle and explosion
     * and read through getShader.
     */
    private HashMap shaders;
    /**
     * Source of the raw shader resources and the assets folder the images are read from.
     */
    private Context context;
    /**
     * Block id to BlockTexture, filled by registerBlockTextures; loadTextures uploads one texture
     * per entry and getBlockTextures returns this same object.
     */
    private SparseArray blockTextures;

    /**
     * One sixteenth of LevelCatalog.blockSize, so a part 16 units wide spans one block. For
     * example, with a blockSize of 32 the unit is 2 and the 8-unit creep body cube is 16 wide.
     */
    final float unit;


    /**
     * Checked between constructor stages and before each texture upload; once true, the remaining
     * stages are skipped and the template part fields stay null.
     */
    private boolean cancelled = false;

    public SceneAssets(Context context) {

        // Set first because createCreepModels and createSteveModels scale every size by it.
        unit = LevelCatalog.blockSize / 16.0f;

        this.context = context;
        shaders = new HashMap();

        // The table must be filled before loadTextures, which walks it to upload each block
        // texture.
        registerBlockTextures();
        if (cancelled)
            return;

        loadShaders();

        if (cancelled)
            return;

        // Textures go in before any mesh is made, because each model below looks its texture ID up
        // by name in the TextureManager.
        loadTextures();

        if (cancelled)
            return;


        // Uses the bark and leafs textures uploaded by loadTextures.
        createTrees();

        if (cancelled)
            return;
        // These need creep_allin1 and steve_tx, both uploaded by loadTextures.
        createCreepModels();
        createSteveModels();

    }

    /**
     * Reads a vertex and a fragment program as text from raw resources and compiles them into one
     * GLSLShader; loadShaders passes the ids in matching pairs.
     */
    private GLSLShader loadShader(int vRes, int fRes) {

        InputStream vertexStream = context.getResources().openRawResource(vRes);
        String vertex = Loader.loadTextFile(vertexStream);
        InputStream fragmentStream = context.getResources().openRawResource(fRes);
        String fragment = Loader.loadTextFile(fragmentStream);

        GLSLShader shader = new GLSLShader(vertex, fragment);

        // The streams are closed only after their text has been read; an error while closing is
        // ignored and the compiled shader is still returned.
        try {
            vertexStream.close();
            fragmentStream.close();
        } catch (Exception e) {

        }

        return shader;
    }

    /**
     * Decodes an image from the assets folder, given a path relative to it such as
     * textures/bark.png. Returns null when the asset cannot be opened or decoded; exceptions are
     * printed, not thrown.
     */
    private Bitmap loadBitmap(String path) {
        // Loading texture
        Bitmap bitmap = null;
        InputStream is = null;

        try {
            is = context.getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on success and on failure alike, and a close error is dropped.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ee) {
                }
            }
        }

        return bitmap;
    }

    /**
     * Builds the eight creep template parts. For each part the builder is reset, one cube of the
     * given size and offset is written into the shared vertex and index arrays, and a new Object3D
     * is made from those arrays with its own table of atlas coordinates.
     */
    private void createCreepModels() {
        CubeMeshBuilder cmb = new CubeMeshBuilder();

        // 72 floats hold 24 vertices of three coordinates (4 per face, 6 faces); 36 indices make
        // 12 triangles, two per face.
        float vertices[] = new float[24 * 3];
        int indices[] = new int[36];
        float textureCoordinates[] = new float[24 * 3];

        // Body cube, 8 units on every side, which is half a block.
        cmb.addCube(16 * 0.5f * unit, 16 * 0.5f * unit, 16 * 0.5f * unit,
                -0.5f, -3.25f, -0.75f, vertices, indices, textureCoordinates);


        // 48 floats, one u,v pair for each of the 24 vertices, two vertices per row; this table
        // steps through the atlas in quarters.
        float bodyTextureCoordinates[] = {
                0, 0.75f, 1f / 4f, 0.75f,
                0, 0.5f, 1f / 4f, 0.5f,
                1f / 4f, 0.25f, 2f / 4f, 0.25f,
                1f / 4f, 0f, 2f / 4f, 0f,
                0f, 1f / 4f, 1f / 4f, 1f / 4f,
                0f, 0f, 1f / 4f, 0f,
                1f / 4f, 0.5f, 2f / 4f, 0.5f,
                1f / 4f, 0.25f, 2f / 4f, 0.25f,
                0, 0.5f, 1f / 4f, 0.5f,
                0, 0.25f, 1f / 4f, 0.25f,
                0, 1f, 1f / 4f, 1f,
                0, 0.75f, 1f / 4f, 0.75f
        };

        // The texture ID comes from the name loadTextures registered for creep_allin1.png.
        creepBody = new Object3D(vertices, bodyTextureCoordinates, indices, TextureManager.getInstance().getTextureID("creep_allin1"));

        cmb.reset();

        // Next cube, 8 units wide, 12 tall and 4 deep; it becomes creepHead with the table below.
        cmb.addCube(16 * 0.5f * unit, 12 * 1.0f * unit, 4f * unit,
                -0.5f, -1.5f, -0.5f, vertices, indices, bodyTextureCoordinates);
        // Coordinates are in sixteenths of the atlas, so 7f / 16f is 0.4375.
        float creepHeadTextureCoordinates[] = {
                4f / 16f, 14f / 16f, 7f / 16f, 14f / 16f,
                4f / 16f, 8f / 16f, 7f / 16f, 8f / 16f,
                7f / 16f, 14f / 16f, 9f / 16f, 14f / 16f,
                7f / 16f, 8f / 16f, 9f / 16f, 8f / 16f,
                9f / 16f, 14f / 16f, 12f / 16f, 14f / 16f,
                9f / 16f, 8f / 16f, 12f / 16f, 8f / 16f,
                12f / 16f, 14f / 16f, 14f / 16f, 14f / 16f,
                12f / 16f, 8f / 16f, 14f / 16f, 8f / 16f,
                4f / 16f, 16f / 16f, 7f / 16f, 16f / 16f,
                4f / 16f, 14f / 16f, 7f / 16f, 14f / 16f,
                4f / 16f, 16f / 16f, 7f / 16f, 16f / 16f,
                4f / 16f, 14f / 16f, 7f / 16f, 14f / 16f,
        };
        creepHead = new Object3D(vertices, creepHeadTextureCoordinates, indices, TextureManager.getInstance().getTextureID("creep_allin1"));
        cmb.reset();

        // Leg cubes are 4 × 6 × 4 units. The four legs differ only in their first and third
        // offsets, (-1, -1.5), (0, -1.5), (-1, +0.5) and (0, +0.5), which set them out two by two.
        cmb.addCube(4f * unit, 6f * unit, 4f * unit,
                -1f, -1f, -1.5f, vertices, indices, creepHeadTextureCoordinates);
        // The four leg tables hold the same values, so every leg shows the same atlas region.
        float legTextureCoordinates[] = {
                8f / 16f, 3f / 16f, 10f / 16f, 3f / 16f,
                8f / 16f, 0, 10f / 16f, 0,
                10f / 16f, 8f / 16f, 12f / 16f, 8f / 16f,
                10f / 16f, 5f / 16f, 12f / 16f, 5f / 16f,
                12f / 16f, 3f / 16f, 14f / 16f, 3f / 16f,
                12f / 16f, 0, 14f / 16f, 0,
                8f / 16f, 8f / 16f, 10f / 16f, 8f / 16f,
                8f / 16f, 5f / 16f, 10f / 16f, 5f / 16f,
                8f / 16f, 5f / 16f, 12f / 16f, 5f / 16f,
                8f / 16f, 3f / 16f, 12f / 16f, 3f / 16f,
                8f / 16f, 5f / 16f, 12f / 16f, 5f / 16f,
                8f / 16f, 3f / 16f, 12f / 16f, 3f / 16f,
        };
        creepLegFrontLeft = new Object3D(vertices, legTextureCoordinates, indices, TextureManager.getInstance().getTextureID("creep_allin1"));
        cmb.reset();

        cmb.addCube(4f * unit, 6f * unit, 4f * unit,
                0, -1f, -1.5f, vertices, indices, legTextureCoordinates);
        float frontRightLegTextureCoordinates[] = {
                8f / 16f, 3f / 16f, 10f / 16f, 3f / 16f,
                8f / 16f, 0, 10f / 16f, 0,
                10f / 16f, 8f / 16f, 12f / 16f, 8f / 16f,
                10f / 16f, 5f / 16f, 12f / 16f, 5f / 16f,
                12f / 16f, 3f / 16f, 14f / 16f, 3f / 16f,
                12f / 16f, 0, 14f / 16f, 0,
                8f / 16f, 8f / 16f, 10f / 16f, 8f / 16f,
                8f / 16f, 5f / 16f, 10f / 16f, 5f / 16f,
                8f / 16f, 5f / 16f, 12f / 16f, 5f / 16f,
                8f / 16f, 3f / 16f, 12f / 16f, 3f / 16f,
                8f / 16f, 5f / 16f, 12f / 16f, 5f / 16f,
                8f / 16f, 3f / 16f, 12f / 16f, 3f / 16f,
        };
        creepLegFrontRight = new Object3D(vertices, frontRightLegTextureCoordinates, indices, TextureManager.getInstance().getTextureID("creep_allin1"));
        cmb.reset();

        cmb.addCube(4f * unit, 6f * unit, 4f * unit,
                -1f, -1f, +0.5f, vertices, indices, frontRightLegTextureCoordinates);
        float backLeftLegTextureCoordinates[] = {
                8f / 16f, 3f / 16f, 10f / 16f, 3f / 16f,
                8f / 16f, 0, 10f / 16f, 0,
                10f / 16f, 8f / 16f, 12f / 16f, 8f / 16f,
                10f / 16f, 5f / 16f, 12f / 16f, 5f / 16f,
                12f / 16f, 3f / 16f, 14f / 16f, 3f / 16f,
                12f / 16f, 0, 14f / 16f, 0,
                8f / 16f, 8f / 16f, 10f / 16f, 8f / 16f,
                8f / 16f, 5f / 16f, 10f / 16f, 5f / 16f,
                8f / 16f, 5f / 16f, 12f / 16f, 5f / 16f,
                8f / 16f, 3f / 16f, 12f / 16f, 3f / 16f,
                8f / 16f, 5f / 16f, 12f / 16f, 5f / 16f,
                8f / 16f, 3f / 16f, 12f / 16f, 3f / 16f,
        };
        creepLegBackLeft = new Object3D(vertices, backLeftLegTextureCoordinates, indices, TextureManager.getInstance().getTextureID("creep_allin1"));
        cmb.reset();

        cmb.addCube(4f * unit, 6f * unit, 4f * unit,
                0, -1f, +0.5f, vertices, indices, backLeftLegTextureCoordinates);
        float backRightLegTextureCoordinates[] = {
                8f / 16f, 3f / 16f, 10f / 16f, 3f / 16f,
                8f / 16f, 0, 10f / 16f, 0,
                10f / 16f, 8f / 16f, 12f / 16f, 8f / 16f,
                10f / 16f, 5f / 16f, 12f / 16f, 5f / 16f,
                12f / 16f, 3f / 16f, 14f / 16f, 3f / 16f,
                12f / 16f, 0, 14f / 16f, 0,
                8f / 16f, 8f / 16f, 10f / 16f, 8f / 16f,
                8f / 16f, 5f / 16f, 10f / 16f, 5f / 16f,
                8f / 16f, 5f / 16f, 12f / 16f, 5f / 16f,
                8f / 16f, 3f / 16f, 12f / 16f, 3f / 16f,
                8f / 16f, 5f / 16f, 12f / 16f, 5f / 16f,
                8f / 16f, 3f / 16f, 12f / 16f, 3f / 16f,
        };
        creepLegBackRight = new Object3D(vertices, backRightLegTextureCoordinates, indices, TextureManager.getInstance().getTextureID("creep_allin1"));
        cmb.reset();


        // Foot cubes are 1 unit per side with a second offset of -27; the two feet differ only in
        // their first offset, -2 and 1.
        cmb.addCube(1f * unit, 1 * unit, 1 * unit,
                -2f, -27f, 0f, vertices, indices, backRightLegTextureCoordinates);
        // Every face maps the one-sixteenth square in the corner of the atlas at u 0 to 1/16, v 0
        // to 1/16.
        float footTextureCoordinates[] = {
                0, 1f / 16f, 1f / 16f, 1f / 16f,
                0, 0, 1f / 16f, 0,
                0, 1f / 16f, 1f / 16f, 1f / 16f,
                0, 0, 1f / 16f, 0,
                0, 1f / 16f, 1f / 16f, 1f / 16f,
                0, 0, 1f / 16f, 0,
                0, 1f / 16f, 1f / 16f, 1f / 16f,
                0, 0, 1f / 16f, 0,
                0, 1f / 16f, 1f / 16f, 1f / 16f,
                0, 0, 1f / 16f, 0,
                0, 1f / 16f, 1f / 16f, 1f / 16f,
                0, 0, 1f / 16f, 0,
        };
        creepFootLeft = new Object3D(vertices, footTextureCoordinates, indices, TextureManager.getInstance().getTextureID("creep_allin1"));
        cmb.reset();

        cmb.addCube(1f * unit, 1 * unit, 1 * unit,
                1f, -27f, 0f, vertices, indices, footTextureCoordinates);
        float rightFootTextureCoordinates[] = {
                0, 1f / 16f, 1f / 16f, 1f / 16f,
                0, 0, 1f / 16f, 0,
                0, 1f / 16f, 1f / 16f, 1f / 16f,
                0, 0, 1f / 16f, 0,
                0, 1f / 16f, 1f / 16f, 1f / 16f,
                0, 0, 1f / 16f, 0,
                0, 1f / 16f, 1f / 16f, 1f / 16f,
                0, 0, 1f / 16f, 0,
                0, 1f / 16f, 1f / 16f, 1f / 16f,
                0, 0, 1f / 16f, 0,
                0, 1f / 16f, 1f / 16f, 1f / 16f,
                0, 0, 1f / 16f, 0,
        };
        creepFootRight = new Object3D(vertices, rightFootTextureCoordinates, indices, TextureManager.getInstance().getTextureID("creep_allin1"));


    }

    /**
     * Builds the six steve template parts the same way as the creep parts: reset the builder,
     * write one cube into the shared arrays, then wrap it in an Object3D textured from steve_tx.
     */
    private void createSteveModels() {
        CubeMeshBuilder cmb = new CubeMeshBuilder();

        float vertices[] = new float[24 * 3];
        int indices[] = new int[36];
        float textureCoordinates[] = new float[24 * 3];

        // Head cube, 8 units per side.
        cmb.addCube(16 * 0.5f * unit, 16 * 0.5f * unit, 16 * 0.5f * unit,
                -0.5f, -4f, -0.5f, vertices, indices, textureCoordinates);

        // The first four faces take 4/16-wide squares from the top band of steve_tx (v 0 to 4/16),
        // at u 0, 12/16, 8/16 and 4/16; the last two faces both use u 4/16 to 8/16, v 12/16 to
        // 16/16.
        float headTextureCoordinates[] = {0, 4f / 16f, 4f / 16f, 4f / 16f,
                0, 0, 4f / 16f, 0,
                12f / 16f, 4f / 16f, 16f / 16f, 4f / 16f,
                12f / 16f, 0, 16f / 16f, 0,
                8f / 16f, 4f / 16f, 12f / 16f, 4f / 16f,
                8f / 16f, 0, 12f / 16f, 0,
                4f / 16f, 4f / 16f, 8f / 16f, 4f / 16f,
                4f / 16f, 0, 8f / 16f, 0,
                4f / 16f, 16f / 16f, 8f / 16f, 16f / 16f,
                4f / 16f, 12f / 16f, 8f / 16f, 12f / 16f,
                4f / 16f, 16f / 16f, 8f / 16f, 16f / 16f,
                4f / 16f, 12f / 16f, 8f / 16f, 12f / 16f};
        steveHead = new Object3D(vertices, headTextureCoordinates, indices, TextureManager.getInstance().getTextureID("steve_tx"));
        cmb.reset();

        // Body cube, 8 wide, 12 tall and 4 deep.
        cmb.addCube(16 * 0.5f * unit, 12 * 1.0f * unit, 4f * unit,
                -0.5f, -2f, -0.5f, vertices, indices, headTextureCoordinates);
        float bodyTextureCoordinates[] = {
                0, 10f / 16f, 4f / 16f, 10f / 16f,
                0, 4f / 16f, 4f / 16f, 4f / 16f,
                8f / 16f, 10f / 16f, 10f / 16f, 10f / 16f,
                10f / 16f, 4f / 16f, 8f / 16f, 4f / 16f,
                4f / 16f, 10f / 16f, 8f / 16f, 10f / 16f,
                4f / 16f, 4f / 16f, 8f / 16f, 4f / 16f,
                8f / 16f, 10f / 16f, 10f / 16f, 10f / 16f,
                10f / 16f, 4f / 16f, 8f / 16f, 4f / 16f,
                4f / 16f, 8f / 16f, 8f / 16f, 8f / 16f,
                4f / 16f, 4f / 16f, 8f / 16f, 4f / 16f,
                4f / 16f, 8f / 16f, 8f / 16f, 8f / 16f,
                4f / 16f, 4f / 16f, 8f / 16f, 4f / 16f
        };
        steveBody = new Object3D(vertices, bodyTextureCoordinates, indices, TextureManager.getInstance().getTextureID("steve_tx"));
        cmb.reset();

        // Arm cubes are 4 × 12 × 4 units; left and right differ only in their first offset, -2 and
        // 1.
        cmb.addCube(4f * unit, 12f * unit, 4f * unit,
                -2f, -2f, -0.5f, vertices, indices, bodyTextureCoordinates);
        float steveArmTextureCoordinates[] = {
                12f / 16f, 10f / 16f, 14f / 16f, 10f / 16f,
                12f / 16f, 4f / 16f, 14f / 16f, 4f / 16f,
                12f / 16f, 10f / 16f, 14f / 16f, 10f / 16f,
                12f / 16f, 4f / 16f, 14f / 16f, 4f / 16f,
                12f / 16f, 10f / 16f, 14f / 16f, 10f / 16f,
                12f / 16f, 4f / 16f, 14f / 16f, 4f / 16f,
                12f / 16f, 10f / 16f, 14f / 16f, 10f / 16f,
                12f / 16f, 4f / 16f, 14f / 16f, 4f / 16f,
                8f / 16f, 12f / 16f, 10f / 16f, 12f / 16f,
                8f / 16f, 10f / 16f, 10f / 16f, 10f / 16f,
                10f / 16f, 12f / 16f, 12f / 16f, 12f / 16f,
                10f / 16f, 10f / 16f, 12f / 16f, 10f / 16f,
        };
        steveArmLeft = new Object3D(vertices, steveArmTextureCoordinates, indices, TextureManager.getInstance().getTextureID("steve_tx"));
        cmb.reset();

        cmb.addCube(4f * unit, 12f * unit, 4f * unit,
                1f, -2f, -0.5f, vertices, indices, steveArmTextureCoordinates);
        // Matches the left arm's table except that the four side faces read the next column, u
        // 14/16 to 16/16 instead of 12/16 to 14/16.
        float steveRightArmTextureCoordinates[] = {
                14f / 16f, 10f / 16f, 16f / 16f, 10f / 16f,
                14f / 16f, 4f / 16f, 16f / 16f, 4f / 16f,
                14f / 16f, 10f / 16f, 16f / 16f, 10f / 16f,
                14f / 16f, 4f / 16f, 16f / 16f, 4f / 16f,
                14f / 16f, 10f / 16f, 16f / 16f, 10f / 16f,
                14f / 16f, 4f / 16f, 16f / 16f, 4f / 16f,
                14f / 16f, 10f / 16f, 16f / 16f, 10f / 16f,
                14f / 16f, 4f / 16f, 16f / 16f, 4f / 16f,
                8f / 16f, 12f / 16f, 10f / 16f, 12f / 16f,
                8f / 16f, 10f / 16f, 10f / 16f, 10f / 16f,
                10f / 16f, 12f / 16f, 12f / 16f, 12f / 16f,
                10f / 16f, 10f / 16f, 12f / 16f, 10f / 16f,
        };
        steveArmRight = new Object3D(vertices, steveRightArmTextureCoordinates, indices, TextureManager.getInstance().getTextureID("steve_tx"));
        cmb.reset();

        // Legs share the arm size, with first offsets -1 and 0 and a second offset of -1 instead
        // of -2.
        cmb.addCube(4f * unit, 12f * unit, 4f * unit,
                -1f, -1f, -0.5f, vertices, indices, steveRightArmTextureCoordinates);
        // Both legs use the strip at u 0 to 2/16, v 10/16 to 1 on every face.
        float steveLegTextureCoordinates[] = {
                0, 1f, 2f / 16f, 1f,
                0, 10f / 16f, 2f / 16f, 10f / 16f,
                0, 1f, 2f / 16f, 1f,
                0, 10f / 16f, 2f / 16f, 10f / 16f,
                0, 1f, 2f / 16f, 1f,
                0, 10f / 16f, 2f / 16f, 10f / 16f,
                0, 1f, 2f / 16f, 1f,
                0, 10f / 16f, 2f / 16f, 10f / 16f,
                0, 1f, 2f / 16f, 1f,
                0, 10f / 16f, 2f / 16f, 10f / 16f,
                0, 1f, 2f / 16f, 1f,
                0, 10f / 16f, 2f / 16f, 10f / 16f,
        };
        steveLegLeft = new Object3D(vertices, steveLegTextureCoordinates, indices, TextureManager.getInstance().getTextureID("steve_tx"));
        cmb.reset();

        cmb.addCube(4f * unit, 12f * unit, 4f * unit,
                0, -1f, -0.5f, vertices, indices, steveLegTextureCoordinates);
        float steveRightLegTextureCoordinates[] = {
                0, 1f, 2f / 16f, 1f,
                0, 10f / 16f, 2f / 16f, 10f / 16f,
                0, 1f, 2f / 16f, 1f,
                0, 10f / 16f, 2f / 16f, 10f / 16f,
                0, 1f, 2f / 16f, 1f,
                0, 10f / 16f, 2f / 16f, 10f / 16f,
                0, 1f, 2f / 16f, 1f,
                0, 10f / 16f, 2f / 16f, 10f / 16f,
                0, 1f, 2f / 16f, 1f,
                0, 10f / 16f, 2f / 16f, 10f / 16f,
                0, 1f, 2f / 16f, 1f,
                0, 10f / 16f, 2f / 16f, 10f / 16f,
        };
        steveLegRight = new Object3D(vertices, steveRightLegTextureCoordinates, indices, TextureManager.getInstance().getTextureID("steve_tx"));

    }

    /**
     * Builds a trunk as a box one block wide and six blocks tall textured with bark, and a leaf
     * crown of grid cubes textured with leafs.
     */
    private void createTrees() {

        // Shadows the unit field: here one unit is a whole block, not a sixteenth.
        float unit = LevelCatalog.blockSize;

        float max = unit;

        TextureManager tm = TextureManager.getInstance();

        // 20 vertices of three floats make five quads of four. In each quad corners 0 and 1 share
        // one edge, 2 and 3 the opposite edge, and 0 lies beside 2, the order the index loop below
        // expects.
        float vertices[] = new float[4 * 15];
        // First quad: the wall at z = 0, running from y = 0 to y = -6 × max.
        vertices[0] = 0;
        vertices[1] = 0;
        vertices[2] = 0;
        vertices[3] = max;
        vertices[4] = 0;
        vertices[5] = 0;

        vertices[6] = 0;
        vertices[7] = -6f * max;
        vertices[8] = 0;
        vertices[9] = max;
        vertices[10] = -6f * max;
        vertices[11] = 0;


        // Second quad: the wall at x = max.
        vertices[12] = max;
        vertices[13] = 0;
        vertices[14] = 0;
        vertices[15] = max;
        vertices[16] = 0;
        vertices[17] = max;

        vertices[18] = max;
        vertices[19] = -6f * max;
        vertices[20] = 0;
        vertices[21] = max;
        vertices[22] = -6f * max;
        vertices[23] = max;
        //Second Side

        vertices[24] = max;
        // This quad, begun at vertices[24], is the wall at z = max.
        vertices[25] = 0;
        vertices[26] = max;
        vertices[27] = 0;
        vertices[28] = 0;
        vertices[29] = max;

        vertices[30] = max;
        vertices[31] = -6f * max;
        vertices[32] = max;
        vertices[33] = 0;
        vertices[34] = -6f * max;
        vertices[35] = max;

        //Third side

        vertices[36] = 0;
        // This quad, begun at vertices[36], is the wall at x = 0.
        vertices[37] = 0;
        vertices[38] = max;
        vertices[39] = 0;
        vertices[40] = 0;
        vertices[41] = 0;

        vertices[42] = 0;
        vertices[43] = -6f * max;
        vertices[44] = max;
        vertices[45] = 0;
        vertices[46] = -6f * max;
        vertices[47] = 0;

        //Fourth Side

        vertices[48] = 0;
        // This quad, begun at vertices[48], lies flat at y = -6 × max and closes that end of the
        // box; the y = 0 end has no quad.
        vertices[49] = -6f * max;
        vertices[50] = 0;
        vertices[51] = max;
        vertices[52] = -6f * max;
        vertices[53] = 0;


        vertices[54] = 0;
        vertices[55] = -6f * max;
        vertices[56] = max;
        vertices[57] = max;
        vertices[58] = -6f * max;
        vertices[59] = max;

        // Five quads of two triangles need 30 indices, and 20 vertices of one u,v pair need 40
        // floats.
        int indices[] = new int[30];
        float textureCoordinates[] = new float[40];
        //Set indices
        for (int i = 0, k = 0, t = 0; i < 5; i++) {
            // Triangles (0, 3, 2) and (0, 1, 3) of each quad share the diagonal from corner 0 to
            // corner 3; for i = 2 the indices are 8, 11, 10, 8, 9, 11.
            indices[k++] = i * 4;
            indices[k++] = i * 4 + 3;
            indices[k++] = i * 4 + 2;
            indices[k++] = i * 4;
            indices[k++] = i * 4 + 1;
            indices[k++] = i * 4 + 3;

            // v is 6 at corners 0 and 1 and 0 at corners 2 and 3, so the bark image spans six
            // texture lengths along the six-block wall, one per block.
            textureCoordinates[t++] = 0;
            textureCoordinates[t++] = 6f;

            textureCoordinates[t++] = 1f;
            textureCoordinates[t++] = 6f;

            textureCoordinates[t++] = 0f;
            textureCoordinates[t++] = 0;

            textureCoordinates[t++] = 1f;
            textureCoordinates[t++] = 0f;
        }
        new Object3D(vertices, textureCoordinates, indices, tm.getTextureID("bark"));


        // Sized for 41 cubes at 72 vertex floats, 36 indices and 48 texture floats each, matching
        // the 1 + 8 + 24 + 8 = 41 calls below.
        float leafVertices[] = new float[2952];
        int leafIndices[] = new int[1476];
        float leafTexture[] = new float[1968];

        CubeMeshBuilder cmb = new CubeMeshBuilder();
        // Top of the crown: a single cube at grid height -7.
        cmb.addGridCube(0, -7, 0, leafVertices, leafIndices, leafTexture);

        // Ring of 8 cubes at -6; each layer skips its center column.
        for (int x = -1; x <= 1; x++)
            for (int z = -1; z <= 1; z++)
                if (!(x == 0 && z == 0))
                    cmb.addGridCube(x, -6, z, leafVertices, leafIndices, leafTexture);

        // A 5 × 5 layer without its center, 24 cubes at -5.
        for (int x = -2; x <= 2; x++)
            for (int z = -2; z <= 2; z++)
                if (!(x == 0 && z == 0))
                    cmb.addGridCube(x, -5, z, leafVertices, leafIndices, leafTexture);

        // Another ring of 8 cubes at -4.
        for (int x = -1; x <= 1; x++)
            for (int z = -1; z <= 1; z++)
                if (!(x == 0 && z == 0))
                    cmb.addGridCube(x, -4, z, leafVertices, leafIndices, leafTexture);


        new Object3D(leafVertices, leafTexture, leafIndices, tm.getTextureID("leafs"));

    }

    /**
     * Maps block ids to BlockTexture entries. Each file name without .png equals the entry's
     * second argument, which is also the key loadTextures uploads it under, e.g. ic_11sand_tx.png
     * becomes ic_11sand_tx. Ids are appended in ascending order, so each SparseArray.append lands
     * at the end; there are 42 entries and no id 5.
     */
    private void registerBlockTextures() {
        //Fill in block textures
        blockTextures = new SparseArray();

        blockTextures.append(1, new BlockTexture("ic_1grass_tx.png", "ic_1grass_tx", 1));
        blockTextures.append(2, new BlockTexture("ic_2ground_tx.png", "ic_2ground_tx", 2));

        blockTextures.append(3, new BlockTexture("ic_3green_block_tx.png", "ic_3green_block_tx", 3)); //GreenBlock
        blockTextures.append(4, new BlockTexture("ic_4tree_tx.png", "ic_4tree_tx", 4)); //Tree
        blockTextures.append(6, new BlockTexture("ic_6planks_tx.png", "ic_6planks_tx", 6));
        blockTextures.append(7, new BlockTexture("ic_7red_bricks_tx.png", "ic_7red_bricks_tx", 7));
        blockTextures.append(8, new BlockTexture("ic_8stones_tx.png", "ic_8stones_tx", 8));
        blockTextures.append(9, new BlockTexture("ic_9stones_brick_tx.png", "ic_9stones_brick_tx", 9));
        blockTextures.append(10, new BlockTexture("ic_10ice_smooth_tx.png", "ic_10ice_smooth_tx", 10));
        blockTextures.append(11, new BlockTexture("ic_11sand_tx.png", "ic_11sand_tx", 11));
        blockTextures.append(12, new BlockTexture("ic_12_gold_ore_tx.png", "ic_12_gold_ore_tx", 12));
        blockTextures.append(13, new BlockTexture("ic_13_carbon_ore_tx.png", "ic_13_carbon_ore_tx", 13));
        blockTextures.append(14, new BlockTexture("ic_14_ice_tx.png", "ic_14_ice_tx", 14));
        blockTextures.append(15, new BlockTexture("ic_15_stone_moss_tx.png", "ic_15_stone_moss_tx", 15));
        blockTextures.append(16, new BlockTexture("ic_16_magma_stone_tx.png", "ic_16_magma_stone_tx", 16));
        blockTextures.append(17, new BlockTexture("ic_17_diamond_stone_tx.png", "ic_17_diamond_stone_tx", 17));
        blockTextures.append(18, new BlockTexture("ic_18_snow_blue_tx.png", "ic_18_snow_blue_tx", 18));
        blockTextures.append(19, new BlockTexture("ic_19_glow_stone_tx.png", "ic_19_glow_stone_tx", 19));
        blockTextures.append(20, new BlockTexture("ic_20_snow_gray_tx.png", "ic_20_snow_gray_tx", 20));
        blockTextures.append(21, new BlockTexture("ic_21_undestructible_tx.png", "ic_21_undestructible_tx", 21));
        blockTextures.append(22, new BlockTexture("ic_22_snow_ground_tx.png", "ic_22_snow_ground_tx", 22));
        blockTextures.append(23, new BlockTexture("ic_23_red_block_tx.png", "ic_23_red_block_tx", 23));
        blockTextures.append(24, new BlockTexture("ic_24_purple_block_tx.png", "ic_24_purple_block_tx", 24));
        blockTextures.append(25, new BlockTexture("ic_25_blue_block_tx.png", "ic_25_blue_block_tx", 25));
        blockTextures.append(26, new BlockTexture("ic_26_fire_tx.png", "ic_26_fire_tx", 26));
        blockTextures.append(27, new BlockTexture("ic_27_climbers_tx.png", "ic_27_climbers_tx", 27));
        blockTextures.append(28, new BlockTexture("ic_28_tnt_tx.png", "ic_28_tnt_tx", 28));
        blockTextures.append(29, new BlockTexture("ic_29_coal_tx.png", "ic_29_coal_tx", 29));
        blockTextures.append(30, new BlockTexture("ic_30_coal_lit_tx.png", "ic_30_coal_lit_tx", 30));
        blockTextures.append(31, new BlockTexture("ic_31_steel_tx.png", "ic_31_steel_tx", 31));

        // Ids jump to 129 and up, then to 1004 and 10006; in every entry the third argument
        // repeats the key.
        blockTextures.append(129, new BlockTexture("ic_129_water_tx.png", "ic_129_water_tx", 129));

        blockTextures.append(130, new BlockTexture("ic_130_leafs_tx.png", "ic_130_leafs_tx", 130));
        blockTextures.append(131, new BlockTexture("ic_131_glass_tx.png", "ic_131_glass_tx", 131));
        blockTextures.append(132, new BlockTexture("ic_132_iron_fence_tx.png", "ic_132_iron_fence_tx", 132));

        blockTextures.append(1004, new BlockTexture("ic_add_tree_tx.png", "ic_add_tree_tx", 1004)); //AddTree
        blockTextures.append(1005, new BlockTexture("ic_add_exit_tx.png", "ic_add_exit_tx", 1005)); //ExitPoint
        blockTextures.append(1006, new BlockTexture("ic_steve.png", "ic_steve", 1006)); //Steve

        blockTextures.append(10006, new BlockTexture("ic_axe_tx.png", "ic_axe_tx", 10006)); //Axe
        blockTextures.append(10007, new BlockTexture("ic_shovel_tx.png", "ic_shovel_tx", 10007)); //Shovel
        blockTextures.append(10008, new BlockTexture("ic_bucket.png", "ic_bucket", 10008)); //Bucket
        blockTextures.append(10009, new BlockTexture("ic_bucket_water.png", "ic_bucket_water", 10009)); //Bucket_water
        blockTextures.append(10010, new BlockTexture("ic_bucket_fire.png", "ic_bucket_fire", 10010)); //Bucket_fire
    }


    /**
     * Three parallel arrays: index i pairs a vertex resource, a fragment resource and the name the
     * shader is stored under. Keys are case-sensitive, so getShader must ask for Flat, particle or
     * explosion exactly.
     */
    private void loadShaders() {
        int vRes[] = {R.raw.tv_vp, R.raw.particle_vp, R.raw.explosion_vp};
        int fRes[] = {R.raw.tv_fp, R.raw.particle_fp, R.raw.explosion_fp};
        String names[] = {"Flat", "particle", "explosion"};

        for (int i = 0; i < names.length; i++) {
            GLSLShader shader = loadShader(vRes[i], fRes[i]);
            shaders.put(names[i], shader);
        }


    }

    /**
     * The texture name matches the key loadTextures derives from particle_dust_tx.png.
     */
    public ParticleSettings createDustSettings() {
        return new ParticleSettings(10, 0.05f, "particle_dust_tx");
    }

    /**
     * Builds a teleport: one cube textured teleport_tx and four smaller cubes textured
     * teleport_pillars_tx, both added to the world and parented under a dummy root that becomes
     * the model's root.
     */
    public AnimatedModel createTeleportEffect(int index, int id, int nTeleports, float a, float b, float c, float d, World world) {

        float[] vertices = new float[12 * 3 * 2];
        int[] indices = new int[36];
        float textureCoordinates[] = new float[8 * 3 * 2];

        CubeMeshBuilder cmb = new CubeMeshBuilder();
        // a grows by d for each teleport counted in nTeleports before sizing. For a = 1,
        // nTeleports = 2, d = 0.5, c = 0.5, b = 2 and id = 1: a becomes 2, height = 1, width = 2 ×
        // sin(0.5) × 2 ≈ 1.92 and depth = 0.95. For id = 0 the sine is 0, so the width is 0.
        a = a + nTeleports * d;
        float height = a * c;
        float width = a * (float) Math.sin(id * c) * b;

        cmb.addCube(width, height, 1.9f * d,
                -0.5f, -0.5f, -0.5f, vertices, indices, textureCoordinates);


        Object3D teleportEffect = new Object3D(vertices, textureCoordinates, indices, TextureManager.getInstance().getTextureID("teleport_tx"));
        // Additive blending adds this object's colours to what lies behind it instead of covering
        // it.
        teleportEffect.setTransparency(255);
        teleportEffect.setTransparencyMode(Object3D.TRANSPARENCY_MODE_ADD);
        world.addObject(teleportEffect);

        // Sized for four cubes: 288 = 4 × 72 vertex floats, 144 = 4 × 36 indices and 192 = 4 × 48
        // texture floats.
        vertices = new float[3 * 4 * 6 * 4];
        indices = new int[6 * 4 * 6];
        textureCoordinates = new float[2 * 4 * 6 * 4];

        cmb.reset();
        // Four cubes of a quarter of the width and height, at first and second offsets (-2.25,
        // -2.25), (1.25, -2.25), (1.25, 1.25) and (-2.25, 1.25), the corners of a square.
        cmb.addCube(width / 4, height / 4, 1.9f * d, -2.25f, -2.25f, -0.5f,
                vertices, indices, textureCoordinates);
        cmb.addCube(width / 4, height / 4, 1.9f * d, 1.25f, -2.25f, -0.5f,
                vertices, indices, textureCoordinates);
        cmb.addCube(width / 4, height / 4, 1.9f * d, 1.25f, 1.25f, -0.5f,
                vertices, indices, textureCoordinates);
        cmb.addCube(width / 4, height / 4, 1.9f * d, -2.25f, 1.25f, -0.5f,
                vertices, indices, textureCoordinates);


        Object3D teleportPillars = new Object3D(vertices, textureCoordinates, indices,
                TextureManager.getInstance().getTextureID("teleport_pillars_tx"));
        world.addObject(teleportPillars);


        // The dummy root has no geometry; transforming it moves both children with it.
        Object3D teleportGroup = Object3D.createDummyObj();
        teleportGroup.addChild(teleportEffect);
        teleportGroup.addChild(teleportPillars);

        // Both parts are registered through addObject; no timeline is attached to them here.
        AnimatedModel teleport = new AnimatedModel();
        SceneObject effectObject = new SceneObject(teleportEffect);
        SceneObject pillarsObject = new SceneObject(teleportPillars);

        teleport.addObject(effectObject);
        teleport.addObject(pillarsObject);

        teleport.setRoot(teleportGroup);

        return teleport;
    }

    /**
     * Builds one walking creep: clones the eight template parts, adds each clone to the world,
     * parents them under a dummy root and gives the four legs rotation timelines. Needs a finished
     * constructor, since the template fields stay null when construction stops early.
     */
    public AnimatedModel createCreepRig(World world) {
        Object3D creepBody = this.creepBody.cloneObject();
        Object3D creepHead = this.creepHead.cloneObject();
        Object3D creepLegFrontLeft = this.creepLegFrontLeft.cloneObject();
        Object3D creepLegFrontRight = this.creepLegFrontRight.cloneObject();
        Object3D creepLegBackLeft = this.creepLegBackLeft.cloneObject();
        Object3D creepLegBackRight = this.creepLegBackRight.cloneObject();
        Object3D creepFootLeft = this.creepFootLeft.cloneObject();
        Object3D creepFootRight = this.creepFootRight.cloneObject();

        Object3D creepRoot = Object3D.createDummyObj();

        // build() comes first because jPCT's build computes a rotation pivot of its own; setting
        // the pivot afterwards keeps this one, 6 units along the negative second axis to match the
        // 6-unit leg height, and 2 units back for the front legs.
        creepLegFrontLeft.build();
        creepLegFrontLeft.setRotationPivot(new SimpleVector(0, -unit * 6f, -unit * 2));

        creepLegFrontRight.build();
        creepLegFrontRight.setRotationPivot(new SimpleVector(0, -unit * 6f, -unit * 2));

        creepLegBackLeft.build();
        creepLegBackLeft.setRotationPivot(new SimpleVector(0, -unit * 6f, 0));

        creepLegBackRight.build();
        creepLegBackRight.setRotationPivot(new SimpleVector(0, -unit * 6f, 0));


        // Four keys over 1000 time units, with the first value going 0, -0.35, 0.35, 0 and the
        // other three staying 1, 0, 0. Front-left and back-right share this sequence and
        // front-right and back-left use the mirrored one, so diagonal legs swing together.
        Timeline creepLegFrontLeftTimeline = new Timeline();
        Keyframe k = new Keyframe();
        k.type = 0;
        k.time = 0;
        k.values = new float[]{0, 1.0f, 0, 0};
        creepLegFrontLeftTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 250;
        k.values = new float[]{-0.35f, 1.0f, 0, 0};
        creepLegFrontLeftTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 750;
        k.values = new float[]{0.35f, 1.0f, 0, 0};
        creepLegFrontLeftTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 1000;
        k.values = new float[]{0, 1.0f, 0, 0};
        creepLegFrontLeftTimeline.addRotation(k);

        SceneObject creepLegFrontLeftTimelines = new SceneObject(creepLegFrontLeft);
        creepLegFrontLeftTimelines.addTrack(creepLegFrontLeftTimeline);


        Timeline creepLegFrontRightTimeline = new Timeline();
        k = new Keyframe();
        k.type = 0;
        k.time = 0;
        k.values = new float[]{0, 1.0f, 0, 0};
        creepLegFrontRightTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 250;
        k.values = new float[]{0.35f, 1.0f, 0, 0};
        creepLegFrontRightTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 750;
        k.values = new float[]{-0.35f, 1.0f, 0, 0};
        creepLegFrontRightTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 1000;
        k.values = new float[]{0, 1.0f, 0, 0};
        creepLegFrontRightTimeline.addRotation(k);

        SceneObject creepLegFrontRightTimelines = new SceneObject(creepLegFrontRight);
        creepLegFrontRightTimelines.addTrack(creepLegFrontRightTimeline);


        Timeline creepLegBackRightTimeline = new Timeline();
        k = new Keyframe();
        k.type = 0;
        k.time = 0;
        k.values = new float[]{0, 1.0f, 0, 0};
        creepLegBackRightTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 250;
        k.values = new float[]{-0.35f, 1.0f, 0, 0};
        creepLegBackRightTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 750;
        k.values = new float[]{0.35f, 1.0f, 0, 0};
        creepLegBackRightTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 1000;
        k.values = new float[]{0, 1.0f, 0, 0};
        creepLegBackRightTimeline.addRotation(k);

        SceneObject creepLegBackRightTimelines = new SceneObject(creepLegBackRight);
        creepLegBackRightTimelines.addTrack(creepLegBackRightTimeline);


        Timeline creepLegBackLeftTimeline = new Timeline();
        k = new Keyframe();
        k.type = 0;
        k.time = 0;
        k.values = new float[]{0, 1.0f, 0, 0};
        creepLegBackLeftTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 250;
        k.values = new float[]{0.35f, 1.0f, 0, 0};
        creepLegBackLeftTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 750;
        k.values = new float[]{-0.35f, 1.0f, 0, 0};
        creepLegBackLeftTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 1000;
        k.values = new float[]{0, 1.0f, 0, 0};
        creepLegBackLeftTimeline.addRotation(k);

        SceneObject creepLegBackLeftTimelines = new SceneObject(creepLegBackLeft);
        creepLegBackLeftTimelines.addTrack(creepLegBackLeftTimeline);


        // Every part is added to the world one by one; the dummy root itself is not added here.
        world.addObject(creepBody);
        world.addObject(creepHead);
        world.addObject(creepLegFrontLeft);
        world.addObject(creepLegFrontRight);
        world.addObject(creepLegBackLeft);
        world.addObject(creepLegBackRight);
        world.addObject(creepFootLeft);
        world.addObject(creepFootRight);

        // Parenting to the dummy root lets a caller move the whole creep through one object.
        creepRoot.addChild(creepBody);
        creepRoot.addChild(creepHead);
        creepRoot.addChild(creepLegFrontLeft);
        creepRoot.addChild(creepLegFrontRight);
        creepRoot.addChild(creepLegBackLeft);
        creepRoot.addChild(creepLegBackRight);
        creepRoot.addChild(creepFootLeft);
        creepRoot.addChild(creepFootRight);

        // The four legs go in through addObject with their timelines; body, head and feet have no
        // timeline and go in through addMesh.
        AnimatedModel creepRig = new AnimatedModel();
        creepRig.setRoot(creepRoot);

        creepRig.addObject(creepLegFrontLeftTimelines);
        creepRig.addObject(creepLegBackLeftTimelines);
        creepRig.addObject(creepLegFrontRightTimelines);
        creepRig.addObject(creepLegBackRightTimelines);
        creepRig.addMesh(creepBody);
        creepRig.addMesh(creepHead);
        creepRig.addMesh(creepFootLeft);
        creepRig.addMesh(creepFootRight);


        return creepRig;

    }


    /**
     * Builds one walking steve the same way as createCreepRig: six cloned parts, arms and legs
     * animated, and head and body passed in as plain meshes.
     */
    public AnimatedModel createSteveRig(World world) {
        Object3D steveHead = this.steveHead.cloneObject();
        Object3D steveBody = this.steveBody.cloneObject();
        Object3D steveArmLeft = this.steveArmLeft.cloneObject();
        Object3D steveArmRight = this.steveArmRight.cloneObject();
        Object3D steveLegLeft = this.steveLegLeft.cloneObject();
        Object3D steveLegRight = this.steveLegRight.cloneObject();

        Object3D steveRoot = Object3D.createDummyObj();

        steveArmLeft.build();
        // Arms pivot 24 units and legs 12 units along the negative second axis; build() runs first
        // so its own pivot does not replace these.
        steveArmLeft.setRotationPivot(new SimpleVector(0, -unit * 24f, 0));

        steveArmRight.build();
        steveArmRight.setRotationPivot(new SimpleVector(0, -unit * 24f, 0));

        steveLegLeft.build();
        steveLegLeft.setRotationPivot(new SimpleVector(0, -unit * 12f, 0));

        steveLegRight.build();
        steveLegRight.setRotationPivot(new SimpleVector(0, -unit * 12f, 0));


        // The same 0, -0.35, 0.35, 0 swing as the creep legs. The left arm and the right leg
        // follow it and the right arm and left leg the mirror, so each arm moves with the opposite
        // leg.
        Timeline steveArmLeftTimeline = new Timeline();
        Keyframe k = new Keyframe();
        k.type = 0;
        k.time = 0;
        k.values = new float[]{0, 1.0f, 0, 0};
        steveArmLeftTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 250;
        k.values = new float[]{-0.35f, 1.0f, 0, 0};
        steveArmLeftTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 750;
        k.values = new float[]{0.35f, 1.0f, 0, 0};
        steveArmLeftTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 1000;
        k.values = new float[]{0, 1.0f, 0, 0};
        steveArmLeftTimeline.addRotation(k);

        SceneObject steveArmLeftTimelines = new SceneObject(steveArmLeft);
        steveArmLeftTimelines.addTrack(steveArmLeftTimeline);


        Timeline steveArmRightTimeline = new Timeline();
        k = new Keyframe();
        k.type = 0;
        k.time = 0;
        k.values = new float[]{0, 1.0f, 0, 0};
        steveArmRightTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 250;
        k.values = new float[]{0.35f, 1.0f, 0, 0};
        steveArmRightTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 750;
        k.values = new float[]{-0.35f, 1.0f, 0, 0};
        steveArmRightTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 1000;
        k.values = new float[]{0, 1.0f, 0, 0};
        steveArmRightTimeline.addRotation(k);

        SceneObject steveArmRightTimelines = new SceneObject(steveArmRight);
        steveArmRightTimelines.addTrack(steveArmRightTimeline);


        Timeline steveLegRightTimeline = new Timeline();
        k = new Keyframe();
        k.type = 0;
        k.time = 0;
        k.values = new float[]{0, 1.0f, 0, 0};
        steveLegRightTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 250;
        k.values = new float[]{-0.35f, 1.0f, 0, 0};
        steveLegRightTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 750;
        k.values = new float[]{0.35f, 1.0f, 0, 0};
        steveLegRightTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 1000;
        k.values = new float[]{0, 1.0f, 0, 0};
        steveLegRightTimeline.addRotation(k);

        SceneObject steveLegRightTimelines = new SceneObject(steveLegRight);
        steveLegRightTimelines.addTrack(steveLegRightTimeline);


        Timeline steveLegLeftTimeline = new Timeline();
        k = new Keyframe();
        k.type = 0;
        k.time = 0;
        k.values = new float[]{0, 1.0f, 0, 0};
        steveLegLeftTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 250;
        k.values = new float[]{0.35f, 1.0f, 0, 0};
        steveLegLeftTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 750;
        k.values = new float[]{-0.35f, 1.0f, 0, 0};
        steveLegLeftTimeline.addRotation(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 1000;
        k.values = new float[]{0, 1.0f, 0, 0};
        steveLegLeftTimeline.addRotation(k);

        SceneObject steveLegLeftTimelines = new SceneObject(steveLegLeft);
        steveLegLeftTimelines.addTrack(steveLegLeftTimeline);


        world.addObject(steveHead);
        world.addObject(steveBody);
        world.addObject(steveArmLeft);
        world.addObject(steveArmRight);
        world.addObject(steveLegLeft);
        world.addObject(steveLegRight);

        steveRoot.addChild(steveHead);
        steveRoot.addChild(steveBody);
        steveRoot.addChild(steveArmLeft);
        steveRoot.addChild(steveArmRight);
        steveRoot.addChild(steveLegLeft);
        steveRoot.addChild(steveLegRight);


        AnimatedModel steveRig = new AnimatedModel();
        steveRig.setRoot(steveRoot);

        steveRig.addObject(steveArmLeftTimelines);
        steveRig.addObject(steveArmRightTimelines);
        steveRig.addObject(steveLegLeftTimelines);
        steveRig.addObject(steveLegRightTimelines);
        steveRig.addMesh(steveHead);
        steveRig.addMesh(steveBody);


        return steveRig;

    }

    /**
     * Loads the six sky box images and registers each under its name without extension, e.g.
     * sb_top.png as sb_top; the six names passed to SkyBox must match those keys.
     */
    public SkyBox createSkyBox(float size) {

        String[] sharedTextures = new String[]{"sb_east.png", "sb_bottom.png",
                "sb_north.png", "sb_south.png",
                "sb_top.png", "sb_west.png"};

        for (int i = 0; i < sharedTextures.length; i++) {
            String sharedTexturePath = sharedTextures[i];
            Bitmap bitmap = loadBitmap("textures/" + sharedTexturePath);
            // false here creates the texture without an alpha channel, unlike the textures in
            // loadTextures.
            Texture texture = new Texture(bitmap, false);
            texture.keepPixelData(false);
            texture.setFiltering(false);
            TextureManager.getInstance().addTexture(sharedTexturePath.substring(0, sharedTexturePath.indexOf('.')), texture);

            // The bitmap is released only after its Texture has been created from it.
            bitmap.recycle();
        }

        return new SkyBox("sb_west", "sb_north", "sb_east", "sb_south", "sb_top",
                "sb_bottom", size);
    }


    /**
     * Builds a 0.4 × 0.4 plane textured move_marker_tx with additive blending and a track that
     * fades it out.
     */
    public SceneObject createMoveMarker() {
        Object3D markerObject = PlaneBuilder.createPlane(0.4f, 0.4f);

        markerObject.setTransparencyMode(Object3D.TRANSPARENCY_MODE_ADD);
        markerObject.setTransparency(255);

        // With culling off the plane is drawn from both sides.
        markerObject.setCulling(false);
        markerObject.setTexture("move_marker_tx");

        SceneObject markerTarget = new SceneObject(markerObject);

        // The fourth value goes from 255 at time 0 to 0 at time 1000, and the first three stay 0.
        Timeline fading = new Timeline();
        Keyframe k = new Keyframe();
        k.type = 0;
        k.time = 0;
        k.values = new float[]{0, 0, 0, 255};
        fading.addTransparency(k);
        k = new Keyframe();
        k.type = 1;
        k.time = 1000;
        k.values = new float[]{0, 0, 0, 0};
        fading.addTransparency(k);
        markerTarget.addTrack(fading);


        return markerTarget;
    }

    /**
     * Draws with the shader stored under particle; getShader gives null if loadShaders was
     * skipped.
     */
    public ExplosionParticles createDustEmitter() {
        return new ExplosionParticles(30, getShader("particle"));
    }

    /**
     * Uses the shader stored under explosion, with two more arguments than the dust emitter.
     */
    public ExplosionParticles createExplosionEmitter() {
        return new ExplosionParticles(30, getShader("explosion"), 0.5f, 0.4f);
    }

    /**
     * Uploads the fixed list of textures, then one texture per block entry, all from the textures
     * folder in assets. Each is created with alpha because every name here ends in png, is
     * unfiltered so pixels stay sharp, drops its pixel data, and is registered under its name up
     * to the first dot.
     */
    public void loadTextures() {

        TextureManager tm = TextureManager.getInstance();

        String[] textures = new String[]{"grass1_tx.png", "grass2_tx.png",
                "water_tx.png", "bark.png", "creep_allin1.png",
                "leafs.png",
                "brick_atlas_256.png",
                "brick_atlas_transparent_256.png",
                "cyfry_tx.png", "teleport_tx.png",
                "teleport_pillars_tx.png",
                "move_marker_tx.png",
                "particle_dust_tx.png",
                "purple_explosion_tx.png",
                "steve_tx.png", "ic_focus_tx.png",
                "ic_grass_tx.png", "ic_empty_tx.png",
                "ic_move_tx.png", "ic_fill_tx.png", "ic_undo_tx.png",
                "explosion_dust_tx.png", "ic_camera_tx.png"};

        for (int i = 0; i < textures.length; i++) {
            // Checked before each file, so a cancel takes effect between uploads.
            if (cancelled)
                return;
            String tx = textures[i];
            Bitmap bitmap = loadBitmap("textures/" + tx);
            Texture texture;
            if (tx.endsWith("png"))
                texture = new Texture(bitmap, true);
            else
                texture = new Texture(bitmap, false);
            texture.keepPixelData(false);
            texture.setFiltering(false);
            // A name without a dot makes indexOf return -1, and substring then throws.
            tm.addTexture(tx.substring(0, tx.indexOf('.')), texture);

            bitmap.recycle();
        }

        // valueAt walks the SparseArray in ascending key order, so block textures load from id 1
        // up to 10010.
        for (int i = 0; i < blockTextures.size(); i++) {

            if (cancelled)
                return;

            BlockTexture blockTexture = (BlockTexture) blockTextures.valueAt(i);
            String tx = blockTexture.fileName;

            Bitmap bitmap = loadBitmap("textures/" + tx);
            Texture texture;
            if (tx.endsWith("png"))
                texture = new Texture(bitmap, true);
            else
                texture = new Texture(bitmap, false);
            texture.keepPixelData(false);
            texture.setFiltering(false);
            tm.addTexture(tx.substring(0, tx.indexOf('.')), texture);

            bitmap.recycle();
        }


    }

    /**
     * Returns null for any name loadShaders did not store.
     */
    public GLSLShader getShader(String shaderName) {
        return (GLSLShader) shaders.get(shaderName);
    }

    /**
     * Returns the live table, not a copy, so a caller's changes show here as well.
     */
    public SparseArray getBlockTextures() {
        return blockTextures;
    }


}
