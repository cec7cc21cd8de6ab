/*
 * Lists output videos with native ad rows mixed in, using one shared list, itemList, that the
 * adapter edits in place. Rows whose item flag is true are ad placeholders and bind to ads from
 * adob in rotation; the rest show a video's size, name, duration and a frame loaded by Glide from
 * the file path. The layouts for rows and ads are chosen from setting.getViewType(), list layouts
 * when it is 1 and grid layouts otherwise. addNativeAdGrid fills adob and places placeholders,
 * removing those from an earlier call first. Taps open ViewVideoActivity or pass delete and share
 * to ActivityOutput.activityContext.
 */
package com.elvania.outputGallery.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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
import com.elvania.outputGallery.ViewVideoActivity;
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

public class AdapterVideo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Slot of the first placeholder: 2 by default, or the value setIndex returns when the
     * constructor sees at least one item.
     */
    public int AD_POSITION = 2;
    int columnCount=2;
    /**
     * Parity counter for multi-ad inserts; it survives across addNativeAdGrid calls, so the
     * even/odd pattern continues rather than restarting.
     */
    int evenOdd=0;
    List<Object> viewObect = new ArrayList<>();
    MyGetterSetter setting;
    /**
     * Next ad to show; wraps to 0 when it reaches adob.size().
     */
    int showAdNumber=0;
    private List<outputListItem> itemList;
    private Context main;


    private int POST_ITEM = 1;
    private int AD_ITEM = 2;

    LayoutInflater viewInflater;
    /**
     * Pointed at the caller's list in addNativeAdGrid, not copied.
     */
    private List<NativeAd> adob= new ArrayList<>();

    public AdapterVideo(Context context, List<outputListItem> itemlist, int colCount) {

        itemList = itemlist;
        main = context;
        setting= MyGetterSetter.getSettings(main);
        viewInflater = (LayoutInflater.from(main));
        columnCount=colCount;
        if (itemList.size()>=1)
        {
            AD_POSITION = ActivityOutput.activityContext.setIndex(itemList);
        }
        Log.e("GridViewAdapter","columnCount=="+columnCount);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        Log.e("GridViewAdapter","setting.getViewType()=="+setting.getViewType());
        Log.e("GridViewAdapter","viewType=="+viewType);
        // View type 1 picks the list layouts; any other value picks the grid row and the native
        // banner ad layout. Both ad layouts need an ads_container, since AdHolder adds the
        // rendered ad to it.
        if(setting.getViewType()==1)
        {
            if (viewType == AD_ITEM) {
                View adsinflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_item, parent, false);
                holder = new AdHolder(adsinflatedView);
            } else {
                View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.og_list_item_video, parent, false);
                holder = new ViewHolder(inflatedView);
            }
        }
        else {

            if (viewType == AD_ITEM) {
                View adsinflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_banner_ad_layout, parent, false);
                holder = new AdHolder(adsinflatedView);
            } else {
                View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.og_output_grid_adapter, parent, false);
                holder = new ViewHolder(inflatedView);
            }

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int position) {

        // Ads are handed out in bind order: with two ads, the first, second and third ad rows
        // bound get ads 0, 1 and 0.
        if (holder1.getItemViewType() == AD_ITEM)
        {
            if (adob != null) {
                if (this.showAdNumber >= adob.size())
                    this.showAdNumber = 0;

                NativeAd ad = adob.get(showAdNumber);
                AdHolder holder2 = (AdHolder) holder1;
                ((AdHolder) holder1).bindView(ad,holder2);
                showAdNumber++;
            }
            else
            {
                AdHolder holder2 = (AdHolder) holder1;
                ((AdHolder) holder1).bindView(null,holder2);
            }
        }
        else
        {
            Log.e("AdapterVideo","columnCount=="+columnCount);
            final ViewHolder holder = (ViewHolder) holder1;
              // Size and name come from the file path; the stored duration is read as integer
              // milliseconds for getTime.
              File f=new File(itemList.get(position).url);
                long aSize=f.length();
                String sizeString = new utils().formatBytes(aSize);
                holder.sizeTextView.setText(sizeString );
                File file = new File(itemList.get(position).url);

                String strFileName = file.getName();
                holder.videoname.setText(strFileName);

                long time =  Integer.valueOf(itemList.get(position).getDuration());
                Log.e("AdapterVideo","time=="+itemList.get(position).getDuration());
                holder.videoDurationView.setText(getTime(time));



            // Glide loads a frame from the local video path, scaled to 270 by 180 and
            // center-cropped, showing the video placeholder while loading or if the load fails.
            Glide.with(main).load(itemList.get(position).url.toString())
                    .placeholder(R.drawable.og_output_backgroundvideo)
                    .error(R.drawable.og_output_backgroundvideo).override(270,180)
                    .crossFade()
                    .centerCrop()
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .into(holder.imageView);

            // Both the row and its name area open ViewVideoActivity with the file path in the
            // "path" extra; the position is the one captured at bind time, refreshed whenever
            // notifyDataSetChanged rebinds.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uri = itemList.get(position).url;
                    Intent intent = new Intent(main, ViewVideoActivity.class);
                    intent.putExtra("path", uri);
                    main.startActivity(intent);
                }
            });


            holder.videonameparent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uri = itemList.get(position).url;
                    Intent intent = new Intent(main, ViewVideoActivity.class);
                    intent.putExtra("path", uri);
                    main.startActivity(intent);
                }
            });


            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // show the menu when configured, otherwise delete the video file directly
                    if(config.fragmentMenuOnDeleteButton.equals("true"))
                    {
                        config.showMenu(ActivityOutput.activityContext);
                    }
                    else
                    {
                        // Deletion is handed to the activity with the type code "V"; sharing below
                        // uses the same code.
                        String uri = itemList.get(position).url;
                        ActivityOutput.activityContext.deleteFile(uri,"V");
                    }

                }
            });

            holder.imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uri = itemList.get(position).url;
                    ActivityOutput.activityContext.shareFile(uri,"V");
                }
            });

        }
    }


    /**
     * Formats milliseconds as h:mm:ss with at least an hour, mm:ss with at least a minute, and
     * m:ss otherwise. Example: 61,500 ms truncates to 61 s, so 0 hours, 1 minute, 1 second, giving
     * "01:01".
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



    @Override
    public long getItemId(int position) {
        // Position as ID; inserting or removing placeholders shifts the IDs of later rows.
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
        TextView videoname,sizeTextView,videoDurationView;
        public ViewHolder(View view) {
            super(view);


                imageView = (ImageView) view.findViewById(com.karumi.dexter.R.id.image);

            imgDelete=(ImageButton)view.findViewById(R.id.delete_img);
            imgShare=(ImageButton)view.findViewById(R.id.share_img);
            videonameparent=(RelativeLayout)view.findViewById(R.id.videonameparent);
             videoname=(TextView)view.findViewById(R.id.videoname);
            sizeTextView=(TextView)view.findViewById(R.id.videoSize);
            videoDurationView=(TextView)view.findViewById(R.id.videoDuration);

        }
    }

    /**
     * Returns pixels for a dp value, rounded to nearest by adding 0.5 before truncating. Example:
     * at density 1.5, 15 gives 22.5 + 0.5 = 23.
     */
    public int convertToDp(int input) {
        Resources resources = main.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int) ((input * metrics.density) + 0.5F);
        return px;
    }

    @Override
    public int getItemViewType(int position) {

        // Placeholders are the items created as new outputListItem(true) in addNativeAdGrid.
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
        LinearLayout ads_container;

        public AdHolder(View view) {
            super(view);
            adview = view;
            ads_container = (LinearLayout) itemView.findViewById(R.id.ads_container);
        }

        /**
         * The holder argument is used only for its container, which is this holder's own when
         * called from onBindViewHolder. A recycled container is emptied first so only one ad view
         * remains; a null ad changes nothing.
         */
        public void bindView(NativeAd nativeBannerAd,AdHolder holder) {
            if (nativeBannerAd != null) {

                if (ads_container.getChildCount() > 0) {
                    ads_container.removeAllViews();
                }


                NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                        .setBackgroundColor(Color.parseColor("#15000000"))
                        .setTitleTextColor(Color.BLACK)
                        .setDescriptionTextColor(Color.BLACK)
                        .setButtonBorderColor(Color.BLACK)
                        .setButtonTextColor(Color.WHITE)
                        .setButtonColor(Color.parseColor("#4286F4"));




                // Rendered with the 300-high native template; the button text is white here, black
                // in the audio adapter.
                View native_view = NativeAdView.render(main, nativeBannerAd,NativeAdView.Type.HEIGHT_300,viewAttributes);
                holder.ads_container.addView(native_view);

            }
        }
    }

    /**
     * Synchronized, so concurrent calls cannot interleave list edits. Does nothing when ad has no
     * entries; otherwise it removes earlier placeholders, takes over the new ads, inserts fresh
     * placeholders and calls notifyDataSetChanged.
     */
    public synchronized void addNativeAdGrid(List<NativeAd> ad) {

        if (ad != null && ad.size() >=1)   {

            if (adob.size() > 0) {
                for (int i = 0; i < adob.size(); i++) {
                    adob.get(i).unregisterView();
                }
                if(config.getmultflagforOutputgallary(main)) {
                    // Backing k up after a removal re-checks the same index, which now holds the
                    // next item, so runs of placeholders are fully removed.
                    for (int k = 0; k < itemList.size(); k++) {
                        boolean b = itemList.get(k).getFlag();
                        if (b) {
                            itemList.remove(k--);
                        }
                    }
                }
                else{
                    // Single mode relies on the earlier placeholder still being at AD_POSITION.
                    itemList.remove(AD_POSITION);
                }
                adob.clear();
                notifyDataSetChanged();
            }

            adob = ad;
            viewObect.clear();


            if(config.getmultflagforOutputgallary(main)) {

                // Stride is the configured count and the bound grows as placeholders are added.
                // Example with AD_POSITION 3, stride 5, eight items and evenOdd 0: i=0 inserts at
                // 3 (9 items); i=5 is an odd turn with odd AD_POSITION so inserts at 3+5-1=7 (10
                // items); the loop then ends since i=10 is not below 10.
                for (int i = 0; i < itemList.size(); i=i+config.getmultflagCountforOutputgallary(main)) {
                    try {
                        if ((AD_POSITION+i)<=itemList.size()) {
                            if (evenOdd % 2 == 0) {

                                evenOdd++;
                                itemList.add((AD_POSITION + i), new outputListItem(true));
                            } else {

                                evenOdd++;
                                // Odd turns move the slot one later when AD_POSITION is even, only
                                // within the list, and one earlier when it is odd.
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
                // add allows an index equal to the size, so the placeholder may land at the very
                // end.
                if (AD_POSITION <= itemList.size())
                    itemList.add(AD_POSITION, new outputListItem(true));
            }
            notifyDataSetChanged();
        }
    }


}
