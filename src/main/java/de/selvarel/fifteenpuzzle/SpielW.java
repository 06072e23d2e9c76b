/*
 * Runs one sliding-tile game on a 3x3 or 4x4 grid. onCreate reads the size and a round-screen flag
 * from the launching Intent, draws random permutations until one passes a parity test, maps it to
 * drawable ids in tiles, sizes the cells from the display and binds tiles to the GridView through
 * TileAdapter. Each tap edits tiles in place, animates the sliding views and leaves the grid
 * refresh to the end of the tapped view's animation. The first animated move starts the
 * Chronometer. When tiles matches solvedTiles, the move count and timer base go to Win.
 */
package de.selvarel.fifteenpuzzle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class SpielW extends Activity {
	/**
	 * Raised in onAnimationStart, so it counts moves whose animation has begun; the value 1 marks
	 * the move that starts the timer.
	 */
	int moveCount = 0;
    TileAdapter tileAdapter;	
	GridView gridView;
	Chronometer timer;
	/**
	 * One drawable id per grid position, in row-major order, with 0 for the empty cell; the
	 * adapter reads this same list.
	 */
	List<Integer> tiles = new ArrayList<Integer>();
	/**
	 * Target layout, compared position by position with tiles. Arrays.asList gives a fixed-size
	 * list, so set works on it but add would throw.
	 */
	final List<Integer> solvedTiles = Arrays.asList(R.drawable.im1, R.drawable.im2, R.drawable.im3, R.drawable.im4,
			R.drawable.im5, R.drawable.im6, R.drawable.im7, R.drawable.im8,
			R.drawable.im9, R.drawable.im10, R.drawable.im11, R.drawable.im12,
			R.drawable.im13, R.drawable.im14, R.drawable.im15, 0);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spiel);
		
		final int tileCount;
		
		timer = findViewById(R.id.chronometer);
		// Read as the cell count; the click handler only acts on 9 or 16.
		tileCount = getIntent().getExtras().getInt("intInt");
		final boolean isRound = getIntent().getExtras().getBoolean("round");	
	
		// On the 3x3 board the solved state ends with the empty cell at index 8, in place of im9.
		// Only the first tileCount entries are ever compared.
		if (tileCount == 9) {
      	  solvedTiles.set(tileCount - 1, 0);
		}
      
        // Placeholder values so that set() below can address every position; each one is
        // overwritten, because tileNums is a permutation of 0..tileCount-1.
        for (int i = 0; i < tileCount; i++) tiles.add(i);
        
        Random random = new Random();
    	// Starts odd so the loop body runs at least once.
    	int inversions = 3;
    	List<Integer> tileNums = new ArrayList<Integer>();
    	// reshuffle until the arrangement is solvable (even parity)
    	while (inversions % 2 != 0) {
    		tileNums.clear();
    		inversions = 0;
    		int emptyRow;
    		// Distinct numbers are drawn by rejection: each new draw repeats until it is not
    		// already in tileNums.
    		int num = random.nextInt(tileCount);
        	tileNums.add(num);
        	for (int i = 0; i < tileCount - 1; i++) {
        		while (tileNums.contains(num)) {
        			num = random.nextInt(tileCount);
        		}
        		tileNums.add(num);
        	}
        	emptyRow = 0;
        	// on the 4x4 board the row of the empty tile counts towards the parity
         	if (tileCount == 16) {
        	// Maps index 0-3 to row 1, 4-7 to 2, 8-11 to 3 and 12-15 to 4, counting from the top.
        	// On 3x3 emptyRow stays 0, so only inversions decide.
        	switch (tileNums.indexOf(0)) {
 		      	case 0: emptyRow = 1; break;
 		      	case 1: emptyRow = 1; break;
 		      	case 2: emptyRow = 1; break;
 		      	case 3: emptyRow = 1; break;
 		      	case 4: emptyRow = 2; break;
 		      	case 5: emptyRow = 2; break;
 		      	case 6: emptyRow = 2; break;
 		      	case 7: emptyRow = 2; break;
 		      	case 8: emptyRow = 3; break;
 		      	case 9: emptyRow = 3; break;
 		      	case 10: emptyRow = 3; break;
 		      	case 11: emptyRow = 3; break;
 		      	case 12: emptyRow = 4; break;
 		      	case 13: emptyRow = 4; break;
 		      	case 14: emptyRow = 4; break;
 		      	case 15: emptyRow = 4; break;
         	} } 	
    		for (int i = 0; i < tileNums.size() - 1; i++) {
    			for (int j = i + 1; j < tileNums.size(); j++) {
    				// Pairs whose later value is 0 are skipped, and 0 as the earlier value is
    				// never greater, so the empty cell never counts. Example: 2,0,1 gives one
    				// inversion, from the pair 2 and 1.
    				if ((tileNums.get(i) > tileNums.get(j)) && tileNums.get(j) != 0) inversions++;
    			}
    		}
    		inversions = inversions + emptyRow;
    	}
    	// Position p gets the drawable for number tileNums[p]; for example, if 1 was drawn at
    	// index 4, then tiles[4] = im1.
    	tiles.set(tileNums.indexOf(0), 0);
    	tiles.set(tileNums.indexOf(1), R.drawable.im1);
    	tiles.set(tileNums.indexOf(2), R.drawable.im2);
    	tiles.set(tileNums.indexOf(3), R.drawable.im3);
    	tiles.set(tileNums.indexOf(4), R.drawable.im4);
    	tiles.set(tileNums.indexOf(5), R.drawable.im5);
    	tiles.set(tileNums.indexOf(6), R.drawable.im6);
    	tiles.set(tileNums.indexOf(7), R.drawable.im7);
    	tiles.set(tileNums.indexOf(8), R.drawable.im8);
    	if(tileCount == 16) {
    		tiles.set(tileNums.indexOf(9), R.drawable.im9);
        	tiles.set(tileNums.indexOf(10), R.drawable.im10);
        	tiles.set(tileNums.indexOf(11), R.drawable.im11);
        	tiles.set(tileNums.indexOf(12), R.drawable.im12);
        	// Each index is set once, so the order of these two lines makes no difference.
        	tiles.set(tileNums.indexOf(14), R.drawable.im14);
        	tiles.set(tileNums.indexOf(13), R.drawable.im13);
        	tiles.set(tileNums.indexOf(15), R.drawable.im15);
    	}
    	final Animation animUp = AnimationUtils.loadAnimation(this, R.anim.move_o);
	    final Animation animDown = AnimationUtils.loadAnimation(this, R.anim.move_u);
	    final Animation animRight = AnimationUtils.loadAnimation(this, R.anim.move_r);
	    final Animation animLeft = AnimationUtils.loadAnimation(this, R.anim.move_l);
         
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        // Grid side: 3 for 9 cells, 4 for 16.
        final int n = (int) Math.sqrt(tileCount);
        int tileWidth;
        int tileHeight;
        
        if (isRound) {
        // Dividing by sqrt(2) fits the grid into the square inscribed in a round screen. Example:
        // width 400 and n 3 give 94 px, against 133 px without the flag.
        tileWidth = (int) (width / Math.sqrt(2) / n);
        tileHeight = (int) (height / Math.sqrt(2) / n);
        } else {
        tileWidth = width / n;
        tileHeight = height / n;
        }
        tileAdapter = new TileAdapter(this, tiles, tileWidth, tileHeight);
        gridView = findViewById(R.id.gridView);
        gridView.setAdapter(tileAdapter);
        gridView.setNumColumns(n);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id){
            	
            	// emptyAt is the index of the empty cell; position is the
            	// tapped cell. Each branch below checks whether position is in the same row or
            	// column as the empty cell.
            	int emptyAt = tiles.indexOf(0);
            	
            	// All moves here shift the tile values toward the empty cell, writing the cell
            	// nearest the empty one first so no value is overwritten before it is copied; the
            	// tapped position then becomes 0. Example: empty at 5 and a tap on 3 gives
            	// tiles[5]=tiles[4], tiles[4]=tiles[3], tiles[3]=0.
            	if (tileCount == 9) {
                	// The emptyAt exclusions stop a move from wrapping across a row edge:
                	// position == emptyAt - 1 from cell 3 or 6 would be the end of the previous
                	// row.
                	if (!(emptyAt == 6) & position == emptyAt - 1 & !(emptyAt == 3)) {
                		view.startAnimation(animRight);
                		tiles.set(emptyAt, tiles.get(position));
                        tiles.set(position, 0);
                	} else if (!(emptyAt == 7) & position == emptyAt - 2 & !(emptyAt == 3) & !(emptyAt == 4) & !(emptyAt == 6)) {
                		view.startAnimation(animRight);
                		gridView.getChildAt(position + 1).startAnimation(animRight);	
                		tiles.set(emptyAt, tiles.get(position + 1));
                		tiles.set(position + 1, tiles.get(position));
            			tiles.set(position, 0);
                	} else if (!(emptyAt == 5) & position == emptyAt + 1 & !(emptyAt == 2)) {
                		view.startAnimation(animLeft);
                		tiles.set(emptyAt, tiles.get(position));
                        tiles.set(position, 0);
                	} else if (!(emptyAt == 5) & !(emptyAt == 4) & position == emptyAt + 2 & !(emptyAt == 1) & !(emptyAt == 2)) {
                		view.startAnimation(animLeft);
                		gridView.getChildAt(position - 1).startAnimation(animLeft);	
                		tiles.set(emptyAt, tiles.get(position - 1));
                		tiles.set(position - 1, tiles.get(position));
            			tiles.set(position, 0);
                	} else if (position == emptyAt - 3) {
                		view.startAnimation(animDown);
            			tiles.set(emptyAt, tiles.get(position));
                	    tiles.set(position, 0);
                	} else if (position == emptyAt - 6) {
    		        	view.startAnimation(animDown);
    		        	gridView.getChildAt(position + 3).startAnimation(animDown);	
    		        	tiles.set(emptyAt, tiles.get(position + 3));
    		        	tiles.set(position + 3, tiles.get(position));
    			        tiles.set(position, 0);
    		        } else if (position == emptyAt + 3) {
                		view.startAnimation(animUp);
            			tiles.set(emptyAt, tiles.get(position));
                	    tiles.set(position, 0);
                	} else if (position == emptyAt + 6) {
    		        	view.startAnimation(animUp);
    			        gridView.getChildAt(position - 3).startAnimation(animUp);	
    			        tiles.set(emptyAt, tiles.get(position - 3));
    			        tiles.set(position - 3, tiles.get(position));
    			        tiles.set(position, 0);
            	}
            	}
            	
            	if (tileCount == 16) {
                	// Left neighbour; empty cells 4, 8 and 12 start a row, so emptyAt-1 would be
                	// the end of the row above.
                	if (!(emptyAt == 12) & position == emptyAt - 1 & !(emptyAt == 4) & !(emptyAt == 8)) {
                		view.startAnimation(animRight);
                		tiles.set(emptyAt, tiles.get(position));
                        tiles.set(position, 0);
                	} else if (!(emptyAt == 13) & position == emptyAt - 2 & !(emptyAt == 4) & !(emptyAt == 5) & !(emptyAt == 8) & !(emptyAt == 9) & !(emptyAt == 12)) {
                		view.startAnimation(animRight);
                		gridView.getChildAt(position + 1).startAnimation(animRight);	
                		tiles.set(emptyAt, tiles.get(position + 1));
                		tiles.set(position + 1, tiles.get(position));
            			tiles.set(position, 0);
                	} else if ((emptyAt == 3 || emptyAt == 7 || emptyAt == 11 || emptyAt == 15) & position == emptyAt - 3) {
                		view.startAnimation(animRight);
                		gridView.getChildAt(position + 1).startAnimation(animRight);
                		gridView.getChildAt(position + 2).startAnimation(animRight);
                		tiles.set(emptyAt, tiles.get(position + 2));
                	    tiles.set(position + 2, tiles.get(position + 1));
                	    tiles.set(position + 1, tiles.get(position));
            			tiles.set(position, 0);
                	} else if (!(emptyAt == 11) & position == emptyAt + 1 & !(emptyAt == 3) & !(emptyAt == 7)) {
                		view.startAnimation(animLeft);
                		tiles.set(emptyAt, tiles.get(position));
                        tiles.set(position, 0);
                	} else if (!(emptyAt == 11) & !(emptyAt == 10) & position == emptyAt + 2 & !(emptyAt == 2) & !(emptyAt == 3) & !(emptyAt == 6) & !(emptyAt == 7)) {
                		view.startAnimation(animLeft);
                		gridView.getChildAt(position - 1).startAnimation(animLeft);	
                		tiles.set(emptyAt, tiles.get(position - 1));
                		tiles.set(position - 1, tiles.get(position));
            			tiles.set(position, 0);
                	} else if ((emptyAt == 0 || emptyAt == 4 || emptyAt == 8 || emptyAt == 12) & position == emptyAt + 3) {
                		view.startAnimation(animLeft);
                		gridView.getChildAt(position - 1).startAnimation(animLeft);
                		gridView.getChildAt(position - 2).startAnimation(animLeft);
                		tiles.set(emptyAt, tiles.get(position - 2));
                	    tiles.set(position - 2, tiles.get(position - 1));
                	    tiles.set(position - 1, tiles.get(position));
            			tiles.set(position, 0);
                	} else if (position == emptyAt - 4) {
                		view.startAnimation(animDown);
            			tiles.set(emptyAt, tiles.get(position));
                	    tiles.set(position, 0);
                	} else if (position == emptyAt - 8) {
    		        	view.startAnimation(animDown);
    		        	gridView.getChildAt(position + 4).startAnimation(animDown);	
    		        	tiles.set(emptyAt, tiles.get(position + 4));
    		        	tiles.set(position + 4, tiles.get(position));
    			        tiles.set(position, 0);
    		        } else if (position == emptyAt - 12) {
    		        	view.startAnimation(animDown);
    		        	gridView.getChildAt(position + 4).startAnimation(animDown);
    		        	gridView.getChildAt(position + 8).startAnimation(animDown);
    		        	tiles.set(emptyAt, tiles.get(position + 8));
                	    tiles.set(position + 8, tiles.get(position + 4));
                	    tiles.set(position + 4, tiles.get(position));
    			        tiles.set(position, 0);
    		        } else if (position == emptyAt + 4) {
                		view.startAnimation(animUp);
            			tiles.set(emptyAt, tiles.get(position));
                	    tiles.set(position, 0);
                	} else if (position == emptyAt + 8) {
    		        	view.startAnimation(animUp);
    			        gridView.getChildAt(position - 4).startAnimation(animUp);	
    			        tiles.set(emptyAt, tiles.get(position - 4));
    			        tiles.set(position - 4, tiles.get(position));
    			        tiles.set(position, 0);
                	} else if (position == emptyAt + 12) {
                		view.startAnimation(animUp);
                		gridView.getChildAt(position - 4).startAnimation(animUp);
            			gridView.getChildAt(position - 8).startAnimation(animUp);
            			tiles.set(emptyAt, tiles.get(position - 8));
                	    tiles.set(position - 8, tiles.get(position - 4));
                	    tiles.set(position - 4, tiles.get(position));
            			tiles.set(position, 0);
                	}
            		}
            
                // The model is already updated at this point. notifyDataSetChanged in
                // onAnimationEnd rebinds the grid from tiles only after the slide has played. The
                // four Animation objects are shared across taps and views, so each call replaces
                // the listener left by the previous tap.
                if (view.getAnimation() != null) {
            	view.getAnimation().setAnimationListener(new Animation.AnimationListener(){
                    @Override
                    public void onAnimationEnd(Animation animation) {
              		tileAdapter.notifyDataSetChanged();
                    }
          
                    @Override
                    public void onAnimationRepeat(Animation animation) {
              		
                    }
                  
                    @Override
                    public void onAnimationStart(Animation animation) {
              		moveCount++;
              		// The first move sets the timer base to the current elapsed realtime, so the
              		// clock runs from that move rather than from when the screen opened.
              		if (moveCount == 1) {
            				timer.setBase(SystemClock.elapsedRealtime());
            				timer.start();	
            			}         		
                    }
                });
                  }
                
                // Runs after every tap, even one that moved nothing; win means every position
                // matches solvedTiles.
                int count = 0;
                for (int i = 0; i < tileCount; i++) {
            		if (tiles.get(i).equals(solvedTiles.get(i))) {
            			count++;
            		}
            	}
            	if (count == tileCount) {
            		// This check runs within the click, before the winning move's animation has
            		// started, so that move is counted here instead.
            		moveCount++;
            		timer.stop();
            		Intent intent = new Intent(SpielW.this, Win.class);
            		intent.putExtra("hod", moveCount);
            		// Passes the base time, the elapsedRealtime value recorded at the first move,
            		// not an elapsed duration.
            		intent.putExtra("time", timer.getBase());
				    startActivity(intent);
            	}
                }
            });
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        // Ends the game whenever the screen loses focus, so a new game starts from the launching
        // screen instead of resuming.
        finish();
    }	
}
