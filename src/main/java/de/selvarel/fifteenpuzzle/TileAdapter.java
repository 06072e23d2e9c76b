package de.selvarel.fifteenpuzzle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

/**
 * Shows SpielW's own tiles list in its grid: one image view per cell, tileWidth x tileHeight,
 * with the cell's drawable, and nothing for the empty cell (0).
 */
public class TileAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The list is held, not copied, so SpielW's changes show up once it calls
	 * notifyDataSetChanged.
	 */
	private final List<Integer> tiles;
	private final int tileWidth;
	private final int tileHeight;

	public TileAdapter(Context context, List<Integer> tiles, int tileWidth, int tileHeight) {
		this.context = context;
		this.tiles = tiles;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
	}

	@Override
	public int getCount() {
		return tiles.size();
	}

	@Override
	public Object getItem(int position) {
		return tiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view keeps its earlier layout params; only new views get tileWidth x
		// tileHeight, so a size change needs a new adapter.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new GridView.LayoutParams(tileWidth, tileHeight));
		}
		imageView.setImageResource(tiles.get(position));
		return imageView;
	}
}
