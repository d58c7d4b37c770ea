/*
 * On-screen joystick that follows one captured pointer. A touch that goes down within radius of
 * the centre captures that pointer's id and its down point. Later moves measure the drag from that
 * point, clamp it to maxDistance and keep a pixel offset and a normalized value per axis, read
 * through getNormX and getNormY. Lifting or cancelling the captured pointer calls reset. The
 * sprite moves only in updateTargetPosition, so that has to run after touch handling for the
 * sprite to follow.
 */
package com.game.minecraft.path.two;

import android.view.MotionEvent;

import app.sprite.Sprite;

public class VirtualJoystick {
    private int downX;
    private int downY;
    private int offsetX;
    private int offsetY;
    public String tag = "DIRJOY";
    private float radius;
    private float maxDistance;
    private int centerX;
    private int centerY;
    private boolean enabled;
    private Sprite sprite;
    private float normX = 0.0f;
    private float normY = 0.0f;
    private int spriteOffset;
    private boolean xEnabled;
    private boolean yEnabled;
    /**
     * -1 means no pointer is captured; onTouchEvent and trackTouch both test for it.
     */
    private int pointerId = -1;

    public VirtualJoystick(Sprite sprite, int size, int maxDistance, int centerX, int centerY) {
        this.radius = size / 2.0f;
        this.maxDistance = maxDistance;
        this.centerX = centerX;
        this.centerY = centerY;
        this.enabled = true;
        this.sprite = sprite;
        // The sprite sits at the centre shifted by minus the radius on both axes, and every later
        // position keeps that shift.
        this.spriteOffset = -((int) this.radius);
        this.sprite.setPosition(centerX + this.spriteOffset, centerY + this.spriteOffset);
        this.xEnabled = true;
        this.yEnabled = true;
    }

    // Clamps the drag vector to maxDistance and stores the normalized axis values.
    private void moveTo(int x, int y) {
        // A disabled axis contributes zero, so the clamp and the normalized value then depend on
        // the other axis alone.
        float dy = 0.0f;
        float dx = this.xEnabled ? this.downX - x : 0.0f;
        if (this.yEnabled) {
            dy = this.downY - y;
        }
        float distance = (float) Math.sqrt((dx * dx) + (dy * dy));
        float limit = this.maxDistance;
        // Example with maxDistance 100: a drag from x 200 to 380 gives dx -180 and scale 100/180,
        // so dx becomes -100, normX -1.0 and offsetX -100; the sign is opposite to the drag
        // direction.
        if (distance > limit) {
            float scale = Math.abs(limit / distance);
            dx *= scale;
            dy *= scale;
        }
        this.normX = dx / this.maxDistance;
        this.normY = dy / this.maxDistance;
        this.offsetX = (int) dx;
        this.offsetY = (int) dy;
    }

    // Captures the pointer only when it goes down inside the joystick circle.
    private boolean startTouch(MotionEvent motionEvent) {
        int actionIndex = motionEvent.getActionIndex();
        float x = motionEvent.getX(actionIndex);
        float y = motionEvent.getY(actionIndex);
        float dx = this.centerX - x;
        float dy = this.centerY - y;
        // The hit test uses radius, not maxDistance, and the drag is then measured from the
        // finger's own down point rather than from the centre.
        if (((float) Math.sqrt((dx * dx) + (dy * dy))) > this.radius) {
            return false;
        }
        this.pointerId = motionEvent.getPointerId(actionIndex);
        this.downX = (int) x;
        this.downY = (int) y;
        return true;
    }

    private boolean trackTouch(MotionEvent motionEvent) {
        int id = this.pointerId;
        if (id == -1) {
            return false;
        }
        // The captured id is mapped to its current index, since indexes shift when other pointers
        // come and go.
        int pointerIndex = motionEvent.findPointerIndex(id);
        moveTo((int) motionEvent.getX(pointerIndex), (int) motionEvent.getY(pointerIndex));
        return true;
    }

    public float getNormX() {
        return this.normX;
    }

    public void setXEnabled(boolean xEnabled) {
        this.xEnabled = xEnabled;
    }

    /**
     * Action codes follow MotionEvent: 0 DOWN, 1 UP, 2 MOVE, 3 CANCEL, 5 POINTER_DOWN, 6
     * POINTER_UP. CANCEL releases the pointer as UP does. DOWN and POINTER_DOWN both reach the
     * capture logic at the end.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int actionMasked;
        if (!this.enabled) {
            return false;
        }
        try {
            actionMasked = motionEvent.getActionMasked();
        } catch (Throwable unused) {
            actionMasked = motionEvent.getAction();
        }
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            if (actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_CANCEL) {
                if (actionMasked != MotionEvent.ACTION_MOVE) {
                    if (actionMasked != MotionEvent.ACTION_POINTER_DOWN) {
                        if (actionMasked != MotionEvent.ACTION_POINTER_UP) {
                            return false;
                        }
                        // Another finger lifting leaves the capture in place and refreshes the
                        // captured pointer's position.
                        if (motionEvent.getPointerId(motionEvent.getActionIndex()) != this.pointerId) {
                            return trackTouch(motionEvent);
                        }
                        reset();
                        return true;
                    }
                } else {
                    return trackTouch(motionEvent);
                }
            } else if (this.pointerId <= -1) {
                return false;
            } else {
                reset();
                return true;
            }
        }
        // A further down event while a pointer is captured does not take over; it only updates the
        // captured pointer.
        if (this.pointerId == -1) {
            return startTouch(motionEvent);
        }
        return trackTouch(motionEvent);
    }

    public float getNormY() {
        return this.normY;
    }

    public Sprite getTarget() {
        return this.sprite;
    }

    public int getPointerId() {
        return this.pointerId;
    }

    /**
     * Returns the stick to rest. The sprite moves back only on the next updateTargetPosition call.
     */
    public void reset() {
        this.downX = 0;
        this.downY = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.normX = 0.0f;
        this.normY = 0.0f;
        this.pointerId = -1;
    }

    public void updateTargetPosition() {
        if (!this.enabled) {
            return;
        }
        // Subtracting the offset cancels its reversed sign, so the sprite follows the finger: in
        // the example above it ends 100 to the right of its rest position.
        this.sprite.setPosition(this.centerX - this.offsetX + this.spriteOffset, this.centerY - this.offsetY + this.spriteOffset);
    }
}
