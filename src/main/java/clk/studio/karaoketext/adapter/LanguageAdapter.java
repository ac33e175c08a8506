/*
 * Lists languages, each row with an icon and a name, and shows the active mark only on the row
 * whose item id equals selectedId. Every other row has that mark set to GONE. Each row's views are
 * found once, cached in a LanguageViewHolder tag and rebound on each getView call. setSelectedId
 * changes the selection and causes visible rows to be drawn again.
 */
package clk.studio.karaoketext.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.studio.karaokerecord.R;

import clk.studio.karaoketext.model.LanguageItem;

import java.util.ArrayList;

public final class LanguageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<LanguageItem> items;
	/**
	 * Compared with LanguageItem.getId, not with the row position; an id that matches no item
	 * leaves the mark hidden on every row.
	 */
	private int selectedId;
	private LanguageViewHolder holder;

	public LanguageAdapter(Context context, ArrayList<LanguageItem> langItems, int langId) {
		inflater = LayoutInflater.from(context);
		items = langItems;
		selectedId = langId;
	}

	public final void setSelectedId(int langId) {
		selectedId = langId;
		// Without this, rows already on screen would keep the mark on the old language until they
		// were rebound.
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int pos, View v, ViewGroup parent) {
		View view = v;
		if (view == null) {
			view = inflater.inflate(R.layout.item_language, null);
			holder = new LanguageViewHolder();
			view.findViewById(R.id.llRoot);
			holder.icon = (ImageView) view.findViewById(R.id.imgIcon);
			holder.activeIcon = (ImageView) view.findViewById(R.id.imgActive);
			holder.name = (TextView) view.findViewById(R.id.txtName);
			view.setTag(holder);
		}
		else {
			holder = (LanguageViewHolder) view.getTag();
		}
		LanguageItem item = items.get(pos);
		holder.icon.setImageResource(item.getIconResId());
		holder.name.setText(item.getName());
		if (selectedId == item.getId())
			holder.activeIcon.setVisibility(View.VISIBLE);
		else
			holder.activeIcon.setVisibility(View.GONE);

		return view;
	}

}
