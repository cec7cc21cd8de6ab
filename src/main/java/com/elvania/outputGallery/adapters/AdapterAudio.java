/*
 * Shows a list of audio files with native ad rows mixed in, all kept in one list, itemList, which
 * the adapter shares with its caller and edits in place. Entries whose flag is true are ad
 * placeholders: getItemViewType turns them into AD_ITEM rows, which bind to the ads in adob in
 * rotation, while the other rows show a file's size, name, duration and album art. adSettingNative
 * fills adob; it first strips placeholders left by an earlier call, then inserts new ones from
 * AD_POSITION onward and refreshes the list. Taps open the file through an ACTION_VIEW intent, or
 * pass delete and share to ActivityOutput.activityContext.
 */
package com.elvania.outputGallery.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvania.mutevideo.R;
import com.elvania.outputGallery.ActivityOutput;
import com.elvania.outputGallery.MyGetterSetter;
import com.elvania.outputGallery.config.config;
import com.elvania.outputGallery.outputListItem;
import com.elvania.outputGallery.utils;
import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterAudio extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Index of the first ad placeholder; stays 2 unless the constructor replaces it with the
     * activity's setIndex result.
     */
    public int AD_POSITION = 2;
    int columnCount=2;
    /**
     * Counts placeholder inserts in multi-ad mode; its parity decides whether an insert lands
     * exactly on its slot or one off. It is never reset, so the pattern carries over from one
     * adSettingNative call to the next.
     */
    int evenOdd=0;
    List<Object> viewObect = new ArrayList<>();
    /**
     * Index into adob of the next ad to bind; it wraps to 0 once it reaches adob.size(), so ads
     * are handed out in bind order, not by list position.
     */
    int showAdNumber=0;

    MyGetterSetter setting;
    /**
     * The same list object the caller passed in, so placeholders inserted here also appear in the
     * caller's list.
     */
    private List<outputListItem> itemList;
    private Context main;


    private int POST_ITEM = 1;
    private int AD_ITEM = 2;

    LayoutInflater viewInflater;

    /**
     * Ads currently shown; adSettingNative points this at the caller's list instead of copying it.
     */
    private List<NativeAd> adob= new ArrayList<>();


    public AdapterAudio(Context context, List<outputListItem> itemlist, int colCount) {
        itemList = itemlist;
        main = context;
        setting= MyGetterSetter.getSettings(main);
        viewInflater = (LayoutInflater.from(main));
        columnCount=colCount;
        // setIndex is asked only when there is at least one item; an empty list keeps AD_POSITION
        // at 2.
        if (itemList.size()>=1)
        {
            AD_POSITION = ActivityOutput.activityContext.setIndex(itemList);
        }
    }


    /**
     * Audio rows always use the list layout; setting.getViewType() is logged but does not change
     * the choice, unlike the video adapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        Log.e("GridViewAdapterAudio", "setting.getViewType()==" + setting.getViewType());
        Log.e("GridViewAdapterAudio","viewType=="+viewType);
            if (viewType == AD_ITEM) {
                View adsinflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_item, parent, false);
                holder = new AdHolder(adsinflatedView);
            } else {
                View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.og_list_item_video, parent, false);
                holder = new ViewHolder(inflatedView);
            }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int position) {
            // Ad rows take the next ad in rotation: with three ads, successive ad binds use ads 0,
            // 1, 2, then 0 again.
            if (holder1.getItemViewType() == AD_ITEM)
            {
                if (adob != null) {
                    if (this.showAdNumber >= adob.size())
                        this.showAdNumber = 0;

                    NativeAd ad = adob.get(showAdNumber);
                    AdHolder holder2 = (AdHolder) holder1;
                    ((AdHolder) holder1).bindView(ad, holder2);
                    showAdNumber++;
                } else {
                    AdHolder holder2 = (AdHolder) holder1;
                    ((AdHolder) holder1).bindView(null, holder2);
                }
            }
            else
            {
                final ViewHolder holder = (ViewHolder) holder1;
                // Any exception in this block is swallowed, for example a duration that is not an
                // integer string. Fields set before it keep their new text; the duration is
                // cleared rather than left with the recycled row's old text.
                try {

                    File f = new File(itemList.get(position).url);
                    long aSize = f.length();
                    String sizeString = new utils().formatBytes(aSize);
                    holder.sizeTextView.setText(sizeString);
                    File file = new File(itemList.get(position).url);
                    String strFileName = file.getName();
                    holder.videoname.setText(strFileName);
                    // The stored duration is read as whole milliseconds and formatted by getTime.
                    long time =  Integer.valueOf(itemList.get(position).getDuration());
                    Log.e("AdapterVideo","time=="+itemList.get(position).getDuration());
                    holder.videoDurationView.setText(getTime(time));
                } catch (Exception ex) {
                    holder.videoDurationView.setText("");
                }


                // Album art is looked up by the item's album ID; the audio thumbnail shows while
                // loading and when the load fails.
                Glide.with(main)
                        .load(ActivityOutput.getAlbumartUri(ActivityOutput.activityContext, Long.valueOf(itemList.get(position).getAlbumID())) )
                        .placeholder(R.drawable.og_thumb_audio)
                        .error(R.drawable.og_thumb_audio)
                        .crossFade()
                        .centerCrop()
                        .dontAnimate()
                        .skipMemoryCache(false)
                        .into(holder.imageView);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String uri = itemList.get(position).url;
                        Uri playUri = Uri.fromFile(new File(uri));
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                        intent.setDataAndType(playUri, "audio/*");
                        main.startActivity(intent);
                    }
                });

                holder.videonameparent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String uri = itemList.get(position).url;
                        Uri playUri = Uri.fromFile(new File(uri));
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                        intent.setDataAndType(playUri, "audio/*");

                        main.startActivity(intent);
                    }
                });

                holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the config flag is the string "true" only the menu is shown;
                        // otherwise the activity deletes the file with the type code "A".
                        if(config.fragmentMenuOnDeleteButton.equals("true"))
                        {
                            config.showMenu(ActivityOutput.activityContext);
                        }
                        else
                        {
                            String uri = itemList.get(position).url;
                            ActivityOutput.activityContext.deleteFile(uri,"A");
                        }

                    }
                });

                holder.imgShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String uri = itemList.get(position).url;
                        ActivityOutput.activityContext.shareFile(uri,"A");
                    }
                });
            }
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, so a row's ID changes when placeholders are inserted before it.
        return position;
    }


    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RelativeLayout videonameparent;
        ImageButton imgDelete;
        ImageButton imgShare;
        TextView videoname;
        TextView sizeTextView;
        TextView videoDurationView;

        public ViewHolder(View view) {
            super(view);


                imageView = (ImageView) view.findViewById(com.karumi.dexter.R.id.image);


            imgDelete = (ImageButton) view.findViewById(R.id.delete_img);
            imgShare = (ImageButton) view.findViewById(R.id.share_img);
            videonameparent = (RelativeLayout) view.findViewById(R.id.videonameparent);
            videoname = (TextView) view.findViewById(R.id.videoname);
            sizeTextView = (TextView) view.findViewById(R.id.videoSize);
            videoDurationView = (TextView) view.findViewById(R.id.videoDuration);
        }
    }





    @Override
    public int getItemViewType(int position) {

        // A true flag marks a placeholder built with new outputListItem(true) in adSettingNative.
        boolean f = itemList.get(position).getFlag();
        if (f){
            return AD_ITEM;
        }
        else{
            return POST_ITEM;
        }


    }

    public class AdHolder extends RecyclerView.ViewHolder {

        private View adview;
        public LinearLayout ads_container;

        public AdHolder(View view) {
            super(view);
            adview = view;
            ads_container = (LinearLayout) itemView.findViewById(R.id.ads_container);
        }

        /**
         * Holders are recycled, so any ad view already in the container is removed before the new
         * one is added; with a null ad the container is left as it was.
         */
        public void bindView(NativeAd nativeBannerAd, AdHolder holder) {
            if (nativeBannerAd != null) {

                if (holder.ads_container != null){
                    if (holder.ads_container.getChildCount() > 0) {
                        holder.ads_container.removeAllViews();
                    }
                }

                NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                        .setBackgroundColor(Color.parseColor("#15000000"))
                        .setTitleTextColor(Color.BLACK)
                        .setDescriptionTextColor(Color.BLACK)
                        .setButtonBorderColor(Color.BLACK)
                        .setButtonTextColor(Color.BLACK)
                        .setButtonColor(Color.parseColor("#4286F4"));

                // Renders the ad with the library's 300-high template and the colours set above.
                View native_view = NativeAdView.render(main, nativeBannerAd, NativeAdView.Type.HEIGHT_300, viewAttributes);
                holder.ads_container.addView(native_view);
            }
        }
    }




    /**
     * Synchronized so two ad loads cannot interleave their edits to itemList and adob. A list with
     * no ads leaves the adapter unchanged.
     */
    public synchronized void adSettingNative(List<NativeAd> ad){

        Log.e("AdapterAudio","adSettingNative method ad.size=="+ad.size());
        if (ad != null && ad.size() >=1)   {

            // A non-empty adob means placeholders from an earlier call are still in itemList;
            // their ads are unregistered and those placeholders removed before new ones go in.
            if (adob.size() > 0) {
                for (int i = 0; i < adob.size(); i++) {
                    adob.get(i).unregisterView();
                }
                if(config.getmultflagforOutputgallary(main)) {
                    for (int k = 0; k < itemList.size(); k++) {
                        boolean b = itemList.get(k).getFlag();
                        if (b) {
                            // k-- makes the loop look again at the same index, which now holds the
                            // item that followed the removed one, so adjacent placeholders are
                            // both removed.
                            itemList.remove(k--);
                        }
                    }
                }
                else{
                    // Single-ad mode relies on its one placeholder still sitting at AD_POSITION.
                    itemList.remove(AD_POSITION);
                }
                adob.clear();
            notifyDataSetChanged();
            }

            adob = ad;
            viewObect.clear();

            if(config.getmultflagforOutputgallary(main)) {
                // Steps through the list in strides of the configured count; each insert grows the
                // list, so the bound moves too. Example with AD_POSITION 2, stride 4, ten items
                // and evenOdd 0: i=0 inserts at 2 (11 items), i=4 is an odd turn with even
                // AD_POSITION so inserts at 7 (12), i=8 inserts at 10 (13), i=12 skips because 14
                // is past 13, and the loop ends at 16.
                for (int i = 0; i < itemList.size(); i=i+config.getmultflagCountforOutputgallary(main)) {
                    try {
                        if ((AD_POSITION+i)<=itemList.size()) {
                            if (evenOdd % 2 == 0) {

                                evenOdd++;
                                itemList.add((AD_POSITION + i), new outputListItem(true));
                            } else {

                                evenOdd++;
                                // On odd turns the slot moves one later when AD_POSITION is even,
                                // only if that slot is inside the list, and one earlier when
                                // AD_POSITION is odd.
                                if (AD_POSITION % 2 == 0) {
                                    if (((AD_POSITION + i + 1) < itemList.size())) {
                                        itemList.add((AD_POSITION + i + 1), new outputListItem(true));
                                    }
                                } else {
                                    itemList.add((AD_POSITION + i - 1), new outputListItem(true));
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }

            }
            else
            {
                // add accepts an index equal to the size, so a list with exactly AD_POSITION items
                // gets the placeholder appended.
                if (AD_POSITION <= itemList.size())
                    itemList.add(AD_POSITION, new outputListItem(true));
            }
         notifyDataSetChanged();
        }
    }

    /**
     * Converts milliseconds to a clock string, dropping any part of a second. Example: 3,725,000
     * ms is 3725 s, giving 1 hour, 125 s left, 2 minutes and 5 s, so "1:02:05"; 125,000 ms gives
     * "02:05" and 45,000 ms gives "0:45".
     */
    public String getTime(long milliSeconds){
        int duration=(int) (milliSeconds / 1000);
        int remainingSec = duration % 3600;
        int hours = duration / 3600;
        int minutes = remainingSec / 60;
        int seconds =  duration  - (hours * 3600) - (minutes * 60);

        String time = null;
        if (hours != 0) {
            time = String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        else if(minutes != 0 && hours == 0){
            time = String.format("%02d:%02d", minutes, seconds);
        }
        else if (minutes == 0 && hours == 0) {
            time = String.format("%d:%02d", minutes, seconds);
        }
        return time;
    }
}
