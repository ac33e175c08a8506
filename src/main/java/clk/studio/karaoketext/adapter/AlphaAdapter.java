/*
 * Supplies a list or grid with one row per string: each row is inflated from item_alpha, or reused
 * when the framework passes back a recycled view, and the string at that position is written into
 * its txtGrid text.
 */
package clk.studio.karaoketext.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.studio.karaokerecord.R;

public final class AlphaAdapter extends BaseAdapter {
	private final String[] items;
	private Context context;

	public AlphaAdapter(Context context, String[] strings) {
		this.context = context;
		items = strings;
	}

	@Override
	public final int getCount() {
		return items.length;
	}

	@Override
	public final Object getItem(int position) {
		// Returns null for every position, not the string, so item text can only be read from the
		// array given to the constructor.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (view == null) {
			view = inflater.inflate(R.layout.item_alpha, null);
		}
		TextView txt = (TextView) view.findViewById(R.id.txtGrid);
		txt.setText(items[position]);

		return view;
	}
}
