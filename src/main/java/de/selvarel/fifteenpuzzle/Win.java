package de.selvarel.fifteenpuzzle;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.widget.TextView;

/**
 * Shown on a solved board: the moves ("hod") and the time taken, which is the elapsed real time
 * less the chronometer's base ("time").
 */
public class Win extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_win);
		Bundle extras = getIntent().getExtras();
		// The base is on the elapsedRealtime clock, so base 1000 and now 62000 give 61 seconds,
		// shown as 01:01.
		long seconds = (SystemClock.elapsedRealtime() - extras.getLong("time")) / 1000;
		((TextView) findViewById(R.id.moves)).setText(getString(R.string.moves, extras.getInt("hod")));
		((TextView) findViewById(R.id.time)).setText(getString(R.string.time, DateUtils.formatElapsedTime(seconds)));
	}
}
