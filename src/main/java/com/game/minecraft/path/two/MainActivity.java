/*
 * Runs a voxel map editor: a GL view renders a jPCT world holding a terrain built from a 3D byte
 * array, and draws a toolbar, undo and camera buttons and two joysticks on top. Each touch is
 * shifted into view coordinates and then offered in turn to the pinch detector, the toolbar, the
 * joysticks and the undo button; only after that does the active tool act on the block picked
 * under the finger. onSurfaceChanged sizes the frame buffer and starts a thread with
 * InitWorldTask. Until initWorld clears buildingWorld, frames, touches and menu items wait.
 * worldLock guards the world, terrain and cameras across the GL thread, the UI thread and that
 * build thread. Maps come from the generator, a level file or the autosave read in onRestart, and
 * are written by save, test and every pause.
 */
package com.game.minecraft.path.two;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.WindowManager;
import android.widget.Toast;

import app.engine.sprite.ActionButton;
import app.sprite.Renderable;
import app.sprite.Sprite;
import app.sprite.motion.AnimatedModel;

import com.threed.jpct.Config;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Light;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainActivity extends FragmentActivity implements GLSurfaceView.Renderer,
        ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Camera mode, MODE_ORBIT or MODE_FREECAM. Only in freecam are the joysticks polled into
     * cameraController and the controller updated each frame. initWorld resets it to orbit on
     * every build.
     */
    int mode;
    /**
     * Multiplies the pinch result before it goes to orbitCamera.zoom; a scale factor of 1.1 gives
     * -0.1, so zoom receives -3.
     */
    private static final float ZOOM_WHEEL_SCALE = 30f;
    /**
     * Fixed angle step added to or taken from each camera angle per drag event, whatever the drag
     * length.
     */
    private static final float TOUCH_ROTATE_SCALE = 0.02f;
    /**
     * Gap kept between the terrain surface height under the camera and the orbit distance.
     */
    private static final float CAMERA_DISTANCE_OFFSET = 5f;

    /**
     * Tool ids are stored as toolbar cell data. Any other value, such as the block types 1 and 2
     * in cells 3 and 4, is taken as TOOL_PLACE by handleToolbarTouch.
     */
    private static final int TOOL_NONE = 1000;
    private static final int TOOL_PLACE = 1001;
    private static final int TOOL_PATH = 1003;
    private static final int TOOL_REFRESH = 1004;
    private static final int TOOL_SELECT = 1005;
    private static final int TOOL_PLACE_MODEL = 1006;
    private static final int TOOL_SWING_AXE = 10006;

    static final int MODE_ORBIT = 0;
    static final int MODE_FREECAM = 1;

    /**
     * Surface size from onSurfaceChanged; initControls lays out the toolbar, buttons and joysticks
     * from it.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Set to 1 by a TOOL_PLACE press. onDrawFrame turns it back to 0 and removes the block once
     * the press outlasts longPressTimeout; a release before that clears it and places instead.
     */
    private int longPressState;
    private long touchDownTime;

    /**
     * Replaced on each generate, load or build; the previous terrain's chunks are removed from
     * world first.
     */
    VoxelTerrain voxelWorld;
    OrbitCamera orbitCamera;
    /**
     * Free camera driven by the joysticks; it is pointed at each new terrain through setLevel.
     */
    PathCamera cameraController;
    /**
     * App-private autosave file, written in onPause and read back in onRestart.
     */
    static private String AUTOLOAD_FILE = "editorState.map";
    /**
     * Created in initWorld; provides the terrain shader, the block texture list, the player rig
     * and the selection effect.
     */
    SceneAssets textureRegistry;

    private FrameBuffer frameBuffer;
    /**
     * Time of the previous frame in ms; onDrawFrame uses the difference both for the free camera
     * and for the FPS count.
     */
    private long lastFrameTime;
    private int frameCount;
    private int fpsElapsed;
    /**
     * Bottom toolbar; each cell's data selects the tool or block type used by touches.
     */
    Toolbar itemBar;
    private ActionButton undoButton;
    private ActionButton cameraButton;
    /**
     * Created on the UI thread in onCreate, so WorldReadyTask posted from the build thread runs
     * there.
     */
    private Handler uiHandler;
    /**
     * Joysticks are created once and kept across rebuilds; their sprites stay in widgets.
     */
    VirtualJoystick rotateJoystick;
    VirtualJoystick moveJoystick;

    private boolean isDragging = false;
    /**
     * Current tool, one of the TOOL_ constants; onTouchEvent switches on it.
     */
    private int toolMode;
    /**
     * Long-press limit in ms, set to 800 on every TOOL_PLACE press.
     */
    private int longPressTimeout;
    /**
     * True until the world is built and while it is rebuilt. onCreate and onSurfaceChanged set it
     * and initWorld clears it at the end. While it is true, touches and menu items are refused and
     * frames are skipped.
     */
    private boolean buildingWorld;

    /**
     * Fair lock, so waiting threads get it in arrival order. It is reentrant, which lets loadMap
     * and initWorld call updateSelectionMarker and loadGenerated while already holding it.
     */
    ReentrantLock worldLock;
    /**
     * Effect shown at the map start cell; updateSelectionMarker removes the old one before
     * creating the next.
     */
    private AnimatedModel selectionMarker;
    
    private GLSurfaceView glView;
    World world;
    PlayerController player;
    LevelData currentMap;
    /**
     * Map size in cells, used for bounds checks and for wrapping x in refreshColumn and floodFill.
     */
    private int mapWidth;
    private int mapHeight;
    private int mapDepth;
    
    /**
     * Shared UvTable handed to every VoxelTerrain that is built.
     */
    private UvTable palette;
    /**
     * Renderable items drawn over the scene each frame in the order they were added.
     */
    private ArrayList widgets;
    /**
     * Autosaved map read in onRestart. The next initWorld uses it instead of generating, then
     * clears it.
     */
    private LevelData pendingMap;
    /**
     * Default name for save and test; a value starting with "/" is used as a full path.
     */
    String fileName;
    Thread worker;
    private ScaleGestureDetector scaleDetector;
    /**
     * One over the surface width and height, so drag deltas are fractions of the screen.
     */
    private SimpleVector screenScale;
    private PointF lastTouch;
    private SimpleVector cameraAngles;
    private PointF touchPoint;

    /**
     * Shared by every terrain; cleared when a map is generated or loaded.
     */
    UndoStack undoStack;

    public MainActivity() {
        new Random(SystemClock.elapsedRealtime());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(buildingWorld) return false;
        // Touches come in window coordinates; the GL view sits below the action bar.
        int[] origin = new int[2];
        glView.getLocationInWindow(origin);
        event.offsetLocation(-origin[0], -origin[1]);

        // The pinch detector sees every event before anything can consume it, so a zoom is tracked
        // even when a finger is on the toolbar.
        scaleDetector.onTouchEvent(event);
        // The toolbar is checked before the joysticks, so a press on a toolbar cell never moves a
        // joystick.
        if(handleToolbarTouch(event)) return true;

        if(handleJoysticks(event))
            return true;

        // The undo button only reacts to a press; it ends any drag in progress.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            if(undoButton.onDown((int) event.getX(), (int) event.getY())){
                isDragging = false;
                return true;
            }
        }

        // Most tools act once on ACTION_DOWN. TOOL_NONE drags the camera, and TOOL_PLACE separates
        // a tap from a long press.
        switch (toolMode){
            case TOOL_PATH:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchPoint.x = event.getX();
                    touchPoint.y = event.getY();
                    openBoxSelectDialog((int) touchPoint.x, (int) touchPoint.y);
                }
                break;
            case TOOL_NONE:
                // A running pinch turns dragging off, so zooming does not also rotate. Dragging
                // stays off until the next ACTION_DOWN.
                if(scaleDetector.isInProgress()){
                    isDragging = false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isDragging = true;
                    lastTouch.set(event.getX(), event.getY());
                } else if(isDragging) {
                    // The delta is a fraction of the screen: a 100 px move on a 1000 px wide
                    // surface gives dx = 0.1.
                    float dx = (event.getX() - lastTouch.x) * screenScale.x;
                    float dy = (event.getY() - lastTouch.y) * screenScale.y;
                    lastTouch.set(event.getX(), event.getY());
                    // The GL thread reads the camera while rendering, so both rotations run under
                    // the lock.
                    worldLock.lock();
                    orbitCamera.rotate(dx, dy);
                    rotateCamera(dx, dy);
                    worldLock.unlock();
                }
                break;
            case TOOL_PLACE_MODEL:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchPoint.x = event.getX();
                    touchPoint.y = event.getY();
                    placeBlockAt((int) touchPoint.x, (int) touchPoint.y);
                }
                break;
            case TOOL_REFRESH:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchPoint.x = event.getX();
                    touchPoint.y = event.getY();
                    refreshAt((int)touchPoint.x, (int)touchPoint.y);
                }
                break;
            case TOOL_SELECT:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchPoint.x = event.getX();
                    touchPoint.y = event.getY();
                    selectBlockAt((int)touchPoint.x, (int)touchPoint.y);
                }
                break;
            // Tap places, hold removes. A release 500 ms after the press places the selected
            // block. A hold past 800 ms is removed by onDrawFrame, and the later release then does
            // nothing, because the time check fails.
            case TOOL_PLACE:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownTime = SystemClock.elapsedRealtime();
                    longPressState = 1;
                    touchPoint.x = event.getX();
                    touchPoint.y = event.getY();
                    longPressTimeout = 800;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (SystemClock.elapsedRealtime() - touchDownTime < longPressTimeout) {
                        longPressState = 0;
                        useToolAt((int) touchPoint.x, (int) touchPoint.y);
                    }
                }
                break;
            case TOOL_SWING_AXE:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchPoint.x = event.getX();
                    touchPoint.y = event.getY();
                    removeBlockAt((int)touchPoint.x, (int)touchPoint.y);
                }
                break;
            default:
                break;
        }
        // Events that no control consumed also go to the activity's default handling.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        worldLock.lock();
        // Spreading the fingers gives a factor above 1 and so a negative value: 1.05 becomes
        // -0.05, and zoom receives -1.5.
        float zoomFactor = -detector.getScaleFactor() + 1f;
        orbitCamera.zoom(zoomFactor * ZOOM_WHEEL_SCALE);
        worldLock.unlock();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {}

    /**
     * Only the sign of each delta matters. Every call moves both angles by TOUCH_ROTATE_SCALE, and
     * a zero delta counts as negative.
     */
    private void rotateCamera(float dx, float dy) {
        cameraAngles.set(orbitCamera.getAngles());
        if (dx > 0) {
            cameraAngles.x += TOUCH_ROTATE_SCALE;
        } else {
            cameraAngles.x -= TOUCH_ROTATE_SCALE;
        }
        if (dy > 0) {
            cameraAngles.y += TOUCH_ROTATE_SCALE;
        } else {
            cameraAngles.y -= TOUCH_ROTATE_SCALE;
        }
        orbitCamera.setAngles(cameraAngles);
        // The camera wraps and clamps the angles, so the terrain gets a column that exists.
        cameraAngles.set(orbitCamera.getAngles());
        // Height of the terrain surface under the camera's wrapped angles.
        float surfaceHeight = voxelWorld.getSurfaceHeight(cameraAngles);
        Math.sin(cameraAngles.y);
        Math.cos(cameraAngles.y);
        Math.sin(cameraAngles.x);
        Math.cos(cameraAngles.x);
        // The orbit distance follows the terrain, so the camera stays CAMERA_DISTANCE_OFFSET above
        // the surface under it.
        orbitCamera.setDistance(surfaceHeight + CAMERA_DISTANCE_OFFSET);
    }

    /**
     * Places the block type held in the selected toolbar cell, cast to a byte. It goes into the
     * empty cell in front of the hit, which pickBlock writes into target. An empty cell or a miss
     * does nothing.
     */
    private void useToolAt(int x, int y) {
        int index = itemBar.getSelectedIndex();
        Integer selection = (Integer) itemBar.getCellData(index);

        if (selection == null){
            return;
        }
        byte voxelType = (byte) selection.intValue();
        BlockPos target = new BlockPos();

        if (pickBlock(x, y, target) == null) {
            return;
        }
        voxelWorld.placeVoxel(target.x, target.y, target.z, voxelType, false);
    }

    /**
     * Flood fills one z layer, starting from the empty cell in front of the picked block.
     */
    void fillBlockAt(int x, int y, byte value) {
        BlockPos target = new BlockPos();
        if (pickBlock(x, y, target) == null) {
            return;
        }
        floodFill(target.x, target.y, target.z, value);
    }

    /**
     * The terrain's ray march from the touch point through the current camera. When adjacentCell
     * is given, it receives the last distinct cell entered before the hit. Placement, refresh and
     * fill use that cell as the empty side of the hit.
     */
    BlockPos pickBlock(int x, int y, BlockPos adjacentCell) {
        return voxelWorld.pickBlock(world.getCamera(), frameBuffer, x, y, adjacentCell);
    }

    /**
     * Builds a column on the empty cell in front of the picked block.
     */
    private void refreshAt(int x, int y) {
        BlockPos target = new BlockPos();
        if (pickBlock(x, y, target) == null) {
            return;
        }
        refreshColumn(target.x, target.y, target.z);
    }

    /**
     * Passes null for the adjacent cell, so the hit block itself is removed.
     */
    private void removeBlockAt(int x, int y) {
        BlockPos target = pickBlock(x, y, null);
        if (target == null) {
            return;
        }
        voxelWorld.removeVoxel(target.x, target.y, target.z);
    }

    /**
     * Uses the block that was hit, not the adjacent cell, as the new map start and the marker
     * position.
     */
    private void selectBlockAt(int x, int y) {
        BlockPos target = pickBlock(x, y, new BlockPos());
        if (target == null) {
            return;
        }
        updateSelectionMarker(target);
    }

    /**
     * Moves the player onto the top of the hit block, one z above it, and stores that cell as the
     * map end.
     */
    private void placeBlockAt(int x, int y) {
        BlockPos target = pickBlock(x, y, new BlockPos());
        if (target == null) {
            return;
        }
        player.setPosition(target.x, target.y, target.z + 1);
        currentMap.end.set(target.x, target.y, target.z + 1);
    }

    /**
     * A press on a cell makes it active and chooses the tool from its data; an empty cell gives
     * TOOL_NONE. While a cell is active, moves and the release are consumed, and the release
     * clears the active index. Returns false when no cell is involved.
     */
    private boolean handleToolbarTouch(MotionEvent event) {
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                int index = itemBar.findCellAt((int) event.getX(), (int) event.getY());
                if(index > -1){
                    itemBar.setActiveIndex(index);
                    if(itemBar.getCellData(index) == null){
                        toolMode = TOOL_NONE;
                        return true;
                    }
                    Integer cellData = (Integer) itemBar.getCellData(index);
                    switch (cellData.intValue()) {
                        case TOOL_NONE:
                            toolMode = TOOL_NONE;
                            break;
                        case TOOL_SWING_AXE:
                            toolMode = TOOL_SWING_AXE;
                            break;
                        case TOOL_PATH:
                            toolMode = TOOL_PATH;
                            break;
                        case TOOL_REFRESH:
                            toolMode = TOOL_REFRESH;
                            break;
                        case TOOL_SELECT:
                            toolMode = TOOL_SELECT;
                            break;
                        case TOOL_PLACE_MODEL:
                            toolMode = TOOL_PLACE_MODEL;
                            break;
                        default:
                            toolMode = TOOL_PLACE;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(itemBar.getActiveIndex() >= 0){
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if(itemBar.getActiveIndex() >= 0){
                    itemBar.setActiveIndex(-1);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * The joysticks are polled only in freecam. A joystick with no pointer sets its speeds back to
     * zero, so the camera stops when it is released.
     */
    private boolean handleJoysticks(MotionEvent event) {
        boolean consumed = false;
        if(mode == MODE_FREECAM) {
            consumed |= moveJoystick.onTouchEvent(event);
            consumed |= rotateJoystick.onTouchEvent(event);

            if(rotateJoystick.getPointerId() > -1){
                // Yaw speed is the negated horizontal deflection.
                cameraController.setYawSpeed(-rotateJoystick.getNormX());
                cameraController.setPitchSpeed(rotateJoystick.getNormY());
            }else{
                cameraController.setYawSpeed(0);
                cameraController.setPitchSpeed(0);
            }

            if(moveJoystick.getPointerId() > -1){
                cameraController.setSpeed(moveJoystick.getNormY());
            }else{
                cameraController.setSpeed(0);
            }
        }

        int action = event.getAction();
        switch(action){
            case MotionEvent.ACTION_DOWN:
                // With ||, the camera button is not given the press once a joystick has consumed
                // it.
                consumed = consumed || cameraButton.onDown((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                consumed = consumed || cameraButton.onUp((int) event.getX(), (int) event.getY());
                break;
        }
        return consumed;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.editor_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While a world is being built, every item is passed to the default handling without
        // acting.
        if(buildingWorld) return super.onOptionsItemSelected(item);
        switch (item.getItemId()){
            case R.id.menu_new:
                openNewMapDialog();
                break;
            case R.id.menu_load:
                openLoadDialog();
                break;
            case R.id.menu_save:
                openSaveDialog();
                break;
            case R.id.menu_box_quantity:
                openBoxQuantityDialog();
                break;
            case R.id.menu_configure:
                openConfigureDialog();
                break;
            case R.id.menu_test:
                testMap();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The GL view exists here, but the world is built only after the first onSurfaceChanged.
        worldLock = new ReentrantLock(true);
        glView = new GLSurfaceView(this);
        // Requests an OpenGL ES 2.0 context.
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(this);

        lastTouch = new PointF();
        screenScale = new SimpleVector();
        scaleDetector = new ScaleGestureDetector(this, this);
        new BlockPos();
        touchPoint = new PointF();
        widgets = new ArrayList();
        cameraAngles = new SimpleVector();
        toolMode = TOOL_NONE;
        // Created once and reused by every terrain built later.
        palette = new UvTable(16, 256, 6, 31);
        fileName = "newMap.map";
        undoStack = new UndoStack(15);
        // Blocks frames, touches and menu items until initWorld finishes.
        buildingWorld = true;
        uiHandler = new Handler();

        setContentView(glView);
        Log.w("craft", "Activity created");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Reads the autosave into pendingMap, for the next build to use. Any failure leaves pendingMap
     * null, so that build generates a map instead.
     */
    @Override
    protected void onRestart(){
        super.onRestart();
        try{
            LevelIo reader = new LevelIo();
            InputStream fc = openFileInput(AUTOLOAD_FILE);
            pendingMap = reader.readLevel(fc, true);
            fc.close();
            // Starts the reloaded editor with the camera-drag tool.
            toolMode = TOOL_NONE;
        }catch(Exception ignored){
            pendingMap = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        glView.onResume();
    }

    /**
     * Autosaves the current map on every pause once there is one; errors are discarded.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The GL view is paused before the map is written.
        glView.onPause();
        // Before the first build there is no map, and writing none would leave a broken autosave.
        if(currentMap == null) return;

        LevelIo writer = new LevelIo();
        try{
            // Mode 0 is private, and each pause overwrites the previous autosave.
            FileOutputStream fc = openFileOutput(AUTOLOAD_FILE, 0);
            writer.writeLevel(currentMap, fc);
        }catch(Exception ignored){

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {}

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        // A surface change during a running build is ignored; the first one, with no frame buffer
        // yet, starts the build. After the build finishes, a later change rebuilds the frame
        // buffer and starts another build.
        if(buildingWorld && frameBuffer != null){
            return;
        }
        buildingWorld = true;
        // jPCT settings: no vertex buffer objects, transparency scaled per step of 256, and no
        // mipmapping for textures created later.
        Config.useVBO = false;
        Config.glTransparencyMul = 0.0039f; //1/256
        Texture.defaultToMipmapping(false);

        // The old frame buffer is released before one is made for the new size.
        if (frameBuffer != null) {
            frameBuffer.dispose();
        }
        // Sets the scale that turns drag pixels into fractions of the screen.
        screenScale.x = 1.0f / w;
        screenScale.y = 1.0f / h;
        frameBuffer = new FrameBuffer(w, h);
        screenWidth = w;
        screenHeight = h;
        worldLock.lock();
        TextureManager textureManager = TextureManager.getInstance();
        // Empties jPCT's shared TextureManager before a new build starts.
        textureManager.flush();

        lastFrameTime = SystemClock.elapsedRealtime();
        worldLock.unlock();
        // The build runs on its own thread, so the GL thread returns while the world is created.
        Thread worker = new Thread(new InitWorldTask(this));
        worker.start();
    }

    /**
     * Frames are skipped while building. Otherwise the whole frame runs under worldLock: chunk
     * updates, clear, joystick sprites, the long-press check, the free camera, the scene, the
     * widgets and display.
     */
    @Override
    public void onDrawFrame(GL10 unused) {
        if(buildingWorld){
            return;
        }
        worldLock.lock();
        long currentFrameTime = SystemClock.elapsedRealtime();
        long timeDelta = currentFrameTime - lastFrameTime;
        lastFrameTime = currentFrameTime;

        // Applies pending terrain chunk updates before anything is rendered.
        voxelWorld.applyChunkUpdates();

        frameBuffer.clear();
        rotateJoystick.updateTargetPosition();
        moveJoystick.updateTargetPosition();

        // The long press is timed here because no touch event arrives while the finger stays
        // still.
        if(longPressState == 1 && SystemClock.elapsedRealtime() - touchDownTime > longPressTimeout){
            longPressState = 0;
            removeBlockAt((int)touchPoint.x, (int)touchPoint.y);
        }

        if(mode == MODE_FREECAM) {
            cameraController.update(timeDelta);
        }
        world.renderScene(frameBuffer);
        world.draw(frameBuffer);
        // Widgets are drawn after the world, so they appear on top, in the order they were added.
        for(Object item: widgets) {
            Renderable renderable = (Renderable) item;
            if (renderable.isVisible()) {
                renderable.draw(frameBuffer);
            }
        }
        frameBuffer.display();
        worldLock.unlock();
        // FPS is counted after the lock is released. Sixty frames over 1004 ms log FPS=60 and
        // reset both counters.
        frameCount++;
        fpsElapsed += timeDelta;
        if(fpsElapsed >= 1000){
            Log.i("craft", String.format("FPS=%d", frameCount));
            frameCount = 0;
            fpsElapsed = 0;
        }
    }

    /**
     * Generates a new map and puts a terrain over it. The whole step runs under worldLock, so no
     * frame renders a half-replaced world.
     */
    final void loadGenerated(int width, int height, int depth, int iterations, int waterLevel, int heightDifference, int heightMargin) {
        worldLock.lock();
        mapWidth = width;
        mapHeight = height;
        mapDepth = depth;

        if (voxelWorld != null) {
            // Removes the old terrain's chunks from world, so they do not stay in the scene beside
            // the new ones.
            voxelWorld.removeChunksFromWorld();
        }

        // The same top and base heights go to both the generator and the terrain.
        int topHeight = 64;
        int baseHeight = 16;
        byte[][][] map = MapGenerator.generateMap(width, height,
                depth, topHeight, baseHeight, iterations, waterLevel, heightDifference, heightMargin);

        voxelWorld = new VoxelTerrain(map, topHeight, baseHeight, world, 6, 6, 6, palette,
                "brick_atlas_256", "brick_atlas_transparent_256", worldLock,
                textureRegistry.getShader("Flat"));

        // Undo entries refer to the previous map, so they are dropped.
        undoStack.clear();
        voxelWorld.setUndoStack(undoStack);

        // The new map becomes currentMap, which is what save, test and autosave write.
        currentMap = new LevelData();
        currentMap.map = map;
        currentMap.width = mapWidth;
        currentMap.height = mapHeight;
        currentMap.depth = mapDepth;

        // On the first call from initWorld, player does not exist yet. initWorld builds it
        // afterwards on this terrain.
        if (player != null) {
            player.setTerrain(voxelWorld);
        }

        cameraController.setLevel(voxelWorld);

        worldLock.unlock();
    }

    /**
     * Places the marker on a spherical layout. The x index gives the angle around the vertical
     * axis, the y index gives the angle from the top, and z plus 2 gives the radius in height
     * steps plus 16. Each index is taken at its cell centre, (index + 0.5) times the step. With
     * stepY 0.1, target.y 0, target.z 0 and heightStep 4, effectRad is 0.05 and effectDist is 24.
     * The cell also becomes the map start.
     */
    private void updateSelectionMarker(BlockPos target) {
        worldLock.lock();
        if (selectionMarker != null) {
            selectionMarker.remove();
        }
        float stepY = voxelWorld.getAngleStepY();
        float effectRad = (target.y * stepY) + stepY * 0.5f;
        float stepX = voxelWorld.getAngleStepX();
        float effectAngle = (target.x * stepX) + stepX * 0.5f;
        float effectHeight = voxelWorld.getHeightStep();
        // The radius adds 16 to the scaled height; two extra height steps lift the marker above
        // the block.
        float effectDist = (target.z + 2) * effectHeight + 16.0f;
        float size = 16.0f;
        selectionMarker = textureRegistry.createTeleportEffect(target.x, target.y, target.z, size,
                voxelWorld.getAngleStepX(), voxelWorld.getAngleStepY(), voxelWorld.getHeightStep(), world);

        // Spherical to Cartesian: the projection on the sin(effectRad) plane is split by
        // effectAngle. The result is translated as (z-like, vertical, x-like) in jPCT axes.
        float px = (float) Math.sin(effectRad) * effectDist;
        float py = effectDist * (float) Math.cos(effectRad);
        float pz = px * (float) Math.sin(effectAngle);
        px *= (float) Math.cos(effectAngle);
        Object3D marker = selectionMarker.getObject();
        marker.translate(pz, py, px);
        // Rotates the new marker to face outward from the centre at its position.
        marker.clearRotation();
        marker.rotateX(((float) Math.PI / 2) - effectRad);
        marker.rotateY(effectAngle);
        currentMap.start.set(target.x, target.y, target.z);

        worldLock.unlock();
    }

    /**
     * Assumes initWorld has finished, since player and cameraController are used without null
     * checks. The start and end from the file restore the marker, the player and the camera cell.
     */
    void loadMap(String file){
        worldLock.lock();

        if(voxelWorld != null){
            voxelWorld.removeChunksFromWorld();
        }

        LevelIo reader = new LevelIo();
        // Reads the level file; its map array goes straight to the terrain.
        LevelData level = reader.loadLevelFile(file, true);

        mapWidth = level.width;
        mapHeight = level.height;
        mapDepth = level.depth;
        currentMap = level;

        // Same terrain parameters as in loadGenerated.
        voxelWorld = new VoxelTerrain(level.map, 64, 16, world,  6, 6, 6, palette,
                "brick_atlas_256", "brick_atlas_transparent_256", worldLock,
                textureRegistry.getShader("Flat"));

        // Undo entries of the previous map are dropped.
        undoStack.clear();
        voxelWorld.setUndoStack(undoStack);

        updateSelectionMarker(level.start);

        player.setTerrain(voxelWorld);
        player.setPosition(level.end.x, level.end.y, level.end.z);

        cameraController.setLevel(voxelWorld);
        cameraController.setCellPosition(level.end.x, level.end.y, level.end.z);

        worldLock.unlock();
    }

    /**
     * A toast is shown only when writing succeeds; a failure gives no message.
     */
    void saveMap(String file) {
        LevelIo writer = new LevelIo();
        if (writer.saveLevelFile(currentMap, file)) {
            Toast.makeText(this, "Map saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the current map under the SaveTheCreeper folder on external storage, or at fileName
     * itself if it is a full path. It then records that path as the selected level and starts the
     * game activity on it.
     */
    private void testMap(){
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SaveTheCreeper";
        File dirF = new File(dir);
        dirF.mkdirs();
        String file;

        if(fileName.startsWith("/") == true){
            file = fileName;
        }else{
            file = dir + "/" + fileName;
        }

        saveMap(file);

        SharedPreferences pref =  PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(getString(R.string.SELECTED_LEVEL_PREF), file);
        // commit writes the preference synchronously, so the game activity sees the new path when
        // it starts.
        editor.commit();

        Intent intent = new Intent(this, SaveCreeperGameActivity.class);
        startActivity(intent);
    }

    /**
     * Offers the same default path as testMap; MainActivityTextBridge receives the name the user
     * confirms.
     */
    private void openSaveDialog() {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SaveTheCreeper";
        File dirF = new File(dir);
        dirF.mkdirs();
        String file;

        if(fileName.startsWith("/") == true){
            file = fileName;
        }else{
            file = dir + "/" + fileName;
        }
        FileNameDialog fileDlg = FileNameDialog.newInstance(this, file, new MainActivityTextBridge(this));
        fileDlg.show(getSupportFragmentManager(), "save_file_dialog");
    }

    private void openLoadDialog() {
        String dir =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/SaveTheCreeper";
        // Lists the save folder with the filter string "map"; MainActivityNameBridge receives the
        // chosen file.
        FileBrowserDialog fileDlg = FileBrowserDialog.newInstance(this, "map", dir,
                new MainActivityNameBridge(this));
        fileDlg.show(getSupportFragmentManager(), "file_browse_dialog");
    }

    private void openNewMapDialog(){
        DialogFragment fileDlg = NewMapDlg.newInstance(new NewMapListener(this), this);
        fileDlg.show(getSupportFragmentManager(), "new_map_dlg");
    }

    private void openBoxQuantityDialog(){
        SparseArray<BlockTexture> texturePaths = textureRegistry.getBlockTextures();
        ImageItemAdapter imageAdapter = new ImageItemAdapter(this);
        // Adds one item per block texture, keyed by its texture index with its asset path under
        // textures/.
        for(int i = 0; i < texturePaths.size(); i++) {
            BlockTexture texData = texturePaths.valueAt(i);
            imageAdapter.addItem(texData.index, "textures/" + texData.fileName);
        }
        // Entries in currentMap.points are IntPair values of item id and quantity.
        for(Object item: currentMap.points){
            IntPair pair = (IntPair) item;
            imageAdapter.setQuantityById(pair.first, pair.second);
        }
        BoxQuantityDlg dlg = BoxQuantityDlg.newInstance(new BoxQuantityConfirmListener(this), imageAdapter, this);
        dlg.show(getSupportFragmentManager(), "box_quantity");
    }

    /**
     * Same texture list as openBoxSelectDialog; only the listener differs.
     */
    private void openConfigureDialog(){
        SparseArray<BlockTexture> texturePaths = textureRegistry.getBlockTextures();
        ImageAdapter imageAdapter = new ImageAdapter(this);
        for(int i = 0; i < texturePaths.size(); i++) {
            BlockTexture path = texturePaths.valueAt(i);
            imageAdapter.addImage(path.index, "textures/" + path.fileName);
        }
        BoxSelectDlg dlg = BoxSelectDlg.newInstance(new BoxSelectListener(this), imageAdapter, this);
        dlg.show(getSupportFragmentManager(), "box_dialog");
    }

    private void openBoxSelectDialog(int x, int y) {
        SparseArray<BlockTexture> texturePaths = textureRegistry.getBlockTextures();
        ImageAdapter imageAdapter = new ImageAdapter(this);
        for(int i = 0; i < texturePaths.size(); i++) {
            BlockTexture path = texturePaths.valueAt(i);
            imageAdapter.addImage(path.index, "textures/" + path.fileName);
        }
        // BoxPickListener receives the touch point, so the choice applies at the spot that opened
        // the dialog.
        BoxSelectDlg dlg = BoxSelectDlg.newInstance(new BoxPickListener(this, x, y), imageAdapter, this);
        dlg.show(getSupportFragmentManager(), "box_dialog");
    }

    /**
     * Builds the whole scene under worldLock: world, cameras, light, assets, the terrain from
     * pendingMap or a generated map, controls, player and marker. It then clears buildingWorld and
     * posts WorldReadyTask to the UI thread.
     */
    final void initWorld() {
        worldLock.lock();
        world = new World();

        orbitCamera = new OrbitCamera(0, (float) Math.PI, 104, 16.0f, 160.0f);
        world.setCameraTo(orbitCamera);
        cameraController = new PathCamera();
        // Each build starts in orbit mode; initControls then hides the joysticks.
        mode = MODE_ORBIT;

        world.setAmbientLight(180, 180, 180);
        Light l1 = new Light(world);
        l1.setPosition(new SimpleVector(0, -12, 6));
        l1.setIntensity(255, 255, 255);

        // SceneAssets must exist before any terrain, because the terrain takes its "Flat" shader.
        textureRegistry = new SceneAssets(this);

        //get generated world values
        if (pendingMap == null) {
            // The dimensions come from row 0 of LevelCatalog.levels.
            int t = 0;
            int arr[][] = LevelCatalog.levels;
            // The remaining arguments are iterations 20, water level 0, height difference 60 and
            // height margin 2.
            loadGenerated(arr[t][0], arr[t][1], arr[t][2], 20, 0, 60, 2);
        } else {
            if (voxelWorld != null) {
                voxelWorld.removeChunksFromWorld();
            }
            mapWidth = pendingMap.width;
            mapHeight = pendingMap.height;
            mapDepth = pendingMap.depth;

            voxelWorld = new VoxelTerrain(pendingMap.map, 64, 16,
                    world, 6, 6, 6,
                    palette, "brick_atlas_256", "brick_atlas_transparent_256",
                    worldLock, textureRegistry.getShader("Flat"));

            // Consumes the autosave, so a later rebuild generates a map unless onRestart reads it
            // again.
            currentMap = pendingMap;
            pendingMap = null;
        }
        voxelWorld.setUndoStack(undoStack);

        // Needs screenWidth and screenHeight, which onSurfaceChanged set before starting this
        // build.
        initControls();

        AnimatedModel actor = textureRegistry.createSteveRig(world);
        Object3D figRig = actor.getObject();
        figRig.scale(20f);

        // The player is built on the final terrain. It starts at the map end, and the marker is
        // placed at the map start.
        player = new PlayerController(actor, voxelWorld);
        updateSelectionMarker(currentMap.start);
        player.setPosition(currentMap.end.x, currentMap.end.y, currentMap.end.z);
        cameraController.setLevel(voxelWorld);

        // Frames and touches resume once the lock is released.
        buildingWorld = false;
        worldLock.unlock();
        uiHandler.post(new WorldReadyTask(this));
    }

    /**
     * Rebuilds the toolbar and buttons for the current screen size, and resets the joysticks.
     * Their visibility follows the camera mode.
     */
    private void initControls() {
        int resToolboxSize = (int) getResources().getDimension(R.dimen.toolbox_size);
        // Centres nine square cells: for a 1080 px wide screen and 100 px cells, the padding is
        // (1080 - 900) / 2 = 90.
        int framePadding = (screenWidth - (resToolboxSize * 9)) / 2;

        // A rebuild replaces the toolbar and buttons, so the old ones leave the widget list.
        widgets.remove(itemBar);
        widgets.remove(undoButton);
        widgets.remove(cameraButton);
        itemBar = new Toolbar(9, framePadding, screenHeight - resToolboxSize,
                resToolboxSize, resToolboxSize, 16, 16, "ic_focus_tx", "ic_empty_tx");
        // Cells 0 to 2 hold tools, cells 3 and 4 hold block types 1 and 2, and the other cells are
        // empty.
        itemBar.setCellData(0, "ic_move_tx", TOOL_NONE);
        itemBar.setCellData(1, "ic_axe_tx", TOOL_SWING_AXE);
        itemBar.setCellData(2, "ic_fill_tx", TOOL_PATH);

        itemBar.setCellData(3, "ic_1grass_tx", 1);
        itemBar.setCellData(4, "ic_2ground_tx", 2);
        widgets.add(itemBar);

        // Buttons are 65% of a toolbar cell. Undo sits 5 px from the top right corner, camera 5 px
        // from the top left.
        int buttonSize = (int)(resToolboxSize * 0.65f);
        undoButton = new ActionButton(buttonSize, buttonSize, 16, 16, "ic_undo_tx");
        undoButton.setListener(new UndoButtonListener(this));
        undoButton.setPosition(screenWidth - buttonSize - 5, 5);
        widgets.add(undoButton);

        cameraButton = new ActionButton(buttonSize, buttonSize, 16, 16, "ic_camera_tx");
        cameraButton.setListener(new CameraToggleListener(this));
        cameraButton.setPosition(5, 5);
        widgets.add(cameraButton);

        // The joysticks are created once; rotate at the bottom left and move at the bottom right.
        if(rotateJoystick == null){
            Bitmap rotateOuterBmp = BitmapFactory.decodeResource(getResources(), R.drawable.rot_joy);
            Sprite shaftSprite = Sprite.create(rotateOuterBmp, "rot_joy", false);
            widgets.add(shaftSprite);
            rotateJoystick = new VirtualJoystick(shaftSprite, rotateOuterBmp.getWidth(),
                    rotateOuterBmp.getWidth() / 2, rotateOuterBmp.getWidth(),
                    screenHeight - rotateOuterBmp.getWidth());

            Bitmap moveOuterBmp = BitmapFactory.decodeResource(getResources(), R.drawable.move_joy);
            Sprite outerSprite = Sprite.create(moveOuterBmp, "move_joy", false);
            widgets.add(outerSprite);
            moveJoystick = new VirtualJoystick(outerSprite, moveOuterBmp.getWidth(),
                    moveOuterBmp.getWidth() / 2, screenWidth - moveOuterBmp.getWidth(),
                    screenHeight - moveOuterBmp.getWidth());
            // The move joystick reports only vertical deflection, which handleJoysticks uses as
            // forward speed.
            moveJoystick.setXEnabled(false);
            moveJoystick.tag = "MOVE_JOY";
        }
        // Puts both joysticks back at rest on every build.
        moveJoystick.reset();
        rotateJoystick.reset();
        if(mode == MODE_FREECAM){
            rotateJoystick.getTarget().setVisible(true);
            moveJoystick.getTarget().setVisible(true);
        }else{
            rotateJoystick.getTarget().setVisible(false);
            moveJoystick.getTarget().setVisible(false);
        }
    }

    /**
     * Builds a four-block column of type 4 from the start cell upward, with type -126 on top, a
     * cross around its top block and a 3x3 layer one level below. With startZ 10, the column fills
     * z 10 to 13, the cap goes at 14, the cross at 13 and the layer at 12. Only empty cells
     * change; the layer skips the column's own cell, since it is already filled. Only the chunk
     * rebuild runs under worldLock.
     */
    private void refreshColumn(int startX, int startY, int startZ){
        int tileHeight = 4;
        int lowestFloor = 0;
        int groundHeight = startZ + tileHeight;
        // The cap at startZ + 4 must lie inside the map depth, or nothing is built.
        boolean hasRoom = groundHeight < mapDepth;
        if (!hasRoom) {
            return;
        }
        // Collects the cells that setVoxelIfEmpty changed; rebuildChunks then refreshes only the
        // chunks that hold them.
        ArrayList updateList = new ArrayList();
        int curX = startX;
        int curY = startY;
        int curZ = startZ;
        int lowerWallHeight = curZ + 3;

        // column of type 4, capped by type -126 blocks around and above its top
        for (int i = lowestFloor; i < tileHeight; i++) {
            voxelWorld.setVoxelIfEmpty(curX, curY, curZ + i, (byte) 4, updateList);
        }

        byte foundation = -126;
        voxelWorld.setVoxelIfEmpty(curX, curY, groundHeight, foundation, updateList);
        voxelWorld.setVoxelIfEmpty(curX - 1, curY, lowerWallHeight, foundation, updateList);
        voxelWorld.setVoxelIfEmpty(curX + 1, curY, lowerWallHeight, foundation, updateList);
        voxelWorld.setVoxelIfEmpty(curX, curY - 1, lowerWallHeight, foundation, updateList);
        voxelWorld.setVoxelIfEmpty(curX, curY + 1, lowerWallHeight, foundation, updateList);

        int halfRoom = 1;
        int maxWallHeight = 3;
        // 3x3 layer one below the cross, wrapping around in x
        for (int i = -halfRoom; i < halfRoom + 1; i++) {
            int calcX = curX + i;
            calcX = calcX < 0 ? mapWidth - 1 : calcX;
            calcX = calcX >= mapWidth ? 0 : calcX;
            for (int j = -halfRoom; j < halfRoom + 1; j++) {
                int calcY = curY + j;
                voxelWorld.setVoxelIfEmpty(calcX, calcY, curZ + maxWallHeight - 1, foundation, updateList);
            }
        }

        worldLock.lock();
        voxelWorld.rebuildChunks(updateList);
        worldLock.unlock();
    }

    /**
     * Scanline fill on one z layer, with x wrapping. It fills empty cells rightward from the
     * start, then recurses into empty cells of rows y + 1 and y - 1 over that run. Then it does
     * the same leftward from startX - 1. Cells filled earlier are nonzero and are skipped. A start
     * outside the map does nothing.
     */
    private void floodFill(int startX, int startY, int startZ, byte cellValue) {
        byte[][][] map = voxelWorld.getBlocks();
        boolean validParams = startX < mapWidth && startY < mapHeight &&
                startZ < mapDepth &&
                startX >= 0 && startY >= 0 && startZ >= 0;
        if (validParams == false) {
            return;
        }

        int curX = startX;
        int curY = startY;
        int curZ = startZ;
        byte typeVal = cellValue;
        int steps = 0;

        // The scan stops at the first nonzero cell of map, so it relies on placeVoxel writing into
        // the array that getBlocks returned. In a row of 8 where only x 5 is set, starting at x 2
        // fills 2, 3 and 4 (steps = 3).
        while (map[curX][curY][curZ] == 0) {
            voxelWorld.placeVoxel(curX, curY, curZ, typeVal, true);
            steps++;
            if (++curX >= mapWidth) {
                curX = 0;
            }
        }
        // curY still equals startY here, so this checks that the row above exists.
        int nextY = curY + 1;
        boolean containsY = nextY < mapHeight;
        if (containsY) {
            int downhill = startY + 1;
            int i = startX;
            for (int j = 0; j < steps; j++) {
                if (map[i][downhill][startZ] == 0) {
                    floodFill(i, downhill, startZ, cellValue);
                }
                i++;
                if (i >= mapWidth) {
                    i = 0;
                }
            }
        }
        int prevY = curY - 1;
        if (prevY >= 0) {
            int uphill = startY - 1;
            int i = startX;
            for (int j = 0; j < steps; j++) {
                if (map[i][uphill][startZ] == 0) {
                    floodFill(i, uphill, startZ, cellValue);
                }
                i++;
                if (i >= mapWidth) {
                    i = 0;
                }
            }
        }
        curX = startX;
        curY = startY;
        curZ = startZ;
        typeVal = cellValue;
        curX--;
        if (curX < 0) {
            curX = mapWidth - 1;
        }
        steps = 0;
        // Continuing the row of 8 example: the leftward scan fills 1 and 0, wraps to 7 and 6, and
        // stops at 5 (steps = 4).
        while (map[curX][curY][curZ] == 0) {
            voxelWorld.placeVoxel(curX, curY, curZ, typeVal, true);
            steps++;
            if (--curX < 0) {
                curX = mapWidth - 1;
            }
        }
        int rightX = startX - 1;
        if (containsY) {
            // The leftward run starts one cell left of the start, wrapping to the last column when
            // startX is 0.
            int i = rightX < 0 ? mapWidth - 1 : rightX;
            for (int j = 0; j < steps; j++) {
                if (map[i][nextY][startZ] == 0) {
                    floodFill(i, nextY, startZ, cellValue);
                }
                i--;
                if (i < 0) {
                    i = mapWidth - 1;
                }
            }
        }
        if (prevY >= 0) {
            int i = rightX < 0 ? mapWidth - 1 : rightX;
            for (int j = 0; j < steps; j++) {
                if (map[i][prevY][startZ] == 0) {
                    floodFill(i, prevY, startZ, cellValue);
                }
                i--;
                if (i < 0) {
                    i = mapWidth - 1;
                }
            }
        }
    }

}
