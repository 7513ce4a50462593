// Stand-in for com.facebook.ads.AdChoicesView (Audience Network SDK): the "AdChoices" mark of a
// native ad; a tap opens the ad's ad choices link.
package com.facebook.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdChoicesView extends RelativeLayout {

    /**
     * The expandable flag is ignored, so one tap opens the link, while the SDK's expandable view
     * first expands its label.
     */
    public AdChoicesView(Context context, final NativeAd nativeAd, boolean expandable) {
        super(context);
        TextView label = new TextView(context);
        label.setText("AdChoices");
        addView(label);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = nativeAd.getAdChoicesLinkUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            }
        });
    }
}
