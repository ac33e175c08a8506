/*
 * Binds LanguageItem entries to rows showing an icon, a name and an active marker that is visible
 * only on the selected language. getView inflates item_language once per row and reuses it through
 * the LanguageViewHolder stored in the tag. setSelected moves the marker by changing the stored id
 * and asking the list to rebind.
 */
package cclk.studio.karaokerecord.adapter;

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
    private ArrayList<LanguageItem> languages;
    /**
     * An item id, not a row position: getView compares it with LanguageItem.getId().
     */
    private int selected = 0;
    private LanguageViewHolder holder;

    public LanguageAdapter(final Context context,
                           final ArrayList<LanguageItem> languages, final int selectedItem) {
        inflater = LayoutInflater.from(context);
        this.languages = languages;
        this.selected = selectedItem;
    }

    /**
     * Takes an item id; notifyDataSetChanged makes every visible row re-run the marker check.
     */
    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.languages.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View rowView = convertView;

        // only inflate the view when it's null
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_language, null);

            // use view holder pattern to improve performance
            holder = new LanguageViewHolder();
            holder.iconView = (ImageView) rowView.findViewById(R.id.imgIcon);
            holder.activeView = (ImageView) rowView.findViewById(R.id.imgActive);
            holder.nameView = (TextView) rowView.findViewById(R.id.txtName);
            rowView.setTag(holder);
        } else {
            holder = (LanguageViewHolder) rowView.getTag();
        }

        final LanguageItem item = languages.get(position);
        holder.iconView.setImageResource(item.getIconResId());
        holder.nameView.setText(item.getName());

        // Example: with selected 3, only rows whose item id is 3 show the marker; if no id
        // matches, none does, and duplicate ids would each show it.
        holder.activeView.setVisibility(selected == item.getId() ? ImageView.VISIBLE : ImageView.GONE);

        return rowView;
    }
}
