/*
 * Runs the menu screen. Button taps open the level-select or rating dialogs, or post the policy
 * task, and the dialog callbacks either start the game or record the rating answer in the shared
 * level preferences. On the GL side, onSurfaceChanged replaces the frame buffer and starts a
 * worker that calls resetScene. onDrawFrame skips frames until sceneBuilding drops, then turns and
 * draws the scene; both hold worldLock around the shared World. gameStarted ties the lifecycle
 * calls together: set when a level starts, it makes onRestart request an interstitial and onResume
 * offer the rating dialog once.
 */
package com.game.minecraft.path.two;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.InterstitialAd;

import com.threed.jpct.Camera;
import com.threed.jpct.Config;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Light;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.SkyBox;

import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's menu. The bundled title map spins behind the play, rate and privacy buttons, drawn as
 * the wallpaper draws it. The scene is built on a worker thread whenever the surface is set, so it
 * comes back after the game; the loading view shows until it is ready.
 */
public class SaveCreeperMenuActivity extends FragmentActivity implements GLSurfaceView.Renderer,
        View.OnClickListener, LevelSelectListener, RateMeListener {

    /**
     * Shared with the game: the levels' times, records and unlocked count.
     */
    static final String LEVEL_PREFS = "levels";
    /**
     * The intent extra that tells the game which built-in level to play.
     */
    static final String LEVEL_INDEX = "LEVEL_INDEX";
    /**
     * Stored as true in LEVEL_PREFS once the player rates or dismisses; onResume reads it to
     * decide whether to offer the rating dialog again.
     */
    private static final String RATE_ANSWERED = "RATE_ANSWERED";

    /**
     * Supplies the shared lock in onCreate and the pendingInterstitial flag set in onRestart.
     */
    SaveCreeperApp app;
    /**
     * Created in onCreate on the UI thread, so tasks posted to it from the GL thread or the worker
     * run on the UI thread.
     */
    Handler handler;
    InterstitialAd interstitialAd;

    private GLSurfaceView glView;
    private View loadingView;
    private LevelPrefs levelPrefs;
    /**
     * The application's lock, which the wallpaper also takes while it flushes and loads textures.
     */
    private ReentrantLock worldLock;
    /**
     * Replaced by every resetScene; onDrawFrame only touches it while holding worldLock.
     */
    World world;
    private VoxelTerrain scene;
    private SkyBox skyBox;
    private FrameBuffer frameBuffer;
    private int screenWidth;
    private int screenHeight;
    /**
     * Reset at the end of resetScene, so the first frame after a rebuild does not count the build
     * time.
     */
    private long lastFrameTime;
    /**
     * Angle in radians about Y; onDrawFrame keeps it at most 2π.
     */
    private float rotation;
    /**
     * True while the scene is being built. onSurfaceChanged sets it and resetScene clears it at the
     * end; frames are skipped meanwhile.
     */
    private boolean sceneBuilding;
    /**
     * Set when a level is started, so the return from the game asks for an interstitial and a
     * rating once.
     */
    private boolean gameStarted;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPlay:
                openLevelSelect();
                break;
            case R.id.btnRate:
                openRateDialog();
                break;
            case R.id.btnPolicy:
                // Posted rather than run inline, so it runs after this click handler has returned.
                handler.post(new OpenPolicyRunnable(this));
                break;
        }
    }

    /**
     * Lists every built-in level with its stored time and treasures; only the first
     * getUnlockedLevels() of them can be picked.
     */
    private void openLevelSelect() {
        LevelListModel levels = new LevelListModel(this);
        // One entry per catalog level in catalog order, so the dialog position passed to
        // onLevelSelected equals the level index sent to the game.
        for (int i = 0; i < LevelCatalog.levels.length; i++) {
            levels.addLevel(levelPrefs.getTime(i), levelPrefs.getRecord(i));
        }
        levels.setUnlockedCount(levelPrefs.getUnlockedLevels());
        LevelSelectDlg dlg = LevelSelectDlg.newInstance(this, levels, this);
        dlg.show(getSupportFragmentManager(), "level_select_dlg");
    }

    private void openRateDialog() {
        RateMeDlg dlg = RateMeDlg.newInstance(this, this);
        dlg.show(getSupportFragmentManager(), "rate_dlg");
    }

    @Override
    public void onLevelSelected(LevelSelectDlg dialog, int position) {
        Intent intent = new Intent(this, SaveCreeperGameActivity.class);
        intent.putExtra(LEVEL_INDEX, position);
        // Set before startActivity so that onRestart and onResume see it when the player comes
        // back.
        gameStarted = true;
        startActivity(intent);
    }

    @Override
    public void onCancelled() {
        // Back only closes the dialog; the menu stays as it was.
    }

    /**
     * Opens the game's store page. Yes and no are both answers, so the menu asks no more.
     */
    @Override
    public void onRate() {
        // Stored before leaving, so the dialog is not offered again even if the store never
        // returns here.
        storeRateAnswer();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    @Override
    public void onDismiss() {
        storeRateAnswer();
    }

    @Override
    public void onLater() {
        // Nothing is stored, so the next return from the game asks again.
    }

    private void storeRateAnswer() {
        // Mode 0 is MODE_PRIVATE; commit writes synchronously, so the flag is saved before any
        // activity change.
        SharedPreferences.Editor editor = getSharedPreferences(LEVEL_PREFS, 0).edit();
        editor.putBoolean(RATE_ANSWERED, true);
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        app = (SaveCreeperApp) getApplication();
        worldLock = app.lock;
        handler = new Handler();
        levelPrefs = new LevelPrefs(this, LEVEL_PREFS);

        setContentView(R.layout.menu_activity);
        glView = (GLSurfaceView) findViewById(R.id.menuSurface);
        // The client version must be set before setRenderer, because GLSurfaceView rejects it
        // afterwards.
        glView.setEGLContextClientVersion(2);
        // setRenderer starts the GL thread, whose first onSurfaceChanged starts the first scene
        // build.
        glView.setRenderer(this);
        loadingView = findViewById(R.id.menuLoading);
        findViewById(R.id.btnPlay).setOnClickListener(this);
        findViewById(R.id.btnRate).setOnClickListener(this);
        findViewById(R.id.btnPolicy).setOnClickListener(this);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.a(new AdListenerAdapter(this));
    }

    /**
     * The Chartboost delegate is shared with the game, so the menu sets it again whenever it comes
     * up, then asks for an interstitial; SaveMenuAdListener shows it while showAdWhenCached is set.
     */
    @Override
    protected void onStart() {
        super.onStart();
        com.chartboost.sdk.e.a(new SaveMenuAdListener(this));
        com.chartboost.sdk.e.a("Default");
    }

    /**
     * The loading view shows until the scene is built again on the new surface. Back from the game,
     * an interstitial is asked for too, shown by AdListenerAdapter once it loads.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        applyLoadingVisibility(true);
        if (gameStarted) {
            app.pendingInterstitial = true;
            interstitialAd.a(new com.google.android.gms.ads.d().a());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        glView.onResume();
        if (gameStarted) {
            // Cleared here so that only the first resume after a game can offer the dialog;
            // onRestart has already run and used the flag.
            gameStarted = false;
            // A missing key reads as false, so a player who never answered is asked after every
            // game until onRate or onDismiss stores it.
            if (!getSharedPreferences(LEVEL_PREFS, 0).getBoolean(RATE_ANSWERED, false)) {
                openRateDialog();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        glView.onPause();
    }

    /**
     * Called from any thread; the loading view changes on the UI thread.
     */
    void setLoadingVisible(boolean visible) {
        // Posting keeps the view change off the worker thread, which calls this from resetScene.
        handler.post(new LoadingVisibilityTask(this, visible));
    }

    final void applyLoadingVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden view takes no layout space.
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {}

    /**
     * Every new surface (the first one, and the one after coming back) gets a freshly built scene,
     * since the textures of the old context are gone.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        // A surface change that arrives while a worker is still building is dropped, so two builds
        // never run at once; the frame buffer then keeps its earlier size.
        if (sceneBuilding) {
            return;
        }
        sceneBuilding = true;
        // Engine settings are applied again for each surface: no vertex buffer objects,
        // transparency in steps of 1/256, and textures loaded without mipmaps from here on.
        Config.useVBO = false;
        Config.glTransparencyMul = 0.0039f; //1/256
        Texture.defaultToMipmapping(false);

        // The old buffer belongs to the previous surface and is disposed before the new one is
        // made at the new size.
        if (frameBuffer != null) {
            frameBuffer.dispose();
        }
        frameBuffer = new FrameBuffer(w, h);
        screenWidth = w;
        screenHeight = h;
        // The build runs off the GL thread; sceneBuilding is already set, so onDrawFrame returns
        // at once until resetScene clears it.
        Thread worker = new Thread(new BuildMenuSceneTask(this));
        worker.start();
    }

    /**
     * Runs on the worker started in onSurfaceChanged and holds worldLock for its whole run. Builds
     * the title map as the wallpaper does: the terrain, a camera facing it from a distance that
     * shrinks on taller screens, one light and the skybox.
     */
    final void resetScene() {
        // Taken before the flush, so the wallpaper cannot load textures between the flush and this
        // scene's own texture loads.
        worldLock.lock();
        TextureManager.getInstance().flush();
        world = new World();
        SceneAssets assets = new SceneAssets(this);

        LevelData title = new LevelIo().loadLevel(R.raw.titlemap, this);
        // The terrain gets the same sizes, UvTable arguments, atlas names and shader as the
        // editor's showMap, so blocks look the same in both.
        scene = new VoxelTerrain(title.map, 64.0f, 16.0f, world, 6, 6, 6,
                new UvTable(16, 256, 6, 31), "brick_atlas_256", "brick_atlas_transparent_256",
                worldLock, assets.getShader("Flat"));

        // Example: a 1080×1920 portrait screen gives 160 − 32 × 1.78 ≈ 103.1, and 1920×1080
        // landscape gives 160 − 18 = 142, so taller screens bring the camera closer.
        float cameraDistance = 160.0f - 32.0f * ((float) screenHeight / (float) screenWidth);
        Camera cam = world.getCamera();
        cam.setPosition(0, 0, cameraDistance);
        // The camera sits on the +Z axis looking back at the origin, where the terrain is rotated
        // each frame.
        cam.lookAt(SimpleVector.ORIGIN);

        Light light = new Light(world);
        light.setPosition(new SimpleVector(0, -12, 6));
        light.setIntensity(255, 255, 255);
        skyBox = assets.createSkyBox(320);

        lastFrameTime = SystemClock.uptimeMillis();
        // Cleared while the lock is still held, so the next frame always finds a complete scene.
        sceneBuilding = false;
        worldLock.unlock();
        // Called after the unlock; it only posts to the UI thread.
        setLoadingVisible(false);
    }

    /**
     * Spins the title map as the wallpaper does when idle, one turn in about 15.7 s; a long pause
     * counts as 400 ms.
     */
    @Override
    public void onDrawFrame(GL10 unused) {
        if (sceneBuilding) {
            return;
        }
        worldLock.lock();
        long now = SystemClock.uptimeMillis();
        // Capping the delta keeps the map from jumping: 3 s spent away moves it only 400 × 0.0004
        // = 0.16 rad, while a full turn takes 2π / 0.0004 ≈ 15,708 ms.
        long delta = Math.min(now - lastFrameTime, 400);
        lastFrameTime = now;

        rotation += delta * 0.0004f;
        // Wrapping keeps the float small, so its precision does not fade over a long session.
        if (rotation > Math.PI * 2) {
            rotation -= (float) (Math.PI * 2);
        }
        // Pending chunk meshes are applied here on the GL thread, under the lock, before drawing.
        scene.applyChunkUpdates();
        // Clearing and then setting the absolute angle keeps small errors from building up in the
        // object's rotation.
        scene.getPlaceholderObject().clearRotation();
        scene.getPlaceholderObject().rotateY(rotation);

        frameBuffer.clear();
        // The skybox is drawn first so the terrain renders over it; display then shows the
        // finished frame.
        skyBox.render(world, frameBuffer);
        world.renderScene(frameBuffer);
        world.draw(frameBuffer);
        frameBuffer.display();
        worldLock.unlock();
    }
}
