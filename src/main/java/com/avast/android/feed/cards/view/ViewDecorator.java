/*
 * Applies card data to card views: it tints icon backgrounds, styles and labels buttons, resolves
 * text that may be a local string resource reference, and renders HTML bodies. It also loads
 * images from remote URLs, local drawables, assets or creatives supplied by the
 * CardVariablesProvider. Instance methods share the context and the provider taken from
 * FeedConfig, and the provider also fills card variables into text when asked. The static image
 * helpers wait for a container's layout pass, size it from the measured width and the requested
 * aspect ratio, then hand off to Picasso, falling back to a placeholder drawable when no resource
 * is usable.
 */
package com.avast.android.feed.cards.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.content.res.AppCompatResources;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.R;
import com.avast.android.feed.actions.CardAction;
import com.avast.android.feed.cards.AbstractJsonCard;
import com.avast.android.feed.cards.variables.CardVariablesProvider;
import com.avast.android.feed.internal.ResourceUtils;
import com.avast.android.feed.style.StyleColor;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.Utils;
import com.avast.android.ui.view.StyledButton;
import com.avast.android.utils.android.UIUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

public final class ViewDecorator {
    private final Context mContext;
    /**
     * Supplies card-variable values and creative drawables; read once from the FeedConfig in the
     * constructor.
     */
    private final CardVariablesProvider mCardVariablesProvider;

    public ViewDecorator(Context context, FeedConfig feedConfig) {
        mContext = context;
        mCardVariablesProvider = feedConfig.getCardVariablesProvider();
    }

