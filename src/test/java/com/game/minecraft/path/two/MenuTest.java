/*
 * Each test builds the menu through Robolectric, gives it a surface through Host and waits for the
 * loading view to hide. It then clicks views and dialog fragments looked up by tag, and reads the
 * intents the menu started from its shadow. A trip to the game is played by pausing and stopping
 * the controller, running a callback that may write progress, then restarting and resuming. After
 * that the loading view must show again until a new surface rebuilds the scene. Every click idles
 * the main looper, so fragment transactions are committed before the next lookup.
 */
package com.game.minecraft.path.two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The game's menu, driven as a user would: buttons, dialog buttons, back, and leaving
 * for the game and coming back. The test plays the GL thread's part through Host.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * These are set for each test, either by open or directly in a test that needs to look before
     * the surface exists.
     */
    private ActivityController<SaveCreeperMenuActivity> controller;
    private SaveCreeperMenuActivity menu;

    private void open() {
        controller = Robolectric.buildActivity(SaveCreeperMenuActivity.class).setup();
        menu = controller.get();
        showScene();
    }

    /** A new surface: the title scene is built and the loading view hides. */
    private void showScene() {
        Host.surface(menu, 800, 480);
        // Host.await idles the looper between checks, so a hide posted later still counts. If it
        // returns false after ten seconds, the test fails.
        assertTrue(Host.await(() -> menu.findViewById(R.id.menuLoading).getVisibility() == View.GONE));
        Host.frame(menu);
    }

    /** Starts the first level, lets the game run while the menu is stopped, and comes back. */
    private void playLevel(Runnable game) {
        // Position 0 and id 0 are the first level, the only one a fresh install can start, as the
        // level-select test shows.
        openLevelSelect().performItemClick(null, 0, 0);
        // getNextStartedActivity removes the intent it returns, so later checks see only
        // activities started after this one.
        assertNotNull(shadowOf(menu).getNextStartedActivity());
        controller.pause().stop();
        game.run();
        controller.restart().resume();
        // Coming back must show the loading view again, which is why showScene has something to
        // wait for.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menuLoading).getVisibility());
        showScene();
    }

    private void comeBack() {
        playLevel(() -> {});
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling runs the posted show and dismiss transactions, so dialog(tag) sees the result of
        // the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment dialog(String tag) {
        // This returns null when no fragment with that tag is attached; tests use that to prove a
        // dialog closed.
        return (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private GridView openLevelSelect() {
        click(menu.getWindow().getDecorView(), R.id.btnPlay);
        // If the dialog is not showing, getView fails here with a NullPointerException instead of
        // returning a grid.
        return (GridView) dialog("level_select_dlg").getView().findViewById(R.id.blocksGrid);
    }

    @Test
    public void menuOpensWithTitleSceneThenHidesLoading() {
        // The activity is built without open so that the loading view can be checked before any
        // surface exists.
        controller = Robolectric.buildActivity(SaveCreeperMenuActivity.class).setup();
        menu = controller.get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menuLoading).getVisibility());
        showScene();
        assertTrue(menu.world.getSize() > 0);
        assertTrue(menu.findViewById(R.id.btnPlay).isShown());
    }

    @Test
    public void playListsLevelsStartsOnlyUnlockedOnesAndBackCancels() {
        open();
        openLevelSelect();
        // Back is pressed on the dialog itself, and idling lets the dismissal commit before the
        // lookup.
        dialog("level_select_dlg").getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog("level_select_dlg"));

        GridView grid = openLevelSelect();
        assertEquals(LevelCatalog.levels.length, grid.getAdapter().getCount());
        // A null convertView makes a fresh row for position 1, the second level, which is locked
        // on a new install.
        ImageView locked = (ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.imgLevel);
        assertEquals(R.drawable.level_digit_disabled_bg, shadowOf(locked.getDrawable()).getCreatedFromResId());
        grid.performItemClick(null, 1, 1);
        // Clicking a locked level starts nothing and leaves the dialog open.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertNotNull(dialog("level_select_dlg"));

        grid.performItemClick(null, 0, 0);
        Intent game = shadowOf(menu).getNextStartedActivity();
        assertEquals(SaveCreeperGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(0, game.getIntExtra(SaveCreeperMenuActivity.LEVEL_INDEX, -1));
    }

    @Test
    public void privacyPageShowsBundledPolicyAndCloses() throws Exception {
        open();
        click(menu.getWindow().getDecorView(), R.id.btnPolicy);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        PolicyViewActivity policy = Robolectric.buildActivity(PolicyViewActivity.class, intent).setup().get();
        WebView page = (WebView) policy.findViewById(R.id.policyWebView);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
        // open throws if the asset is not bundled, so the page the WebView loads really ships with
        // the app.
        policy.getAssets().open("privacy_policy.html").close();
        click(policy.getWindow().getDecorView(), R.id.btnClosePolicy);
        assertTrue(policy.isFinishing());
    }

    @Test
    public void rateYesOpensTheStorePageAndIsNotAskedAgain() {
        open();
        click(menu.getWindow().getDecorView(), R.id.btnRate);
        click(dialog("rate_dlg").getView(), R.id.btnYes);
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + menu.getPackageName(), store.getDataString());
        // After a game the rate dialog stays away once Yes has been chosen.
        comeBack();
        assertNull(dialog("rate_dlg"));
    }

    @Test
    public void rateLaterAsksAgainAfterTheNextGameButNoNever() {
        open();
        // The first return from a game brings up the rate dialog. Later puts it off until the next
        // game, and No declines without starting the store.
        comeBack();
        click(dialog("rate_dlg").getView(), R.id.btnLater);
        assertNull(dialog("rate_dlg"));
        comeBack();
        click(dialog("rate_dlg").getView(), R.id.btnNo);
        assertNull(shadowOf(menu).getNextStartedActivity());
        comeBack();
        assertNull(dialog("rate_dlg"));
    }

    @Test
    public void closedInterstitialShowsLoadingUntilTheSceneIsBack() {
        open();
        controller.pause();
        new AdListenerAdapter(menu).a();
        shadowOf(Looper.getMainLooper()).idle();
        // While the menu is paused, the loading view is shown before any new surface arrives.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menuLoading).getVisibility());
        controller.resume();
        showScene();
        click(menu.getWindow().getDecorView(), R.id.btnPlay);
        assertNotNull(dialog("level_select_dlg"));
    }

    @Test
    public void comingBackRebuildsTheSceneAndShowsNewTimesAndUnlocks() {
        open();
        // The old world is kept so the test can prove that coming back builds a new one.
        Object before = menu.world;
        playLevel(() -> {
            // What the game stores when the first level is won.
            LevelPrefs prefs = new LevelPrefs(menu, SaveCreeperMenuActivity.LEVEL_PREFS);
            prefs.setTimes(0, "01:23", "2/3");
            // An unlocked count of 2 makes the second level playable.
            prefs.setUnlockedLevels(2);
        });
        assertNotSame(before, menu.world);

        GridView grid = openLevelSelect();
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("01:23", ((TextView) first.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("2/3", ((TextView) first.findViewById(R.id.tvTreasures)).getText().toString());
        ImageView second = (ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.imgLevel);
        assertEquals(R.drawable.level_digit_bg, shadowOf(second.getDrawable()).getCreatedFromResId());
        grid.performItemClick(null, 1, 1);
        // The newly unlocked second level starts with index 1.
        assertEquals(1, shadowOf(menu).getNextStartedActivity().getIntExtra(SaveCreeperMenuActivity.LEVEL_INDEX, -1));
    }
}
