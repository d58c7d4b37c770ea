/*
 * Runs the activity or the wallpaper service named by the start system property, which defaults to
 * MainActivity and is looked up in this package. It reports GLES 2 support to the shadow
 * ActivityManager, builds the target, gives it a surface through Host, joins the worker threads it
 * started and draws one frame. It then walks the object's fields by reflection and prints any
 * World, VoxelTerrain or Toolbar it finds. Anything other than the wallpaper must be a
 * FragmentActivity that also implements GLSurfaceView.Renderer, or the casts fail.
 */
package com.game.minecraft.path.two;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.threed.jpct.Camera;
import com.threed.jpct.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the program named by -Dstart under Robolectric, plays the GL thread's part, and prints
 * what it shows. Left out of the default test run; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * This portrait size is passed to onSurfaceChanged for both kinds of target.
     */
    static final int W = 1080, H = 1920;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so this value reads as GLES
        // 2.0 to any code that queries the device configuration.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);

        String name = System.getProperty("start", "MainActivity");
        Class<?> type = Class.forName("com.game.minecraft.path.two." + name);
        if (type == SaveCreeperWallpaper.class) {
            // The engine must be a WallpaperRenderer, because that one object gets both the engine
            // lifecycle calls and the renderer callbacks Host drives.
            WallpaperRenderer engine = (WallpaperRenderer) Robolectric.buildService(SaveCreeperWallpaper.class)
                    .create().get().onCreateEngine();
            engine.onCreate(null);
            // The field is set by reflection because no window in this run reports visibility.
            // onVisibilityChanged then follows, as the platform would call it.
            ReflectionHelpers.setField(engine, "mReportedVisible", true);
            engine.onVisibilityChanged(true);
            Host.surface(engine, W, H);
            // The workers are joined before the frame so that anything they build is in place when
            // it is drawn.
            Host.joinWorkers();
            // The wallpaper skips frames that come under 10 ms apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Host.frame(engine);
            System.out.println("wallpaper engine: " + engine.getClass().getSimpleName());
            print(engine);
            engine.onDestroy();
            return;
        } else {
            // The game plays the first built-in level, as the menu's level select starts it.
            Intent intent = new Intent(app, type).putExtra(SaveCreeperMenuActivity.LEVEL_INDEX, 0);
            FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(type.asSubclass(FragmentActivity.class), intent).setup().get();
            Host.surface((GLSurfaceView.Renderer) activity, W, H);
            Host.joinWorkers();
            Host.frame((GLSurfaceView.Renderer) activity);
            System.out.println("activity: " + type.getSimpleName());
            // The support FragmentManager's list of added fragments is read by reflection. A null
            // list is treated as empty, so nothing is printed for it.
            java.util.List<Fragment> added = ReflectionHelpers.getField(activity.getSupportFragmentManager(), "mAdded");
            for (Fragment f : added == null ? new java.util.ArrayList<Fragment>() : added) {
                System.out.println("open dialog: " + f.getTag() + " (" + f.getClass().getSimpleName() + ")");
            }
            print(activity);
        }
    }

    /** Prints the scene, the map and the toolbar that the program's fields hold. */
    private static void print(Object shown) throws Exception {
        // The walk climbs from the runtime class up to Object, so private fields declared in
        // superclasses are printed too. Null fields match no instanceof and are skipped. Two
        // fields that hold the same object print it twice.
        for (Class<?> c = shown.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                f.setAccessible(true);
                Object v = f.get(shown);
                if (v instanceof World) {
                    World world = (World) v;
                    Camera cam = world.getCamera();
                    System.out.println("scene: " + world.getSize() + " objects, camera at "
                            + cam.getPosition() + " looking " + cam.getDirection());
                } else if (v instanceof VoxelTerrain) {
                    byte[][][] map = ((VoxelTerrain) v).getBlocks();
                    // The inner sizes are read from the first row, so an empty outer array would
                    // throw here.
                    System.out.println("map: " + map.length + " x " + map[0].length + " x " + map[0][0].length);
                } else if (v instanceof Toolbar) {
                    Toolbar bar = (Toolbar) v;
                    for (int i = 0; i < bar.getCellCount(); i++) {
                        // Cells are listed in index order, and the selected one is marked.
                        System.out.println("toolbar cell " + i + ": " + bar.getCellData(i)
                                + (i == bar.getSelectedIndex() ? " (selected)" : ""));
                    }
                }
            }
        }
    }
}
