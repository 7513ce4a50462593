// Stand-in for com.mopub.nativeads.NativeRendererHelper (MoPub native SDK): puts the privacy
// information badge in an image view (the plain badge; no image download) and opens its
// click-through URL when tapped.
package com.mopub.nativeads;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mopub.common.util.Drawables;

public class NativeRendererHelper {

    public static void addPrivacyInformationIcon(final ImageView privacyInformationImageView,
            String privacyInformationImageUrl, final String privacyInformationClickthroughUrl) {
        if (privacyInformationImageView == null) {
            return;
        }
        // MoPub's helper hides the badge and clears its listener when the click-through URL is
        // null; this stub always shows it.
        privacyInformationImageView.setImageDrawable(
                Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(privacyInformationImageView.getContext()));
        privacyInformationImageView.setVisibility(View.VISIBLE);
        privacyInformationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(privacyInformationClickthroughUrl)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyInformationClickthroughUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            }
        });
    }
}
