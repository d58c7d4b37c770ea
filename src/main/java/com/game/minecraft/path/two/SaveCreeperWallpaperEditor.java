/*
 * Lets the user edit the wallpaper's voxel map. onSurfaceChanged starts mapThread, which runs
 * refresh to load the saved map or the title map and build the toolbar; onDrawFrame skips frames
 * until loading clears. Touches on the UI thread either choose a tool from the toolbar or apply
 * it, and each edit holds worldLock around the shared terrain. Options menu items generate a new
 * map, open the block picker for a toolbar cell, or save. Saving writes currentMap to private
 * storage and increases a counter in the signalling preferences.
 */
package com.game.minecraft.path.two;

import android.content.SharedPreferences;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.threed.jpct.Config;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Light;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Map editor of the live wallpaper, its settings activity. It edits wallpaper.map, or the title
 * map while none is saved, and saving signals a running wallpaper to rebuild. As in MainActivity,
 * drawing runs on the GL thread, input on the UI thread and map building on mapThread; worldLock,
 * the application's lock that the wallpaper also draws under, guards the scene they share.
 */
public class SaveCreeperWallpaperEditor extends FragmentActivity implements GLSurfaceView.Renderer {

    /**
     * Tool ids share the toolbar's cell data with block types, as in MainActivity. TOOL_PICK asks
     * for the block after the tap.
     */
    private static final int TOOL_NONE = 1000;
    /**
     * Set whenever a toolbar cell holds a block type; the block to place is read back from the
     * selected cell.
     */
    static final int TOOL_PLACE = 1001;
    private static final int TOOL_PICK = 1003;
    /**
     * Also the highest index the block picker lists, and it lists it only for a toolbar cell.
     */
    static final int TOOL_TREE = 1004;
    /**
     * Read by refresh and written by saveMap, in app-private storage.
     */
    private static final String WALLPAPER_FILE = "wallpaper.map";

    /**
     * Replaced by every refresh; supplies the block picker's images and the terrain's shader.
     */
    SceneAssets blockTextures;
    Toolbar toolbar;
    /**
     * One of the TOOL_ ids; chosen on ACTION_DOWN over a toolbar cell and reset to TOOL_NONE by
     * refresh.
     */
    int tool;
    View loadingView;
    String mapPath;
    /**
     * Set to the refresh worker in onSurfaceChanged; generated maps are built on it too.
     */
    Thread mapThread;

