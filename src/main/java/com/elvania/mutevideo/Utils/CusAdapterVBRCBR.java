package com.elvania.mutevideo.Utils;

import android.content.Context;

import java.util.List;

public class CusAdapterVBRCBR extends CusAdapterSpinerAudioCodec {

    public CusAdapterVBRCBR(Context context, int layout, List<String> items) {
        super(context, layout, items);
    }
}
