/*
 * Checks, under Robolectric, that each of the launcher's two buttons starts SpielW with a tile
 * count of 9 or 16 and passes on whether the screen is round. press finds the launcher through the
 * package manager, clicks one button and returns the intent that was recorded. The tests then
 * build SpielW from that intent and count the grid's cells.
 */
package de.selvarel.fifteenpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the app's launcher activity, as the home screen does, and presses a button. */
	static Intent press(int button) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class is resolved by name from the launch intent, so the test follows whatever
		// activity the manifest declares as launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
		main.findViewById(button).performClick();
		// Robolectric records started activities instead of running them; this returns the oldest
		// one not yet read, or null.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void eachButtonStartsAGameOfItsSize() throws Exception {
		Intent three = press(R.id.board3);
		assertEquals(SpielW.class.getName(), three.getComponent().getClassName());
		assertEquals(9, three.getIntExtra("intInt", 0));
		// The default of true means only an explicit false extra passes; the default test screen
		// is not round.
		assertFalse(three.getBooleanExtra("round", true));
		assertEquals(9, Robolectric.buildActivity(SpielW.class, three).setup().get().gridView.getCount());
		Intent four = press(R.id.board4);
		assertEquals(16, four.getIntExtra("intInt", 0));
		assertEquals(16, Robolectric.buildActivity(SpielW.class, four).setup().get().gridView.getCount());
	}

	@Test
	@Config(qualifiers = "round")
	public void aRoundScreenIsHandedOn() throws Exception {
		// The round qualifier makes isScreenRound true, and the default of false means only a
		// passed-on true extra passes.
		assertTrue(press(R.id.board4).getBooleanExtra("round", false));
	}
}
