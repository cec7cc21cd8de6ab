package com.elvania.mutevideo.Adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elvania.mutevideo.Activity.SearchVideoActivity;
import com.elvania.mutevideo.Models.ItemEntryNew;
import com.elvania.mutevideo.Models.VideoModel;
import com.elvania.mutevideo.R;
import com.elvania.mutevideo.Utils.appCode;

import java.util.ArrayList;
import java.util.List;

/**
 * SearchVideoActivity's list: rows and taps as VideoAdapter's, and getFilter() narrowing them to
 * the videos whose title holds the typed text. Entries flagged as ads get an empty ad row.
 */
public class SearchVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private int POST_TYPE = 1, AD_TYPE = 2;
    private List<VideoModel> allVideos;
    private ArrayList<ItemEntryNew> mItemEntryList;
    private SearchVideoActivity context;

    public SearchVideoAdapter(List<VideoModel> allVideos, SearchVideoActivity context, ArrayList<ItemEntryNew> items) {
        this.allVideos = allVideos;
        this.context = context;
        this.mItemEntryList = items;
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

    @Override
    public int getItemViewType(int position) {
        return mItemEntryList.get(position).getFlag() ? AD_TYPE : POST_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD_TYPE) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_item, parent, false)) {
            };
        }
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == AD_TYPE) {
            return;
        }
        final VideoModel video = mItemEntryList.get(position).getVideoModel();
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.title.setText(video.getTitle());
        try {
            myViewHolder.time.setText(VideoAdapter.getTime(Long.parseLong(video.getDuration())));
        } catch (Exception e) {
            myViewHolder.time.setText("");
        }
        Glide.with(this.context).load("file://" + video.getPath()).error(R.drawable.gallery).placeholder(R.drawable.gallery).override(270, 180).crossFade().centerCrop().dontAnimate().skipMemoryCache(false).into(myViewHolder.thumbnail);
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                long length = 0;
                try {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(video.getPath());
                    length = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (Exception e) {
                }
                // Clips shorter than one second are rejected, as in VideoAdapter.
                if (length >= 1000) {
                    appCode.selectOnevideo(video.getPath(), position, context);
                } else {
                    alertDialog();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItemEntryList.size();
    }

    private void alertDialog() {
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

    /**
     * Rebuilds the rows from allVideos: those whose title contains the text, ignoring case; empty
     * text gives them all.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString().toLowerCase();
                ArrayList<ItemEntryNew> matches = new ArrayList<>();
                for (VideoModel video : allVideos) {
                    if (video.getTitle().toLowerCase().contains(query)) {
                        matches.add(new ItemEntryNew(video, false));
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mItemEntryList = (ArrayList<ItemEntryNew>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
