/*
 * Ties a GLSurfaceView renderer to the game's state machine. onSurfaceChanged and reloadLevel
 * start a worker running initWorld, which rebuilds scene and level under worldLock and then clears
 * building; onDrawFrame then advances the world's systems and the creeper's walk and draws. A
 * touch on the UI thread turns the camera, posts CreeperPositionTask with the tap, or uses a
 * toolbar item through useItemAt. At the level end walkCreeper posts ShowResultsTask. showResults
 * then puts up buttons whose choices go through SaveCreeperCallback.
 */
package com.game.minecraft.path.two;

import android.content.SharedPreferences;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.sprite.Renderable;
import app.sprite.Sprite;
import app.sprite.motion.AnimatedModel;
import app.sprite.motion.SceneObject;
import app.sprite.motion.UpdatableList;

import com.google.android.gms.ads.InterstitialAd;

import com.threed.jpct.Config;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Light;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.SkyBox;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game. The creeper walks over the voxel planet from the level start to Steve at the level
 * end, where the player taps, while the level's items change the map and water, fire, burning
 * coal, TNT and climbers change it by themselves. Drawing runs on the GL thread, input on the UI
 * thread and level building on a worker; worldLock guards the scene they share.
 */
public class SaveCreeperGameActivity extends FragmentActivity implements GLSurfaceView.Renderer,
        ValueCallback {

    /**
     * gameState values. A loaded level (STATE_READY) starts its clock with the next frame; 6, set
     * by SaveCreeperCallback, waits for the ad before the level starts again.
     */
    static final int STATE_PLAY = 0;
    static final int STATE_READY = 1;
    /**
     * Set by onBackPressed while PauseDlg is up. onTouchEvent refuses touches and onDrawFrame
     * skips the simulation, so the level clock stops.
     */
    private static final int STATE_PAUSED = 2;
    /**
     * Set by walkCreeper at the level end. The simulation stops and touches are refused until
     * showResults switches to STATE_RESULTS.
     */
    private static final int STATE_WON = 3;
    /**
     * In this state, touches only reach LevelCompleteScreen's buttons, and only on finger up.
     */
    private static final int STATE_RESULTS = 4;
    /**
     * Set from onCreate and reloadLevel until the level is loaded; in initWorld only the
     * editor-map branch sets STATE_READY itself.
     */
    private static final int STATE_LOADING = 5;

    /**
     * Item ids of the level's points that are no block type; any other id is placed as a block.
     */
    private static final int ITEM_AXE = 10006;
    private static final int ITEM_SHOVEL = 10007;
    private static final int ITEM_BUCKET = 10008;
    private static final int ITEM_WATER_BUCKET = 10009;
    private static final int ITEM_FIRE_BUCKET = 10010;

    /**
     * Block ids as stored in the map's bytes. Route.isWalkable repeats the water and fire values,
     * so those must change together.
     */
    private static final byte WATER = -127;
    private static final byte FIRE = 26;
    private static final byte CLIMBERS = 27;
    private static final byte TNT = 28;
    private static final byte COAL = 29;
    /**
     * An axe or shovel that takes this block adds one to the level's treasure count.
     */
    static final byte GOLD = 12;
    /**
     * Axe, shovel and explosions all leave this block in place.
     */
    static final byte UNDESTRUCTIBLE = 21;

    /** The creeper takes one cell per STEP_TIME ms. */
    private static final int STEP_TIME = 300;
    /** A finger that travels further than this many pixels turns the planet instead of tapping. */
    private static final int TAP_SLOP = 16;
    /**
     * On a 1080-pixel-wide screen, a 360-pixel drag turns by 360 * 3 / 1080 = 1 radian.
     */
    private static final float TOUCH_ROTATE_SCALE = 3f;

    /** Tutorial pages of the built-in levels, by level index. */
    private static final int[] TUTORIALS = {R.layout.game_tutorial_1, R.layout.game_tutorial_2,
            R.layout.game_tutorial_3};

    /**
     * Written on the UI thread (back, result buttons), on the GL thread (walkCreeper, the first
     * frame) and on the worker (initWorld).
     */
    int gameState;
    /** Counts the repeats and nexts between two ads. */
    int levelStep;
    /** Row of LevelCatalog.levels being played; -1 for the editor's map. */
    int levelIndex;
    /** Tutorial page still to show for this level, or -1. */
    int layoutResId;
    /**
     * Created in onCreate on the UI thread, so every task posted to it runs there.
     */
    Handler handler;
    InterstitialAd interstitialAd;
    /** TNT explosion, hidden again by HideExplosionListener when it has burnt out. */
    ExplosionParticles explosion;
    /** Dust cloud of the creeper reaching Steve; ScaleResetListener then shrinks the creeper away. */
    ExplosionParticles dustCloud;
    /** The creeper. */
    PlayerController playerController;
    /** The creeper's and Steve's figures, whose limbs swing. */
    private AnimatedModel creeper;
    private AnimatedModel steve;

    ReentrantLock worldLock;
    private GLSurfaceView glView;
    private View loadingView;
    /**
     * True while a level is being built or waits for its ad. While it is true, touches are refused
     * and frames are skipped.
     */
    private boolean building;
    /** The editor's map when the game was started from its Test, else null. */
    private String mapPath;

    World world;
    OrbitCamera orbitCamera;
    VoxelTerrain voxelWorld;
    LevelData currentMap;
    SceneAssets textureRegistry;
    Toolbar itemBar;
    private UvTable palette;
    private SkyBox skyBox;
    private FrameBuffer frameBuffer;
    private Typeface typeface;
    /**
     * Set in onSurfaceChanged. Touches cannot reach the divisions by these before then, because
     * building stays true until initWorld finishes.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Reset at the end of initWorld, so the first frame after a build does not count the build's
     * time.
     */
    private long lastFrameTime;
    /**
     * Renderable overlays drawn after the world. initWorld empties the list and adds itemBar;
     * showResults adds the result buttons.
     */
    private ArrayList widgets;
    /**
     * Updated on every frame, whatever the state; LevelCompleteScreen attaches itself here.
     */
    private UpdatableList animations;
    LevelCompleteScreen resultScreen;
    private SceneObject moveMarker;

    private WalkerSystem waterSystem;
    private FluidSpreader fireSystem;
    private CoalBurner burnSystem;
    private EntityManager climberSystem;

    /** Cell the creeper stands in. */
    BlockPos creeperCell;
    /** Way the creeper still walks, or null. */
    private Route route;
    /**
     * Index of the next waypoint to enter.
     */
    private int routeStep;
    /**
     * Milliseconds since the last step. moveToTap resets it to 0, so the first step of a new route
     * comes a full STEP_TIME later.
     */
    private int stepTime;
    /** Milliseconds played in this level. */
    long playTime;

    /**
     * The down point, used to tell a tap from a drag; lastTouch is the previous move point and
     * sets the turn for each move.
     */
    private PointF touchDown;
    private PointF lastTouch;
    /**
     * Once set in a gesture, it stays set until the next down, so a drag that comes back to its
     * start does not count as a tap.
     */
    private boolean dragging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The application's lock, which the wallpaper also takes while it flushes and loads
        // textures, as initWorld does here.
        worldLock = ((SaveCreeperApp) getApplication()).lock;
        handler = new Handler();
        // Made once here and passed to every VoxelTerrain that loadLevel builds.
        palette = new UvTable(16, 256, 6, 31);
        touchDown = new PointF();
        lastTouch = new PointF();
        widgets = new ArrayList();
        animations = new UpdatableList();

        // The menu names a built-in level; the editor's Test leaves its map's path in the
        // preferences and names none.
        levelIndex = getIntent().getIntExtra(SaveCreeperMenuActivity.LEVEL_INDEX, -1);
        layoutResId = -1;
        if (levelIndex < 0) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            mapPath = pref.getString(getString(R.string.SELECTED_LEVEL_PREF), null);
        } else if (levelIndex < TUTORIALS.length) {
            // A levelIndex past the tutorial table keeps layoutResId at -1.
            layoutResId = TUTORIALS[levelIndex];
        }
        // building stays true until initWorld finishes, which keeps onTouchEvent and onDrawFrame
        // away from the world while it is still null.
        gameState = STATE_LOADING;
        building = true;

        setContentView(R.layout.game_activity);
        glView = (GLSurfaceView) findViewById(R.id.gameSurface);
        // The client version must be set before setRenderer, because GLSurfaceView rejects it
        // afterwards.
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(this);
        loadingView = findViewById(R.id.gameLoading);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.a(new SaveCreeperAdListener(this));
        Log.w("craft", "Game created");
    }

    /**
     * The Chartboost delegate is shared with the menu, so the game sets its own whenever it comes
     * up.
     */
    @Override
    protected void onStart() {
        super.onStart();
        com.chartboost.sdk.e.a(new GameChartboostDelegate(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GLSurfaceView has to be resumed and paused together with the activity, so its render
        // thread stops while the activity is in the background.
        glView.onResume();
        // Done on every resume, so the system bars are hidden again each time the game comes back.
        hideSystemUi();
    }

    @Override
    protected void onPause() {
        super.onPause();
        glView.onPause();
    }

    /**
     * Back pauses a running level behind PauseDlg; SaveCreeperCallback takes the choice. Anywhere
     * else (results, loading) it leaves.
     */
    @Override
    public void onBackPressed() {
        // STATE_READY counts as running here. In STATE_WON, between the last step and the results,
        // back leaves instead.
        if (gameState == STATE_PLAY || gameState == STATE_READY) {
            gameState = STATE_PAUSED;
            PauseDlg.newInstance(this, new SaveCreeperCallback(this)).show(getSupportFragmentManager(), "pause_dlg");
        } else {
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While building, the scene may be only half made, so no touch reaches it.
        if (building) return false;

        int x = (int) event.getX();
        int y = (int) event.getY();
        // Only the up event is hit-tested; down and move return true as well, so they go nowhere
        // else.
        if (gameState == STATE_RESULTS) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onResultButton(resultScreen.hitTestButton(x, y));
            }
            return true;
        }
        if (gameState != STATE_PLAY && gameState != STATE_READY) {
            return false;
        }
        // Checked before the tap and drag handling, so a press that starts on the toolbar never
        // turns the planet or taps the world.
        if (handleToolbarTouch(event)) return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown.set(event.getX(), event.getY());
                lastTouch.set(event.getX(), event.getY());
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the down point as x plus y. With TAP_SLOP 16, a move
                // 10 right and 7 down gives 17, so it is a drag.
                if (Math.abs(event.getX() - touchDown.x) + Math.abs(event.getY() - touchDown.y) > TAP_SLOP) {
                    dragging = true;
                }
                if (dragging) {
                    // The turn follows the change since the last move, not since the down point,
                    // so each move turns only by its own step.
                    float dx = (lastTouch.x - event.getX()) * TOUCH_ROTATE_SCALE / screenWidth;
                    float dy = (lastTouch.y - event.getY()) * TOUCH_ROTATE_SCALE / screenHeight;
                    lastTouch.set(event.getX(), event.getY());
                    // Held because the GL thread reads the camera while drawing.
                    worldLock.lock();
                    orbitCamera.rotate(dx, dy);
                    worldLock.unlock();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    break;
                }
                // The move cell (no data) walks; an item cell uses one of its item.
                if (itemBar.getCellData(itemBar.getSelectedIndex()) == null) {
                    // Posted to the handler, so CreeperPositionTask receives the tap point and
                    // runs after this event on the UI thread.
                    handler.post(new CreeperPositionTask(this, x, y));
                } else {
                    // Called directly on the UI thread; useItemAt takes worldLock itself.
                    useItemAt(x, y);
                }
                break;
        }
        return true;
    }

    /**
     * A press on a toolbar cell selects it; while that press lasts, its move and up events are
     * consumed as well.
     */
    private boolean handleToolbarTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a down inside a cell starts a toolbar press. The active index then stays at
                // 0 or above until the up resets it to -1.
                int index = itemBar.findCellAt((int) event.getX(), (int) event.getY());
                if (index > -1) {
                    itemBar.setActiveIndex(index);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                return itemBar.getActiveIndex() >= 0;
            case MotionEvent.ACTION_UP:
                if (itemBar.getActiveIndex() >= 0) {
                    itemBar.setActiveIndex(-1);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Slots of LevelCompleteScreen: 4 repeat, 5 menu, 6 next. They take SaveCreeperCallback's
     * paths, so a repeat or a next comes after the ad. Next after the last built-in level, or on
     * the editor's map, goes back instead.
     */
    private void onResultButton(int slot) {
        SaveCreeperCallback callback = new SaveCreeperCallback(this);
        switch (slot) {
            case 4:
                callback.onIndexChanged(2);
                break;
            case 5:
                callback.onIndexChanged(1);
                break;
            case 6:
                // With three catalog rows, next from levelIndex 2 would give 3, which is not below
                // 3, so it goes to the menu instead.
                if (levelIndex < 0 || levelIndex + 1 >= LevelCatalog.levels.length) {
                    callback.onIndexChanged(1);
                    break;
                }
                // levelIndex and layoutResId are advanced before index 2 is sent, so the repeat
                // path that follows works with the next level and its tutorial.
                levelIndex++;
                layoutResId = levelIndex < TUTORIALS.length ? TUTORIALS[levelIndex] : -1;
                callback.onIndexChanged(2);
                break;
        }
    }

    /**
     * Walks the creeper to the empty cell on top of the block under the tap, over walkable cells;
     * the move marker shows the target. An unreachable cell leaves the creeper where it is.
     */
    final void moveToTap(int x, int y) {
        // The state is checked here too, so a call that arrives after the level has ended or
        // paused does nothing.
        if (gameState != STATE_PLAY && gameState != STATE_READY) {
            return;
        }
        // Held across the pick and the search, so the GL thread cannot change the map or the
        // camera in between.
        worldLock.lock();
        BlockPos hit = pickBlock(x, y, null);
        if (hit != null) {
            // The target is the cell above the hit block, one shell further out.
            BlockPos target = new BlockPos(hit.x, hit.y, hit.z + 1);
            // The search starts from creeperCell. A route in progress is replaced only when the
            // new search succeeds, so an unreachable tap keeps the old walk going.
            Route found = Route.find(voxelWorld.getBlocks(), creeperCell, target);
            if (found != null) {
                route = found;
                routeStep = 0;
                // routeStep 0 is the first waypoint, the cell next to the start, since the start
                // itself is not in the list.
                stepTime = 0;
                placeAtCell(moveMarker, target);
                moveMarker.setVisible(true);
                moveMarker.playTrack(0, false);
            }
        }
        worldLock.unlock();
    }

    /**
     * Uses one of the selected cell's item on the cell under the tap, and counts it down; at 0
     * the cell is empty and the move cell is selected again. A block type goes into the empty cell
     * in front of the block under the tap, axe and shovel take that block away (gold counts as a
     * treasure taken), buckets pour water or fire there, and the empty bucket takes up the water
     * or fire it is tapped on, becoming a full one.
     */
    private void useItemAt(int x, int y) {
        int index = itemBar.getSelectedIndex();
        // A non-move cell holds as its data the Integer item id set by initControls or addItem;
        // the move cell's null data never reaches this method.
        int item = ((Integer) itemBar.getCellData(index)).intValue();
        // pickBlock fills this with the empty cell in front of the hit, which is the cell used for
        // placing.
        BlockPos front = new BlockPos();

        worldLock.lock();
        BlockPos hit = pickBlock(x, y, front);
        boolean used = false;
        if (hit != null) {
            byte[][][] map = voxelWorld.getBlocks();
            byte block = map[hit.x][hit.y][hit.z];
            switch (item) {
                case ITEM_AXE:
                case ITEM_SHOVEL:
                    // removeVoxel's result decides whether the item is used: a refused removal
                    // costs nothing and counts no gold.
                    if (block != UNDESTRUCTIBLE && voxelWorld.removeVoxel(hit.x, hit.y, hit.z)) {
                        if (block == GOLD) {
                            currentMap.currentCount++;
                        }
                        freeCell(hit.x, hit.y, hit.z);
                        used = true;
                    }
                    break;
                case ITEM_BUCKET:
                    if (block == WATER || block == FIRE) {
                        // The bucket counts as used as soon as the tapped block is water or fire.
                        voxelWorld.removeVoxel(hit.x, hit.y, hit.z);
                        freeCell(hit.x, hit.y, hit.z);
                        addItem(block == WATER ? ITEM_WATER_BUCKET : ITEM_FIRE_BUCKET);
                        used = true;
                    }
                    break;
                case ITEM_WATER_BUCKET:
                    // Poured into the front cell, not the tapped one; a refused placement keeps
                    // the bucket.
                    if (voxelWorld.placeVoxel(front.x, front.y, front.z, WATER, true)) {
                        waterSystem.addWalker(front.x, front.y, front.z);
                        used = true;
                    }
                    break;
                case ITEM_FIRE_BUCKET:
                    if (voxelWorld.placeVoxel(front.x, front.y, front.z, FIRE, true)) {
                        fireSystem.addSource(front.x, front.y, front.z);
                        used = true;
                    }
                    break;
                // A block is refused in the creeper's own cell.
                default:
                    // Narrowed to byte, so ids above 127 are the transparent block types.
                    used = !front.equals(creeperCell)
                            && voxelWorld.placeVoxel(front.x, front.y, front.z, (byte) item, true);
                    break;
            }
        }
        if (used) {
            // Counts down from the cell's value: 3 becomes 2, and the use at 1 empties the cell.
            int count = itemBar.getValueAt(index) - 1;
            itemBar.setCellValue(index, count);
            if (count <= 0) {
                itemBar.setCellData(index, null, null);
                itemBar.setValueShown(index, false);
                // Cell 0 is the move cell, so the next tap walks.
                itemBar.selectCell(0);
            }
        }
        worldLock.unlock();
    }

    /**
     * One more of an item: into its cell if the toolbar has one, else into the first empty cell.
     */
    private void addItem(int item) {
        int free = -1;
        // Runs from the last cell down to 1, skipping the move cell, so free ends as the lowest
        // empty cell. A cell already holding the same item is used before any empty one.
        for (int i = itemBar.getCellCount() - 1; i > 0; i--) {
            Object data = itemBar.getCellData(i);
            if (data != null && ((Integer) data).intValue() == item) {
                itemBar.setCellValue(i, itemBar.getValueAt(i) + 1);
                return;
            }
            if (data == null) {
                free = i;
            }
        }
        // When there is no empty cell and no cell of that item, nothing is added.
        if (free > 0) {
            // The item id is also the key of its block texture, and that texture's name becomes
            // the cell's picture.
            BlockTexture texture = (BlockTexture) textureRegistry.getBlockTextures().get(item);
            itemBar.setCellData(free, texture.name, item);
            itemBar.setCellValue(free, 1);
            itemBar.setValueShown(free, true);
        }
    }

    /**
     * A freed cell hands its neighbours to the world: water next to it runs in, fire next to it
     * spreads in.
     */
    private void freeCell(int x, int y, int z) {
        waterSystem.queueNeighbours(x, y, z);
        fireSystem.addAdjacentSources(x, y, z);
    }

    /**
     * Told by FluidSpreader (fire next to coal or TNT) and CoalBurner (a burn next to TNT), with
     * result code 1 and a list of TileEntry: coal starts to burn, TNT explodes.
     */
    @Override
    public void onResult(int index, Object value) {
        // index is not read. value is cast to a list, so any other type throws.
        for (Object item : (ArrayList) value) {
            TileEntry tile = (TileEntry) item;
            if (tile.type == COAL) {
                burnSystem.addWalker(tile.position);
            } else if (tile.type == TNT && voxelWorld.getBlocks()[tile.position.x][tile.position.y][tile.position.z] == TNT) {
                // The map is checked first, so TNT that is already gone, for example cleared by an
                // earlier explosion in this list, does not explode again.
                explode(tile.position);
            }
        }
    }

    /**
     * Clears the cells round the TNT, one cell every way (x wraps), but the undestructible ones,
     * and shows the explosion there. TNT in reach explodes with it.
     */
    private void explode(BlockPos center) {
        byte[][][] map = voxelWorld.getBlocks();
        ArrayList changed = new ArrayList();
        ArrayList chained = new ArrayList();
        ArrayList freed = new ArrayList();
        for (int dx = -1; dx <= 1; dx++) {
            // x wraps round: with 37 columns, dx -1 from x 0 gives 36.
            int x = (center.x + dx + map.length) % map.length;
            for (int y = center.y - 1; y <= center.y + 1; y++) {
                for (int z = center.z - 1; z <= center.z + 1; z++) {
                    if (y < 0 || y >= map[0].length || z < 0 || z >= map[0][0].length
                            || map[x][y][z] == 0 || map[x][y][z] == UNDESTRUCTIBLE) {
                        continue;
                    }
                    // Other TNT is left standing for its own explode after this one. The centre
                    // itself is cleared, so a chained TNT never chains back to the one that set it
                    // off.
                    if (map[x][y][z] == TNT && !center.matches(x, y, z)) {
                        chained.add(new BlockPos(x, y, z));
                        continue;
                    }
                    // The cleared cells are collected in changed, which rebuildChunks takes once
                    // for the whole blast.
                    voxelWorld.clearVoxelCollecting(x, y, z, changed);
                    freed.add(new BlockPos(x, y, z));
                }
            }
        }
        voxelWorld.rebuildChunks(changed);
        // Neighbours are freed only after the rebuild, so water and fire are queued against the
        // map as it is after the blast.
        for (Object item : freed) {
            BlockPos cell = (BlockPos) item;
            freeCell(cell.x, cell.y, cell.z);
        }
        placeAtCell(explosion, center);
        explosion.resetTime();
        explosion.setVisible(true);
        explosion.setEnabled(true);
        // Chained TNT goes off after this blast is shown. Since there is only one explosion
        // object, the effect ends up at the last TNT in the chain.
        for (Object item : chained) {
            explode((BlockPos) item);
        }
    }

    /**
     * Moves the creeper one cell along its route every STEP_TIME ms. A cell that is no longer
     * walkable stops it. On the level end the creeper has won.
     */
    private void walkCreeper(long timeDelta) {
        if (route == null) {
            return;
        }
        // Time left over past STEP_TIME is dropped, since stepTime goes back to 0; a 350 ms frame
        // still gives only one step.
        stepTime += timeDelta;
        if (stepTime < STEP_TIME) {
            return;
        }
        stepTime = 0;
        // The route is dropped one interval after its last waypoint, so the legs keep swinging
        // through that extra interval.
        if (routeStep >= route.waypoints.size()) {
            route = null;
            return;
        }
        BlockPos next = ((Waypoint) route.waypoints.get(routeStep++)).position;
        // Checked again because the map may have changed since the search.
        if (!Route.isWalkable(voxelWorld.getBlocks(), next.x, next.y, next.z)) {
            route = null;
            return;
        }
        creeperCell.set(next);
        playerController.setPosition(next.x, next.y, next.z);
        // end is compared as stored, with no one-cell lift as for the start.
        if (creeperCell.equals(currentMap.end)) {
            route = null;
            gameState = STATE_WON;
            placeAtCell(dustCloud, creeperCell);
            dustCloud.resetTime();
            dustCloud.setVisible(true);
            dustCloud.setEnabled(true);
            // Posted to the UI thread, since walkCreeper runs on the GL thread.
            handler.post(new ShowResultsTask(this));
        }
    }

    /**
     * Shows LevelCompleteScreen with the treasures taken and the time, and stores both for a
     * built-in level, unlocking the next one.
     */
    final void showResults() {
        int seconds = (int) (playTime / 1000);
        // For example, playTime 125400 gives 125 seconds, shown as 02:05.
        String time = String.format("%02d:%02d", seconds / 60, seconds % 60);
        String treasures = currentMap.currentCount + "/" + currentMap.targetCount;
        if (levelIndex >= 0) {
            LevelPrefs prefs = new LevelPrefs(this, SaveCreeperMenuActivity.LEVEL_PREFS);
            // Stored every time the level is finished, not only when the result is better.
            prefs.setTimes(levelIndex, time, treasures);
            // Never lowers the stored value: finishing level 0 keeps 3 if 3 are already unlocked,
            // and otherwise sets 2.
            prefs.setUnlockedLevels(Math.max(prefs.getUnlockedLevels(), levelIndex + 2));
        }

        // Held because the GL thread draws the widgets and updates the animations.
        worldLock.lock();
        resultScreen = new LevelCompleteScreen(screenWidth, screenHeight,
                getString(R.string.game_treasures, treasures), getString(R.string.game_time, time),
                typeface, this);
        resultScreen.attachTo(animations);
        for (Sprite sprite : resultScreen.getButtons()) {
            widgets.add(sprite);
        }
        // Set last, so touches in STATE_RESULTS always find resultScreen built.
        gameState = STATE_RESULTS;
        worldLock.unlock();
    }

    /**
     * Shows the interstitial when one is loaded, else asks Chartboost for one; each goes on with
     * the level when its ad is over or missing (SaveCreeperAdListener, GameChartboostDelegate,
     * AdErrorTask).
     */
    void showAd() {
        if (interstitialAd.a()) {
            interstitialAd.b();
        } else {
            com.chartboost.sdk.e.c("Default");
        }
    }

    /**
     * Builds the level at levelIndex (or the editor's map) again on a worker, behind the loading
     * view; AdLoaderTask then hides it.
     */
    void reloadLevel() {
        // building turns true before the worker starts, so frames and touches stop at once;
        // initWorld sets it back to false when it is done.
        setLoading(true);
        gameState = STATE_LOADING;
        Thread worker = new Thread(new InitGameWorldTask(this));
        worker.start();
    }

    /**
     * Shows or hides the loading view, and with it stops or lets go the frames and touches.
     */
    final void setLoading(boolean loading) {
        building = loading;
        setLoadingVisible(loading);
    }

    /**
     * Call on the UI thread.
     */
    void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * The tutorial page closes on a tap; the system UI is hidden again then, and the page is not
     * shown again for this level.
     */
    void showTutorial(int layoutRes) {
        TutorialDlg dlg = TutorialDlg.newInstance(new ActivityTutorialListener(this), this, layoutRes);
        dlg.show(getSupportFragmentManager(), "tutorial");
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {}

    /**
     * A surface change during a running build is ignored. Otherwise the level is built (again) on
     * a worker for the new surface.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        // The first surface, while world is still null, always builds, even though building has
        // been true since onCreate.
        if (building && world != null) {
            return;
        }
        building = true;
        // These jPCT settings are global and are set again before every build.
        Config.useVBO = false;
        Config.glTransparencyMul = 0.0039f; //1/256
        Texture.defaultToMipmapping(false);

        // The old buffer is disposed of before one of the new size is made.
        if (frameBuffer != null) {
            frameBuffer.dispose();
        }
        frameBuffer = new FrameBuffer(w, h);
        screenWidth = w;
        screenHeight = h;
        // The build runs off the GL thread, which keeps calling onDrawFrame but returns early
        // while building is true.
        Thread worker = new Thread(new InitGameWorldTask(this));
        worker.start();
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        // Read without the lock; initWorld clears building only at its end, while it still holds
        // the lock.
        if (building) {
            return;
        }
        worldLock.lock();
        long currentFrameTime = SystemClock.elapsedRealtime();
        // For example, frames at 1000 and 1016 ms give every system a step of 16 ms.
        long timeDelta = currentFrameTime - lastFrameTime;
        lastFrameTime = currentFrameTime;

        // The level's clock starts with its first frame.
        if (gameState == STATE_READY) {
            gameState = STATE_PLAY;
            // The gap before the first playing frame, since lastFrameTime was set, is not counted
            // as play.
            timeDelta = 0;
        }
        if (gameState == STATE_PLAY) {
            playTime += timeDelta;
            // The systems run before walkCreeper, so a step is checked against a map that already
            // includes this frame's water, fire and burning.
            waterSystem.update(timeDelta);
            fireSystem.update(timeDelta);
            burnSystem.update(timeDelta);
            climberSystem.update(timeDelta);
            walkCreeper(timeDelta);
            // The creeper's legs swing while it walks; starting their track over rests them.
            if (route != null) {
                creeper.advance((int) timeDelta);
            } else {
                creeper.playTrack(0, true);
            }
        }
        // These run in every state, so effects, Steve and the result screen keep moving while the
        // level clock is stopped.
        voxelWorld.applyChunkUpdates();
        moveMarker.advance((int) timeDelta);
        explosion.advance((int) timeDelta);
        dustCloud.advance((int) timeDelta);
        steve.advance((int) timeDelta);
        animations.update((int) timeDelta);

        // The sky box is drawn first and the world over it.
        frameBuffer.clear();
        skyBox.render(world, frameBuffer);
        world.renderScene(frameBuffer);
        world.draw(frameBuffer);
        // Widgets draw after the world, in the order they were added, so they overlay it.
        for (Object item : widgets) {
            Renderable renderable = (Renderable) item;
            if (renderable.isVisible()) {
                renderable.draw(frameBuffer);
            }
        }
        frameBuffer.display();
        worldLock.unlock();
    }

    /**
     * Runs on a worker (InitGameWorldTask) for every surface and every start of a level, and holds
     * worldLock for its whole run: a fresh world with its camera, light, sky, effects and the
     * world's systems, then the level, from the editor's map or from LevelCatalog through
     * SaveCreeperStartTask. AdLoaderTask, posted at the end, hides the loading view.
     */
    final void initWorld() {
        worldLock.lock();
        // Textures of the previous build are dropped first; the lock keeps the GL thread from
        // drawing with them meanwhile.
        TextureManager.getInstance().flush();
        world = new World();
        // Starts on the equator at azimuth 0, at distance 104, within limits of 40 to 160;
        // loadLevel later turns it over the creeper.
        orbitCamera = new OrbitCamera(0, (float) Math.PI / 2, 104, 40.0f, 160.0f);
        world.setCameraTo(orbitCamera);
        world.setAmbientLight(180, 180, 180);
        Light l1 = new Light(world);
        l1.setPosition(new SimpleVector(0, -12, 6));
        l1.setIntensity(255, 255, 255);

        textureRegistry = new SceneAssets(this);
        skyBox = textureRegistry.createSkyBox(320);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/minecraftia.ttf");

        // Each effect starts hidden, and each gets a listener that is called when its animation
        // completes.
        moveMarker = textureRegistry.createMoveMarker();
        moveMarker.addTo(world);
        moveMarker.setVisible(false);
        moveMarker.setListener(new HideSceneListener(this));
        explosion = textureRegistry.createExplosionEmitter();
        explosion.addTo(world);
        explosion.setVisible(false);
        explosion.setEnabled(false);
        explosion.setListener(new HideExplosionListener(this));
        dustCloud = textureRegistry.createDustEmitter();
        dustCloud.addTo(world);
        dustCloud.setVisible(false);
        dustCloud.setEnabled(false);
        dustCloud.setListener(new ScaleResetListener(this));

        climberSystem = new EntityManager();
        // waterSystem takes climberSystem, so the climbers have to be made first.
        waterSystem = new WalkerSystem(climberSystem);
        fireSystem = new FluidSpreader();
        fireSystem.setListener(this);
        burnSystem = new CoalBurner();
        burnSystem.setListener(this);

        if (mapPath != null) {
            loadLevel(mapPath, null);
            // Only this branch sets STATE_READY here.
            gameState = STATE_READY;
        } else {
            new SaveCreeperStartTask(this).run();
        }
        // initControls reads currentMap, so it has to come after the level is loaded.
        initControls();

        // Old widgets and animations, including an earlier result screen, are dropped before this
        // level's toolbar is added.
        widgets.clear();
        animations.clear();
        widgets.add(itemBar);
        resultScreen = null;
        lastFrameTime = SystemClock.elapsedRealtime();
        // building turns false while the lock is still held, so the first frame waits for the
        // unlock.
        building = false;
        worldLock.unlock();
        // The handler belongs to the UI thread, so AdLoaderTask runs there after the lock has been
        // released.
        handler.post(new AdLoaderTask(this));
    }

    /**
     * Loads the level from the map file at path, or from the built-in level file of a
     * LevelCatalog row (its fourth entry) when path is null, and sets its scene up: the terrain,
     * the teleport effect and the creeper at the level start, Steve at the level end, and the
     * camera over the creeper.
     */
    final void loadLevel(String path, int[] level) {
        LevelIo reader = new LevelIo();
        // level is read only when path is null, so initWorld passes null for it with a map path.
        LevelData data = path != null ? reader.loadLevelFile(path, true) : reader.loadLevel(level[3], this);

        // Every load makes a new terrain, and the systems are given it right after, before
        // anything can update them.
        voxelWorld = new VoxelTerrain(data.map, 64, 16, world, 6, 6, 6, palette,
                "brick_atlas_256", "brick_atlas_transparent_256", worldLock,
                textureRegistry.getShader("Flat"));
        currentMap = data;
        waterSystem.attach(voxelWorld);
        fireSystem.setWorld(voxelWorld);
        burnSystem.setWorld(voxelWorld);
        climberSystem.setWorld(voxelWorld);

        // The start is the block the teleport stands on, as the editor's exit tool sets it; the
        // creeper stands one cell above it.
        BlockPos start = new BlockPos(data.start.x, data.start.y, data.start.z + 1);
        AnimatedModel teleport = textureRegistry.createTeleportEffect(start.x, start.y, start.z, 16.0f,
                voxelWorld.getAngleStepX(), voxelWorld.getAngleStepY(), voxelWorld.getHeightStep(), world);
        placeAtCell(teleport.getObject(), start);

        creeper = textureRegistry.createCreepRig(world);
        // Scaled before PlayerController places it; setPosition keeps this scale across its
        // clearRotation.
        creeper.getObject().scale(20f);
        playerController = new PlayerController(creeper, voxelWorld);
        playerController.setPosition(start.x, start.y, start.z);
        creeperCell = new BlockPos(start);

        steve = textureRegistry.createSteveRig(world);
        steve.getObject().scale(20f);
        // Steve stands at end as stored, not one cell above it; a throwaway controller does the
        // placing.
        new PlayerController(steve, voxelWorld).setPosition(data.end.x, data.end.y, data.end.z);
        steve.playTrack(0, true);

        // Uses the same cell-centre angles as placeAtCell, so the camera, which always looks at
        // the origin, sits straight above the creeper.
        orbitCamera.setAngles(new SimpleVector((start.x + 0.5f) * voxelWorld.getAngleStepX(),
                (start.y + 0.5f) * voxelWorld.getAngleStepY(), 0));
        // Any route from an earlier build is dropped, and the clock starts at zero.
        route = null;
        playTime = 0;
    }

    /**
     * The toolbar as in the editor: cell 0 walks, the next ones hold the level's items, each with
     * its count.
     */
    private void initControls() {
        int resToolboxSize = (int) getResources().getDimension(R.dimen.toolbox_size);
        // Centres nine cells: on a 1080-pixel-wide screen with 100-pixel cells, the bar starts at
        // (1080 - 900) / 2 = 90.
        int framePadding = (screenWidth - (resToolboxSize * 9)) / 2;

        itemBar = new Toolbar(9, framePadding, screenHeight - resToolboxSize,
                resToolboxSize, resToolboxSize, 16, 16, "ic_focus_tx", "ic_empty_tx");
        itemBar.setCellData(0, "ic_move_tx", null);
        SparseArray textures = textureRegistry.getBlockTextures();
        int cell = 1;
        for (Object item : currentMap.points) {
            IntPair pair = (IntPair) item;
            BlockTexture texture = (BlockTexture) textures.get(pair.first);
            // Points with no texture, no count, or no free cell left are skipped, so at most eight
            // items show, in cells 1 to 8.
            if (texture == null || pair.second <= 0 || cell >= itemBar.getCellCount()) {
                continue;
            }
            // The item id becomes the cell's data as an Integer, which useItemAt and addItem read
            // back.
            itemBar.setCellData(cell, texture.name, pair.first);
            itemBar.setCellValue(cell, pair.second);
            itemBar.setValueShown(cell, true);
            cell++;
        }
    }

    /**
     * Places and turns a scene object, an effect or the move marker onto a cell as PlayerController
     * does with a figure: x picks the azimuth, y the polar angle, each at the cell's centre, and z
     * the radius of the cell's floor.
     */
    private void placeAtCell(Object target, BlockPos cell) {
        float stepY = voxelWorld.getAngleStepY();
        float polar = cell.y * stepY + stepY * 0.5f;
        float stepX = voxelWorld.getAngleStepX();
        float azimuth = cell.x * stepX + stepX * 0.5f;
        float dist = cell.z * voxelWorld.getHeightStep() + 16.0f;
        float ring = (float) Math.sin(polar) * dist;
        float px = ring * (float) Math.sin(azimuth);
        float py = dist * (float) Math.cos(polar);
        float pz = ring * (float) Math.cos(azimuth);
        // Particle emitters are only moved, never turned.
        if (target instanceof ExplosionParticles) {
            ((ExplosionParticles) target).setPosition(px, py, pz);
            return;
        }
        // A SceneObject is moved through its own setPosition. Anything else must be an Object3D,
        // or the cast throws.
        Object3D object = target instanceof SceneObject ? ((SceneObject) target).getObject() : (Object3D) target;
        if (target instanceof SceneObject) {
            ((SceneObject) target).setPosition(px, py, pz);
        } else {
            object.clearTranslation();
            object.translate(px, py, pz);
        }
        // Same tilt and turn as PlayerController.setPosition, in the same order.
        object.clearRotation();
        object.rotateX(((float) Math.PI / 2) - polar);
        object.rotateY(azimuth);
    }

    /**
     * As in the editor: the terrain's ray march from the touch point. frontCell, when given,
     * receives the last cell entered before the hit.
     */
    private BlockPos pickBlock(int x, int y, BlockPos frontCell) {
        // The camera comes from the world, which initWorld set to orbitCamera.
        return voxelWorld.pickBlock(world.getCamera(), frameBuffer, x, y, frontCell);
    }
}
