/*
 * Robolectric tests of the editor activity. open sets the activity up, then build gives it a W by
 * H surface through Host, waits for Host's workers and draws one frame. After that, voxelWorld and
 * the cameras exist. Helpers turn screen points into Host touch events, menu ids into
 * onOptionsItemSelected calls, and dialog tags into the fragments found once the main looper has
 * run, so each test reads as taps, menu picks and button clicks. The map is the byte[x][y][z]
 * array from voxelWorld.getBlocks; it is deep-copied before an edit and compared with the live
 * array afterwards.
 */
package com.game.minecraft.path.two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.threed.jpct.SimpleVector;
import com.threed.jpct.TextureManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The level editor driven as a user would: touches on the activity, menu items and the
 * dialogs' own buttons. The planet is at the screen centre; a drag first turns it so the centre
 * looks at mid-latitudes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1264dp")
public class EditorTest {
    /**
     * All touch points, toolbar cells and the undo button position are computed from these two
     * numbers.
     */
    static final int W = 800, H = 1200;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    String dir;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Maps folder used by save and load; load strips this prefix and its slash before walking
        // the file browser.
        dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SaveTheCreeper";
        // Every test starts with a built world; touchMenuAndLeavingWaitForTheWorld builds a second
        // activity of its own to see what happens before build.
        build();
    }

    /**
     * First the surface, then the wait on Host's workers, then one frame;
     * touchMenuAndLeavingWaitForTheWorld shows that voxelWorld is set only after this sequence.
     */
    private void build() {
        Host.surface(activity, W, H);
        Host.joinWorkers();
        Host.frame(activity);
    }

    private void touch(int action, float x, float y) {
        Host.touch(activity, Host.event(action, x, y));
    }

    /**
     * Down and up at one point with nothing in between; a long press instead needs the idle
     * between them used in tapPlacesLongPressAndAxeRemove.
     */
    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void tapPlanet() {
        tap(W / 2, H / 2);
    }

    /** Taps toolbar cell i, in the bottom row of nine. */
    private void pickTool(int i) {
        // The toolbar is nine cells of toolbox_size, centred horizontally along the bottom edge.
        // With a size of 80, cell 0's centre is at x = (800 - 720) / 2 + 40 = 80 and y = 1200 - 40
        // = 1160.
        int size = (int) activity.getResources().getDimension(R.dimen.toolbox_size);
        tap((W - size * 9) / 2 + size * i + size / 2, H - size / 2);
    }

    /** Drags upward over the planet. */
    private void drag() {
        // The finger moves up 800 pixels in two steps at x 400; dragTurnsThePlanetAndPinchZooms
        // shows this lowers the camera's y angle by more than 0.5.
        touch(MotionEvent.ACTION_DOWN, 400, 900);
        touch(MotionEvent.ACTION_MOVE, 400, 500);
        touch(MotionEvent.ACTION_MOVE, 400, 100);
        touch(MotionEvent.ACTION_UP, 400, 100);
    }

    private void idle(long ms) {
        // Moves the paused main looper's clock on by ms and runs every task due by then; idle(0)
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void menu(int id) {
        // The menu item carries only its id; the idle that follows lets a dialog shown by the
        // handler be committed.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        idle(0);
    }

    private <T extends Fragment> T dialog(String tag) {
        // Pending work runs first, so a dialog shown by the previous step is found. Gives null
        // when no fragment has the tag, which tests assert after a dialog closes. The cast to T is
        // unchecked.
        idle(0);
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void click(Fragment dlg, int id) {
        // The idle lets a dismiss, or a follow-up dialog, take effect before the test goes on.
        dlg.getView().findViewById(id).performClick();
        idle(0);
    }

    private GridView grid(String tag) {
        return (GridView) ((Fragment) dialog(tag)).getView().findViewById(R.id.blocksGrid);
    }

    /** Picks the block or tool with this id in the open block picker. */
    private void pickBlock(int id) {
        // Every position whose item id matches is clicked, with a null view; an id missing from
        // the grid clicks nothing and leaves the dialog open.
        GridView grid = grid("box_dialog");
        for (int i = 0; i < grid.getCount(); i++) {
            if (grid.getItemIdAtPosition(i) == id) {
                grid.performItemClick(null, i, id);
            }
        }
        idle(0);
    }

    /** Puts a block or tool into toolbar cell i through menu "Configure", then picks that cell. */
    private void configure(int i, int id) {
        // The first pick selects the cell that Configure fills; the second selects that cell again
        // so the next planet tap uses what was put in it.
        pickTool(i);
        menu(R.id.menu_configure);
        pickBlock(id);
        pickTool(i);
    }

    private byte[][][] copy() {
        byte[][][] map = activity.voxelWorld.getBlocks();
        // The copy clones each z column, so later edits to the live array leave it alone. It
        // assumes at least one x plane and the same y length for every x, since map[0].length is
        // used throughout.
        byte[][][] copy = new byte[map.length][map[0].length][];
        for (int x = 0; x < map.length; x++) {
            for (int y = 0; y < map[0].length; y++) {
                copy[x][y] = map[x][y].clone();
            }
        }
        return copy;
    }

    /** The cells holding this type, or every non-empty cell for type 0. */
    private int count(int type) {
        int n = 0;
        for (byte[][] plane : activity.voxelWorld.getBlocks()) {
            for (byte[] column : plane) {
                for (byte b : column) {
                    // b is widened to int, so a type outside -128..127 never matches. count(7)
                    // counts the sevens, while count(0) counts every non-zero cell.
                    n += (type == 0 ? b != 0 : b == type) ? 1 : 0;
                }
            }
        }
        return n;
    }

    /** The first cell that differs from before, as {x, y, z}. */
    private int[] changed(byte[][][] before) {
        byte[][][] map = activity.voxelWorld.getBlocks();
        for (int x = 0; x < map.length; x++) {
            for (int y = 0; y < map[0].length; y++) {
                // z is the innermost loop, so among several changed cells the one with the
                // smallest x, then y, then z is returned; null means nothing changed.
                for (int z = 0; z < map[0][0].length; z++) {
                    if (map[x][y][z] != before[x][y][z]) {
                        return new int[] {x, y, z};
                    }
                }
            }
        }
        return null;
    }

    private void save(String file) {
        menu(R.id.menu_save);
        FileNameDialog dlg = dialog("save_file_dialog");
        ((EditText) dlg.getView().findViewById(R.id.edFileName)).setText(file);
        click(dlg, R.id.btnOk);
    }

    /** Opens menu "Load" and walks the browser's folders from the maps folder down to the file. */
    private void load(String file) {
        menu(R.id.menu_load);
        FileBrowserDialog dlg = dialog("file_browse_dialog");
        ListView list = (ListView) dlg.getView().findViewById(R.id.lvFiles);
        // For dir + "/job9.map" the relative part is the single name "job9.map"; a deeper path
        // gives one click per folder, then one for the file.
        for (String name : file.substring(dir.length() + 1).split("/")) {
            ListAdapter rows = list.getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                if (((OptionItem) rows.getItem(i)).text.equals(name)) {
                    // A fresh row view from the adapter is clicked, not a child of the list. A
                    // name with no matching row is skipped, and the walk goes on with the next
                    // name.
                    rows.getView(i, null, list).performClick();
                    break;
                }
            }
        }
        idle(0);
    }

    private MotionEvent twoFingers(int action, float spread) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            ids[i].id = i;
            // The fingers sit symmetrically about x 400 at y 600. A spread of 400 puts them at 200
            // and 600, matching the first finger already down at (200, 600).
            at[i].x = 400 + (i == 0 ? -spread : spread) / 2;
            at[i].y = 600;
        }
        long now = SystemClock.uptimeMillis();
        // Two pointers with ids 0 and 1; meta and button state, device, edge flags, source and
        // flags are all 0, and both precisions are 1.
        return MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static boolean apart(SimpleVector a, SimpleVector b) {
        // Sum of absolute component differences above 0.001, so rounding noise does not count as
        // movement.
        return Math.abs(a.x - b.x) + Math.abs(a.y - b.y) + Math.abs(a.z - b.z) > 0.001f;
    }

    @Test
    public void dragTurnsThePlanetAndPinchZooms() {
        SimpleVector start = activity.orbitCamera.getAngles();
        drag();
        assertTrue(activity.orbitCamera.getAngles().y < start.y - 0.5f);

        touch(MotionEvent.ACTION_DOWN, 200, 600);
        // A second pointer goes down at index 1 with the fingers 400 apart. Spreading them to 600
        // and then 800 must bring the camera more than 10 units closer to the origin.
        Host.touch(activity, twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400));
        float far = activity.orbitCamera.getPosition().length();
        Host.touch(activity, twoFingers(MotionEvent.ACTION_MOVE, 600));
        Host.touch(activity, twoFingers(MotionEvent.ACTION_MOVE, 800));
        assertTrue(activity.orbitCamera.getPosition().length() < far - 10);
    }

    @Test
    public void longDragRoundThePlanetAndOntoThePole() {
        // A 400-step drag from the left edge to the right edge along y 600. The asserts expect the
        // y angle to end at exactly 0 and the camera to sit 5 above the surface height for its
        // angles.
        touch(MotionEvent.ACTION_DOWN, 0, 600);
        for (int x = 2; x <= W; x += 2) {
            touch(MotionEvent.ACTION_MOVE, x, 600);
        }
        SimpleVector held = activity.orbitCamera.getAngles();
        assertEquals(0, held.y, 0);
        assertEquals(activity.voxelWorld.getSurfaceHeight(held) + 5, activity.orbitCamera.getPosition().length(), 0.01f);
    }

    @Test
    public void cameraButtonWalksAndTurnsThePathCamera() {
        // The camera button's private texture field must be the very texture registered as
        // ic_camera_tx.
        assertSame(TextureManager.getInstance().getTexture("ic_camera_tx"),
                ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "cameraButton"), "texture"));
        drag();
        // The top-left tap makes cameraController the world's camera and shows the move joystick;
        // the same tap later switches back.
        tap(20, 20);
        assertSame(activity.cameraController, activity.world.getCamera());
        assertTrue(activity.moveJoystick.getTarget().isVisible());

        // The joystick size is the move_joy bitmap's width. A press at (W - size, H - size),
        // pushed up by half a size for 20 frames of 50 ms, must move the path camera.
        int size = BitmapFactory.decodeResource(activity.getResources(), R.drawable.move_joy).getWidth();
        SimpleVector place = activity.cameraController.getPosition();
        touch(MotionEvent.ACTION_DOWN, W - size, H - size);
        touch(MotionEvent.ACTION_MOVE, W - size, H - size * 3 / 2);
        for (int i = 0; i < 20; i++) {
            idle(50);
            Host.frame(activity);
        }
        touch(MotionEvent.ACTION_UP, W - size, H - size * 3 / 2);
        assertTrue(apart(place, activity.cameraController.getPosition()));

        SimpleVector look = activity.cameraController.getDirection();
        // A press at the bottom left, pushed right by half a size for 10 frames, must turn the
        // camera.
        touch(MotionEvent.ACTION_DOWN, size, H - size);
        touch(MotionEvent.ACTION_MOVE, size * 3 / 2, H - size);
        for (int i = 0; i < 10; i++) {
            idle(50);
            Host.frame(activity);
        }
        touch(MotionEvent.ACTION_UP, size * 3 / 2, H - size);
        assertTrue(apart(look, activity.cameraController.getDirection()));

        tap(20, 20);
        assertSame(activity.orbitCamera, activity.world.getCamera());
        assertFalse(activity.moveJoystick.getTarget().isVisible());
    }

    @Test
    public void cancelledTouchReleasesTheJoystick() {
        drag();
        tap(20, 20);
        int size = BitmapFactory.decodeResource(activity.getResources(), R.drawable.move_joy).getWidth();
        touch(MotionEvent.ACTION_DOWN, W - size, H - size);
        touch(MotionEvent.ACTION_MOVE, W - size, H - size * 3 / 2);
        touch(MotionEvent.ACTION_CANCEL, W - size, H - size * 3 / 2);
        // After ACTION_CANCEL the position is sampled, and no later frame may move it.
        SimpleVector place = activity.cameraController.getPosition();
        for (int i = 0; i < 10; i++) {
            idle(50);
            Host.frame(activity);
        }
        assertFalse(apart(place, activity.cameraController.getPosition()));
    }

    @Test
    public void toolbarCellPicksTheTool() {
        drag();
        // Cell 1's tool removes one block per tap.
        pickTool(1);
        int solid = count(0);
        tapPlanet();
        assertEquals(solid - 1, count(0));

        // With cell 8 picked, a drag edits nothing but still turns the planet.
        pickTool(8);
        float turned = activity.orbitCamera.getAngles().y;
        drag();
        assertEquals(solid - 1, count(0));
        assertNotEquals(turned, activity.orbitCamera.getAngles().y, 0.01f);
    }

    @Test
    public void tapPlacesLongPressAndAxeRemove() {
        drag();
        pickTool(3);
        byte[][][] before = copy();
        tapPlanet();
        int[] c = changed(before);
        // Cell 3's tool puts type 1 in the first changed cell, which sits on a cell that was
        // filled before.
        assertEquals(1, activity.voxelWorld.getBlocks()[c[0]][c[1]][c[2]]);
        assertNotEquals(0, before[c[0]][c[1]][c[2] - 1]);

        // Holding for 900 ms with a frame in between takes the block just placed away again, so
        // the map matches its state before the tap.
        touch(MotionEvent.ACTION_DOWN, W / 2, H / 2);
        idle(900);
        Host.frame(activity);
        touch(MotionEvent.ACTION_UP, W / 2, H / 2);
        assertTrue(Arrays.deepEquals(before, activity.voxelWorld.getBlocks()));

        // Cell 1's tool then empties the cell that was under the placed block.
        pickTool(1);
        tapPlanet();
        assertEquals(0, activity.voxelWorld.getBlocks()[c[0]][c[1]][c[2] - 1]);
    }

    @Test
    public void undoButtonPutsBackTheRemovedBlock() {
        drag();
        pickTool(1);
        byte[][][] before = copy();
        tapPlanet();
        assertNotNull(changed(before));
        // The undo button is 0.65 of a toolbar cell, inset 5 pixels from the top-right corner; the
        // tap lands on its centre.
        int button = (int) (activity.getResources().getDimension(R.dimen.toolbox_size) * 0.65f);
        tap(W - 5 - button / 2, 5 + button / 2);
        assertTrue(Arrays.deepEquals(before, activity.voxelWorld.getBlocks()));
    }

    @Test
    public void fillToolFillsTheLayerWithThePickedBlock() {
        drag();
        pickTool(2);
        byte[][][] before = copy();
        // On a tap, the cell 2 tool opens the block picker. Picking 1004 there leaves the map
        // unchanged, even after a frame.
        tapPlanet();
        pickBlock(1004);
        Host.frame(activity);
        assertTrue(Arrays.deepEquals(before, activity.voxelWorld.getBlocks()));
        tapPlanet();
        pickBlock(7);
        // Picking 7 fills: every 7 on the map lies in the z layer of the first changed cell, and
        // there is more than one.
        int[] c = changed(before);
        int layer = 0;
        for (byte[][] plane : activity.voxelWorld.getBlocks()) {
            for (byte[] column : plane) {
                layer += column[c[2]] == 7 ? 1 : 0;
            }
        }
        assertTrue(layer > 1);
        assertEquals(layer, count(7));
    }

    @Test
    public void configurePutsBlocksAndToolsInTheToolbar() {
        drag();
        pickTool(0);
        menu(R.id.menu_configure);
        // The picker's first item carries a bitmap. After picking 7, the cell's data is asserted
        // to be 1000, not the picked id.
        assertNotNull(((BitmapHolder) grid("box_dialog").getItemAtPosition(0)).bitmap);
        pickBlock(7);
        assertEquals(1000, activity.itemBar.getCellData(0));

        pickTool(1);
        for (int i = 0; i < 3; i++) {
            tapPlanet(); // a pit, so the tree has room below the outer shell
        }
        // With 1004 in cell 5, one tap adds four cells of type 4.
        configure(5, 1004);
        assertEquals(1004, activity.itemBar.getCellData(5));
        int trunk = count(4);
        tapPlanet();
        assertEquals(trunk + 4, count(4));

        // 1005 in cell 6 moves the map's start away from a default BlockPos and onto a cell that
        // was filled before the tap.
        configure(6, 1005);
        byte[][][] before = copy();
        tapPlanet();
        BlockPos start = activity.currentMap.start;
        assertNotEquals(new BlockPos(), start);
        assertNotEquals(0, before[start.x][start.y][start.z]);

        // 1006 in cell 7 sets the end above a filled cell and places the player model more than 17
        // units from the origin.
        configure(7, 1006);
        tapPlanet();
        BlockPos end = activity.currentMap.end;
        assertNotEquals(0, activity.voxelWorld.getBlocks()[end.x][end.y][end.z - 1]);
        assertTrue(activity.player.getModel().getTranslation().length() > 17);
    }

    @Test
    public void newMapDialogGeneratesAPlanetOfTheChosenSize() {
        byte[][][] before = copy();
        menu(R.id.menu_new);
        NewMapDlg dlg = dialog("new_map_dlg");
        ((EditText) dlg.getView().findViewById(R.id.edMaxHeightMargin)).setText("");
        click(dlg, R.id.btnOk);
        Host.joinWorkers();
        assertTrue(Arrays.deepEquals(before, activity.voxelWorld.getBlocks()));

        menu(R.id.menu_new);
        // Cancel removes the dialog and changes nothing.
        click(dialog("new_map_dlg"), R.id.btnCancel);
        assertNull(dialog("new_map_dlg"));
        assertTrue(Arrays.deepEquals(before, activity.voxelWorld.getBlocks()));

        menu(R.id.menu_new);
        dlg = dialog("new_map_dlg");
        ((Spinner) dlg.getView().findViewById(R.id.spinMapSize)).setSelection(2);
        click(dlg, R.id.btnOk);
        Host.joinWorkers();
        assertEquals(LevelCatalog.levels[2][0], activity.voxelWorld.getBlocks().length);
        assertEquals(LevelCatalog.levels[2][0], activity.currentMap.width);
    }

    @Test
    public void saveAndLoadThroughTheFileDialogs() {
        drag();
        configure(5, 1006);
        tapPlanet();
        // Copied, so the expected end stays fixed even if the map updates the same object in
        // place.
        BlockPos end = new BlockPos(activity.currentMap.end);
        byte[][][] saved = copy();
        save(dir + "/job9.map");
        assertEquals("Map saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(dir, "job9.map").exists());

        // Edits made after the save: one block removed and the end moved with the tool still in
        // cell 5, so the load has something to undo.
        pickTool(1);
        tapPlanet();
        drag();
        pickTool(5);
        tapPlanet();
        assertNotEquals(end, activity.currentMap.end);
        load(dir + "/job9.map");
        // Loading closes the browser and restores both the blocks and the end.
        assertNull(dialog("file_browse_dialog"));
        assertTrue(Arrays.deepEquals(saved, activity.voxelWorld.getBlocks()));
        assertEquals(end, activity.currentMap.end);
    }

    @Test
    public void boxQuantitiesAreKeptInTheMapsPoints() {
        menu(R.id.menu_box_quantity);
        GridView grid = grid("box_quantity");
        int axe = 0;
        // Finds the grid position of item 10006; the loop assumes the item is present.
        while (grid.getItemIdAtPosition(axe) != 10006) {
            axe++;
        }
        View cell = grid.getAdapter().getView(axe, null, grid);
        ((EditText) cell.findViewById(R.id.edQuantity)).setText("5");
        click(dialog("box_quantity"), R.id.btnOk);
        // OK stores the quantity as an IntPair of item id and count, as the first entry of the
        // map's points.
        IntPair pair = (IntPair) activity.currentMap.points.get(0);
        assertEquals(10006, pair.first);
        assertEquals(5, pair.second);

        save(dir + "/job10.map");
        load(dir + "/job10.map");
        menu(R.id.menu_box_quantity);
        grid = grid("box_quantity");
        // The quantity survives a save and a load and shows up again in the grid.
        assertEquals(5, ((ImageItem) grid.getItemAtPosition(axe)).quantity);
        cell = grid.getAdapter().getView(axe, null, grid);
        ((EditText) cell.findViewById(R.id.edQuantity)).setText("6");
        // Clicking the cell's image also commits the edited quantity and closes the dialog.
        cell.findViewById(R.id.imgView).performClick();
        assertNull(dialog("box_quantity"));
        assertEquals(6, ((IntPair) activity.currentMap.points.get(0)).second);
    }

    @Test
    public void testMenuSavesTheMapAndStartsTheGame() {
        // Test writes the map to newMap.map in the maps folder, starts the game activity, and
        // stores that path under SELECTED_LEVEL_PREF.
        menu(R.id.menu_test);
        String file = dir + "/newMap.map";
        assertTrue(new File(file).exists());
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveCreeperGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(file, PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.getString(R.string.SELECTED_LEVEL_PREF), null));
    }

    @Test
    public void leavingAutosavesAndComingBackRestores() {
        drag();
        pickTool(1);
        tapPlanet();
        byte[][][] edited = copy();
        // Leaving writes editorState.map to the app's files folder; returning and building again
        // must restore the edited map.
        controller.pause().stop();
        assertTrue(new File(activity.getFilesDir(), "editorState.map").exists());
        controller.restart().resume();
        build();
        // After the rebuild the private widgets list holds five entries.
        assertTrue(Arrays.deepEquals(edited, activity.voxelWorld.getBlocks()));
        // The rebuild's toolbar and buttons replace the old ones beside the two joysticks.
        assertEquals(5, ((List<?>) ReflectionHelpers.getField(activity, "widgets")).size());
    }

    @Test
    public void touchMenuAndLeavingWaitForTheWorld() {
        // This activity gets no surface before the taps, so its world is not built yet; the tap
        // and Configure must then do nothing and show no dialog.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        tapPlanet();
        menu(R.id.menu_configure);
        assertNull(dialog("box_dialog"));
        // After a full leave and return followed by build, the world must be there.
        controller.pause().stop().restart().resume();
        build();
        assertNotNull(activity.voxelWorld);
    }
}
