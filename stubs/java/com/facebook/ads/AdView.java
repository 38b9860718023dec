// Stand-in for Meta Audience Network's banner AdView: never created by the app, only destroyed.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {

    public AdView(Context context) {
        super( context );
    }

    @Override
    public void destroy() {
    }
}
