/*
 * Builds the main activity once, runs pending main looper work, then walks the decor view for its
 * visible texts and draws it into a bitmap of the screen's size, written out as a PNG file.
 */
package com.belnonix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric, its host here: prints the words on screen and saves a
 * screenshot to target/screen.png. Run with mvn test -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		View screen = activity.getWindow().getDecorView();
		printTexts(screen);

		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(file);
		// The quality argument does not matter for PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Prints a TextView only when part of it is on screen, and descends only into groups that are
	 * shown, so texts of hidden pages or views outside the screen are left out.
	 */
	static void printTexts(View view) {
		if (view instanceof TextView && view.getGlobalVisibleRect(new Rect()))
			System.out.println("Screen text: " + ((TextView) view).getText());
		if (view instanceof ViewGroup && view.isShown())
			for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++)
				printTexts(((ViewGroup) view).getChildAt(k));
	}
}
