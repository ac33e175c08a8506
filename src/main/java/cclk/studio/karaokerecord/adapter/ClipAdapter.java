/*
 * Binds SongInfo entries to list rows that combine a header, title, artist, thumbnail, two action
 * buttons and an optional native ad block. getView inflates item_clip once per row and caches
 * every child view in a ClipViewHolder stored as the row tag. On each bind it rewrites text,
 * header state, click listeners and ad content, because a recycled row still carries the previous
 * song's values. The click listeners in this package read context, listView and itemClickListener
 * straight from the adapter, which is why those fields are package-visible, and setClips swaps the
 * whole list and asks the list view to redraw.
 */
package cclk.studio.karaokerecord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.studio.karaokerecord.R;
import cclk.studio.karaokerecord.model.SongInfo;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

public final class ClipAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<SongInfo> clips;
    /**
     * Shared singleton used for every row's thumbnail.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in the constructor and reused for every thumbnail: cached in memory and on disk,
     * EXIF orientation honoured, and ic_default shown for an empty link or a failed load.
     */
    private DisplayImageOptions displayOptions;
    private ClipViewHolder holder;
    /**
     * Optional; when null, getView attaches no click listener to the song area.
     */
    AdapterView.OnItemClickListener itemClickListener;
    Context context;
    /**
     * Passed as the parent argument when ItemClickListener reports a click.
     */
    ListView listView;


    public ClipAdapter(final ArrayList<SongInfo> clips,
                       final Context ctx, final ListView listView) {
        inflater = LayoutInflater.from(ctx);
        this.clips = clips;
        this.context = ctx;
        // re-used options to be faster
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .showImageForEmptyUri(R.drawable.ic_default).showImageOnFail(R.drawable.ic_default).build();
        this.listView = listView;
    }
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the list reference rather than copying entries, then notifies so visible rows are
     * rebound against the new list.
     */
    public void setClips(ArrayList<SongInfo> clips) {
        this.clips = clips;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.clips.size();
    }

    @Override
    public Object getItem(final int i) {
        return i;
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View rowView = convertView;

        // only inflate the view when it's null
        if (rowView == null) {
            // Inflated against the parent without attaching, so the list view adds the row itself
            // and item_clip's layout params apply.
            rowView = inflater.inflate(R.layout.item_clip,parent,false);

            // use view holder pattern to improve performance
            holder = new ClipViewHolder();
            holder.headLayout = (LinearLayout) rowView.findViewById(R.id.llHead);
            holder.headText = (TextView) rowView.findViewById(R.id.txtHead);
            holder.titleText = (TextView) rowView.findViewById(R.id.songTitle);
            holder.artistText = (TextView) rowView.findViewById(R.id.songArtist);
            holder.iconView = (ImageView) rowView.findViewById(R.id.imgIcon);

            holder.justSingText = (TextView) rowView.findViewById(R.id.txtJustSing);
            holder.singAndRecordText = (TextView) rowView.findViewById(R.id.txtSingandRecord);
            holder.songLayout = (LinearLayout) rowView.findViewById(R.id.llSong);


            holder.nativeAdLayout = (LinearLayout)rowView.findViewById(R.id.layoutNativeAd);
            holder.adChoiceLayout = (LinearLayout)rowView.findViewById(R.id.layoutAdChoice);
            holder.adIconView = (ImageView)rowView.findViewById(R.id.native_ad_icon);
            holder.adTitleText = (TextView)rowView.findViewById(R.id.native_ad_title);
            holder.adBodyText = (TextView)rowView.findViewById(R.id.native_ad_body);
            holder.adSocialText = (TextView)rowView.findViewById(R.id.native_ad_social_context);
            holder.adCallToActionText = (TextView)rowView.findViewById(R.id.native_ad_call_to_action);

            rowView.setTag(holder);
        } else {
            holder = (ClipViewHolder) rowView.getTag();
        }

        final SongInfo song = clips.get(position);
        String title = song.getTitle();
        String artist = song.getArtist();
        holder.titleText.setText(title);
        holder.artistText.setText(artist);
        // A null link skips loading; an empty one shows ic_default through displayOptions.
        String imageLink = clips.get(position).getThumbnail();//link hinh
        if (imageLink != null) {
            ImageViewAware imageWrapper = new ImageViewAware(holder.iconView, false);
            imageLoader.displayImage(imageLink,
                    imageWrapper, displayOptions, null, null);
        }

        //add state to view
        if (song.isPlayed()) {
            // Header rule: a played song gets a header, labelled fromyoutube in the YouTube
            // colours when it is also viewed and recommended in the recommendation colours
            // otherwise; an unplayed song hides the header with GONE. Visibility and colours are
            // set on every bind because the row may be recycled.
            if (song.isViewed()) {
                holder.headLayout.setVisibility(View.VISIBLE);
                holder.headLayout.setBackgroundColor(context.
                        getResources().getColor(R.color.bg_youtube_search));
                holder.headText.setTextColor(context.getResources().
                        getColor(R.color.txt_youtube_search));
                holder.headText.setText(context.getString(R.string.fromyoutube));
            } else {
                holder.headLayout.setBackgroundColor(context.getResources().
                        getColor(R.color.bg_recommend_search));
                holder.headLayout.setVisibility(View.VISIBLE);
                holder.headText.setTextColor(context.getResources().
                        getColor(R.color.txt_recommend_search));
                holder.headText.setText(context.getString(R.string.recommended));
            }
        } else {
            holder.headLayout.setVisibility(View.GONE);
        }
        //attach event for text button
        final JustSingClickListener justSingClick
                = new JustSingClickListener(this, song);
        // New listeners are created on each bind so a recycled row's buttons act on the song now
        // shown, not the one bound before.
        holder.justSingText.setOnClickListener(justSingClick);
        final RecordClickListener recordClick
                = new RecordClickListener(this, song);
        holder.singAndRecordText.setOnClickListener(recordClick);

        //attach event for layout
        if (itemClickListener != null) {
            // The position is captured now; a later click reports it to itemClickListener through
            // ItemClickListener.
            holder.songLayout.setOnClickListener(new ItemClickListener(this, position));
        }

        //load ad
        NativeAd nativeAd = song.getNativeAd();


        // A SongInfo carrying a native ad shows the ad block; otherwise the block is hidden with
        // GONE so a recycled row does not keep an earlier song's ad.
        if (nativeAd != null) {
            holder.nativeAdLayout.setVisibility(View.VISIBLE);
            holder.adSocialText.setText(nativeAd.getAdSocialContext());
            holder.adCallToActionText.setText(nativeAd.getAdCallToAction());
            holder.adTitleText.setText(nativeAd.getAdTitle());
            holder.adBodyText.setText(nativeAd.getAdBody());
            // Download and display the ad icon.
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), holder.adIconView);

            // Add adChoices icon
            AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
            // Replaces the choices view of the ad a recycled row showed before, so repeated binds
            // do not stack icons.
            holder.adChoiceLayout.removeAllViews();
            holder.adChoiceLayout.addView(adChoicesView, 0);
            // Register the ad layout to allow it to respond to clicks.
            nativeAd.registerViewForInteraction(holder.nativeAdLayout);
        } else {
            holder.nativeAdLayout.setVisibility(View.GONE);
        }
        return rowView;
    }
}
