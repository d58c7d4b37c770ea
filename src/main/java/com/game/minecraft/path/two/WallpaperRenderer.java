/*
 * Draws a voxel level as an OpenGL ES 2.0 live wallpaper with jPCT, slowly spinning it while the
 * camera circles the origin. onCreate checks for GLES 2, sets this object as renderer and listens
 * to a preferences file. onSurfaceChanged makes the frame buffer and calls reinit, which loads
 * textures, shader and level. Each frame moves the camera from a drag or a decaying fling and
 * renders skybox and world. A lock taken from the application object separates frames, touches and
 * rebuilds, and while reinitializing is set, frames and touches are skipped.
 */
package com.game.minecraft.path.two;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.threed.jpct.Camera;
import com.threed.jpct.Config;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.GLSLShader;
import com.threed.jpct.Light;
import com.threed.jpct.Loader;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.SkyBox;

import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WallpaperRenderer extends GLWallpaperEngine implements GLRenderer, SharedPreferences.OnSharedPreferenceChangeListener {

	private World world;
	private int width, height;
	private long lastFrameTime;
	private float rotation;
	private VoxelTerrain scene;
	private FrameBuffer frameBuffer;
	private SkyBox skyBox;
	/**
	 * Radius of the sphere the camera moves on around the origin.
	 */
	private float cameraDistance;
	private GLSLShader shader;
	private boolean reinitializing;
	/**
	 * Angles are radians, x turning the camera about the vertical axis and y raising it;
	 * flingVelocity holds a unit direction.
	 */
	private PointF pixelScale, touchDownPos, touchPos, flingVelocity,
			rotationAngles, lastRotationAngles;
	/**
	 * 0 idle, 1 camera follows the drag, 2 fling easing the angles back toward zero.
	 */
	private int touchState;
	private boolean xStopped, yStopped;
	final SaveCreeperWallpaper wallpaper;
	/**
	 * Set when a SET change arrives while hidden, so the rebuild waits until the wallpaper is
	 * shown.
	 */
	private boolean dirty=false;

	private ReentrantLock renderLock;
	
	
	public WallpaperRenderer(SaveCreeperWallpaper wallpaper) {
		super(wallpaper);
		this.wallpaper=wallpaper;
	}
	

	/**
	 * Returns null, after printing the trace, if the asset can't be opened or decoded; the stream
	 * is closed either way.
	 */
	private Bitmap loadBitmap(String filename) {
		Bitmap bitmap = null;
		
		InputStream is = null;
		try {
			is = wallpaper.getAssets().open(filename);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
		return bitmap;
	}
	 
 
	/**
	 * Both raw resources are read whole as text before the GLSLShader is built; close errors are
	 * ignored.
	 */
	private GLSLShader loadShader(int vertexRes,int fragmentRes) {
		InputStream vStream = wallpaper.getApplicationContext()
				.getResources().openRawResource(vertexRes);
		String vShader = Loader.loadTextFile(vStream);
		
		InputStream fStream = wallpaper.getApplicationContext()
				.getResources().openRawResource(fragmentRes);
		String fShader = Loader.loadTextFile(fStream);
		
		 
		GLSLShader shader=new GLSLShader(vShader,fShader);
		
		try {
			vStream.close();
			fStream.close();
		} catch (Exception e) {
			// ignore
		}		
		return shader;
	}
 
	 

	/**
	 * Each frame both angles move against the unit fling direction by 0.0006 * delta, e.g.
	 * direction (0.6, 0.8) and delta 20 take 0.0072 and 0.0096 rad off.
	 */
	private void updateRotation(long deltaTime) {
		float r = 0.0006f;
		float rotX = flingVelocity.x * r * deltaTime;
		float rotY = flingVelocity.y * r * deltaTime;

		if (!xStopped) {
			rotationAngles.x -= rotX;
			// An axis stops on the first step its magnitude grows, once it has crossed zero:
			// stepping 0.012, 0.01 goes to -0.002 and then -0.014, which stops it.
			if (Math.abs(lastRotationAngles.x) < Math.abs(rotationAngles.x)) {
				xStopped = true;
			}
		}
		if (!yStopped) {
			rotationAngles.y -= rotY;
			if (Math.abs(lastRotationAngles.y) < Math.abs(rotationAngles.y)) {
				yStopped = true;
			}
		}
		// Only when both axes have stopped are the angles snapped to 0 and the fling ended.
		if (xStopped && yStopped) {
			rotationAngles.x = 0;
			rotationAngles.y = 0;
			touchState = 0;
		}

		lastRotationAngles.x = rotationAngles.x;
		lastRotationAngles.y = rotationAngles.y;
		// Places the camera on a sphere of radius cameraDistance: the pitch gives the height y and
		// the horizontal radius xr, which the yaw splits into x and z.
		float xr = cameraDistance * (float) Math.cos(rotationAngles.y);
		float y = cameraDistance * (float) Math.sin(rotationAngles.y);

		float x = xr * (float) Math.sin(rotationAngles.x);
		float z = xr * (float) Math.cos(rotationAngles.x);

		Camera camera = world.getCamera();
		camera.setPosition(x, y, z);
		camera.lookAt(SimpleVector.ORIGIN);
	}
 
	/**
	 * Builds level mesh, camera, light and skybox into the world, using the textures and shader
	 * reinitScene loaded just before.
	 */
	private void initScene() 
	{ 
		LevelIo loader=new LevelIo();
		LevelData lvl;
		try {			
			InputStream isLevel=wallpaper.openFileInput("wallpaper.map");
			lvl=loader.readLevel(isLevel,true);
			isLevel.close();
			// readLevel swallows its own failures and leaves map null on a file it cannot read.
			if (lvl.map == null)
				throw new java.io.IOException("wallpaper.map unreadable");
		} catch (Exception e) {
			// Any failure reading the saved map, a missing file or a null map included, falls back
			// to the bundled title map.
			lvl=loader.loadLevel(R.raw.titlemap, wallpaper.getApplicationContext());
		}
		
		UvTable spec=new UvTable(16, 256, 6, 27);
		
		scene=new VoxelTerrain(lvl.map, 64.0f, 16.0f, world, 6, 6, 6,
				spec, "brick_atlas_256_wp", "brick_atlas_transparent_256_wp",renderLock,shader);
		
		Camera cam = world.getCamera();
		// Taller screens bring the camera closer: 1080x1920 gives 160 - 32*1.78 ≈ 103, while
		// 1920x1080 gives about 142.
		this.cameraDistance=160.0f-32.0f*((float)height/(float)width);
		
		cam.setPosition(0,0, cameraDistance);
		cam.lookAt(new SimpleVector(0,0,0));

		Light light = new Light(world);
		light.setPosition(new SimpleVector(0, -12, 6));
		light.setIntensity(255, 255, 255);
		
		skyBox = new SkyBox("sb_west", "sb_north", "sb_east", "sb_south", "sb_top", "sb_bottom", 320);
	}

	
	/**
	 * Textures and shader come first because the terrain is built with the atlas names and the
	 * shader field.
	 */
	private void reinitScene()
	{
		
		world.removeAll();		
		loadTextures();
		loadShaders();
		initScene();
	}
 
	private boolean supportsGles2() {
		// Check if the system supports OpenGL ES 2.0.
		final ActivityManager activityManager = (ActivityManager) wallpaper
				.getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = activityManager
				.getDeviceConfigurationInfo();
		return configurationInfo.reqGlEsVersion >= 0x20000;
	}

	/**
	 * The two arrays pair up by index; the field keeps only the last shader built.
	 */
	private void loadShaders()
	{
		int[] vShader = new int[] {   R.raw.tv_vp};
		int[] fShader = new int[] {    R.raw.tv_fp};		
		for (int i = 0; i < vShader.length; i++) {
			shader = loadShader(vShader[i], fShader[i]);
		}
	}
	 
	private void clearScene()
	{
	}

	private void updateRotationFromTouch()
	{
		// Angles follow the finger from the touch-down point, e.g. 540 px right on a 1080 px wide
		// surface gives 540 * 2.1991148 / 1080 ≈ 1.10 rad of yaw.
		rotationAngles.x= -(touchDownPos.x-touchPos.x)*pixelScale.x;
		rotationAngles.y = (touchDownPos.y - touchPos.y)*pixelScale.y;
		float xr = cameraDistance * (float) Math.cos(rotationAngles.y);
		float y = cameraDistance * (float) Math.sin(rotationAngles.y);
		float x = xr * (float) Math.sin(rotationAngles.x);
		float z = xr * (float) Math.cos(rotationAngles.x);
		Camera camera = world.getCamera();
		camera.setPosition(x, y, z);
		camera.lookAt(SimpleVector.ORIGIN);
	}
	

	/**
	 * Takes the TextureManager monitor first, then renderLock, so textures are flushed and rebuilt
	 * while no frame draws. Callers must not hold renderLock, or the lock order is reversed.
	 * lastFrameTime is reset so the rebuild time is not counted as frame time.
	 */
	final void reinit() {

		synchronized (TextureManager.getInstance()) {
			renderLock.lock();
			TextureManager.getInstance().flush();
			Log.e("CraftPath","Wallpaper Reinit locked");
			reinitializing=true;
			clearScene();
			this.reinitScene();
			Log.e("CraftPath","Wallpaper Reinit scene created");
			reinitializing=false;
			// Re-initialize time
			lastFrameTime = SystemClock.uptimeMillis();
			renderLock.unlock();
			Log.e("CraftPath","Wallpaper Reinit - unlocked");
			dirty=false;
		}
	}


	/**
	 * Each image is read from textures/ in the assets and registered under its name up to the
	 * first dot, the names the terrain and skybox ask for; reinit flushes the TextureManager
	 * first, so every rebuild adds them afresh.
	 */
	public void loadTextures() {
		String[] textures = new String[] {
			 "brick_atlas_256_wp.png",
			 "brick_atlas_transparent_256_wp.png",
			 
			 "sb_east.png",
			 "sb_bottom.png",
			 "sb_north.png",
			 "sb_south.png",
			 "sb_top.png",
			 "sb_west.png"};
		
		 
		for (String n : textures) {
			Bitmap bitmap = loadBitmap("textures/" + n);
			Texture texture;
			if (n.endsWith("png")) {
				texture = new Texture(bitmap, true);
			} else {
				texture = new Texture(bitmap, false);
			}
			texture.keepPixelData(false);
			texture.setFiltering(false);
			TextureManager.getInstance().addTexture(
					n.substring(0, n.indexOf('.')), texture);

			bitmap.recycle();
		}
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		// The system hands an engine no touches until it asks for them.
		setTouchEventsEnabled(true);

		this.pixelScale = new PointF();
		this.touchDownPos = new PointF();
		this.touchPos = new PointF();
		this.flingVelocity = new PointF();
		this.rotationAngles = new PointF();
		this.lastRotationAngles = new PointF();
		
		// One lock object from the application, shared with any other code that takes it.
		this.renderLock=((SaveCreeperApp) wallpaper.getApplication()).lock;

		

		if (!supportsGles2()) {
			Toast.makeText(wallpaper.getApplicationContext(),
					"Unfortunately your device doesn't support OpenGL ES 2.0",
					Toast.LENGTH_LONG).show();
			return;
		}
		
		

		setEGLConfigChooser(5, 6, 5, 0, 16, 0);
		// Create the 3d world
		world = new World();

		this.clearScene();

		try {
			setRenderer(this);
		} catch (RuntimeException re) {
			Toast.makeText(wallpaper.getApplicationContext(),
					"Unfortunately your device doesn't support OpenGL ES 2.0",
					Toast.LENGTH_LONG).show();
			return;
		}
		
		
		wallpaper.getApplicationContext()
				.getSharedPreferences(wallpaper.getString(R.string.SIGNALING_PREFS_NAME), Context.MODE_PRIVATE)
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long now = SystemClock.uptimeMillis();
		long delta = now - lastFrameTime;
		
		
		// Skipping here leaves lastFrameTime alone, so the time keeps adding up until the next
		// drawn frame.
		if(delta<10||reinitializing)
		{
			return;
		}
		
		
		// Caps the step after a pause, e.g. at most 400 * 0.0004 = 0.16 rad of spin.
		if (delta>400)
		{ 
			delta=400;
		}
		lastFrameTime = SystemClock.uptimeMillis();
		
		if(reinitializing)
		{
			return;
		}
		renderLock.lock(); 
		try {
			if (touchState == 1) {
				this.updateRotationFromTouch();
			} else if (touchState == 2) {
				this.updateRotation(delta);
			}
			
			// 0.0004 rad per ms is a full turn in about 15.7 s, wrapped to stay within 2π.
			rotation += ((float) delta) * 0.0004f;
			if (rotation > Math.PI * 2)
				rotation = (float) (rotation - Math.PI * 2);
			scene.applyChunkUpdates();
			scene.getPlaceholderObject().clearRotation();
			scene.getPlaceholderObject().rotateY(rotation);
			
			// Clear the buffer
			frameBuffer.clear();
			// Render the skybox
			skyBox.render(world, frameBuffer);
			// Render the world onto the buffer
			world.renderScene(frameBuffer);
			// And draw the result
			world.draw(frameBuffer);
		
		} catch (final OutOfMemoryError e) {
			
		} catch (NullPointerException e) {
			// A null reference while drawing is taken as a broken scene: frames stop, a rebuild
			// starts on a new thread and this frame is not displayed.
			Log.e("CraftPath","OnDraw - Wallpaper might be invalid - reinitialize !");
			reinitializing=true;
			
			Thread t=new Thread(new OnDrawReinitTask(this));
			t.start();
			renderLock.unlock();
			return;
		}
		frameBuffer.display();
		renderLock.unlock();
	}

	

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Only the SET key triggers a rebuild, and not while one is running.
		if (key=="SET")
		{
			if(reinitializing)
			{
				return;
			}
			if(!this.isVisible())
			{
				//If we are not visible at this time only set dirty 
				//Wallpaper prefs will be reloaded when the wallpaper becomes visible again
				Log.e("CraftPath","Wallpaper - Invisible - seting dirty");
				dirty=true;
			}
			else
			{
				Log.e("CraftPath","Wallpaper shared prefs chenged - start reinit");
				// The rebuild runs on a new thread rather than inside this callback.
				Thread t=new Thread(new WallpaperPrefsReinitTask(this));
				t.start();
			}
		} 
	}

	/**
	 * Takes renderLock and waits, letting go of it meanwhile, for any running rebuild. It then
	 * replaces the frame buffer, recomputes the drag scale for the new size and rebuilds the scene.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		this.renderLock.lock();
		
		while(reinitializing)
		{
			// The rebuild thread needs renderLock to finish and clear the flag.
			renderLock.unlock();
			SystemClock.sleep(50);
			renderLock.lock();
		}
		// Set while the frame buffer is replaced so frames and touches skip; reinit clears it once
		// the scene is rebuilt.
		reinitializing=true;		
		if (frameBuffer != null) {
			frameBuffer.freeMemory();
			frameBuffer.dispose();
		}
		Config.useVBO=false;
		
		Texture.defaultToMipmapping(false);
		Config.glTransparencyMul = 0.0039f;
		

		// Create a new buffer with the current size

		frameBuffer = new FrameBuffer(w, h);
		this.width = w;
		this.height = h;

		// Radians per pixel for drags: the full width and the full height each span 2.1991148 rad.
		pixelScale.x = 2.1991148f / (float) w;
		pixelScale.y = 2.1991148f / (float) h;
 

		// Released first: reinit takes the TextureManager monitor before renderLock.
		renderLock.unlock();
		this.reinit();
		// Reset again so the first frame doesn't count the surface setup as elapsed time.
		lastFrameTime = SystemClock.uptimeMillis();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		
		if(reinitializing)
		{
			return;
		}
		// Each handled action locks before touching the shared points and unlocks after the
		// switch; other actions return before any lock is taken.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.renderLock.lock();
			touchDownPos.x = event.getX();
			touchPos.x = event.getX();
			touchDownPos.y = event.getY();
			touchPos.y = event.getY();
			touchState = 1;
			break;
		case MotionEvent.ACTION_MOVE:
			this.renderLock.lock();
			touchPos.y = event.getY();
			touchPos.x = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			this.renderLock.lock();
			xStopped = false;
			yStopped = false;
			// The fling direction is the release angle made unit length, e.g. (0.3, -0.4) has
			// length 0.5 and gives (0.6, -0.8), so updateRotation moves each angle back toward
			// zero; a zero angle just goes idle.
			flingVelocity.x = rotationAngles.x;
			flingVelocity.y = rotationAngles.y;
			float l = (float) Math.sqrt(flingVelocity.x * flingVelocity.x
					+ flingVelocity.y * flingVelocity.y);
			if (l != 0) {
				flingVelocity.x /= l;
				flingVelocity.y /= l;
				lastRotationAngles.x = rotationAngles.x;
				lastRotationAngles.y = rotationAngles.y;
				touchState = 2;
			} else {
				touchState = 0;
			}
			break;
		default:
			return;
		}
		renderLock.unlock();		
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		if (visible) {
			Log.e("CraftPath",String.format("Wallpaper visibility changed %b",visible));
			// Frames and touches are held off while deciding; with no pending change the flag is
			// cleared at once, otherwise it stays set while a rebuild starts on a new thread.
			reinitializing=true;
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			if(dirty)
			{
				dirty=false;
				Log.e("CraftPath","Wallpaper running reinit thread");
				Thread t=new Thread(new VisibilityReinitTask(this));
				t.start();
			}
			else
			{
				reinitializing=false;				
			}					
		} else {
			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		}
	}
}
