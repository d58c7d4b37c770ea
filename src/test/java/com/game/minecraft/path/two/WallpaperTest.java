/*
 * Drives the live wallpaper engine and the map editor under Robolectric, playing the system's part
 * for both. It builds the service and its engine, sets the fields the engine base class reads for
 * visibility and touches, and calls the surface and frame callbacks through Host. Maps move
 * through the one private file wallpaper.map. Tests write it with LevelIo or the editor's save,
 * then compare it with the blocks held by the engine's VoxelTerrain. Bumping an int in the
 * signalling preferences makes a running engine reload that file. Host.joinWorkers is called after
 * each step that can start background work, before anything is asserted.
 */
package com.game.minecraft.path.two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.threed.jpct.SimpleVector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The live wallpaper and its map editor. The test plays the system's part: it makes the
 * engine, reports visibility, and calls the renderer's GL callbacks as the render thread would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1264dp")
public class WallpaperTest {
    /**
     * Surface size given to both the engine and the editor; tapCell centres the toolbar on W and
     * places it along the bottom of H.
     */
    static final int W = 800, H = 1200;
    Context app;
    /**
     * Every engine startWallpaper makes, so stopEngines can destroy each one after the test.
     */
    ArrayList<WallpaperRenderer> engines = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Makes the shadowed ActivityManager report GL ES 2.0: reqGlEsVersion holds the major
        // version in its high 16 bits and the minor in its low 16, so 0x20000 is 2.0.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
    }

    @After
    public void stopEngines() {
        // Runs after failing tests too, so no engine started by one test is still alive in the
        // next.
        for (WallpaperRenderer engine : engines) {
            engine.onDestroy();
        }
    }

    /** A 12x12x12 planet, solid below shell 6 with the given block. */
    static LevelData planet(int block) {
        LevelData level = new LevelData();
        level.width = level.height = level.depth = 12;
        level.map = new byte[12][12][12];
        for (byte[][] column : level.map) {
            for (byte[] row : column) {
                // Fills indices 0 to 5 of every innermost row, so each row is solid below 6 and 0
                // above: 12 * 12 * 6 = 864 cells of the given block.
                Arrays.fill(row, 0, 6, (byte) block);
            }
        }
        return level;
    }

    void save(byte[] bytes) throws Exception {
        // Mode 0 is MODE_PRIVATE, which replaces the file; an empty array leaves a zero-length map
        // file.
        try (FileOutputStream out = app.openFileOutput("wallpaper.map", 0)) {
            out.write(bytes);
        }
    }

    void save(LevelData level) throws Exception {
        // Writes the level in LevelIo's format into the same private file, replacing what was
        // there.
        new LevelIo().writeLevel(level, app.openFileOutput("wallpaper.map", 0));
    }

    WallpaperRenderer startWallpaper() {
        // Follows the system's order: the service makes the engine, then onCreate, then the engine
        // is shown, and only then gets a surface of W x H.
        SaveCreeperWallpaper service = Robolectric.buildService(SaveCreeperWallpaper.class).create().get();
        WallpaperRenderer engine = (WallpaperRenderer) service.onCreateEngine();
        engines.add(engine);
        engine.onCreate(null);
        visible(engine, true);
        Host.surface(engine, W, H);
        return engine;
    }

    /** What the system does when the wallpaper is shown or hidden. */
    static void visible(WallpaperRenderer engine, boolean visible) {
        // Engine.isVisible() returns mReportedVisible, and onVisibilityChanged does not set it, so
        // the field is set first as the framework would.
        ReflectionHelpers.setField(engine, "mReportedVisible", visible);
        engine.onVisibilityChanged(visible);
        // Showing the engine can start a rebuild, so callers see its result without waiting
        // themselves.
        Host.joinWorkers();
    }

    /** What the system does with a touch: it reaches the engine only if its window takes touches. */
    static void touch(WallpaperRenderer engine, int action, float x, float y) {
        // setTouchEventsEnabled(false) sets FLAG_NOT_TOUCHABLE in mWindowFlags; while it is set,
        // the touch is dropped as the system would drop it.
        int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
        if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0) {
            engine.onTouchEvent(Host.event(action, x, y));
        }
    }

    static byte[][][] shown(WallpaperRenderer engine) {
        // The blocks of the engine's VoxelTerrain are the map the wallpaper currently holds.
        VoxelTerrain scene = ReflectionHelpers.getField(engine, "scene");
        return scene.getBlocks();
    }

    static void frame(WallpaperRenderer engine) {
        // Moves the main looper clock on 100 ms, so work posted with a delay up to that runs
        // before the frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Host.frame(engine);
    }

    static SimpleVector cameraOf(WallpaperRenderer engine) {
        // getPosition returns a new vector, so a value kept by a test doesn't move with the
        // camera.
        return ReflectionHelpers.<com.threed.jpct.World>getField(engine, "world").getCamera().getPosition();
    }

    /**
     * Only grows, so each signal writes a value that differs from the last; SharedPreferences
     * notifies its listeners only when a value changes, and commit writes synchronously.
     */
    static int signals;

    static void signal(Context context) {
        context.getSharedPreferences(context.getString(R.string.SIGNALING_PREFS_NAME), 0).edit()
                .putInt("SET", ++signals).commit();
    }

    @Test
    public void wallpaperShowsSavedMapOrTitleMap() throws Exception {
        // The title map from the raw resource is what shows when there is no saved map.
        byte[][][] title = new LevelIo().loadLevel(R.raw.titlemap, app).map;
        assertTrue(Arrays.deepEquals(title, shown(startWallpaper())));

        LevelData saved = planet(7);
        save(saved);
        assertTrue(Arrays.deepEquals(saved.map, shown(startWallpaper())));

        // A zero-length map file is treated like no file: the title map shows again.
        save(new byte[0]);
        assertTrue(Arrays.deepEquals(title, shown(startWallpaper())));
    }

    @Test
    public void wallpaperSpinsTurnsOnDragAndFlingsBack() {
        WallpaperRenderer engine = startWallpaper();
        VoxelTerrain scene = ReflectionHelpers.getField(engine, "scene");
        // Two frames 100 ms apart: the placeholder's z axis must turn between them, and a dot
        // product below 0.9999 means more than about 0.8 degrees.
        frame(engine);
        SimpleVector facing = scene.getPlaceholderObject().getZAxis();
        frame(engine);
        assertTrue(scene.getPlaceholderObject().getZAxis().calcDot(facing) < 0.9999f);

        SimpleVector rest = cameraOf(engine);
        // A drag of 300 px right and 100 px down moves the camera to x above 10 and y below -5.
        touch(engine, MotionEvent.ACTION_DOWN, 200, 400);
        touch(engine, MotionEvent.ACTION_MOVE, 500, 500);
        frame(engine);
        SimpleVector turned = cameraOf(engine);
        assertTrue(turned.x > 10 && turned.y < -5);

        // After release the camera swings back: one frame later |x| is already smaller than it was
        // while turned.
        touch(engine, MotionEvent.ACTION_UP, 500, 500);
        frame(engine);
        assertTrue(Math.abs(cameraOf(engine).x) < Math.abs(turned.x));
        // With 31 frames, 3.1 s of looper time, after the release, the camera must be back at its
        // rest position within 0.01.
        for (int i = 0; i < 30; i++) {
            frame(engine);
        }
        assertEquals(0, cameraOf(engine).calcSub(rest).length(), 0.01f);
    }

    @Test
    public void setSignalRebuildsNowWhenVisibleOrOnShowing() throws Exception {
        WallpaperRenderer engine = startWallpaper();
        LevelData first = planet(7);
        save(first);
        // While the engine is visible, the signal makes it rebuild from the file right away.
        signal(app);
        Host.joinWorkers();
        assertTrue(Arrays.deepEquals(first.map, shown(engine)));

        // While it is hidden, a signal leaves the old map in place.
        visible(engine, false);
        LevelData second = planet(8);
        save(second);
        signal(app);
        Host.joinWorkers();
        assertTrue(Arrays.deepEquals(first.map, shown(engine)));
        // Showing the engine again applies the rebuild it held back; visible() waits for it.
        visible(engine, true);
        assertTrue(Arrays.deepEquals(second.map, shown(engine)));
    }

    /**
     * The surface changes while a rebuild thread waits for renderLock with the texture manager
     * held; the fair lock lets the surface change in first. It must finish, not spin or deadlock.
     */
    static boolean surfaceChangeFinishes(WallpaperRenderer engine, Runnable startRebuild) throws Exception {
        // The test holds the app lock itself, so the GL thread and the rebuild queue behind it in
        // a known order: the surface change is first, at queue length 1, and the rebuild second,
        // at 2.
        ReentrantLock lock = ((SaveCreeperApp) RuntimeEnvironment.getApplication()).lock;
        lock.lock();
        Thread gl = new Thread(() -> Host.surface(engine, W, H));
        gl.start();
        // Host.await polls until the GL thread is parked on the lock, so the rebuild is sure to
        // queue after it.
        Host.await(() -> lock.getQueueLength() == 1);
        startRebuild.run();
        Host.await(() -> lock.getQueueLength() == 2);
        // With the lock released, the waiting threads take it one after the other: first the
        // surface change, then the rebuild.
        lock.unlock();
        // A GL thread still alive after 10 s counts as hung; join returns either way, so the test
        // fails instead of hanging.
        gl.join(10000);
        return !gl.isAlive();
    }

    @Test
    public void surfaceChangeDuringRebuildFinishes() throws Exception {
        WallpaperRenderer engine = startWallpaper();
        // First case: the rebuild comes from a signal while the engine is visible.
        assertTrue(surfaceChangeFinishes(engine, () -> signal(app)));
        Host.joinWorkers();

        // Second case: the signal arrives while the engine is hidden, and the rebuild starts only
        // when it is shown. The engine is shown by hand here, because visible() would join the
        // workers, and that rebuild is stuck behind the held lock.
        visible(engine, false);
        signal(app);
        assertTrue(surfaceChangeFinishes(engine, () -> {
            ReflectionHelpers.setField(engine, "mReportedVisible", true);
            engine.onVisibilityChanged(true);
        }));
    }

    // The editor ------------------------------------------------------------------------------

    SaveCreeperWallpaperEditor editor;

    SaveCreeperWallpaperEditor openEditor() {
        // setup() takes the activity through create, start and resume; idling the looper then runs
        // the work they posted.
        editor = Robolectric.buildActivity(SaveCreeperWallpaperEditor.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** Taps GL view point (x, y) as a device does, in window coordinates. */
    void tap(float x, float y) {
        Host.touch(editor, Host.event(MotionEvent.ACTION_DOWN, x, y));
        Host.touch(editor, Host.event(MotionEvent.ACTION_UP, x, y));
    }

    /** Taps toolbar cell i; cells are toolbox_size wide, centred along the bottom. */
    void tapCell(int i) {
        int size = (int) editor.getResources().getDimension(R.dimen.toolbox_size);
        // Example with size 64: the nine cells span 576 px starting at (800 - 576) / 2 = 112, so
        // cell 2 is centred at 112 + 128 + 32 = 272, with y = 1200 - 32 = 1168.
        tap((W - size * 9) / 2 + size * i + size / 2, H - size / 2);
    }

    Fragment dialog(String tag) {
        // Idles first, so a dialog shown by the action just run has been added before it is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return editor.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Picks the block with the given id in the open block picker. */
    void pick(int block) {
        GridView grid = (GridView) dialog("box_dialog").getView().findViewById(R.id.blocksGrid);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches on the adapter's item id, which is the block id, not on the grid position.
            if (adapter.getItemId(i) == block) {
                // Clicks the item as a tap on it would, passing the position and the id to the
                // grid's listener.
                grid.performItemClick(null, i, block);
                Host.joinWorkers();
                return;
            }
        }
        // A block the picker doesn't offer fails the caller; this is how the test shows that 1004
        // is not offered.
        throw new AssertionError("no block " + block);
    }

    LevelData saveInEditor() throws Exception {
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        // Reads back the file that the menu's save has just written.
        return new LevelIo().readLevel(app.openFileInput("wallpaper.map"), true);
    }

    static int count(byte[][][] map, int block) {
        int n = 0;
        for (byte[][] column : map) {
            for (byte[] row : column) {
                for (byte b : row) {
                    // b is sign-extended before the compare, so a byte 0xFF equals -1 and not 255;
                    // the ids used here are all below 128.
                    n += b == block ? 1 : 0;
                }
            }
        }
        return n;
    }

    @Test
    public void editorOpensWallpaperMapWithTutorialAndLoadingView() throws Exception {
        LevelData saved = planet(7);
        save(saved);
        openEditor();
        // On opening, the tutorial dialog shows and the loading view stays up.
        assertTrue(dialog("Tutorial") instanceof TutorialDlg);
        assertEquals(View.VISIBLE, editor.loadingView.getVisibility());

        // Only after the surface, the background load and one frame is the loading view hidden.
        Host.surface(editor, W, H);
        Host.joinWorkers();
        Host.frame(editor);
        assertEquals(View.INVISIBLE, editor.loadingView.getVisibility());
        // Saving straight away writes back exactly the map that was opened.
        assertTrue(Arrays.deepEquals(saved.map, saveInEditor().map));
    }

    @Test
    public void toolbarPickerAndTapThenPickSetBlocks() throws Exception {
        save(planet(7));
        openEditor();
        Host.surface(editor, W, H);
        Host.joinWorkers();

        // Selecting cell 2 and then picking 11 from the configure menu makes a tap at the view's
        // centre place exactly one block 11.
        tapCell(2);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_configure));
        pick(11);
        tap(W / 2, H / 2);
        assertEquals(1, count(saveInEditor().map, 11));

        // With cell 1 selected, the tap itself opens the picker, which the picks below need. 1004
        // is not offered, and picking 23 adds one block 23 while the 11 stays.
        tapCell(1);
        tap(W / 2 + 100, H / 2);
        assertThrows(AssertionError.class, () -> pick(1004));
        pick(23);
        byte[][][] map = saveInEditor().map;
        assertEquals(1, count(map, 23));
        assertEquals(1, count(map, 11));
    }

    @Test
    public void newMapWithEmptyMarginIsRefused() throws Exception {
        save(planet(7));
        openEditor();
        Host.surface(editor, W, H);
        Host.joinWorkers();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_new));
        View view = dialog("new_map_dlg").getView();
        ((EditText) view.findViewById(R.id.edMaxHeightMargin)).setText("");
        view.findViewById(R.id.btnOk).performClick();
        Host.joinWorkers();
        assertTrue(Arrays.deepEquals(planet(7).map, saveInEditor().map));
    }

    @Test
    public void newMapIsSavedAndRebuildsRunningWallpaper() throws Exception {
        WallpaperRenderer wallpaper = startWallpaper();
        openEditor();
        Host.surface(editor, W, H);
        Host.joinWorkers();

        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_new));
        View view = dialog("new_map_dlg").getView();
        ((Spinner) view.findViewById(R.id.spinMapSize)).setSelection(0);
        view.findViewById(R.id.btnOk).performClick();
        Host.joinWorkers();
        // Once the new map is made, the loading view is hidden again.
        assertEquals(View.INVISIBLE, editor.loadingView.getVisibility());

        // Saving the new map makes the running wallpaper rebuild from it; after the join, the
        // wallpaper holds the same blocks.
        LevelData saved = saveInEditor();
        assertEquals(LevelCatalog.levels[0][0], saved.width);
        Host.joinWorkers();
        assertTrue(Arrays.deepEquals(saved.map, shown(wallpaper)));
    }
}
