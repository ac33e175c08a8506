/*
 * Forwards a click on a song row to the adapter's OnItemClickListener, reporting the adapter's
 * ListView, the clicked view, the stored position and an id of 0.
 */
package cclk.studio.karaokerecord.adapter;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    private ClipAdapter adapter;
    private int position;

    ItemClickListener(ClipAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.itemClickListener.onItemClick(adapter.listView, view, position, 0);
    }
}
