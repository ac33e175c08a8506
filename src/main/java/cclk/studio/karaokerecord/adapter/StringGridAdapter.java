package cclk.studio.karaokerecord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.studio.karaokerecord.R;

// custom adapter to display alphabet scroll button
public final class StringGridAdapter extends BaseAdapter {
    /**
     * The context is used for the inflater service and for each newly created cell view.
     */
    private Context context;
    private final String[] items;

    /**
     * One grid cell per string in items. The array is kept by reference, not copied, and must not
     * be null.
     */
    public StringGridAdapter(Context context, final String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // An empty array gives an empty grid.
        return items.length;
    }
    @Override
    public Object getItem(int arg0) {
        return null;
    }
    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // only inflate the view when it's null
        if (view == null) {
            // A recycled cell keeps its layout; only its text is reset below.
            view = inflater.inflate(R.layout.item_alpha, null);
        }
        ((TextView) view.findViewById(R.id.txtGrid)).setText(items[position]);

        return view;
    }
}
