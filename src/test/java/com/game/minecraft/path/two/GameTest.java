/*
 * Robolectric tests of the game activity. start builds the activity from an intent and checks that
 * the loading view is up. It then gives the activity a surface through Host, waits for Host's
 * workers and draws a frame; startLevel adds the level index extra and also closes the tutorial.
 * tapCell aims taps at map columns by setting the orbit camera's angles so the screen centre is
 * over the column. play moves the looper clock on and draws frames, so walking, water and fire
 * advance. Assertions read the block array, the toolbar cells, the map and the stored level
 * preferences.
 */
package com.game.minecraft.path.two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.sprite.motion.SceneObject;

import com.threed.jpct.SimpleVector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The game driven as a user would: started with the menu's level index or the editor's
 * map, touches on the activity, the back key and the dialogs' own views. A tap at the screen
 * centre hits the column the camera looks down on, so the planet is turned to a cell first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1200dp")
public class GameTest {
    static final int W = 800, H = 1200;
    ActivityController<SaveCreeperGameActivity> controller;
    SaveCreeperGameActivity activity;

    private void start(Intent intent) {
        controller = Robolectric.buildActivity(SaveCreeperGameActivity.class, intent).setup();
        activity = controller.get();
        // The check runs before the surface exists, while the level is not yet built.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gameLoading).getVisibility());
        Host.surface(activity, W, H);
        Host.joinWorkers();
        Host.frame(activity);
    }

