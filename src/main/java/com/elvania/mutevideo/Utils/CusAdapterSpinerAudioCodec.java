package com.elvania.mutevideo.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elvania.mutevideo.R;

import java.util.List;

/**
 * Spinner adapter whose rows inflate the given layout and show the item in spiner_text. The
 * other spinner adapters of the mp3 dialog are this one under their own names.
 */
public class CusAdapterSpinerAudioCodec extends ArrayAdapter<String> {
    private int layout;

    public CusAdapterSpinerAudioCodec(Context context, int layout, List<String> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRow(position, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRow(position, parent);
    }

    private View getRow(int position, ViewGroup parent) {
        View row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        ((TextView) row.findViewById(R.id.spiner_text)).setText(getItem(position));
        return row;
    }
}