    public void decorateIcon(@NonNull ImageView iconView, @NonNull AbstractJsonCard card) {
        final Drawable backgroundDrawable = mContext.getResources().getDrawable(R.drawable.feed_bg_icon);
        if (backgroundDrawable != null) {
            // SRC_ATOP tints only the drawable's opaque pixels with the card's style color, so the
            // icon background keeps its shape.
            backgroundDrawable.setColorFilter(card.getStyleColor().getColor(), PorterDuff.Mode.SRC_ATOP);
            // setBackground exists only from API 16, so older devices use the deprecated setter.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                iconView.setBackgroundDrawable(backgroundDrawable);
            } else {
                iconView.setBackground(backgroundDrawable);
            }
        }
    }

    public void decorateButton(@NonNull StyledButton button, @NonNull StyleColor styleColor, @Nullable CardAction cardAction, boolean substituteVariables) {
        // elevate the button, then style it by the action color or the card style color
        ViewCompat.setElevation(button, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics()));

        // The action's own color wins over the card's style color whenever the action has one; a
        // button style of 0 means none was resolved, so the button keeps its current style.
        if (cardAction != null && cardAction.getColor() != null) {
            int buttonStyle = cardAction.getColor().getButtonStyle(mContext);
            if (buttonStyle != 0) {
                button.setStyle(buttonStyle);
            }
        } else {
            int buttonStyle = styleColor.getButtonStyle(mContext);
            if (buttonStyle != 0) {
                button.setStyle(buttonStyle);
            }
        }

        // A missing action or empty label falls back to the default button string, and only a real
        // label goes through variable substitution.
        if (cardAction == null || TextUtils.isEmpty(cardAction.getLabel())) {
            button.setText(R.string.feed_promo_admob_card_button);
        } else {
            String text = cardAction.getLabel();
            if (substituteVariables) {
                text = Utils.replaceCardVariables(text, mCardVariablesProvider);
            }
            button.setText(text);
        }
    }

    public void decorateText(@NonNull TextView textView, String text, boolean substituteVariables) {
        String realText = getDecoratedText(text, substituteVariables);
        // The view is hidden when the resolved text is empty, and text is set only when there is
        // something to show, so a hidden view keeps its previous text.
        textView.setVisibility(TextUtils.isEmpty(realText) ? View.GONE : View.VISIBLE);

        if (!TextUtils.isEmpty(realText)) {
            textView.setText(realText);
        }
    }

    public void decorateButtonText(@NonNull Button button, String text, boolean substituteVariables) {
        String realText = getDecoratedText(text, substituteVariables);
        button.setVisibility(TextUtils.isEmpty(realText) ? View.GONE : View.VISIBLE);
        // Unlike decorateText, the text is always set, so a hidden button is also cleared.
        button.setText(realText);
    }

    /**
     * Resolves text in two steps: a local resource reference is replaced by its string, or by null
     * when no string resource of that name exists, such as a drawable reference; then variables
     * are substituted if requested and the text is non-empty. Plain text passes through unchanged
     * apart from substitution.
     */
    private String getDecoratedText(String text, boolean substituteVariables) {
        if (!TextUtils.isEmpty(text)) {
            // try res id
            if (ResourceUtils.isResourceLocal(text)) {
                // it's drawable or string pointer
                int id = ResourceUtils.getResourceId(mContext, text, "string");
                if (id != 0) { // it's a string
                    text = mContext.getString(id);
                } else {
                    text = null;
                }
            }
        }

        if (!TextUtils.isEmpty(text) && substituteVariables) {
            text = Utils.replaceCardVariables(text, mCardVariablesProvider);
        }

        return text;
    }

    public boolean provideCreative(@NonNull ImageView imageView, @NonNull String imageUrl) {
        // The URL counts as a creative only when Utils extracts a creative name from it; true is
        // returned only if the provider actually had a drawable, so callers can fall back to
        // normal loading.
        final String creativeName = Utils.getCardVariableAsCreativeName(imageUrl);
        if (!TextUtils.isEmpty(creativeName)) {
            final Drawable creative = mCardVariablesProvider.getCreative(creativeName);
            if (creative != null) {
                imageView.setImageDrawable(creative);
                return true;
            }
        }

        return false;
    }

    public void decorateHtmlBodyText(TextView tvBody, String text, boolean substituteVariables) {
        if (substituteVariables) {
            text = Utils.replaceCardVariables(text, mCardVariablesProvider);
        }

        // replace body content
        if (text == null) {
            // Null becomes empty so Html.fromHtml gets a string; the view is then hidden below.
            text = "";
        }

        final Spanned htmlText = Html.fromHtml(text);

        // Checks the rendered result, so markup that renders to no text also hides the view.
        if (TextUtils.isEmpty(htmlText)) {
            tvBody.setVisibility(View.GONE);
        } else {
            tvBody.setText(htmlText);
            tvBody.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires the view to already hold a drawable. Tall images are centered without upscaling and
     * others are stretched to the box. The box is the full screen width with a height that keeps
     * the image ratio, capped at a third of the screen height; e.g. a 200x100 image on a 1080x1920
     * display scales to 540 px high, under the 640 px cap, giving 1080x540.
     */
    public static void adjustImageSize(@NonNull ImageView view) {
        // get creative and store its size
        final int width = view.getDrawable().getIntrinsicWidth();
        final int height = view.getDrawable().getIntrinsicHeight();

        if (height > width) {
            // don't upscale drawables
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            view.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // get available space
        Rect display = UIUtils.getDisplayResolution(view.getContext());
        int realWidth = display.width();
        // the image may not be taller than 1/3 of the screen
        int realHeight = display.height() / 3;

        // compute size
        int scaledHeight = (int) (height * ((double) display.width() / width));

        if (scaledHeight > realHeight) {
            scaledHeight = realHeight;
        }

        // final layout params
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(realWidth, scaledHeight);
        // shift by a small top margin
        lp.topMargin = UIUtils.getPxFromDpi(view.getContext(), 4);

        // apply
        view.setLayoutParams(lp);
    }

    /**
     * Sets image resource into the provided image view once the container has been laid out. The container is
     * resized to the measured width and the height matching the desired aspect ratio.
     *
     * @param container     view calling this method
     * @param imageView     image view where you want to place your desired resource
     * @param imageResource image resource to be placed into image view
     * @param width         desired width of the image
     * @param height        desired height of the image
     */
    public static void fillDrawable(@Nullable final View container, @Nullable final ImageView imageView,
                                    @Nullable final String imageResource, final int width, final int height, final boolean useCreative,
                                    @Nullable final ViewDecorator viewDecorator) {
        // Nothing can be sized or filled without both views.
        if (container == null || imageView == null) {
            return;
        }

        final ViewTreeObserver observer = container.getViewTreeObserver();
        // A dead observer can't take listeners, in which case nothing is sized or filled.
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes it run once, so resizing the container
                    // below does not trigger it again; the older removal name is used before API
                    // 16.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    // compute the size from the container width
                    final int neededWidth = container.getMeasuredWidth();
                    // Height keeps the requested width:height ratio at the measured width; e.g.
                    // width 320, height 180 and a measured width of 1080 give round(180 * 3.375) =
                    // 608.
                    final int neededHeight = Math.round(height * ((float) neededWidth / (float) width));

                    // Builds LinearLayout params from the existing ones and zeroes the weight, so
                    // the fixed width and height set here are not rescaled by weight distribution.
                    final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((ViewGroup.LayoutParams) container.getLayoutParams());
                    lp.width = neededWidth;
                    lp.height = neededHeight;
                    lp.weight = 0F;

                    container.setLayoutParams(lp);

                    // An empty resource shows the placeholder; otherwise a creative is tried first
                    // when allowed and a decorator is given, and normal loading runs only if no
                    // creative was set.
                    if (TextUtils.isEmpty(imageResource)) {
                        fillPlaceholder(imageView, neededWidth, neededHeight);
                    } else if (!useCreative || viewDecorator == null || !viewDecorator.provideCreative(imageView, imageResource)) {
                        fillDrawable(imageView, imageResource, neededWidth, neededHeight);
                    }
                }
            });
        }
    }

    /**
     * Remote URLs and local drawable names load through Picasso, showing the placeholder while
     * loading and scaling to fit inside the box; an unknown local name or any other string gets
     * the placeholder.
     */
    public static void fillDrawable(@NonNull ImageView imageView, @NonNull String imageResource, int neededWidth, int neededHeight) {
        final Context context = imageView.getContext();

        if (ResourceUtils.isResourceRemote(imageResource)) {
            Picasso.with(context)
                    .load(imageResource)
                    .placeholder(R.drawable.ic_feed_placeholder)
                    .resize(neededWidth, neededHeight)
                    .centerInside()
                    .into(imageView);
        } else if (ResourceUtils.isResourceLocal(imageResource)) {
            int id = ResourceUtils.getResourceId(context, imageResource, "drawable");

            if (id == 0) {
                // use the placeholder
                fillPlaceholder(imageView, neededWidth, neededHeight);
            } else {
                Picasso.with(imageView.getContext())
                        .load(id)
                        .placeholder(R.drawable.ic_feed_placeholder)
                        .resize(neededWidth, neededHeight)
                        .centerInside()
                        .into(imageView);
            }
        } else {
            fillPlaceholder(imageView, neededWidth, neededHeight);
        }
    }

    private static void fillPlaceholder(@NonNull ImageView imageView, int width, int height) {
        Picasso.with(imageView.getContext())
                .load(R.drawable.ic_feed_placeholder)
                .placeholder(R.drawable.ic_feed_placeholder)
                .resize(width, height)
                .onlyScaleDown()
                .centerInside()
                .into(imageView);
    }

    public void fillDrawableResource(@NonNull Context context, @Nullable String resource, @NonNull ImageView target, @Nullable Callback callback,
                                     int desiredWidth, int desiredHeight, boolean fillPlaceholder, boolean useCreative, String parentCardTitle) {
        // Convenience overload that passes no transformation.
        fillDrawableResource(context, resource, target, callback, null, desiredWidth, desiredHeight, fillPlaceholder, useCreative, parentCardTitle);
    }

    /**
     * Inserts the specified resource into the drawable. Automatically determines whether it is remote, creative name or local resource.
     * If resource is not available, will log a message.
     *
     * @param context        valid context to be used
     * @param resource       can be remote, creative or local resource
     * @param target         target view we are placing the drawable into
     * @param callback       passed to Picasso
     * @param transformation applied to remote images when a size is given
     * @param desiredWidth   desired width of the resource
     * @param desiredHeight  desired height of the resource
     * @param fillPlaceholder determines whether if the resource is not available for target, to place there placeholder
     * @param useCreative    determines whether the resource should be interpreted as creative name
     * @param parentCardTitle used in the log message when the resource is not available
     */
    public void fillDrawableResource(@NonNull Context context, @Nullable String resource, @NonNull ImageView target, @Nullable Callback callback, @Nullable Transformation transformation, int desiredWidth, int desiredHeight, boolean fillPlaceholder, boolean useCreative, String parentCardTitle) {
        if (TextUtils.isEmpty(resource)) {
            if (fillPlaceholder) {
                final String placeholder = ResourceUtils.getRawResourceName(context, R.drawable.ic_feed_placeholder);
                // The placeholder is loaded by its resource name with useCreative false, so it
                // isn't looked up as a creative; the debug message is logged even when the
                // placeholder is filled.
                fillDrawableResource(context, placeholder, target, callback, transformation, desiredWidth, desiredHeight, false);
            }

            LH.feed.d("Can't fill null image on: " + parentCardTitle);
        } else {
            fillDrawableResource(context, resource, target, callback, transformation, desiredWidth, desiredHeight, useCreative);
        }
    }

    /**
     * Tries sources in order: creative when allowed, then local resource, then remote URL. A
     * string that matches none of these sets nothing and the callback is not called.
     */
    private void fillDrawableResource(@NonNull Context context, @NonNull String resource, @NonNull ImageView target, @Nullable Callback callback, @Nullable Transformation transformation, int desiredWidth, int desiredHeight, boolean useCreative) {
        if (useCreative && provideCreative(target, resource)) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (ResourceUtils.isResourceLocal(resource)) {
            // it's drawable or string pointer
            int id = ResourceUtils.getResourceId(context, resource, "drawable");

            if (id == 0) {
                // not a drawable resource, load it as an asset
                RequestCreator creator = Picasso.with(context)
                        .load(ResourceUtils.getPicassoAssetAddress(resource))
                        .noFade();

                // Resizing happens only when both dimensions are positive; otherwise the asset
                // loads at its own size.
                if (desiredWidth > 0 && desiredHeight > 0) {
                    creator.resize(desiredWidth, desiredHeight).onlyScaleDown().centerInside();
                }

                creator.into(target, callback);
            } else {
                // AppCompatResources resolves the id; bitmaps are used directly and anything else
                // is reloaded as a VectorDrawableCompat. If that returns null, the target is left
                // unchanged and the callback is not called.
                final Drawable vectorDrawable = AppCompatResources.getDrawable(context, id);
                if (vectorDrawable instanceof BitmapDrawable) {
                    target.setImageDrawable(vectorDrawable);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(context.getResources(), id, null);
                    if (vectorDrawableCompat != null) {
                        target.setImageDrawable(vectorDrawableCompat);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }
            }
        } else if (ResourceUtils.isResourceRemote(resource)) {
            // it's remote ref.
            RequestCreator creator = Picasso.with(context).load(resource)
                    .placeholder(R.drawable.ic_feed_placeholder)
                    .noFade();

            // With a size given, a transformation switches scaling to center crop so the image
            // fills the box; without one the image fits inside it.
            if (desiredWidth > 0 && desiredHeight > 0) {
                creator.resize(desiredWidth, desiredHeight);

                if (transformation != null) {
                    creator.transform(transformation).centerCrop();
                } else {
                    creator.centerInside();
                }
            }

            // The resource string itself serves as Picasso's stable cache key.
            creator.stableKey(resource).into(target, callback);
        }
    }
}