    private ReentrantLock worldLock;
    private GLSurfaceView glView;
    private Handler uiHandler;
    private World world;
    private OrbitCamera orbitCamera;
    private FrameBuffer frameBuffer;
    private VoxelTerrain voxelWorld;
    /**
     * The map last passed to showMap; saveMap writes it and addTree reads its depth.
     */
    private LevelData currentMap;
    /**
     * Built once in onCreate and passed to every terrain, with the same arguments the menu uses.
     */
    private UvTable palette;
    /**
     * Screen point of the last press or move, used to work out drag steps.
     */
    private PointF lastTouch;
    private int screenWidth;
    private int screenHeight;
    /**
     * True from the surface change until refresh has built the scene. While it is true, touches
     * are refused and frames are skipped.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_editor);

        worldLock = ((SaveCreeperApp) getApplication()).lock;
        glView = (GLSurfaceView) findViewById(R.id.wallpaperEditorSurface);
        glView.setEGLContextClientVersion(2);
        // setRenderer starts the GL thread; its first onSurfaceChanged starts the map build.
        glView.setRenderer(this);
        // Shown from the start; refresh hides it once the map is built.
        loadingView = findViewById(R.id.wallpaperEditorLoading);

        palette = new UvTable(16, 256, 6, 31);
        lastTouch = new PointF();
        tool = TOOL_NONE;
        uiHandler = new Handler();
        // Posted, so the tutorial opens after onCreate has finished.
        uiHandler.post(new ShowTutorialTask(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        glView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        glView.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wallpaper_editor_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_new:
                NewMapDlg.newInstance(new NewMapHandler(this), this).show(getSupportFragmentManager(), "new_map_dlg");
                break;
            case R.id.menu_configure:
                // Passing a BoxSelectHandler makes the picker list the add tree tool as well.
                openBoxSelectDialog(new BoxSelectHandler(this));
                break;
            case R.id.menu_save:
                saveMap();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A press on a toolbar cell picks the tool from the cell's data: an empty cell or the move
     * cell drags the view, and a value that is no tool id places that block type. Elsewhere the
     * tool acts where the screen is pressed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // toolbar and orbitCamera only exist after the first refresh, so nothing is done until
        // refresh clears loading.
        if (loading) return false;
        // Touches come in window coordinates; the GL view sits below the action bar.
        int[] origin = new int[2];
        glView.getLocationInWindow(origin);
        event.offsetLocation(-origin[0], -origin[1]);

        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            lastTouch.set(x, y);
            // findCellAt returns -1 off the toolbar; a press on a cell only changes the tool and
            // returns, so it never edits the map as well.
            int index = toolbar.findCellAt(x, y);
            if (index > -1) {
                Integer cellData = (Integer) toolbar.getCellData(index);
                // An empty cell holds null data and falls back to dragging.
                if (cellData == null) {
                    tool = TOOL_NONE;
                } else if (cellData.intValue() == TOOL_NONE || cellData.intValue() == TOOL_PICK
                        || cellData.intValue() == TOOL_TREE) {
                    tool = cellData.intValue();
                } else {
                    // Any other value is a block type, which later presses read back through
                    // toolbar.getSelectedIndex().
                    tool = TOOL_PLACE;
                }
                return true;
            }
        }

        switch (tool) {
            case TOOL_NONE:
                // A drag across the whole screen turns the planet half round.
                if (action == MotionEvent.ACTION_MOVE) {
                    worldLock.lock();
                    // Example: a 540 px drag across a 1080 px wide view turns the planet by π/2.
                    // The lock is held because the GL thread reads the camera while drawing.
                    orbitCamera.rotate((float) Math.PI * (x - lastTouch.x) / screenWidth,
                            (float) Math.PI * (y - lastTouch.y) / screenHeight);
                    worldLock.unlock();
                    // Updated after every move, so each rotation uses only the step since the
                    // previous event.
                    lastTouch.set(x, y);
                }
                break;
            case TOOL_PICK:
                if (action == MotionEvent.ACTION_DOWN) {
                    // The tap position is handed to the listener along with the activity.
                    openBoxSelectDialog(new WallpaperBoxListener(this, x, y));
                }
                break;
            case TOOL_PLACE:
                if (action == MotionEvent.ACTION_DOWN) {
                    // The cell's Integer is narrowed to the byte block type.
                    Integer block = (Integer) toolbar.getCellData(toolbar.getSelectedIndex());
                    setBlock(x, y, (byte) block.intValue());
                }
                break;
            case TOOL_TREE:
                if (action == MotionEvent.ACTION_DOWN) {
                    addTree(x, y);
                }
                break;
        }
        // Events that do not land on the toolbar also go to the default handling after the tool
        // has acted.
        return super.onTouchEvent(event);
    }

    /**
     * Lists the block types and, for a toolbar cell, the add tree tool; the level's exit, Steve
     * and items mean nothing on a wallpaper.
     */
    private void openBoxSelectDialog(BoxSelectCallback listener) {
        SparseArray<BlockTexture> textures = blockTextures.getBlockTextures();
        ImageAdapter imageAdapter = new ImageAdapter(this);
        for (int i = 0; i < textures.size(); i++) {
            BlockTexture texture = textures.valueAt(i);
            // && binds tighter than ||: indices below TOOL_TREE always show, TOOL_TREE shows only
            // for a BoxSelectHandler, and higher indices never show.
            if (texture.index < TOOL_TREE || texture.index == TOOL_TREE && listener instanceof BoxSelectHandler) {
                imageAdapter.addImage(texture.index, "textures/" + texture.fileName);
            }
        }
        BoxSelectDlg dlg = BoxSelectDlg.newInstance(listener, imageAdapter, this);
        dlg.show(getSupportFragmentManager(), "box_dialog");
    }

