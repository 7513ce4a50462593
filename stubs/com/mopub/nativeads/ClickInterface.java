// Stand-in for com.mopub.nativeads.ClickInterface (MoPub native SDK).
package com.mopub.nativeads;

import android.view.View;

public interface ClickInterface {
    void handleClick(View view);
}
