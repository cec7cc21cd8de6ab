/*
 * Lists saved output videos in a RecyclerView as list or grid rows, chosen by the stored view-type
 * setting. Each row shows the file's name, size, duration and thumbnail, with actions to play,
 * share or delete it through OutputActivity. Native ads share the same item list: addNativeAdGrid
 * inserts placeholder items around AD_POSITION, getItemViewType reports items whose getFlag() is
 * true as ads, and onBindViewHolder fills them from adob in turn. The constructor picks
 * AD_POSITION through OutputActivity's static activityContext, and the list-taking addNativeAdGrid
 * removes earlier ad rows before inserting new ones.
 */
package com.elvania.mutevideo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.mutevideo.Activity.OutputActivity;
import com.elvania.mutevideo.Activity.ViewVideoActivity;
import com.elvania.mutevideo.Config.config;
import com.elvania.mutevideo.Models.MyGetterSetter;
import com.elvania.mutevideo.Models.OutputListItem;
import com.elvania.mutevideo.R;
import com.elvania.mutevideo.Utils.appCode;
import com.elvania.mutevideo.Utils.utils;
import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OutputVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Position of the first ad row; the constructor replaces it with OutputActivity.setIndex when
     * the list is not empty.
     */
    public int AD_POSITION = 2;

    /**
     * Stored from the constructor, and in this class only written to the log.
     */
    int columnCount = 2;
    /**
     * Alternation counter for multi-ad insertion. As a field it carries over between
     * addNativeAdGrid calls, so a later call may begin with the adjacent-slot branch.
     */
    int evenOdd=0;
    List<Object> viewObect = new ArrayList<>();
    /**
     * Round-robin cursor into adob, advanced on each ad-row bind.
     */
    int showAdNumber=0;
    /**
     * Shared with the caller and changed in place by ad insertion and removal, so every position
     * also counts ad rows.
     */
    private List<OutputListItem> itemList;
    private Context context;
    OutputVideoAdapter outputVideoAdapter;
   /**
    * Read on every onCreateViewHolder call to choose between the list and grid layouts.
    */
   MyGetterSetter setting;
    LayoutInflater viewInflater ;
    private NativeAd ads;
    private int POST_ITEM = 1;
    private int AD_ITEM = 2;
    private List<NativeAd> adob = new ArrayList<NativeAd>();
    public OutputVideoAdapter(Context context, List<OutputListItem> itemList, int columncount) {
        this.itemList = itemList;
        this.outputVideoAdapter =this;
        this.context = context;
        this.setting = MyGetterSetter.getSettings(context);
        viewInflater = LayoutInflater.from(context);
        this.columnCount=columncount;
        if (this.itemList.size() >=1) {

            AD_POSITION = OutputActivity.activityContext.setIndex(this.itemList);

        }
        Log.e("GridViewAdapter","columnCount=="+this.columnCount);
    }

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

 Log.e("GridViewAdapter","setting.getViewType()=="+setting.getViewType());
        Log.e("GridViewAdapter","viewType=="+viewType);

    // View type 1 selects the list layouts and any other value selects the grid ones. Both
    // branches build the same two holder classes.
    if (setting.getViewType() == 1) // list view
    {
        if (viewType == AD_ITEM) {
            // inflate ad item here
            View itemView1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ads_item, parent, false);

            return new AdHolder(itemView1);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.og_list_item_video, parent, false);

            return new ViewHolder(itemView);
        }

    }
    else   // grid view
    {
        if (viewType == AD_ITEM) {
            // inflate ad item here
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.facebook_native_sample, parent, false);

            return new AdHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.og_output_grid_adapter, parent, false);

            return new ViewHolder(itemView);
        }
    }


}


