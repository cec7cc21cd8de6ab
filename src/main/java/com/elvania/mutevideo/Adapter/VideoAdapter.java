/*
 * Shows a list of video entries mixed with native ad slots in a RecyclerView. Entries whose flag
 * is set are ad placeholders: getItemViewType maps them to the ad layout, and onBindViewHolder
 * fills them from adob in turn using showAdNumber. All other entries get a title, a formatted
 * duration and a Glide thumbnail. addNativeAdGrid swaps in a new ad list and inserts placeholders
 * into the shared item list at AD_INDEX, either once or repeatedly at a step read from appCode,
 * then refreshes the whole list. Tapping a video reads its real duration and passes it on only if
 * it is at least one second long.
 */
package com.elvania.mutevideo.Adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.mutevideo.Activity.VideoActivity;
import com.elvania.mutevideo.Models.ItemEntryNew;
import com.elvania.mutevideo.R;
import com.elvania.mutevideo.Utils.appCode;
import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Cursor into adob that moves forward on every ad bind and wraps back to 0 at the list size,
     * so ads are reused in turn across slots.
     */
    int showAdNumber = 0;
    /**
     * Position of the first ad placeholder; the constructor replaces the default 2 with a random
     * value from 1 to 3 that is no larger than the item count.
     */
    public int AD_INDEX = 2;
    /**
     * View type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    private int POST_TYPE = 1, AD_TYPE = 2;
    private NativeAd ads;
    private List<NativeAd> adob = new ArrayList<>();
    ArrayList<ItemEntryNew> mItemEntryList;
    private VideoActivity context;
    int height;
    int width;

    public VideoAdapter(VideoActivity context, ArrayList<ItemEntryNew> itemEntrylist) {
        this.mItemEntryList = itemEntrylist;
        this.context = context;
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.height = metrics.heightPixels;
        this.width = metrics.widthPixels;
        // With an empty list the default index 2 is kept, because setIndexNew would keep looping
        // when no value from 1 to 3 fits a size of 0.
        if (this.mItemEntryList.size() >= 1) {
            this.AD_INDEX = setIndexNew(this.mItemEntryList);
        }

    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == this.AD_TYPE) {
            return new AdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_item, parent, false));
        }
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item_list, parent, false));
    }

    /**
     * Only the entry's flag decides the layout, so any entry whose flag is set is treated as an ad
     * slot and gets an AdHolder.
     */
    public int getItemViewType(int position) {
        if (this.mItemEntryList.get(position).getFlag()) {
            return this.AD_TYPE;
        }
        return this.POST_TYPE;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView time;
        public TextView title;
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.title);
            this.thumbnail = (ImageView) view.findViewById(R.id.image);
            this.time = (TextView) view.findViewById(R.id.duration);
        }
    }

    public class AdHolder extends RecyclerView.ViewHolder {
        LinearLayout ads_container;
        private View adview;

        public AdHolder(View adview) {
            super(adview);
            this.adview = adview;
            this.ads_container = (LinearLayout) this.itemView.findViewById(R.id.ads_container);
        }

        /**
         * Renders only an ad that is loaded and not invalidated; otherwise the container keeps
         * whatever it held. Old children are removed first so a recycled holder never shows two
         * ads. The height is 255dp converted to pixels, for example 765 px at a density of 3.
         */
        public void bindView(NativeAd ad, AdHolder holder) {
            if (ad != null && ad.isAdLoaded() && !ad.isAdInvalidated()) {
                if (holder.ads_container != null && holder.ads_container.getChildCount() > 0) {
                    holder.ads_container.removeAllViews();
                }
                View adView = NativeAdView.render(VideoAdapter.this.context, ad, new NativeAdViewAttributes(VideoAdapter.this.context).setBackgroundColor(Color.BLACK).setTitleTextColor(Color.WHITE).setDescriptionTextColor(Color.LTGRAY).setButtonColor(Color.WHITE).setButtonTextColor(Color.BLACK));
                holder.ads_container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 255.0f, VideoAdapter.this.context.getResources().getDisplayMetrics())));
            }
        }
    }

    /**
     * Ad slots take ads in turn: with two ads and three slots bound, showAdNumber gives 0, 1, then
     * wraps to 0 for the third. Because the cursor advances on every bind, scrolling back can show
     * a different ad in the same slot.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == this.AD_TYPE) {
            if (this.adob != null && !this.adob.isEmpty()) {
                Log.e("FolderViewAdapter", "AD_TYPE notnull position==" + position);
                if (this.showAdNumber >= this.adob.size()) {
                    this.showAdNumber = 0;
                }
                AdHolder adHolder = (AdHolder) holder;
                adHolder.bindView(this.adob.get(this.showAdNumber), adHolder);
                this.showAdNumber++;
                return;
            }
            // Reached when no ads are loaded yet; binding null renders nothing.
            Log.e("FolderViewAdapter", "AD_TYPE null position==" + position);
            ((AdHolder) holder).bindView(null, (AdHolder) holder);
        } else {
            ((MyViewHolder) holder).title.setText(this.mItemEntryList.get(position).getVideoModel().getTitle());
            // The duration string is parsed as milliseconds; a missing or non-numeric value blanks
            // the label instead of throwing out of the bind.
            try {
                ((MyViewHolder) holder).time.setText(getTime(Long.parseLong(this.mItemEntryList.get(position).getVideoModel().getDuration())));
            } catch (Exception e) {
                ((MyViewHolder) holder).time.setText("");
            }
            // Loads the thumbnail from the local file path at 270x180, showing the gallery
            // drawable while loading and on error.
            Glide.with(this.context).load("file://" + this.mItemEntryList.get(position).getVideoModel().getPath()).error(R.drawable.gallery).placeholder(R.drawable.gallery).override(270, 180).crossFade().centerCrop().dontAnimate().skipMemoryCache(false).into(((MyViewHolder) holder).thumbnail);
            ((MyViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                // The position used here is the one captured at bind time, so it points at
                // whatever entry held that index when the row was bound.
                public void onClick(View v) {
                    // Length stays 0 when the retriever throws or the duration is missing, which
                    // sends the tap to the too-short dialog.
                    long length = 0;
                    try {
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        mmr.setDataSource(VideoAdapter.this.mItemEntryList.get(position).getVideoModel().getPath());
                        length = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        mmr.release();
                    } catch (Exception e) {
                    }
                    // The threshold is in milliseconds: clips under one second are rejected with a
                    // dialog instead of being selected.
                    if (length >= 1000) {
                        appCode.selectOnevideo(VideoAdapter.this.mItemEntryList.get(position).getVideoModel().getPath(), position, VideoAdapter.this.context);
                    } else {
                        VideoAdapter.this.alertDialog();
                    }
                }
            });
        }
    }

    public int getItemCount() {
        return this.mItemEntryList.size();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, dropping leftover milliseconds.
     * Example: 3725000 ms gives 3725 s, hours 1, minutes 62 - 60 = 2, seconds 5, returning
     * 1:02:05. 125000 ms returns 02:05, and 5000 ms returns 0:05.
     */
    public static String getTime(long duration) {
        int seconds = (int) (duration / 1000);
        int hours = seconds / 3600;
        int minutes = (seconds / 60) - (hours * 60);
        seconds = seconds - (hours * 3600) - (minutes * 60);
        if (hours == 0 && minutes != 0) {
            return String.format("%02d:%02d", minutes, seconds);
        } else if (minutes != 0 || hours != 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%d:%02d", minutes, seconds);
        }
    }

    /**
     * Replaces the shown ads with the given list. If ads were already present, their views are
     * unregistered and old placeholders are removed first: every flagged entry in multi mode,
     * otherwise the single entry at AD_INDEX. Then new placeholders are inserted. An empty list
     * leaves everything unchanged.
     */
    public synchronized void addNativeAdGrid(List<NativeAd> ad) {
        List<Integer> rnd = new ArrayList<>();
        Log.e("AdapterAudio", "adSettingNative method ad.size==" + ad.size());
        if (ad != null && ad.size() >= 1) {
            if (this.adob.size() > 0) {
                for (int a = 0; a < this.adob.size(); a++) {
                    this.adob.get(a).unregisterView();
                }
                if (appCode.getmultflagforgallaryInside(this.context)) {
                    for (int s = 0; s < this.mItemEntryList.size(); s++) {
                        if (this.mItemEntryList.get(s).getFlag()) {
                            // Decrementing s makes the loop also check the element that moved into
                            // slot s after the removal.
                            this.mItemEntryList.remove(s--);
                        }
                    }
                } else {
                    this.mItemEntryList.remove(this.AD_INDEX);
                }
                this.adob.clear();
                notifyDataSetChanged();
            }
            // The caller's list object is kept as is, so later changes to it change what the ad
            // slots show.
            this.adob = ad;
            rnd.clear();
            for (int a = 0; a < this.adob.size(); a++) {
            }
            int c = 0;
            int counter = 0;
            if (appCode.getmultflagforgallaryInside(this.context)) {
                // Steps through the list by the appCode count. Even steps insert at
                // AD_INDEX+counter; odd steps insert one slot after it when AD_INDEX is even, or
                // one slot before when it is odd. Example with AD_INDEX 2 and step 5: inserts at
                // 2, then 8, then 12. Each insert grows the list, so the loop bound grows too.
                while (counter < this.mItemEntryList.size()) {
                    try {
                        // Using <= allows appending at the very end; any exception from an insert
                        // is swallowed so the remaining positions are still tried.
                        if (this.AD_INDEX + counter <= this.mItemEntryList.size()) {
                            if (c % 2 == 0) {
                                c++;
                                this.mItemEntryList.add(this.AD_INDEX + counter, new ItemEntryNew(true));
                                rnd.size();
                            } else {
                                c++;
                                if (this.AD_INDEX % 2 == 0) {
                                    int c2 = (this.AD_INDEX + counter) + 1;
                                    if (c2 < this.mItemEntryList.size()) {
                                        this.mItemEntryList.add(c2, new ItemEntryNew(true));
                                    }
                                } else {
                                    this.mItemEntryList.add((this.AD_INDEX + counter) - 1, new ItemEntryNew(true));
                                }
                                rnd.size();
                            }
                        }
                    } catch (Exception e) {
                    }
                    counter += appCode.getmultflagCountforgallaryInside(this.context);
                }
            } else if (this.AD_INDEX <= this.mItemEntryList.size()) {
                this.mItemEntryList.add(this.AD_INDEX, new ItemEntryNew(true));
                rnd.size();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Same placement as the list-taking overload, but it does not touch ads, does not remove old
     * placeholders and does not notify the adapter, so the caller must refresh the view.
     */
    public synchronized void addNativeAdGrid() {
        int c = 0;
        int counter = 0;
        if (appCode.getmultflagforgallaryInside(this.context)) {
            while (counter < this.mItemEntryList.size()) {
                try {
                    if (this.AD_INDEX + counter <= this.mItemEntryList.size()) {
                        if (c % 2 == 0) {
                            c++;
                            this.mItemEntryList.add(this.AD_INDEX + counter, new ItemEntryNew(true));
                        } else {
                            c++;
                            if (this.AD_INDEX % 2 == 0) {
                                int c2 = (this.AD_INDEX + counter) + 1;
                                if (c2 < this.mItemEntryList.size()) {
                                    this.mItemEntryList.add(c2, new ItemEntryNew(true));
                                }
                            } else {
                                this.mItemEntryList.add((this.AD_INDEX + counter) - 1, new ItemEntryNew(true));
                            }
                        }
                    }
                } catch (Exception e) {
                }
                counter += appCode.getmultflagCountforgallaryInside(this.context);
            }
            return;
        }
        if (this.AD_INDEX <= this.mItemEntryList.size()) {
            this.mItemEntryList.add(this.AD_INDEX, new ItemEntryNew(true));
        }
    }

    /**
     * Draws 1, 2 or 3 until the value does not exceed items.size(); with one item only 1 is
     * accepted.
     */
    public int setIndexNew(List<ItemEntryNew> items) {
        int index;
        do {
            index = new Random().nextInt(3) + 1;
        } while (items.size() < index);
        return index;
    }

    /**
     * setCancelable(false) makes the dialog modal, so only the Ok button closes it.
     */
    public void alertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("Info");
        builder.setMessage("Video should be more than 1 second.");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }
}
