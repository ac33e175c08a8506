/*
 * Binds Main's category list to item_cat rows, each showing one Category's name. It stores the
 * caller's list itself, so changes to that list appear once the adapter refreshes. Rows are
 * recycled, and each row keeps its title view in a ViewHolder tag.
 */
package app.studio.karaokerecord;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import clk.studio.karaoketext.model.Category;

import java.util.ArrayList;

public final class CategoryListAdapter extends BaseAdapter {

    private ArrayList<Category> items;
    private LayoutInflater inflater;

    /**
     * The raw ArrayList is stored as ArrayList<Category>. An element of another type fails only
     * when getView reads its name.
     */
    public CategoryListAdapter(Main context, ArrayList items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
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
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated. attachToRoot is
        // false because the ListView adds the row itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cat, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.item_txtTitle);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder, so findViewById is not repeated while
            // scrolling.
            holder = (ViewHolder) convertView.getTag();
        }

        String name = items.get(position).getCategoryName();
        holder.textView.setText(name);
        return convertView;
    }
}
