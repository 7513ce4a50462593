/*
 * Backs a RecyclerView grid of products. The constructor drops each product whose package string
 * contains the host app's package, and each bound cell is then filled as one of two kinds. A
 * product with package names becomes a cross-promotion tile, which launches the app or opens its
 * store listing. A product without package names becomes a cached native ad, which either opens an
 * overlay window or is registered with the ad SDK. Each click is reported to the TrackingCard with
 * an action name built from the product.
 */
package com.avast.android.feed.cards.grid;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.promo.AbstractAdOverlayView;
import com.avast.android.feed.cards.promo.AdMobOverlayView;
import com.avast.android.feed.cards.promo.FacebookOverlayView;
import com.avast.android.feed.cards.promo.PackageConstants;
import com.avast.android.feed.cards.promo.Product;
import com.avast.android.feed.cards.view.ViewDecorator;
import com.avast.android.feed.utils.DeepLinkUtils;
import com.avast.android.feed.utils.PlayStoreUtils;
import com.avast.android.utils.android.UIUtils;
import com.facebook.ads.NativeAd;

import java.util.Iterator;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    private final Context mContext;
    private ViewDecorator mViewDecorator;
    private TrackingCard mTrackingCard;
    private String mActualPackage;
    private List<Product> mProductsToShow;
    private boolean mUseOverlay;
    private boolean mUsesVariables;

    /**
     * Filters productList in place through Iterator.remove, so the caller's list is changed and
     * must support removal; the filtered list is then kept by reference. The test is a substring
     * match on the comma-separated package string: with host "a.b", a product with "x.y,a.b" is
     * removed.
     */
    ProductAdapter(Context context, ViewDecorator viewDecorator, TrackingCard trackingCard, List<Product> productList, boolean useOverlay, boolean usesVariables) {
        mContext = context;
        mViewDecorator = viewDecorator;
        mTrackingCard = trackingCard;
        // The application context's package name is used both for the filter above and for the
        // store referrer built in getPlayIntent.
        mActualPackage = mContext.getApplicationContext().getPackageName();
        Iterator<Product> productIterator = productList.iterator();
        while (productIterator.hasNext()) {
            Product product = productIterator.next();
            if (product.getPackageNames() != null && product.getPackageNames().contains(mActualPackage)) {
                // don't show product of currently installed app
                productIterator.remove();
            }
        }
        mProductsToShow = productList;
        mUseOverlay = useOverlay;
        mUsesVariables = usesVariables;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feed_part_grid_item_app, parent, false);
        return new ProductViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // A null package string is the only thing that sends a product down the ad path instead of
        // the cross-promo path.
        Product product = mProductsToShow.get(position);

        if (product.getPackageNames() != null) {
            fillAvastCrossPromo(holder, product);
        } else {
            fillCachedAd(holder, product);
        }
    }

    /**
     * Binds nothing when the product has no native ad wrapper, so the holder keeps whatever the
     * views already showed.
     */
    private void fillCachedAd(ProductViewHolder holder, final Product product) {
        if (product.getNativeAdWrapper() != null) {
            // Marking the product as overlay-shown after opening it lets the check at the end of
            // this method reopen the overlay when the cell is bound again.
            final View.OnClickListener vListenerOverlay = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTrackingCard.trackActionCalled("more_by_avast_ad_open_overlay_" + product.getAnalyticsId(), null);
                    showAdOverlay(holder, product);
                    product.setOverlayShown(true);
                }
            };

            final View.OnClickListener vListenerTracking = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTrackingCard.trackActionCalled("more_by_avast_ad_clicked_" + product.getAnalyticsId(), null);
                }
            };

            mViewDecorator.fillDrawableResource(mContext, product.getNativeAdWrapper().getIconUrl(), holder.vIcon, null, holder.vIcon.getWidth(), holder.vIcon.getHeight(), true,
                    mUsesVariables, product.getAnalyticsId());
            holder.vIcon.setContentDescription(product.getNativeAdWrapper().getTitle());

            holder.vLabel.setText(product.getNativeAdWrapper().getTitle());
            holder.vDownloadIcon.setImageResource(R.drawable.feed_ic_ad);

            // In overlay mode the cell click only opens the overlay. Otherwise a Facebook NativeAd
            // registers the cell so the SDK handles the click, and the listener only records
            // tracking.
            if (mUseOverlay) {
                holder.itemView.findViewById(R.id.feed_menu_unit).setOnClickListener(vListenerOverlay);
            } else {
                if (product.getNativeAdWrapper().getNativeAdObject() instanceof NativeAd) {
                    ((NativeAd) product.getNativeAdWrapper().getNativeAdObject()).registerViewForInteraction(holder.itemView.findViewById(R.id.feed_menu_unit));
                }
                holder.itemView.findViewById(R.id.feed_menu_unit).setOnClickListener(vListenerTracking);
            }

            // Overlay state lives on the Product rather than the holder, so it survives view
            // recycling and rebinding.
            if (product.isOverlayShown()) {
                showAdOverlay(holder, product);
            }
        }
    }

    /**
     * A null start intent from DeepLinkUtils drives both the look of the tile (not-installed
     * background, download badge) and the click target (store listing instead of launch).
     */
    private void fillAvastCrossPromo(ProductViewHolder holder, final Product product) {
        if (product.getPackageNames() != null) {
            final Intent startIntent = DeepLinkUtils.getStartIntentByPackageList(mContext.getPackageManager(), product.getPackageNames());
            // Without an icon URL, a bundled drawable chosen from the first package is used; with
            // a URL, the ViewDecorator loads it at the icon view's current size.
            if (TextUtils.isEmpty(product.getIconUrl())) {
                holder.vIcon.setImageResource(getIcon(product.getPackageNames(), startIntent));

                if (startIntent == null) {
                    holder.vIcon.setBackgroundResource(R.drawable.feed_btn_grid_not_installed);
                    holder.vDownloadIcon.setImageResource(R.drawable.feed_ic_download);
                } else {
                    holder.vIcon.setBackgroundResource(R.drawable.feed_btn_grid);
                }
            } else {
                mViewDecorator.fillDrawableResource(mContext, product.getIconUrl(), holder.vIcon, null, holder.vIcon.getWidth(), holder.vIcon.getHeight(), true,
                        mUsesVariables, product.getAnalyticsId());
            }

            if (!TextUtils.isEmpty(product.getContentDescription())) {
                holder.vIcon.setContentDescription(product.getContentDescription());
            }
            holder.vIcon.setContentDescription(product.getContentDescription());
            // Padding of 10 dp, converted to pixels by UIUtils, is applied on all four sides
            // whichever icon source was used.
            int paddingProductIconChildView = UIUtils.getPxFromDpi(mContext, 10);
            holder.vIcon.setPadding(paddingProductIconChildView, paddingProductIconChildView, paddingProductIconChildView, paddingProductIconChildView);

            mViewDecorator.decorateText(holder.vLabel, product.getLabel(), mUsesVariables);

            // The store intent gets FLAG_ACTIVITY_NEW_TASK because mContext is only known to be a
            // Context, not an Activity. The tracked action name contains the whole comma-separated
            // package string.
            if (startIntent == null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTrackingCard.trackActionCalled("more_by_avast_download_" + product.getPackageNames(), null);
                        Intent intent = getPlayIntent(product.getPackageNames(), mActualPackage);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTrackingCard.trackActionCalled("more_by_avast_start_" + product.getPackageNames(), null);
                        mContext.startActivity(startIntent);
                    }
                });
            }
        }
    }

    /**
     * Chooses the overlay layout by the runtime class of the ad object: Facebook first, then
     * Google. Any other ad type produces no overlay and nothing is shown. The overlay is inflated
     * without a parent because it is added as a separate window.
     */
    private void showAdOverlay(ProductViewHolder holder, Product product) {
        AbstractAdOverlayView overlay = null;

        // show facebook ad if present otherwise google ad
        if (product.getNativeAdWrapper().getNativeAdObject() instanceof com.facebook.ads.NativeAd) {
            // facebook overlay
            overlay = (FacebookOverlayView) LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.feed_view_facebook_overlay, null);
        } else if (product.getNativeAdWrapper().getNativeAdObject() instanceof com.google.android.gms.ads.formats.NativeAd) {
            // admob overlay
            overlay = (AdMobOverlayView) LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.feed_view_admob_overlay, null);
        }

        if (overlay != null) {
            overlay.setViewDecorator(mViewDecorator);
            overlay.setTrackingCard(mTrackingCard);
            overlay.setProduct(product);
            addViewToWindowManager(overlay);
        }
    }

    /**
     * Only the text before the first comma selects the icon; for example "p1,p2" switches on "p1".
     * An unrecognised package keeps the -1 sentinel, which then falls back to the drawable of the
     * first case.
     */
    @DrawableRes
    private int getIcon(String packageNames, Intent startIntent) {
        int iconId = -1;
        // only the first package of the list decides the icon
        String firstPackage = packageNames.split(",")[0];
        switch (firstPackage) {
            case "com.avast.android.mobilesecurity":
                iconId = R.drawable.feed_ic_x_ams;
                break;
            case "com.avast.android.vpn":
                iconId = R.drawable.feed_ic_x_vpn;
                break;
            case "com.avast.android.wfinder":
                iconId = R.drawable.feed_ic_x_finder;
                break;
            case "com.avast.android.at_play":
                iconId = R.drawable.feed_ic_x_atheft;
                break;
            case "com.avast.android.applocker":
                iconId = R.drawable.feed_ic_x_aal;
                break;
            case "com.avast.android.passwordmanager":
                iconId = R.drawable.feed_ic_x_passw;
                break;
            case "com.avast.android.cleaner":
                iconId = R.drawable.feed_ic_x_cleanup;
                break;
            case "com.avast.android.batterysaver":
                iconId = R.drawable.feed_ic_x_battery;
                break;
            default:
                break;
        }

        if (iconId == -1) {
            iconId = R.drawable.feed_ic_x_ams;
        }
        return iconId;
    }

    @Override
    public int getItemCount() {
        return mProductsToShow.size();
    }

    /**
     * Caches the icon, label and download badge views once per inflated cell so binding does no
     * repeated lookups.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {

        private final ImageView vIcon;
        private final TextView vLabel;
        private final ImageView vDownloadIcon;

        ProductViewHolder(View itemView) {
            super(itemView);

            vIcon = (ImageView) itemView.findViewById(R.id.grid_item_icon);
            vLabel = (TextView) itemView.findViewById(R.id.grid_item_label);
            vDownloadIcon = (ImageView) itemView.findViewById(R.id.grid_item_download_icon);
        }
    }

    /**
     * Adds the view as a full-size application panel window with an RGBA_8888 surface, hardware
     * acceleration, and without forcing fullscreen.
     */
    private void addViewToWindowManager(View view) {
        WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        );

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;

        windowManager.addView(view, params);
    }

    /**
     * Only the first package of the list gets a store intent; the referrer is derived from the
     * host app's package passed as app.
     */
    @NonNull
    private Intent getPlayIntent(@NonNull String packages, @NonNull String app) {
        String[] packageNames = packages.split(",");
        return PlayStoreUtils.createPlayStoreIntent(packageNames[0], PackageConstants.getXpromoReferrer(app));
    }
}
