package com.elvania.mutevideo.Adapter;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.mutevideo.Activity.AudioActivity;
import com.elvania.mutevideo.Models.SongDetail;
import com.elvania.mutevideo.R;
import com.elvania.mutevideo.Utils.Utilities;

import java.util.ArrayList;

/**
 * Song rows of AudioActivity. Tapping a row plays or pauses its preview in mediaPlayer; the
 * select button hands the whole song to AudioActivity.setSelectedURI.
 */
public class SongsListAdapter extends RecyclerView.Adapter<SongsListAdapter.MyViewHolder> implements Filterable {
    private AudioActivity activity;
    private ArrayList<SongDetail> songDetailsList;
    private ArrayList<SongDetail> filteredList;
    private Utilities utilities = new Utilities();
    public MediaPlayer mediaPlayer;
    // Path of the song loaded in mediaPlayer, null while none is.
    private String playingPath;

    public SongsListAdapter(AudioActivity activity, ArrayList<SongDetail> songDetailsList) {
        this.activity = activity;
        this.songDetailsList = songDetailsList;
        this.filteredList = songDetailsList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView artist;
        public TextView duration;
        public Button btnSelect;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            artist = (TextView) view.findViewById(R.id.artist);
            duration = (TextView) view.findViewById(R.id.duration);
            btnSelect = (Button) view.findViewById(R.id.btn_select);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final SongDetail song = filteredList.get(position);
        holder.title.setText(song.getTitle());
        holder.artist.setText(song.getArtist());
        try {
            holder.duration.setText(utilities.milliSecondsToTimer(Long.parseLong(song.getDuration())));
        } catch (Exception e) {
            holder.duration.setText("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPreview(song.getPath());
            }
        });
        holder.btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole song, in the HH:MM:SS.mmm form CutSongForPreview hands to ffmpeg.
                long ms = Long.parseLong(song.getDuration());
                String end = String.format("%02d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
                activity.setSelectedURI(song.getTitle(), song.getPath(), "00:00:00.000", end);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    /**
     * The song already loaded pauses or resumes; another song replaces it from its start.
     */
    private void playPreview(String path) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (path.equals(playingPath)) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            return;
        }
        playingPath = null;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            playingPath = path;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the songs whose title contains the text, ignoring case; empty text shows all.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString().toLowerCase();
                ArrayList<SongDetail> matches = new ArrayList<>();
                for (SongDetail song : songDetailsList) {
                    if (song.getTitle().toLowerCase().contains(query)) {
                        matches.add(song);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredList = (ArrayList<SongDetail>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
