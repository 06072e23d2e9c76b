/*
 * Drives SpielW under Robolectric and compares it with two independent models: slid, for what a
 * tap should do, and solvable, for whether a shuffle can be solved. start builds the game from
 * extras, and setBoard lays a known board into SpielW's shared tiles list. tap clicks a cell, run
 * advances the paused main looper and its clock, and shown reads back the drawables on screen. The
 * tests cover shuffling, tile size, sliding, move counting, the clock, the win screen and
 * finishing on pause.
 */
package de.selvarel.fifteenpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SpielWTest {

	static ActivityController<SpielW> start(int tileCount, boolean round) {
		Intent intent = new Intent().putExtra("intInt", tileCount).putExtra("round", round);
		return Robolectric.buildActivity(SpielW.class, intent).setup();
	}

	/** Puts the solved board in place, swaps the blank with the given cell and redraws the grid. */
	static void setBoard(SpielW game, int blank) {
		int n = game.tiles.size();
		for (int i = 0; i < n; i++) game.tiles.set(i, game.solvedTiles.get(i));
		// The solved tile at the blank's cell moves to the last cell. With blank 5 on 16 cells,
		// cell 15 gets the sixth solved tile and cell 5 gets 0; with blank n-1 the board stays
		// solved.
		game.tiles.set(n - 1, game.tiles.get(blank));
		game.tiles.set(blank, 0);
		game.tileAdapter.notifyDataSetChanged();
		// Letting the looper run lays the grid out again, so its children exist for tap and shown.
		run(Duration.ZERO);
	}

	static void tap(SpielW game, int position) {
		game.gridView.performItemClick(game.gridView.getChildAt(position), position, position);
	}

	/** The board after a tap, moving the blank cell by cell towards the tapped one. */
	static List<Integer> slid(List<Integer> tiles, int position) {
		int n = (int) Math.sqrt(tiles.size()), blank = tiles.indexOf(0);
		List<Integer> board = new ArrayList<Integer>(tiles);
		// A tap outside the blank's row and column yields an unchanged copy. A tap on the blank
		// itself also changes nothing, because the loop never runs.
		if (position / n != blank / n && position % n != blank % n) return board;
		int step = (position / n == blank / n ? 1 : n) * (position < blank ? -1 : 1);
		// Example with n=4, blank 5 and tap 13: step is 4, so cell 5 takes cell 9, cell 9 takes
		// cell 13, and then cell 13 becomes 0.
		for (int cell = blank; cell != position; cell += step) board.set(cell, board.get(cell + step));
		board.set(position, 0);
		return board;
	}

	static void run(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	static List<Integer> shown(SpielW game) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < game.gridView.getChildCount(); i++) {
			ImageView cell = (ImageView) game.gridView.getChildAt(i);
			// A cell with no drawable reads as 0, matching the value of the blank in tiles.
			ids.add(cell.getDrawable() == null ? 0 : shadowOf(cell.getDrawable()).getCreatedFromResId());
		}
		return ids;
	}

	/** Solvable when the parity of the permutation equals that of the blank's distance from home. */
	static boolean solvable(List<Integer> tiles, List<Integer> solved) {
		int size = tiles.size(), n = (int) Math.sqrt(size), swaps = 0;
		List<Integer> board = new ArrayList<Integer>(tiles);
		for (int i = 0; i < size; i++) {
			while (!board.get(i).equals(solved.get(i))) {
				int home = solved.indexOf(board.get(i));
				// The inner set returns the old value at i, which lands at home, so this swaps the
				// two cells. Each swap puts one tile home.
				board.set(home, board.set(i, board.get(home)));
				swaps++;
			}
		}
		int blank = tiles.indexOf(0);
		// The blank's distance is counted from the bottom-right cell. A solved board gives 0 swaps
		// and distance 0, so it is solvable; swapping any two tiles makes one swap and an odd sum.
		return (swaps + (n - 1 - blank / n) + (n - 1 - blank % n)) % 2 == 0;
	}

	@Test
	public void newBoardIsAShuffledSolvableSetOfTilesSizedFromTheScreen() {
		for (int tileCount : new int[] {9, 16}) {
			for (int game = 0; game < 50; game++) {
				SpielW spiel = start(tileCount, false).get();
				// Only the first tileCount solved entries make up the set for this size.
				List<Integer> solved = spiel.solvedTiles.subList(0, tileCount);
				assertTrue(spiel.tiles.size() == tileCount && spiel.tiles.containsAll(solved));
				assertTrue(spiel.tiles.toString(), solvable(spiel.tiles, solved));
				assertEquals(spiel.tiles, shown(spiel));
			}
		}
		SpielW square = start(16, false).get();
		int width = square.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width / 4, square.gridView.getChildAt(0).getWidth());
		// A round screen must fit the grid inside its inscribed square. For example, a 400-pixel
		// width gives 400/√2/3, about 94 pixels per tile.
		assertEquals((int) (width / Math.sqrt(2) / 3), start(9, true).get().gridView.getChildAt(0).getWidth());
	}

	@Test
	public void aTapSlidesTheTilesUpToTheBlankInItsRowOrColumnAndNothingElse() {
		for (int tileCount : new int[] {9, 16}) {
			SpielW game = start(tileCount, false).get();
			for (int blank = 0; blank < tileCount; blank++) {
				for (int position = 0; position < tileCount; position++) {
					// The board is reset for each pair, giving 81 + 256 cases on one reused game.
					setBoard(game, blank);
					List<Integer> expected = slid(game.tiles, position);
					tap(game, position);
					assertEquals("blank " + blank + ", tap " + position, expected, game.tiles);
				}
			}
		}
	}

	@Test
	public void aSlideIsAnimatedThenRedrawnCountedAndTheFirstStartsTheClock() {
		SpielW game = start(16, false).get();
		setBoard(game, 5);
		List<Integer> before = new ArrayList<Integer>(game.tiles);
		long created = game.timer.getBase();
		// Cell 0 shares neither row 1 nor column 1 with blank 5, and cell 5 is the blank itself.
		tap(game, 0);
		tap(game, 5);
		run(Duration.ofSeconds(1));
		assertEquals(before, game.tiles);
		assertEquals(0, game.moveCount);
		assertEquals(created, game.timer.getBase());

		long tapped = SystemClock.elapsedRealtime();
		tap(game, 13);
		assertEquals(slid(before, 13), game.tiles);
		// The model changes at once, but the screen keeps the old board until the animation time
		// has run.
		assertEquals(before, shown(game));
		run(Duration.ofSeconds(1));
		assertEquals(game.tiles, shown(game));
		assertEquals(1, game.moveCount);
		long started = game.timer.getBase();
		assertTrue(started >= tapped);
		// The blank is now at 13, so 12 shares its row. A second move must not restart the clock.
		tap(game, 12);
		run(Duration.ofSeconds(1));
		assertEquals(game.tiles, shown(game));
		assertEquals(2, game.moveCount);
		assertEquals(started, game.timer.getBase());
	}

	@Test
	public void theWinningSlideStartsWinWithTheMovesAndTheTimeTaken() {
		SpielW game = start(16, false).get();
		setBoard(game, 15);
		tap(game, 14);
		run(Duration.ofSeconds(1));
		long started = game.timer.getBase();
		// Advancing the clock to exactly 61000 ms past the clock's start is what makes Win show
		// 01:01.
		run(Duration.ofMillis(started + 61000 - SystemClock.elapsedRealtime()));
		assertNull(shadowOf(game).getNextStartedActivity());
		tap(game, 15);
		// The intent is read before the looper runs, so the winning tap must start Win at once.
		Intent win = shadowOf(game).getNextStartedActivity();
		assertEquals(Win.class.getName(), win.getComponent().getClassName());
		assertEquals(2, win.getIntExtra("hod", 0));
		assertEquals(started, win.getLongExtra("time", 0));
		Win screen = Robolectric.buildActivity(Win.class, win).setup().get();
		assertEquals("Moves: 2", ((TextView) screen.findViewById(R.id.moves)).getText().toString());
		assertEquals("Time: 01:01", ((TextView) screen.findViewById(R.id.time)).getText().toString());
	}

	@Test
	public void leavingTheGameEndsIt() {
		// Pausing alone must leave the activity finishing.
		assertTrue(start(9, false).pause().get().isFinishing());
	}
}
