/*
 * Tabs are walked by tag "0", "1" and so on until a tag has no spec, so the tab count comes from
 * MainTabActivity and is not fixed here. Each built tab activity's decor view is then traversed by
 * printTexts, which descends recursively and skips hidden subtrees, and the same view is drawn
 * into the screenshot bitmap.
 */
package cn.jalmerel.qytxl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jalmerel.qytxl.maintabs.MainTabActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: `mvn test -Dtest=AppStart` launches MainTabActivity from its launcher
 * intent, then each tab's activity from its TabSpec's intent (Robolectric's TabHost launches
 * none), prints the texts on screen and writes a screenshot of each tab to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("cn.jalmerel.qytxl");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, launch).setup().get();
		TabHost tabHost = main.getTabHost();
		File dir = new File("target/screens");
		dir.mkdirs();
		// Tags are the tab index as text, and the loop stops at the first index with no spec, so
		// tags must run without gaps.
		for (int tab = 0; shadowOf(tabHost).getSpecByTag("" + tab) != null; tab++) {
			tabHost.setCurrentTab(tab);
			Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag("" + tab)).getContentAsIntent();
			// The class is resolved from the component name so that any activity named in a spec
			// can be built; this unchecked cast is why the method suppresses warnings.
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			View root = activity.getWindow().getDecorView();
			System.out.println("== tab " + tab + ": " + cls.getSimpleName());
			printTexts(root);
			// The bitmap takes the decor view's laid-out size, so setup() must have run first; a
			// width or height of zero would make createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File(dir, "tab" + tab + ".png");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("   screenshot: " + file);
		}
	}

	private void printTexts(View view) {
		// A view that is not VISIBLE is skipped together with all its children, so texts inside
		// gone or invisible containers are not printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("   " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
