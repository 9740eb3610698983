package com.eltetor.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the app from its launcher screen against the stand-in
 * server, follows the screens it opens, prints each screen's text and writes a PNG of it under
 * target/screens/. Surefire does not pick it up by default: mvn test -Dtest=LaunchApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTest {
	/**
	 * Numbers the PNGs, so the file names sort in the order the screens were shown.
	 */
	private int shots;

	@Test
	public void launch() throws Exception {
		Activity start = open(StartActivity.class, null);
		show(start);
		LoginActivity login = follow(start, LoginActivity.class);
		show(login);
		type(login, R.id.login_phone, "13800000001");
		type(login, R.id.login_pwd, "123456");
		login.findViewById(R.id.login_btn_login).performClick();
		show(follow(login, MainActivityNew.class));
	}

	private void show(Activity activity) throws Exception {
		// The condition is always true; the call is here only for the idling it does before
		// returning.
		idleUntil(() -> true);
		View decor = activity.getWindow().getDecorView();
		// The decor is measured EXACTLY and laid out at the bitmap's size, so the drawing fills
		// the whole PNG.
		int w = 480, h = 800;
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// mkdirs returns false when the folder already exists; the result is ignored, and
		// FileOutputStream throws if the folder is missing.
		dir.mkdirs();
		File png = new File(dir, (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")\n"
				+ screenText(decor));
	}
}
