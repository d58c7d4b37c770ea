/*
 * Tracks which thread owns the render thread's owner field. Every method is synchronized on this
 * object, which the render thread also uses as its wait monitor, so each change notifies all
 * waiters. tryAcquire succeeds while owner is null or is already the caller.
 */
package com.game.minecraft.path.two;

class GlThreadLock {
    GlThreadLock(GLRenderThread thread)
    {
        glThread = thread;
    }

    public synchronized boolean tryAcquire(GLRenderThread thread) {
        if ((glThread.owner != thread) && (glThread.owner != null)) {
            return false;
        }
        glThread.owner = thread;

        notifyAll();
        return true;
    }

    public synchronized void releaseOwner(GLRenderThread thread) {
        if (glThread.owner == thread) {
            glThread.owner = null;
        }
        notifyAll();
    }

    public synchronized void markExited(GLRenderThread thread) {
        thread.exitRequested = true;
        if (glThread.owner == thread) {
            glThread.owner = null;
        }
        notifyAll();
    }

    final GLRenderThread glThread;
}
