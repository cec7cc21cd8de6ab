/*
 * Shows a list of media folders in a RecyclerView, each row with the folder's album name and a
 * Glide thumbnail, and opens VideoActivity for the tapped folder. Ad rows live in the same list as
 * folder entries. addNativeAdGrid inserts placeholder entries, getItemViewType reports entries
 * whose getFlag() is true as ads, and onBindViewHolder fills those rows from the stored NativeAd
 * list in turn. The constructor picks AD_INDEX once, and both addNativeAdGrid overloads insert
 * around it. The list-taking overload also removes earlier ad rows before inserting new ones.
 */
package com.elvania.mutevideo.Adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.mutevideo.Activity.BucketActivity;
import com.elvania.mutevideo.Activity.VideoActivity;
import com.elvania.mutevideo.Models.BucketEntryNew;
import com.elvania.mutevideo.R;
import com.elvania.mutevideo.Utils.appCode;
import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FolderViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private NativeAd ads;
    /**
     * Round-robin cursor into adob; it advances on every ad-row bind and wraps back to 0 when it
     * reaches the list size.
     */
    int showAdNumber=0;
  /**
   * Position of the first ad row; the constructor replaces the default 2 with a random value from
   * 1 to 3 when the list is not empty.
   */
  public   int AD_INDEX=2;
    private int POST_TYPE = 1;
    private int AD_TYPE = 2;
    /**
     * Ads currently shown; addNativeAdGrid(List) replaces the whole list after unregistering the
     * previous ads.
     */
    private List<NativeAd> adob = new ArrayList<NativeAd>();
    /**
     * Shared with the caller and changed in place, because ad placeholders are inserted into and
     * removed from this same list, so every position also counts ad rows.
     */
    ArrayList<BucketEntryNew> mBucketList;
    private BucketActivity context;

    int height;
    int width;

    public FolderViewAdapter(BucketActivity context, ArrayList<BucketEntryNew> buckets) {
        this.mBucketList = buckets;
        this.context = context;



        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        height = outMetrics.heightPixels;
        width = outMetrics.widthPixels;
        // An empty list keeps the default AD_INDEX of 2, because setIndexNew would never return
        // for a zero-size list when every draw is at least 1.
        if (mBucketList.size() >= 1) {

            AD_INDEX = setIndexNew(mBucketList);

        }


    }
    /**
     * Draws 1, 2 or 3 and draws again until the value is no larger than the list size, so the ad
     * slot lies inside the list or at its end. Example: with 2 entries a draw of 3 is rejected and
     * the loop repeats until it gets 1 or 2; with 1 entry only 1 is accepted.
     */
    public int setIndexNew(List<BucketEntryNew> feedList){

        int index = 0;
        Random r = new Random();
        do{
            index = r.nextInt(3)+1;

        }while (feedList.size() < index );

        return index;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Ad rows use the ads_item layout, whose ads_container is filled in AdHolder.bindView;
        // every other row uses the folder layout.
        if (viewType == AD_TYPE) {
            View  itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ads_item, parent, false);
          return new AdHolder(itemView);
        } else {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bucket_list, parent, false);

          return new MyViewHolder(itemView);
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            if (holder.getItemViewType() == AD_TYPE) {
                if (adob != null)
                {
                    // Wrapping makes the ads repeat: with two ads, successive ad-row binds get ad
                    // 0, ad 1, ad 0. The ad follows bind order, not position, so a row rebound
                    // after scrolling can show a different ad.
                    if (showAdNumber >= adob.size())
                    { showAdNumber=0;
                    }
                    AdHolder detailHolder=(AdHolder)holder;
                    detailHolder.bindView(adob.get(showAdNumber),detailHolder);
                    showAdNumber++;
                } else {
                    AdHolder detailHolder=(AdHolder)holder;
                    detailHolder.bindView(null,detailHolder);
                }
            } else {
                final MyViewHolder myViewHolder = (MyViewHolder) holder;

                myViewHolder.title.setText(mBucketList.get(position).getalbum());
                // The stored image path is turned into a file URI. The gallery drawable shows
                // while loading and on failure, and the image is decoded at 270x180 and
                // center-cropped.
                Glide.with(context).load("file://" +
                        mBucketList.get(position).getImage())
                        .error(R.drawable.gallery)
                        .placeholder(R.drawable.gallery)
                        .override(270,180)

                        .centerCrop()
                        .into(myViewHolder.thumbnail);
                // When tapped, the listener reads the entry at the bound position and passes its
                // album name to VideoActivity under the key bucketName.
                myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(context, VideoActivity.class);
                        i.putExtra("bucketName", mBucketList.get(position).getalbum());
                        context.startActivity(i);
                    }
                });

            }
    }

    /**
     * Holds the title and thumbnail views of a folder row, looked up once per inflated view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;

        public MyViewHolder(View itemView) {

            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            thumbnail = (ImageView) itemView.findViewById(R.id.image);

        }
    }

    @Override
    public int getItemCount() {


        // Counts ad placeholder rows as well as folders, since both live in mBucketList.
        return mBucketList.size();

    }


    public class AdHolder extends RecyclerView.ViewHolder {
        private View adview;
        LinearLayout ads_container;

        public AdHolder(View itemView) {
            super(itemView);

            adview = itemView;
            ads_container = (LinearLayout) adview.findViewById(R.id.ads_container);


        }

        /**
         * Renders one native ad into the holder's container; an ad that is null, not loaded or
         * invalidated returns early and leaves whatever the container already shows.
         */
        public void bindView( NativeAd ad,AdHolder adHolder) {

            if (ad == null || !ad.isAdLoaded() || ad.isAdInvalidated()) {

                return;
            }
            // Clearing first keeps a recycled holder from stacking a new ad view on top of the
            // previous one.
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

            // 255 dp becomes device pixels through the display density; at a density of 2.0 this
            // gives 510 px, and the ad fills the container's width at that height.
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
    public int getItemViewType(int position) {

            // Ad rows are the entries whose getFlag() is true; every other entry is a folder.
            if (mBucketList.get(position).getFlag()) {
                return AD_TYPE;
            }
            return POST_TYPE;

    }

    /**
     * Replaces the shown ads with a new list, re-inserts ad rows into mBucketList and notifies the
     * RecyclerView; a null or empty list changes nothing. The method is synchronized on the
     * adapter, so two calls cannot interleave their list edits.
     */
    public synchronized void addNativeAdGrid(final List<NativeAd> ad ) {
        List<Object> viewObect=new  ArrayList<>();

        if (ad == null) return;

        Log.e("AdapterAudio","adSettingNative method ad.size=="+ad.size());

        if (ad.size() < 1) return;
        // On a repeat call the previous ads are unregistered and their rows removed before new
        // rows go in, so ad rows do not pile up.
        if (adob.size() > 0)
        {

            for (int i = 0; i < adob.size(); i++)
            {
                adob.get(i).unregisterView();
            }

            if( appCode.getmultflagforgallaryOutside(context))
            {
                for (int i = 0; i < mBucketList.size(); i++)
                {
                    if (mBucketList.get(i).getFlag())
                    {

                        // The i-- re-checks the same index, because the removal shifted the next
                        // entry into it.
                        mBucketList.remove(i--);
                    }
                }
            }
         else {
                // Relies on the previous call having placed its single ad row at AD_INDEX.
                mBucketList.remove(AD_INDEX);
            }

            adob.clear();
            notifyDataSetChanged();

        }

        adob = ad;

        // evenOdd is local, so each call starts with an insertion at the slot itself.
        int evenOdd=0;
        viewObect.clear();

        for (int i = 0; i < adob.size(); i++)
        {
        }
        // Multi-ad mode walks the list in steps of the configured count. Example: AD_INDEX 2, step
        // 4, ten folders: ads go in at 2 (size 11), then at 7 (size 12), then at 10 (size 13); at
        // i=12 the slot 14 lies past the list, so insertion stops. The loop bound rereads the
        // growing size on each step.
        if(appCode.getmultflagforgallaryOutside(context))
        {
            for (int i = 0; i < mBucketList.size(); i += (appCode.getmultflagCountforgallaryOutside(context)))
            {
                // Any exception from an insert is swallowed, and the loop moves on to the next
                // step.
                try {

                    if (AD_INDEX + i <= mBucketList.size())
                    {
                        if (evenOdd % 2 == 0)
                        {
                            // Place the Ad in the List
                            evenOdd++;
                            mBucketList.add(AD_INDEX + i,new BucketEntryNew( true));
                            viewObect.size();
                        }
                        else
                        {
                            evenOdd++;
                            if( AD_INDEX % 2==0) {
                                // Place the ad in the same  column above
                                if (AD_INDEX + i + 1 < mBucketList.size())
                                    mBucketList.add(AD_INDEX + i + 1,new BucketEntryNew( true));
                            }else
                                mBucketList.add(AD_INDEX + i -1,new BucketEntryNew(true));

                            viewObect.size();

                        }
                    }
                }
                catch (Exception ae)
                {
                }
            }

        }
        else
        {

            // Single-ad mode inserts exactly one ad row, at AD_INDEX, when the list reaches it.
            if (AD_INDEX <= mBucketList.size())
                mBucketList.add(AD_INDEX,new BucketEntryNew(true));
            int x = viewObect.size();
        }
        notifyDataSetChanged();

    }
    /**
     * Inserts ad placeholder rows from the inside-gallery settings, with the same stepping and
     * alternation as the list-taking overload and a counter that starts at 0. Unlike that
     * overload, it neither stores ads nor notifies the RecyclerView.
     */
    public synchronized void addNativeAdGrid( ) {
        int ind=0;
        if(appCode.getmultflagforgallaryInside(context))
        {
            for (int i = 0; i < mBucketList.size(); i += (appCode.getmultflagCountforgallaryInside(context)))
            {
                try {
                    if (AD_INDEX + i <= mBucketList.size())
                    {

                        if (ind % 2 == 0)
                        {
                            // Place the Ad in the List
                            ind++;
                            mBucketList.add(AD_INDEX + i ,new BucketEntryNew( true));
                        }
                        else
                        {
                            ind++;
                            if( AD_INDEX % 2==0) {
                                // Place the ad in the same  column above
                                if (AD_INDEX + i + 1 < mBucketList.size())
                                    mBucketList.add(AD_INDEX + i + 1 ,new BucketEntryNew( true));
                            }else {

                                mBucketList.add(AD_INDEX + i -1,new BucketEntryNew( true));
                            }

                        }

                    }
                }
                catch (Exception ae)
                {
                }

            }
        }
        else
        {
            // Single-ad mode allows the row at the very end (index equal to size) but not beyond
            // it.
            if (AD_INDEX <= mBucketList.size()) {
                mBucketList.add(AD_INDEX,new BucketEntryNew( true));
            }
        }
    }
}