@Override
public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    if (holder.getItemViewType() == AD_ITEM) {

        if (adob != null) {
            // Wraps the cursor: with three ads, successive ad-row binds receive ads 0, 1, 2, 0.
            // The choice follows bind order, not position.
            if (showAdNumber >= adob.size()) showAdNumber = 0;
            AdHolder adHolder=(AdHolder) holder;

            adHolder.bindView(adob.get(showAdNumber),adHolder);

            showAdNumber++;




        } else {


            AdHolder adHolder=(AdHolder)holder;

            adHolder.bindView(null,adHolder);


        }


    } else
    {
        final ViewHolder viewHolder = (ViewHolder) holder;


        Log.e("AdapterVideo", "columnCount==" + columnCount);

            // File.length gives 0 for a file that does not exist, so a vanished video shows a zero
            // size instead of failing.
            File file = new File(itemList.get(position).url);             // for item size
            long length = file.length();
            String sizeInString;
            sizeInString = new utils().formatBytes(length);
            viewHolder.sizeTextView.setText(sizeInString);


            // The title is the last path segment, extension included.
            File ff = new File(itemList.get(position).url);             // for item title
            String name = ff.getName();
            viewHolder.videoname.setText(name);

            // A duration that cannot be parsed as an integer, or any other failure in this block,
            // shows NA.
            try {
                // for video duration
                long timeInMillisec = Integer.valueOf(itemList.get(position).getDuration());
                viewHolder.videoDurationView.setText(getTime(timeInMillisec));
            }
            catch (Exception e){
                viewHolder.videoDurationView.setText("NA");
            }

        // Glide decodes a frame from the video path at 270x180; the background drawable covers
        // loading and failure.
        Glide.with(context)
                .load(itemList.get(position).url)
                .placeholder(R.drawable.og_output_backgroundvideo)
                .error(R.drawable.og_output_backgroundvideo)
                .override(270, 180)
                .crossFade()
                .centerCrop().dontAnimate().skipMemoryCache(false)

                .into(viewHolder.imageView);

        // Both the whole row and the name area open the player with the file path under the key
        // path. The item is read at tap time from the bound position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = itemList.get(position).url;
                Intent intent = new Intent(context, ViewVideoActivity.class);
                intent.putExtra("path", path);
                context.startActivity(intent);
            }
        });

        viewHolder.videonameparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = itemList.get(position).url;
                Intent intent = new Intent(context, ViewVideoActivity.class);
                intent.putExtra("path", path);
                context.startActivity(intent);
            }
        });

        viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the config string equals "true", the delete button opens the menu instead
                // of deleting.
                if(config.fragmentMenuOnDeleteButton.equals("true")){

                    config.showMenu(OutputActivity.activityContext);
                }else{

                    // The row's url, uri, id and item are collected and passed to deleteFile
                    // together with this adapter, the list and the position, under the type tag
                    // "V".
                    String url = itemList.get(position).url;
                    Uri uri = itemList.get(position).getUri();
                    long id = itemList.get(position).getId();
                    OutputListItem item = itemList.get(position);

                    if (url != null) {
                        OutputActivity.activityContext.deleteFile(url, "V", OutputVideoAdapter.this, itemList, position, uri, id, item);
                    }
                }


            }
        });

        // Share passes the path with the same "V" type tag that delete uses.
        viewHolder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = itemList.get(position).url;
                OutputActivity.activityContext.shareFile(path, "V");
            }
        });
    }
}


    /**
     * Formats milliseconds as a clock string. Examples: 5000 ms gives "0:05"; 65000 ms gives
     * "01:05" with the minutes padded; 3725000 ms is 3725 s, hour 1, min 2, sec 5, so "1:02:05". A
     * whole hour with zero minutes, such as 3600000, also takes the three-part form "1:00:00".
     */
    public String getTime(long millis) {

        String output;
        int seconds = (int) (millis / 1000);

        int hour=seconds / 3600;
        // Subtracting the whole hours keeps minutes in the range 0 to 59.
        int min=seconds / 60 - hour * 60;
        int sec=seconds - hour * 3600 - min * 60;
        if (hour == 0 && min!=0){
            output = String.format("%02d", min)+":"+String.format("%02d", sec);
        }else if(min==0 && hour==0){
            output = String.format("%d", min)+":"+String.format("%02d", sec);
        } else{
            output = String.format("%d", hour)+":"+String.format("%02d", min)+":"+String.format("%02d", sec);
        }

        return output ;
    }


