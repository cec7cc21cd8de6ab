package com.elvania.mutevideo.Utils;

import android.content.Context;

import java.util.List;

public class CusAdapSpinerUseAs extends CusAdapterSpinerAudioCodec {

    public CusAdapSpinerUseAs(Context context, int layout, List<String> items) {
        super(context, layout, items);
    }
}
