/*
 * Runs an OpenGL render loop on its own thread; other threads only set flags under lock and notify
 * it. guardedRun waits in one synchronized loop until it has a surface, is not paused, owns EGL
 * through lock and has a positive size. Outside the lock it then creates the EGL surface and calls
 * onSurfaceCreated and onSurfaceChanged when the context or size is new, then draws with
 * onDrawFrame and swaps. Pausing or losing the surface releases EGL, and both finally blocks
 * release it when the thread exits.
 */
package com.game.minecraft.path.two;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

class GLRenderThread extends Thread {
    private GLRenderer renderer;
    private ConfigChooser configChooser;
    private EglContextFactory contextFactory;
    private EglWindowSurfaceFactory windowSurfaceFactory;
    private GlWrapper glWrapper;
    /**
     * The flags, sizes and render mode are read and written while holding this object's monitor,
     * and lock.wait and notifyAll on it are how this thread and its callers wake each other.
     */
    private final GlThreadLock lock = new GlThreadLock(this);

    GLRenderThread owner;
    private EglHelper eglHelper;

    private boolean sizeDirty = true;
    private ArrayList events = new ArrayList();
    public SurfaceHolder surfaceHolder;
    public boolean exitRequested = false;
    private int width = 0;
    private int height = 0;
    private boolean renderDirty = true;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

    private boolean pendingEvents;
    private boolean paused;
    private boolean hasSurface;
    private boolean eglOwned;
    private boolean eglPaused;



    GLRenderThread(GLRenderer renderer, ConfigChooser configChooser, EglContextFactory contextFactory,
    		EglWindowSurfaceFactory windowSurfaceFactory, GlWrapper glWrapper) {
        this.renderer = renderer;
        this.configChooser = configChooser;
        this.contextFactory = contextFactory;
        this.windowSurfaceFactory = windowSurfaceFactory;
        this.glWrapper = glWrapper;
    }

    /**
     * Synchronizes on this thread object rather than on lock, takes events in FIFO order, and
     * returns null when the queue is empty.
     */
    private Runnable dequeueEvent() {
        synchronized (this) {
            if (events.size() > 0) {
                return (Runnable) events.remove(0);
            }
        }
        return null;
    }

    /**
     * mustInitContext and mustInitSurface persist across iterations, so the renderer's setup
     * callbacks run once per new context or surface, not on every frame.
     */
    private void guardedRun() throws InterruptedException {
        eglHelper = new EglHelper(configChooser, contextFactory, windowSurfaceFactory, glWrapper);

        GL10 gl = null;
        boolean mustInitContext = true;
        boolean mustInitSurface = true;

        try {
            outer:
            while (!this.shouldExit()) {
                boolean eglAcquiredNow;
                boolean sizeChanged;
                int renderWidth;
                int renderHeight;
                boolean runEvents;

                synchronized (lock) {
                    eglAcquiredNow = false;
                    // Every condition is checked again after each wake-up; the loop leaves only to
                    // draw a frame, to run events, or by returning on exit.
                    while (true) {
                        if (paused) {
                            releaseEglIfOwned();
                        }
                        // Losing the surface releases EGL once and sets eglPaused, and the notify
                        // wakes any caller blocked in surfaceDestroyedAndWait.
                        if (!hasSurface) {
                            if (!eglPaused) {
                                releaseEglIfOwned();
                                eglPaused = true;
                                lock.notifyAll();
                            }
                        } else if (!paused && !eglOwned && lock.tryAcquire(this)) {
                            eglOwned = true;
                            eglHelper.start();
                            renderDirty = true;
                            eglAcquiredNow = true;
                        }

                        // Returning from inside the synchronized block still runs the finally
                        // below, which releases EGL and finishes eglHelper.
                        if (this.exitRequested) {
                            return;
                        }

                        if (pendingEvents) {
                            pendingEvents = false;
                            sizeChanged = false;
                            renderWidth = 0;
                            renderHeight = 0;
                            runEvents = true;
                            break;
                        }

                        // Width and height start at 0, so nothing is drawn until onWindowResize
                        // reports a positive size. In RENDERMODE_WHEN_DIRTY a frame also needs
                        // renderDirty.
                        if (paused || !hasSurface || !eglOwned || width <= 0 || height <= 0
                                || !renderDirty && renderMode != GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                            lock.wait();
                            continue;
                        }

                        sizeChanged = sizeDirty;
                        renderWidth = width;
                        renderHeight = height;
                        sizeDirty = false;
                        renderDirty = false;

                        // When the surface comes back after eglPaused, sizeChanged is forced so
                        // that a new EGL surface is built for the holder.
                        if (hasSurface && eglPaused) {
                            eglPaused = false;
                            lock.notifyAll();
                            sizeChanged = true;
                        }
                        runEvents = false;
                        break;
                    }
                }

                if (runEvents) {
                    // Run queued events until the queue is empty or exit is requested
                    do {
                        Runnable r = dequeueEvent();
                        if (r == null) {
                            continue outer;
                        }
                        r.run();
                    } while (!this.shouldExit());
                    return;
                }

                // A fresh context needs a new surface too. For example, after resume the order is
                // createSurface, then onSurfaceCreated, then onSurfaceChanged with the latched
                // width and height.
                if (eglAcquiredNow) {
                    mustInitContext = true;
                    sizeChanged = true;
                }

                if (sizeChanged) {
                    gl = (GL10) eglHelper.createSurface(surfaceHolder);
                    mustInitSurface = true;
                }

                if (mustInitContext) {
                    renderer.onSurfaceCreated(gl, eglHelper.eglConfig);
                    mustInitContext = false;
                }

                if (mustInitSurface) {
                    renderer.onSurfaceChanged(gl, renderWidth, renderHeight);
                    mustInitSurface = false;
                }

                // Render one frame
                if (renderWidth > 0 && renderHeight > 0) {
                    renderer.onDrawFrame(gl);
                    eglHelper.swap();
                    // Sleeping at least 10 ms after each swap limits continuous drawing to at most
                    // about 100 frames per second.
                    Thread.sleep(10);
                }
            }

        } finally {
            /*
             * clean-up everything...
             */
            synchronized (lock) {
                releaseEglIfOwned();
                eglHelper.finish();
            }
        }
    }

