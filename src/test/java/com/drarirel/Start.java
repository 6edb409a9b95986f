/*
 * Launches the app's launcher activity in Robolectric with the simulated clock moved to the real
 * current time, prints the text of every visible TextView in the window, and draws the window to
 * target/start.png. start sets the clock first so the activity computes its content for now, then
 * resolves and builds the activity, walks the view tree with print, and finally renders the decor
 * view to a bitmap.
 */
package com.drarirel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The start: mvn -q test -Dtest=Start. Opens the launcher activity under Robolectric at this
 * machine's date and time, prints the texts it shows and saves the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// Robolectric's clock starts at its own fixed time, so advancing it by the gap to the
		// machine's wall clock makes the shadow time equal to now.
		ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - ShadowSystem.currentTimeMillis()));
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Only activities of this package that answer MAIN/LAUNCHER are matched, and the first
		// match is used; get(0) throws if there is none.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		// setup runs the activity through create, start and resume and makes it visible, which
		// lays out the decor view so it has a nonzero size for the bitmap below.
		Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
		View screen = activity.getWindow().getDecorView();
		print(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/start.png");
	}

	/**
	 * Walks the tree depth first; a view that is not VISIBLE returns at once, so its whole subtree
	 * is skipped even where a child is itself VISIBLE.
	 */
	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