    private void startLevel(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveCreeperGameActivity.class);
        start(intent.putExtra(SaveCreeperMenuActivity.LEVEL_INDEX, index));
        closeTutorial();
    }

    private DialogFragment dialog(String tag) {
        // The lookup does not run the looper, so callers idle first wherever a dialog was just
        // shown.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A tap on the page (the fragment's view wraps it). */
    private void closeTutorial() {
        ((ViewGroup) dialog("tutorial").getView()).getChildAt(0).performClick();
        // Runs the dismiss posted by the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int x, int y) {
        Host.touch(activity, Host.event(MotionEvent.ACTION_DOWN, x, y));
        Host.touch(activity, Host.event(MotionEvent.ACTION_UP, x, y));
        // The idle runs whatever the tap posted, such as showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the planet so the centre of the screen is over column (x, y), then taps there. */
    private void tapCell(int x, int y) {
        VoxelTerrain t = activity.voxelWorld;
        // Angles point at the middle of the column: for x 5, the x angle is 5.5 angle steps.
        activity.orbitCamera.setAngles(new SimpleVector((x + 0.5f) * t.getAngleStepX(),
                (y + 0.5f) * t.getAngleStepY(), 0));
        tap(W / 2, H / 2);
    }

    private void tapToolbar(int cell) {
        int size = (int) activity.getResources().getDimension(R.dimen.toolbox_size);
        // Same nine-cell centred toolbar as in EditorTest.
        tap((W - size * 9) / 2 + size * cell + size / 2, H - size / 2);
    }

    /** Lets the game run for ms, in frames 100 ms apart. */
    private void play(int ms) {
        // One frame per full or partial 100 ms, so play(1500) gives 15 frames and play(50) still
        // gives one; the final idle runs what the last frame posted.
        for (int t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Host.frame(activity);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte block(int x, int y, int z) {
        return activity.voxelWorld.getBlocks()[x][y][z];
    }

    private void assertCell(int x, int y, int z, BlockPos cell) {
        // On failure, the message gives the actual cell.
        assertTrue("at " + cell.x + "," + cell.y + "," + cell.z, cell.matches(x, y, z));
    }

    @Test
    public void menuLevelStartsWithItsSceneToolbarAndTutorial() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveCreeperGameActivity.class);
        start(intent.putExtra(SaveCreeperMenuActivity.LEVEL_INDEX, 0));

        assertEquals(View.GONE, activity.findViewById(R.id.gameLoading).getVisibility());
        // start, not startLevel, was used here, so the tutorial is still open.
        assertNotNull(dialog("tutorial"));
        assertEquals(37, activity.currentMap.width);
        assertCell(2, 9, 8, activity.creeperCell);
        // Stones x2 and the axe x1 from the level's points, after the move cell.
        assertNull(activity.itemBar.getCellData(0));
        assertEquals(8, activity.itemBar.getCellData(1));
        assertEquals(2, activity.itemBar.getValueAt(1));
        assertEquals(10006, activity.itemBar.getCellData(2));
        assertEquals(1, activity.itemBar.getValueAt(2));
        assertNull(activity.itemBar.getCellData(3));
    }

    @Test
    public void editorTestPlaysTheMapStoredInThePreferences() throws Exception {
        LevelData level = new LevelIo().loadLevel(R.raw.level_2, RuntimeEnvironment.getApplication());
        level.start.set(20, 14, 7);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "test.map");
        new LevelIo().saveLevelFile(level, file.getAbsolutePath());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.SELECTED_LEVEL_PREF),
                        file.getAbsolutePath()).commit();

        // Without a level index extra, the level comes from the path stored in the preferences.
        // levelIndex is -1, the creeper stands one above the start cell (z 7 to 8), and no
        // tutorial is shown.
        start(new Intent(RuntimeEnvironment.getApplication(), SaveCreeperGameActivity.class));

        assertEquals(-1, activity.levelIndex);
        assertEquals(55, activity.currentMap.width);
        assertCell(20, 14, 8, activity.creeperCell);
        assertNull(dialog("tutorial"));
    }

    @Test
    public void tapMovesTheCreeperToReachableCellsOnly() {
        startLevel(0);
        // Within 1.5 s the creeper walks to a reachable column and stands on top of it at z 8.
        tapCell(5, 9);
        play(1500);
        assertCell(5, 9, 8, activity.creeperCell);

        // Beyond the trench: no way there.
        tapCell(9, 9);
        play(1500);
        assertCell(5, 9, 8, activity.creeperCell);
    }

    @Test
    public void itemsAreUsedOnTheTappedCellAndCountDown() {
        startLevel(0);
        tapToolbar(1);
        tapCell(6, 9);
        // The trench floor is shell 5: the stone goes on it.
        assertEquals(8, block(6, 9, 6));
        // The stone count drops from 2 to 1.
        assertEquals(1, activity.itemBar.getValueAt(1));

        tapToolbar(2);
        // The axe clears the tapped cell at z 8, and currentMap.currentCount reads 1.
        tapCell(4, 10);
        assertEquals(0, block(4, 10, 8));
        assertEquals(1, activity.currentMap.currentCount);
        // The only axe is used up: its cell is empty and walking is picked again.
        assertNull(activity.itemBar.getCellData(2));
        assertEquals(0, activity.itemBar.getSelectedIndex());
    }

    @Test
    public void waterPutsOutFireAndMakesClimbersGrow() {
        startLevel(1);
        tapToolbar(1);
        // Level 1's first item puts -127 in the tapped cell. After 2.5 s of play, the neighbour at
        // x 6 and the cell above at (5, 15, 9) hold the asserted values.
        tapCell(5, 14);
        assertEquals(-127, block(5, 14, 8));
        play(2500);
        assertEquals(16, block(6, 14, 8));
        assertEquals(27, block(5, 15, 9));

        // The empty bucket takes the water up and fills.
        tapToolbar(2);
        tapCell(5, 14);
        assertEquals(0, block(5, 14, 8));
        // Taking the water back clears the cell, and the first item's count reads 2.
        assertEquals(2, activity.itemBar.getValueAt(1));
    }

    @Test
    public void waterRunsOnTheLastRowOfTheMap() {
        startLevel(1);
        tapToolbar(1);
        // The last row is at the pole, where the tap lands on one of its columns.
        tapCell(20, 27);
        // Counts -127 across every x at row 27, z 8: exactly one column gets it.
        int poured = 0;
        for (byte[][] column : activity.voxelWorld.getBlocks()) {
            poured += column[27][8] == -127 ? 1 : 0;
        }
        assertEquals(1, poured);
        // Its neighbours beyond the last row are not looked up.
        play(1500);
    }

    @Test
    public void fireLightsTheCoalAndTheBurnExplodesTheTnt() {
        startLevel(2);
        tapToolbar(1);
        // Level 2's first item at (4, 18) sets that cell to 26. After 6 s, the asserts expect the
        // change at x 5, the cells at x 8 to be gone, and the floor at z 7 to still hold type 1.
        tapCell(4, 18);
        assertEquals(26, block(4, 18, 8));
        play(6000);
        assertEquals(30, block(5, 18, 8));
        // TNT and wall are gone (fire may have run into the gap since).
        assertNotEquals(28, block(8, 18, 9));
        assertNotEquals(8, block(8, 18, 8));
        assertEquals(1, block(8, 18, 7));
    }

    /** Plays level 0 through: a stone bridges the trench, then the creeper walks to Steve. */
    private void winLevel0() {
        // A stone bridges at (6, 9); cell 0 is then picked for walking, and 5 s are given for the
        // walk to (12, 9).
        startLevel(0);
        tapToolbar(1);
        tapCell(6, 9);
        tapToolbar(0);
        tapCell(12, 9);
        play(5000);
    }

    @Test
    public void reachingSteveShowsResultsStoresThemAndNextStartsTheNextLevel() {
        winLevel0();
        // A win creates resultScreen and records the run for level 0: record "0/1", a time other
        // than "--:--", and two unlocked levels.
        assertNotNull(activity.resultScreen);

        LevelPrefs prefs = new LevelPrefs(activity, SaveCreeperMenuActivity.LEVEL_PREFS);
        assertEquals("0/1", prefs.getRecord(0));
        assertFalse(prefs.getTime(0).equals("--:--"));
        assertEquals(2, prefs.getUnlockedLevels());

        // Next: the ad stand-in has none, so the next level is built at once.
        int[] next = findResultButton(6);
        // Slot 6 is the next button. Once the workers finish, level index 1 (width 55) is loaded
        // and the results are gone.
        tap(next[0], next[1]);
        Host.joinWorkers();
        assertEquals(1, activity.levelIndex);
        assertEquals(55, activity.currentMap.width);
        assertNull(activity.resultScreen);
    }

    private int[] findResultButton(int slot) {
        // Scans the screen on a 4-pixel grid, row by row, and returns the first point the result
        // screen maps to the slot. That is up to 300 × 200 calls, ending in an AssertionError when
        // nothing hits.
        for (int y = 0; y < H; y += 4) {
            for (int x = 0; x < W; x += 4) {
                if (activity.resultScreen.hitTestButton(x, y) == slot) {
                    return new int[] {x, y};
                }
            }
        }
        throw new AssertionError("no button " + slot);
    }

    @Test
    public void backPausesAndThePauseDialogContinuesRepeatsOrLeaves() {
        startLevel(0);
        tapCell(5, 9);
        play(1500);

        // Back shows pause_dlg; Continue closes it and leaves the game in STATE_PLAY.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        dialog("pause_dlg").getView().findViewById(R.id.btnContinue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog("pause_dlg"));
        assertEquals(SaveCreeperGameActivity.STATE_PLAY, activity.gameState);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Repeat rebuilds the level: loading ends and the creeper is back on its start cell,
        // although it had walked to (5, 9, 8).
        dialog("pause_dlg").getView().findViewById(R.id.btnRepeat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Host.joinWorkers();
        assertEquals(View.GONE, activity.findViewById(R.id.gameLoading).getVisibility());
        assertCell(2, 9, 8, activity.creeperCell);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Menu finishes the activity.
        dialog("pause_dlg").getView().findViewById(R.id.btnMenu).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPauseDialogRestoredWithTheActivityGoesAway() {
        startLevel(0);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // A rotation: the system builds the dialog again without newInstance.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, the pause dialog is not shown again.
        assertNull(dialog("pause_dlg"));
    }

    @Test
    public void tutorialClosesOnATapAndTheSystemUiHidesAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveCreeperGameActivity.class);
        start(intent.putExtra(SaveCreeperMenuActivity.LEVEL_INDEX, 1));
        View decor = activity.getWindow().getDecorView();
        // The flags are cleared here so that closing the tutorial can be seen to set
        // hide-navigation again.
        decor.setSystemUiVisibility(0);

        closeTutorial();
        assertNull(dialog("tutorial"));
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    @Test
    public void aClosedTutorialIsNotShownAgainOnRepeat() {
        winLevel0();
        // Slot 4 repeats the level, and the tutorial closed earlier is not shown again.
        int[] repeat = findResultButton(4);
        tap(repeat[0], repeat[1]);
        Host.joinWorkers();
        assertNull(activity.resultScreen);
        assertNull(dialog("tutorial"));
    }

    @Test
    public void theCreepersLegsSwingWhileItWalks() {
        startLevel(0);
        tapCell(5, 9);
        // The pose taken after 300 ms of walking must differ from the one 100 ms later.
        play(300);
        String pose = creeperPose();
        play(100);
        assertNotEquals(pose, creeperPose());
    }

    /** The turns of the creeper's animated parts. */
    private String creeperPose() {
        String pose = "";
        // Reads the private creeper's objects list by reflection and joins each part's Y axis as
        // text, so two poses can be compared as strings.
        for (Object part : (ArrayList) ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "creeper"), "objects")) {
            pose += ((SceneObject) part).getObject().getYAxis();
        }
        return pose;
    }
}
