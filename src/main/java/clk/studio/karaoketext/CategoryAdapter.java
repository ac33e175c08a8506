/*
 * Feeds a list of Category objects to an adapter view, one row per category showing only its name.
 * Rows are inflated once and then recycled: the first getView for a row stores a LabelHolder in
 * the row's tag, and later calls read it back instead of searching the view tree again.
 */
package clk.studio.karaoketext;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.studio.karaokerecord.R;

import clk.studio.karaoketext.model.Category;

import java.util.ArrayList;

public final class CategoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Category> items;

    /**
     * Keeps the caller's list itself, not a copy, so categories added to it later change getCount.
     */
    public CategoryAdapter(Main_KaraokeText activity, ArrayList categories) {
        inflater = LayoutInflater.from(activity);
        items = categories;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position, boxed, rather than the Category at it.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LabelHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cat, parent, false);
            holder = new LabelHolder();
            convertView.findViewById(R.id.viewActive);
            holder.label = (TextView) convertView.findViewById(R.id.item_txtTitle);
            convertView.setTag(holder);
        } else {
            holder = (LabelHolder) convertView.getTag();
        }

        String text = items.get(position).getCategoryName();
        holder.label.setText(text);
        return convertView;
    }
}