    private boolean shouldExit() {
        synchronized (lock) {
            return this.exitRequested;
        }
    }

    /**
     * Only records the size. On its next pass the render thread sees sizeDirty, recreates the
     * surface and calls onSurfaceChanged with w and h.
     */
    public void onWindowResize(int w, int h) {
        synchronized (lock) {
            this.width = w;
            this.height = h;
            sizeDirty = true;
            lock.notifyAll();
        }
    }

    public void setSurface(SurfaceHolder surfaceHolder) {
    	this.surfaceHolder = surfaceHolder;
        synchronized (lock) {
            hasSurface = true;

            lock.notifyAll();
        }
    }

    private void releaseEglIfOwned() {
        if (eglOwned) {
            eglOwned = false;
            eglHelper.destroySurface();
            lock.releaseOwner(this);
        }
    }

    public void onPause() {
        synchronized (lock) {
            paused = true;
            lock.notifyAll();
        }
    }

    public void onResume() {
        synchronized (lock) {
            paused = false;
            renderDirty = true;
            lock.notifyAll();
        }
    }


    /**
     * Only values from RENDERMODE_WHEN_DIRTY to RENDERMODE_CONTINUOUSLY are accepted. Only a
     * switch to continuous mode notifies, because that is the only change here that can end a
     * wait.
     */
    public void setRenderMode(int renderMode) {
        if ((GLSurfaceView.RENDERMODE_WHEN_DIRTY > renderMode) || (renderMode > GLSurfaceView.RENDERMODE_CONTINUOUSLY)) {
            throw new IllegalArgumentException("renderMode");
        }
        synchronized (lock) {
            this.renderMode = renderMode;
            if (GLSurfaceView.RENDERMODE_CONTINUOUSLY == renderMode) {
                lock.notifyAll();
            }
        }
    }

    /**
     * join returns after the finally in guardedRun has released EGL. If the caller is interrupted,
     * it stops waiting and restores its own interrupt flag.
     */
    public void requestExitAndWait() {
        // don't call this from GLThread thread or it is a guaranteed
        // deadlock!
        synchronized (lock) {
            this.exitRequested = true;
            lock.notifyAll();
        }
        try {
            join();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Marks the surface as gone and blocks until the render thread has
     * released it or has stopped.
     */
    public void surfaceDestroyedAndWait() {
        synchronized (lock) {
        	hasSurface = false;
            lock.notifyAll();
            // The wait also ends if the thread has died or exit was requested, because then
            // eglPaused may never be set.
            while ((!eglPaused) && (isAlive()) && (!exitRequested)) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
    
    @Override
    public void run() {
        // An interrupt during wait or sleep ends the loop like an exit. markExited then sets
        // exitRequested and frees ownership, which wakes any surfaceDestroyedAndWait caller.
        setName("GLThread " + getId());
        try {
            guardedRun();
        } catch (InterruptedException e) {
            // fall thru and exit normally
        } finally {
            lock.markExited(this);
        }
    }
}
