package de.selvarel.fifteenpuzzle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/** The launcher: starts SpielW on the 3x3 or the 4x4 board, telling it whether the screen is round. */
public class MainActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.board3).setOnClickListener(this);
		findViewById(R.id.board4).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this, SpielW.class);
		// Any view other than board3 starts the 16-cell board, so a further button needs its own
		// branch here.
		intent.putExtra("intInt", view.getId() == R.id.board3 ? 9 : 16);
		intent.putExtra("round", getResources().getConfiguration().isScreenRound());
		startActivity(intent);
	}
}