/**
 * Caches a video row's views; the same holder serves both the list and grid layouts.
 */
public class ViewHolder extends RecyclerView.ViewHolder  {

    ImageView imageView;
    ImageButton imgDelete,imgShare;
    RelativeLayout videonameparent;
    TextView videoname,sizeTextView,videoDurationView;

    public ViewHolder(View itemView) {

        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.image);
        imgDelete = (ImageButton) itemView.findViewById(R.id.delete_img);
        imgShare = (ImageButton) itemView.findViewById(R.id.share_img);
        videonameparent=(RelativeLayout)itemView.findViewById(R.id.videonameparent);
        videoname = (TextView) itemView.findViewById(R.id.videoname);
        sizeTextView = (TextView) itemView.findViewById(R.id.videoSize);
        videoDurationView= (TextView) itemView.findViewById(R.id.videoDuration);
    }
}

    public class AdHolder extends RecyclerView.ViewHolder {
        private View adview;
      public   LinearLayout ads_container;

        public AdHolder(View itemView) {
            super(itemView);
            adview = itemView;
            ads_container = (LinearLayout) adview.findViewById(R.id.ads_container);


        }

        /**
         * Renders one native ad into the container; a null, unloaded or invalidated ad returns
         * early and leaves the container as it was.
         */
        public void bindView( NativeAd ad,AdHolder adHolder) {
            if (ad == null || !ad.isAdLoaded() || ad.isAdInvalidated()) {

                return;
            }
            // Clearing first keeps a recycled holder from holding two ad views.
            if (adHolder.ads_container != null && adHolder.ads_container.getChildCount() > 0) {
                adHolder.ads_container.removeAllViews();
            }
            NativeAdViewAttributes set = new NativeAdViewAttributes(context)
                    .setBackgroundColor(Color.BLACK)
                    .setTitleTextColor(Color.WHITE)
                    .setDescriptionTextColor(Color.LTGRAY)
                    .setButtonColor(Color.WHITE)
                    .setButtonTextColor(Color.BLACK);
            View view = NativeAdView.render(context, ad, set);

            // 255 dp is converted through the display density, for example to 765 px at density
            // 3.0; the ad view fills the width at that height.
            int mHeight_in_dp = 255;
            //  Get Resources for converting the sizes.
            Resources resources= context.getResources();
            //  Get metrics from resources.
            DisplayMetrics displayMetrics=resources.getDisplayMetrics();
            //  Get the height in pixels.
            int mHeight_in_pixels=(int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    mHeight_in_dp,
                    displayMetrics
            );

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    mHeight_in_pixels
            );

            adHolder.ads_container.addView(view, layoutParams );


        }
    }

@Override
public long getItemId(int position) {
    // Ids are positions, so an item's id changes whenever ad rows are inserted or removed ahead of
    // it.
    return position;
}