    /**
     * Writes the map as wallpaper.map in private storage, then changes "SET" in the signalling
     * preferences, which a running wallpaper listens to.
     */
    private void saveMap() {
        // The lock keeps other threads from changing currentMap while it is written.
        worldLock.lock();
        try {
            // A false result or any exception while opening or writing returns early, with no
            // signal and no toast.
            if (!new LevelIo().writeLevel(currentMap, openFileOutput(WALLPAPER_FILE, MODE_PRIVATE))) {
                return;
            }
        } catch (Exception e) {
            return;
        } finally {
            worldLock.unlock();
        }
        SharedPreferences prefs = getSharedPreferences(getString(R.string.SIGNALING_PREFS_NAME), MODE_PRIVATE);
        // Incrementing means the stored value always changes, even when the same map is saved
        // twice; commit writes it synchronously.
        prefs.edit().putInt("SET", prefs.getInt("SET", 0) + 1).commit();
        Toast.makeText(this, "Map saved", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {}

    /**
     * A change during a running build is ignored; otherwise the frame buffer is replaced and the
     * scene rebuilt on mapThread.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        if (loading) {
            return;
        }
        loading = true;
        // Same engine settings as the menu, applied again for each new surface.
        Config.useVBO = false;
        Config.glTransparencyMul = 0.0039f;
        Texture.defaultToMipmapping(false);

        if (frameBuffer != null) {
            frameBuffer.dispose();
        }
        frameBuffer = new FrameBuffer(w, h);
        screenWidth = w;
        screenHeight = h;
        // The lost context's textures are flushed here under the lock, so the wallpaper's texture
        // loading cannot interleave with the flush.
        worldLock.lock();
        TextureManager.getInstance().flush();
        worldLock.unlock();
        mapThread = new Thread(new EditorRefreshTask(this));
        mapThread.start();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (loading) {
            return;
        }
        worldLock.lock();
        // Edits made on the UI thread are turned into meshes here, under the lock, before drawing.
        voxelWorld.applyChunkUpdates();
        frameBuffer.clear();
        world.renderScene(frameBuffer);
        world.draw(frameBuffer);
        // Drawn after the world, so the toolbar sits over the map.
        toolbar.draw(frameBuffer);
        frameBuffer.display();
        worldLock.unlock();
    }

    /**
     * Runs on mapThread. Builds the scene and the toolbar from wallpaper.map, or from the title
     * map when there is none or it cannot be read (readLevel then leaves map null), as the
     * wallpaper shows it.
     */
    final void refresh() {
        worldLock.lock();
        world = new World();
        orbitCamera = new OrbitCamera(0, (float) Math.PI / 2, 104, 16.0f, 160.0f);
        world.setCameraTo(orbitCamera);
        world.setAmbientLight(180, 180, 180);
        Light light = new Light(world);
        light.setPosition(new SimpleVector(0, -12, 6));
        light.setIntensity(255, 255, 255);
        blockTextures = new SceneAssets(this);

        LevelIo loader = new LevelIo();
        LevelData level = null;
        try {
            InputStream stream = openFileInput(WALLPAPER_FILE);
            // A read or close failure is swallowed, and level stays null or as readLevel left it.
            level = loader.readLevel(stream, true);
            stream.close();
        } catch (Exception e) {
        }
        if (level == null || level.map == null) {
            level = loader.loadLevel(R.raw.titlemap, this);
        }
        showMap(level);

        // Nine cells of toolbox_size, centred along the bottom edge. Example: 1080 px wide with
        // 100 px cells gives a left edge of (1080 − 900) / 2 = 90.
        int cellSize = (int) getResources().getDimension(R.dimen.toolbox_size);
        toolbar = new Toolbar(9, (screenWidth - cellSize * 9) / 2, screenHeight - cellSize,
                cellSize, cellSize, 16, 16, "ic_focus_tx", "ic_empty_tx");
        // The first four cells are move, block picker, and block types 1 and 2; the other five
        // start empty.
        toolbar.setCellData(0, "ic_move_tx", TOOL_NONE);
        toolbar.setCellData(1, "ic_fill_tx", TOOL_PICK);
        toolbar.setCellData(2, "ic_1grass_tx", 1);
        toolbar.setCellData(3, "ic_2ground_tx", 2);
        // Reset to dragging to match cell 0, since the new toolbar has no earlier choice.
        tool = TOOL_NONE;

        // Cleared before the unlock, so the first frame drawn afterwards sees a finished terrain
        // and toolbar.
        loading = false;
        worldLock.unlock();
        // Posted after the unlock so the view changes on the UI thread.
        uiHandler.post(new SetVisibleTask(this, false));
    }

    /**
     * Runs on mapThread (MapGenerateTask). The planet is generated outside worldLock, so the old
     * one keeps drawing meanwhile, with the loading view shown.
     */
    final void generateMap(int width, int height, int depth, int iterations, int waterLevel, int heightDifference, int margin) {
        uiHandler.post(new SetVisibleTask(this, true));
        LevelData level = new LevelData();
        // 64 and 16 match the values showMap passes to the terrain.
        level.map = MapGenerator.generateMap(width, height, depth, 64, 16, iterations, waterLevel,
                heightDifference, margin);
        level.width = width;
        level.height = height;
        level.depth = depth;

        worldLock.lock();
        showMap(level);
        worldLock.unlock();
        uiHandler.post(new SetVisibleTask(this, false));
    }

    /**
     * Called with worldLock held. The old terrain's meshes leave the world first.
     */
    private void showMap(LevelData level) {
        if (voxelWorld != null) {
            voxelWorld.removeChunksFromWorld();
        }
        currentMap = level;
        // Same sizes, palette, atlases and shader as the menu's title scene.
        voxelWorld = new VoxelTerrain(level.map, 64, 16, world, 6, 6, 6, palette,
                "brick_atlas_256", "brick_atlas_transparent_256", worldLock,
                blockTextures.getShader("Flat"));
    }

    /**
     * Places the block type in the empty cell in front of the block under screen point (x, y),
     * as MainActivity's block tool does; a tap that misses the planet changes nothing.
     */
    final void setBlock(int x, int y, byte type) {
        // Filled by pickBlock with the empty cell in front of the block that was hit.
        BlockPos target = new BlockPos();
        worldLock.lock();
        if (pickBlock(x, y, target)) {
            voxelWorld.placeVoxel(target.x, target.y, target.z, type, false);
        }
        worldLock.unlock();
    }

    /**
     * A trunk of four type-4 cells on the empty cell in front of the tapped block, with leaves
     * (-126) over its top and round its last cell, as MainActivity's add tree builds it.
     */
    private void addTree(int x, int y) {
        BlockPos target = new BlockPos();
        worldLock.lock();
        // The trunk uses z to z+3 and the top leaf z+4, so z+4 must be below depth; with a depth
        // of 64 the highest start is z = 59.
        if (pickBlock(x, y, target) && target.z + 4 < currentMap.depth) {
            // Filled by setVoxelIfEmpty and passed to rebuildChunks once, after all cells are set.
            ArrayList updateList = new ArrayList();
            for (int i = 0; i < 4; i++) {
                // Only empty cells change, so a trunk running into existing blocks leaves them as
                // they are.
                voxelWorld.setVoxelIfEmpty(target.x, target.y, target.z + i, (byte) 4, updateList);
            }
            voxelWorld.setVoxelIfEmpty(target.x, target.y, target.z + 4, (byte) -126, updateList);
            // A 3×3 layer at z+3 around the trunk's top cell; its centre is already trunk, so
            // setVoxelIfEmpty leaves it.
            for (int i = -1; i <= 1; i++) {
                for (int j = -1; j <= 1; j++) {
                    voxelWorld.setVoxelIfEmpty(target.x + i, target.y + j, target.z + 3, (byte) -126, updateList);
                }
            }
            voxelWorld.rebuildChunks(updateList);
        }
        worldLock.unlock();
    }

    /**
     * The terrain's ray march, as in MainActivity. On a hit it returns true with adjacentCell set
     * to the last cell entered before the hit block.
     */
    private boolean pickBlock(int x, int y, BlockPos adjacentCell) {
        // A null result means the ray missed the terrain, as when the tap is on the sky.
        return voxelWorld.pickBlock(world.getCamera(), frameBuffer, x, y, adjacentCell) != null;
    }
}
