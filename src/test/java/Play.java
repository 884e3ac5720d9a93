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
import android.widget.TextView;

import com.zendavel.Main;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the device's part (an accelerometer, the panel's surface, time passing) and
 * prints what the screen shows.
 *   mvn -q test -Dtest=Play [-Dsteps="Play,tilt 0 3 9.8,wait,BACK"] [-Dpng=frame.png]
 * A step is the text or id of a shown view to tap, BACK or MENU (keys), "tilt x y z" (an
 * accelerometer event), "touch x y", or "wait" (one more second). png: the panel's last frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	private Main main;
	private SensorManager sensors;
	private Sensor accelerometer;
	private int toasts = 0;

	@Test
	public void play() throws Exception {
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// Shown, then given the focus, as a device's window manager does.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup().windowFocusChanged(true);
		main = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		// The panel is laid out: its surface comes up at its size.
		SurfaceHolder holder = Main.p.getHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks())) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, Main.p.getWidth(), Main.p.getHeight());
		}
		settle();
		show("start, surface " + Main.p.getWidth() + "x" + Main.p.getHeight());
		for (String step : System.getProperty("steps", "").split(",")) {
			if (step.trim().length() > 0) {
				step(step.trim());
			}
		}
		if (System.getProperty("png") != null) {
			// As the compositor would: a frame drawn while holding the holder's lock.
			Bitmap frame = Bitmap.createBitmap(Main.p.getWidth(), Main.p.getHeight(), Bitmap.Config.ARGB_8888);
			synchronized (holder) {
				Main.p.onDraw(new Canvas(frame), 0);
			}
			try (FileOutputStream out = new FileOutputStream(System.getProperty("png"))) {
				frame.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// Leaving stops the game thread (Main.onPause).
		controller.pause();
	}

	private void step(String step) throws Exception {
		String[] a = step.split(" +");
		if (a[0].equals("BACK") || a[0].equals("MENU")) {
			int code = a[0].equals("BACK") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_MENU;
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		} else if (a[0].equals("tilt")) {
			float[] values = { Float.parseFloat(a[1]), Float.parseFloat(a[2]), Float.parseFloat(a[3]) };
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
		} else if (a[0].equals("touch")) {
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				main.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, Float.parseFloat(a[1]), Float.parseFloat(a[2]), 0));
			}
		} else if (!a[0].equals("wait")) {
			View view = find(main.getWindow().getDecorView(), step);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (view == null && dialog != null && dialog.isShowing()) {
				view = find(dialog.getWindow().getDecorView(), step);
			}
			if (view == null) {
				System.out.println("no shown view: " + step);
			} else {
				view.performClick();
			}
		}
		settle();
		show(step);
	}

	/** Lets the looper and the game thread run for about a second. */
	private void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void show(String title) {
		System.out.println("== " + title + ": MODE=" + Main.p.MODE + (main.isFinishing() ? " (activity finishing)" : ""));
		print(main.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  dialog:");
			print(dialog.getWindow().getDecorView());
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private void print(View view) {
		if (!view.isShown()) {
			return;
		}
		String state = view.isEnabled() ? "" : " (disabled)";
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText() + state);
		} else if (view.isClickable() && view.getId() != View.NO_ID) {
			System.out.println("  [" + view.getClass().getSimpleName() + " #" + idName(view) + "]" + state);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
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
