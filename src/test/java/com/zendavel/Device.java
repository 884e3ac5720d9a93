package com.zendavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.graphics.Graphic;
import com.zendavel.graphics.GraphicApple;
import com.zendavel.graphics.GraphicEnemy;
import com.zendavel.graphics.GraphicHedgehog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Plays the device's part for the start and the tests: an accelerometer, Main built by Android,
 * the panel's surface brought up at its size, time passing, taps, keys and tilts. Run under
 * Robolectric with NATIVE graphics (robolectric.properties: the panel rotates bitmaps).
 */
public class Device {

	public Main main;
	public ActivityController<Main> controller;
	private SensorManager sensors;
	private Sensor accelerometer;

	/** Singletons of the game that hold the previous test's application. */
	private static final String[] SINGLETONS = { "com.zendavel.prefs.PreferencesManager", "com.zendavel.utils.DataBase",
			"com.zendavel.utils.SoundManager", "com.zendavel.utils.GameStats", "com.zendavel.utils.MoneyManager",
			"com.zendavel.utils.ThemeArray", "com.zendavel.services.AnalyticsUtils", "com.zendavel.utils.HapticManager",
			"com.zendavel.api.SupportFactory" };

	public static Device start() throws Exception {
		return start(true);
	}

	public static Device start(boolean withAccelerometer) throws Exception {
		for (String name : SINGLETONS) {
			for (Field field : Class.forName(name).getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType().getName().equals(name)) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		Device device = new Device();
		device.sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		if (withAccelerometer) {
			device.accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
			shadowOf(device.sensors).addSensor(device.accelerometer);
		}
		// Shown, then given the focus, as a device's window manager does.
		device.controller = Robolectric.buildActivity(Main.class).setup().windowFocusChanged(true);
		device.main = device.controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		device.surface();
		return device;
	}

	/** The panel is laid out, or shown again: its surface comes up at its size. */
	public void surface() throws InterruptedException {
		SurfaceHolder holder = Main.p.getHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks())) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, Main.p.getWidth(), Main.p.getHeight());
		}
		settle();
	}

	/** Leaving stops the game thread (Main.onPause). */
	public void stop() {
		if (Main.p.mThread.isRunning()) {
			controller.pause();
		}
	}

	public void key(int code) throws InterruptedException {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		settle();
	}

	public void tilt(float x, float y, float z) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { x, y, z }).build());
	}

	public void touch(float x, float y) throws InterruptedException {
		// A finger rests about a tenth of a second.
		main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		settle(100);
		main.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** Taps the shown view with this text or id (in the window, else in the dialog on top). */
	public void tap(String textOrId) throws InterruptedException {
		View view = find(textOrId);
		if (view == null) {
			throw new AssertionError("no shown view " + textOrId + " in\n" + screen());
		}
		// A tap on a list row is an item click, as the list's touch handling makes it.
		for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof ListView) {
				ListView list = (ListView) row.getParent();
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				settle();
				return;
			}
		}
		view.performClick();
		settle();
	}

	public View find(String textOrId) {
		View view = find(main.getWindow().getDecorView(), textOrId);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (view == null && dialog != null && dialog.isShowing()) {
			view = find(dialog.getWindow().getDecorView(), textOrId);
		}
		return view;
	}

	/** Lets the looper and the game thread run for about a second. */
	public void settle() throws InterruptedException {
		settle(1000);
	}

	/** Robolectric's surface gives the game thread no canvas, so frames are drawn here. */
	public void settle(int ms) throws InterruptedException {
		for (int i = 0; i < ms / 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			if (Main.p.mThread.isRunning()) {
				frame();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A frame drawn as the compositor would: holding the holder's lock. */
	public Bitmap frame() {
		Bitmap frame = Bitmap.createBitmap(Main.p.getWidth(), Main.p.getHeight(), Bitmap.Config.ARGB_8888);
		synchronized (Main.p.getHolder()) {
			Main.p.onDraw(new Canvas(frame), 0);
		}
		return frame;
	}

	/** The shown views, one a line: texts, and the ids of clickable views without text. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		print(main.getWindow().getDecorView(), out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("  dialog:\n");
			print(dialog.getWindow().getDecorView(), out);
		}
		return out.toString();
	}

	public String text(String id) {
		return ((TextView) find(id)).getText().toString();
	}

	/** Puts this apple of the panel on the head; the game thread eats it at its next tick. */
	public void eat(String name) throws Exception {
		synchronized (Main.p.getHolder()) {
			GraphicApple apple = (GraphicApple) field(Main.p, name);
			apple.visible = true;
			apple.timeToDrawApple = 0;
			apple.resetSpeed();
			onHead(apple);
		}
		settle(300);
	}

	/** No enemy and no apple comes unless a test places it. */
	static void quiet() throws Exception {
		synchronized (Main.p.getHolder()) {
			set(Main.p, "timeToDrawEnemy", Long.MAX_VALUE);
			for (String apple : new String[] { "_gGoodApple", "_gBadApple", "_gSuperApple", "_gSuperBadApple" }) {
				((GraphicApple) field(Main.p, apple)).prepareNextApple(Integer.MAX_VALUE);
			}
		}
	}

	/** A still hedgehog on the head: the game's rules end the game at the next update. */
	static void enemyOnHead() throws Exception {
		synchronized (Main.p.getHolder()) {
			enemies().add(onHead(new GraphicHedgehog(Main.p.d, 0, Main.p.getWidth(), Main.p.getHeight(), 0, 10, 10)));
		}
	}

	/** Ends the game as an enemy on the head does. */
	static void gameOver() throws Exception {
		Method gameOver = Panel.class.getDeclaredMethod("gameOver");
		gameOver.setAccessible(true);
		synchronized (Main.p.getHolder()) {
			gameOver.invoke(Main.p);
		}
	}

	@SuppressWarnings("unchecked")
	static List<GraphicEnemy> enemies() throws Exception {
		return (List<GraphicEnemy>) field(Main.p, "_gEnemies");
	}

	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}

	private static <T extends Graphic> T onHead(T graphic) throws Exception {
		Graphic head = (Graphic) field(Main.p, "_gGrubHead");
		graphic.getCoordinates().setXCenter(head.getCoordinates().getXCenter());
		graphic.getCoordinates().setYCenter(head.getCoordinates().getYCenter());
		return graphic;
	}

	private void print(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		String state = view.isEnabled() ? "" : " (disabled)";
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText() + state + "\n");
		} else if (view.isClickable() && view.getId() != View.NO_ID) {
			out.append("  [" + view.getClass().getSimpleName() + " #" + idName(view) + "]" + state + "\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private View find(View view, String textOrId) {
		if (!view.isShown()) {
			return null;
		}
		if ((view instanceof TextView && ((TextView) view).getText().toString().equals(textOrId))
				|| (view.getId() != View.NO_ID && idName(view).equals(textOrId))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), textOrId);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private String idName(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (Exception e) {
			return "";
		}
	}
}
