import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.zendavel.Device;
import com.zendavel.Main;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the device's part (an accelerometer, the panel's surface, time passing) and
 * prints what the screen shows.
 *   mvn -q test -Dtest=Play [-Dsteps="Play,tilt 0 3 9.8,wait,BACK"] [-Dpng=frame.png]
 * A step is the text or id of a shown view to tap, BACK or MENU (keys), "tilt x y z" (an
 * accelerometer event), "touch x y", or "wait" (one more second). png: the panel's last frame.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	private Device device;
	private int toasts = 0;

	@Test
	public void play() throws Exception {
		device = Device.start();
		show("start, surface " + Main.p.getWidth() + "x" + Main.p.getHeight());
		for (String step : System.getProperty("steps", "").split(",")) {
			if (step.trim().length() > 0) {
				step(step.trim());
			}
		}
		if (System.getProperty("png") != null) {
			try (FileOutputStream out = new FileOutputStream(System.getProperty("png"))) {
				device.frame().compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		device.stop();
	}

	private void step(String step) throws Exception {
		String[] a = step.split(" +");
		if (a[0].equals("BACK")) {
			device.key(KeyEvent.KEYCODE_BACK);
		} else if (a[0].equals("MENU")) {
			device.key(KeyEvent.KEYCODE_MENU);
		} else if (a[0].equals("tilt")) {
			device.tilt(Float.parseFloat(a[1]), Float.parseFloat(a[2]), Float.parseFloat(a[3]));
			device.settle();
		} else if (a[0].equals("touch")) {
			device.touch(Float.parseFloat(a[1]), Float.parseFloat(a[2]));
		} else if (a[0].equals("wait")) {
			device.settle();
		} else if (device.find(step) == null) {
			System.out.println("no shown view: " + step);
		} else {
			device.tap(step);
		}
		show(step);
	}

	private void show(String title) {
		System.out.println("== " + title + ": MODE=" + Main.p.MODE + (device.main.isFinishing() ? " (activity finishing)" : ""));
		System.out.print(device.screen());
		for (Intent intent = shadowOf(device.main).getNextStartedActivity(); intent != null; intent = shadowOf(device.main).getNextStartedActivity()) {
			Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			System.out.println("  started: " + intent.getAction() + (inner == null ? " " + intent.getData() : " of " + inner.getAction() + " "
					+ (inner.getData() != null ? inner.getData() : inner.getStringExtra(Intent.EXTRA_TEXT))));
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
