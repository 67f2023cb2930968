/*
 * Starts the app's launcher activity as a launcher would, draws its window into a PNG and prints
 * the title. The class is looked up through the package manager instead of being named, so the
 * test follows whichever activity the manifest marks as the launcher. NATIVE graphics mode makes
 * draw produce real pixels.
 */
package com.albeVo.shenshu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (mvn test -Dtest=StartMain): starts the launcher activity as the
 * launcher does, draws its window into target/main.png and prints its title.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.albeVo.shenshu");
		// resolveActivity finds the component for the intent, and its class name is then loaded by
		// reflection.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity act = Robolectric.buildActivity(cls, launch).setup().get();
		View root = act.getWindow().getDecorView();
		// The size comes from the layout done by setup. A zero width or height would make
		// createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The path is relative to the working directory, so target must already exist there.
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("main started: " + act.getTitle() + ", window drawn into target/main.png");
	}
}
