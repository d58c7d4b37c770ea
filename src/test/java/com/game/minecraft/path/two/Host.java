/*
 * Stands in for the platform parts a JVM test lacks. It calls renderer callbacks directly with
 * null GL handles, moves touch coordinates into window space before dispatching them, and waits on
 * background threads while draining the Robolectric main looper. Tests call surface before frame,
 * and call await or joinWorkers in between so that work posted from worker threads reaches the
 * main looper first.
 */
package com.game.minecraft.path.two;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

/**
 * Plays the part of the host that Robolectric leaves out: the GL thread's renderer callbacks, the
 * touches a screen hands on, and waiting for the project's own worker threads.
 */
final class Host {

    private Host() {}

    /** Surface created and sized, as the GL thread does when a window appears. */
    static void surface(GLSurfaceView.Renderer renderer, int width, int height) {
        // The renderer gets null for both GL10 and EGLConfig, so nothing it does can rely on those
        // arguments.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    /** Runs the main looper and lets worker threads go on until the condition holds (10 s at most). */
    static boolean await(BooleanSupplier condition) {
        // The deadline uses the wall clock, and each pass sleeps 20 ms, so there are about 500
        // checks at most. Each check comes after the looper is idled, so results that workers
        // posted in the meantime are counted.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    /** Waits for the worker threads the code started with new Thread(...), then runs the looper. */
    static void joinWorkers() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Java names a thread "Thread-N" when it is created without a name, so named threads
            // are skipped. Each join waits up to ten seconds, so the total wait grows with the
            // number of workers.
            if (t != Thread.currentThread() && t.getName().startsWith("Thread-")) {
                try {
                    t.join(10000);
                } catch (InterruptedException ignored) {
                }
            }
        }
        // The looper is idled after the joins so that callbacks the workers posted to the main
        // thread run before the caller checks anything.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static void frame(GLSurfaceView.Renderer renderer) {
        renderer.onDrawFrame(null);
    }

    /**
     * Hands on an event given in the content view's coordinates as a device does: through
     * dispatchTouchEvent, in window coordinates.
     */
    static void touch(Activity activity, MotionEvent event) {
        int[] origin = new int[2];
        // This is the content view's top-left corner in window coordinates. offsetLocation changes
        // the caller's event object in place, so the same event must not be offset twice.
        activity.findViewById(android.R.id.content).getLocationInWindow(origin);
        event.offsetLocation(origin[0], origin[1]);
        activity.dispatchTouchEvent(event);
    }

    static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both the down time and the event time are now, and the meta state is zero.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
