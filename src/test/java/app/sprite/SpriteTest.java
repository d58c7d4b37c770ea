/*
 * Robolectric tests of two animation rules. A PathTrack menu's nodes become hittable only once
 * advance has slid them in, and stop being hittable after startForward; its listener is told once
 * per slide, not once per node. A SceneObject's position track blends linearly between keyframes,
 * stops exactly on the last one and calls its listener once.
 */
package app.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.game.minecraft.path.two.NodeListener;
import com.game.minecraft.path.two.PathTrack;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import app.sprite.motion.Keyframe;
import app.sprite.motion.SceneObject;
import app.sprite.motion.Timeline;
import app.sprite.motion.Transformable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The animation rules the game's overlays rest on: timelines end on their last keyframe and report
 * it once, and sprites are hit where their animation left them.
 */
@RunWith(RobolectricTestRunner.class)
public class SpriteTest {

    /**
     * Every sprite is a 40 by 20 bitmap, so a node placed at (x, y) is hit from x to x + 39 and
     * from y to y + 19; the hit tests below rely on this size.
     */
    private static Sprite sprite(String name) {
        return Sprite.create(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), name, false);
    }

    @Test
    public void pathTrackSlidesNodesInThenOut() {
        PathTrack menu = new PathTrack();
        ArrayList<String> events = new ArrayList<String>();
        menu.setListener(new NodeListener() {
            public void onAdded(PathTrack node) {
                events.add("added");
            }

            public void onRemoved(PathTrack node) {
                events.add("removed");
            }
        });
        int track = menu.addTrack();
        menu.addNode(sprite("play"), 100, 50, track, 7);
        menu.addNode(sprite("quit"), 100, 90, track, 8);
        menu.layout(500, 0);
        menu.setTrack(track);
        // Nothing has been advanced yet, so the play node's area is not hit.
        assertEquals(-1, menu.hitTest(110, 55));

        // Fifty steps of 20 ms make 1000 ms, enough for the slide-in to end.
        for (int t = 0; t < 1000; t += 20) {
            menu.advance(20);
        }
        assertEquals(7, menu.hitTest(110, 55));
        // (139, 109) is the last pixel of the quit node placed at (100, 90), while x 140 lies at
        // 100 + 40, one past the play node's right edge, so that edge is exclusive.
        assertEquals(8, menu.hitTest(139, 109));
        assertEquals(-1, menu.hitTest(140, 55));

        menu.startForward();
        for (int t = 0; t < 1000; t += 20) {
            menu.advance(20);
        }
        assertEquals(-1, menu.hitTest(110, 55));
        assertEquals(-1, menu.hitTest(110, 95));
        // Two nodes on one track still give one added and one removed event, in that order.
        assertEquals("[added, removed]", events.toString());
    }

    @Test
    public void sceneObjectEndsOnLastKeyframeAndReportsOnce() {
        SceneObject object = new SceneObject(Object3D.createDummyObj());
        Timeline timeline = new Timeline();
        // Two position keyframes at 0 ms and 400 ms; after 100 ms, z is 30 × 100 / 400 = 7.5, a
        // linear blend.
        float[][] points = {{0, 0, 0}, {10, 20, 30}};
        for (int i = 0; i < 2; i++) {
            Keyframe k = new Keyframe();
            k.type = 1;
            k.time = i * 400;
            k.values = points[i];
            timeline.addPosition(k);
        }
        object.addTrack(timeline);
        ArrayList<Transformable> ended = new ArrayList<Transformable>();
        object.setListener(ended::add);
        object.playTrack(0, false);

        object.advance(100);
        SimpleVector at = object.getObject().getTranslation();
        assertEquals(7.5f, at.z, 0.001f);
        // Ten more steps bring the time to 1100 ms, well past the last keyframe. The exact asserts
        // (delta 0) show the position is held there, not carried on. The list holding one entry
        // shows the end is reported once, not on every later advance.
        for (int t = 0; t < 10; t++) {
            object.advance(100);
        }
        at = object.getObject().getTranslation();
        assertEquals(10f, at.x, 0f);
        assertEquals(30f, at.z, 0f);
        assertEquals(1, ended.size());
        assertSame(object, ended.get(0));
    }
}