@Override
public int getItemCount() {
    return itemList.size();
}
    @Override
    public int getItemViewType(int position) {
        // Ad rows are items whose getFlag() is true; all others are videos.
        if (itemList.get(position).getFlag()) {
            return AD_ITEM;
        }
        return POST_ITEM;
    }

    /**
     * Swaps in a new ad list, rebuilds the ad rows and notifies the RecyclerView; null or empty
     * input returns with nothing changed. The method is synchronized on the adapter, so two calls
     * do not interleave their list edits.
     */
    public synchronized void addNativeAdGrid(final List<NativeAd> ad ) {
        if (ad == null) return;

        if (ad.size() < 1) return;

        // On a repeat call the previous ads are unregistered and their placeholder rows removed
        // first.
        if (adob.size() > 0) {
            for (int i = 0; i < adob.size(); i++) {

                adob.get(i).unregisterView();

            }
            if( config.getmultflagforOutputgallary(context)){
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).getFlag()) {

                    // The i-- revisits the index that the removal shifted the next item into.
                    itemList.remove(i--);
                }
            }
            }
            else {
                // Assumes the earlier single ad row sits at AD_POSITION.
                itemList.remove(AD_POSITION);
            }

            adob.clear();
            notifyDataSetChanged();

        }

        adob = ad;


        viewObect.clear();

        for (int i = 0; i < adob.size(); i++) {

        }
        // Multi mode steps through the list by the configured count. Even counter values insert at
        // AD_POSITION + i; odd ones insert beside it, one after when AD_POSITION is even (if still
        // inside the list) and one before when it is odd. Example: AD_POSITION 3, step 4, eight
        // videos, counter 0: insert at 3 (size 9), then at 6 (size 10); at i=8 the slot 11 exceeds
        // the size, so nothing more is added.
        if(config.getmultflagforOutputgallary(context))
        {
            for (int i = 0; i < itemList.size(); i += (config.getmultflagCountforOutputgallary(context))) {
                // Any exception from an insert is swallowed, and the loop continues.
                try {

                    if (AD_POSITION + i <= itemList.size()) {
                        if (evenOdd % 2 == 0) {
                            // Place the Ad in the List
                            evenOdd++;
                            itemList.add(AD_POSITION + i ,new OutputListItem( true));
                            viewObect.size();
                        } else {
                            evenOdd++;
                            if( AD_POSITION % 2==0) {
                                // Place the ad in the same  column above
                                if (AD_POSITION + i + 1 < itemList.size())
                                    itemList.add(AD_POSITION + i + 1 ,new OutputListItem( true));
                                viewObect.size();
                            }else {
                                itemList.add(AD_POSITION + i -1 ,new OutputListItem( true));
                                viewObect.size();
                            }
                        }
                    }
                } catch (Exception ae) {
                }
            }
        }
        else{

            // Single-ad mode inserts one ad row at AD_POSITION, when the list reaches it.
            if (AD_POSITION <= itemList.size())
                itemList.add(AD_POSITION, new OutputListItem( true));
            viewObect.size();
        }
        notifyDataSetChanged();

    }

    /**
     * Inserts placeholder rows from the inside-gallery settings, read through OutputActivity's
     * static context, with its own counter starting at 0. It stores no ads and does not notify the
     * RecyclerView.
     */
    public synchronized void addNativeAdGrid( ) {
        if(appCode.getmultflagforgallaryInside(OutputActivity.activityContext)) {
            int ind=0;
            for (int i = 0; i < itemList.size(); i += (appCode.getmultflagCountforgallaryInside(OutputActivity.activityContext))) {
                try {
                    if (AD_POSITION + i <= itemList.size()) {
                        if (ind % 2 == 0) {
                            // Place the Ad in the List
                            ind++;
                            itemList.add(AD_POSITION + i, new OutputListItem(true));

                        } else {
                            ind++;
                            if (AD_POSITION % 2 == 0) {
                                // Place the ad in the same  column above
                                if (AD_POSITION + i + 1 < itemList.size())
                                    itemList.add(AD_POSITION + i+1, new OutputListItem(true));

                            } else {
                                itemList.add(AD_POSITION + i-1, new OutputListItem(true));

                            }
                        }
                    }

                } catch (Exception ae) {
                }
            }
        }
        else{
            // Single mode allows the row at AD_POSITION when that equals the size, which appends
            // it.
            if (AD_POSITION <= itemList.size()) {
                itemList.add(AD_POSITION, new OutputListItem( true));
            }
        }
    }

}
