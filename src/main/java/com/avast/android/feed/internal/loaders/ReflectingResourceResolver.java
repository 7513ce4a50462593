/*
 * Fills fields of a ResourceLoadable by reflection: each field marked with LoadResource names a
 * target field, and its value (a resource name, a literal or an image URL) is turned into the
 * target's type and written in, or, for drawables and images, only checked or prefetched. load
 * walks the marked fields, uses resolveResource for String and StyleColor targets, offers strings
 * to the card-variable listener, and starts remote image fetches through Picasso. Fetch outcomes
 * go to the CreativesCallback. The last failure message stays in mLastError for getError.
 */
package com.avast.android.feed.internal.loaders;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.android.feed.cards.Card;
import com.avast.android.feed.cards.LoadResource;
import com.avast.android.feed.cards.ResourceLoadable;
import com.avast.android.feed.cards.variables.OnCollectCardVariableListener;
import com.avast.android.feed.internal.FeedConfigurationException;
import com.avast.android.feed.internal.Filter;
import com.avast.android.feed.internal.ReflectionUtils;
import com.avast.android.feed.internal.ResourceResolver;
import com.avast.android.feed.internal.ResourceUtils;
import com.avast.android.feed.nativead.image.Image;
import com.avast.android.feed.style.StyleColor;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;

public class ReflectingResourceResolver implements ResourceResolver {

    /**
     * Used to read local string and color values once their ids are found.
     */
    private final Resources mResources;
    private Context mContext;
    /**
     * Optional; it is read when each Picasso fetch completes, so setting or clearing it after load
     * still affects fetches already in flight.
     */
    private CreativesCallback mCreativesCallback;
    /**
     * Overwritten by each failing load and left unchanged by a successful one, so it can hold an
     * older message after load returns true.
     */
    private String mLastError;

    public ReflectingResourceResolver(Context context) {
        mContext = context;
        mResources = mContext.getResources();
    }

    @Nullable
    @Override
    public String getError() {
        return mLastError;
    }

    public void setCreativesCallback(@Nullable CreativesCallback creativeCallback) {
        mCreativesCallback = creativeCallback;
    }

    /**
     * Returns false at the first field that fails, leaving fields handled before it already set;
     * returns true once every marked field is processed. Image fetches run asynchronously, so true
     * does not mean the images are downloaded.
     */
    @Override
    public boolean load(@NonNull ResourceLoadable resourceLoadable, @NonNull Card card,
                        @Nullable OnCollectCardVariableListener onCollectCardVariableListener) {
        Class<?> resourceLoadableClass = resourceLoadable.getClass();
        // Only fields carrying LoadResource are sources; any other field of the loadable is left
        // alone.
        List<Field> sourceFields = ReflectionUtils.getFields(resourceLoadableClass, new Filter<Field>() {
            @Override
            public boolean accept(Field item) {
                return item.getAnnotation(LoadResource.class) != null;
            }
        });

        // Declared outside the loop so the catch block can name the value that was being handled
        // when an IOException was thrown.
        String sourceFieldName = null;
        try {
            for (Field sourceField : sourceFields) {
                // The annotation's field() names the field that receives the resolved value; it is
                // looked up for every source, including Image sources that never use it.
                Field targetField = ReflectionUtils.getField(resourceLoadableClass,
                        sourceField.getAnnotation(LoadResource.class).field());

                // nested image
                if (sourceField.getType() == Image.class) {
                    // Image sources are never copied to a target; a non-empty URL is only passed
                    // to the prefetch, which ignores URLs that are not remote.
                    Image image = (Image) sourceField.get(resourceLoadable);

                    if (image != null) {
                        sourceFieldName = image.getUrl();
    
                        if (!TextUtils.isEmpty(sourceFieldName)) {
                            // prefetch images
                            resolveVoidDrawableResource(sourceFieldName, card);
                        }
                    }

                    continue;
                }

                if (sourceField.getType() == String.class) {
                    sourceFieldName = (String) sourceField.get(resourceLoadable);
                }

                // Empty or null values are skipped without error, leaving the target field
                // untouched.
                if (TextUtils.isEmpty(sourceFieldName)) {
                    continue;
                }

                // Drawable targets are only validated or prefetched here, never assigned; a value
                // the listener claims as a card variable skips every check.
                if (targetField.getType() == Drawable.class) {
                    if (requestCardVariable(sourceFieldName, card, onCollectCardVariableListener)) {
                        continue;
                    }

                    // Remote names are prefetched, local names must exist among the app's
                    // resources, and any other form fails the whole load.
                    if (ResourceUtils.isResourceRemote(sourceFieldName)) {
                        // prefetch image
                        resolveVoidDrawableResource(sourceFieldName, card);
                    } else if (ResourceUtils.isResourceLocal(sourceFieldName)) {
                        if (!ResourceUtils.isLocalResourceAvailable(mContext, sourceFieldName)) {
                            mLastError = "Local resource not found: " + sourceFieldName;
                            LH.e(mLastError);
                            return false;
                        }
                    } else {
                        mLastError = "Unsupported resource: \"" + sourceFieldName + "\"";
                        LH.e(mLastError);
                        return false;
                    }
                } else {
                    // Any target type other than String or StyleColor makes resolveResource throw
                    // FeedConfigurationException, which the catch below reports as a configuration
                    // failure.
                    Object finalResource = resolveResource(targetField.getType(), sourceFieldName);

                    // Unlike the drawable branch, the listener's answer does not matter here: the
                    // target field is always assigned the resolved string.
                    if (finalResource instanceof String) {
                        requestCardVariable((String) finalResource, card, onCollectCardVariableListener);
                    }

                    targetField.set(resourceLoadable, finalResource);
                }
            }
        } catch (Exception e) {
            // IOException comes from a missing local string or color and is reported with the
            // value being resolved; reflection errors, FeedConfigurationException and an
            // IllegalArgumentException from Color.parseColor are reported against the component.
            if (e instanceof IOException) {
                mLastError = "Failed to load resource: " + sourceFieldName;
                LH.e(e, mLastError);
            } else {
                mLastError = "Failed configuration of feed component: " + resourceLoadable;
                LH.e(e, mLastError);
            }
            return false;
        } catch (IncompatibleClassChangeError e) {
            mLastError = "Failed configuration of feed component: " + resourceLoadable + " due to JVM issue";
            LH.e(e, mLastError);
            return false;
        }

        return true;
    }

    /**
     * True only when both the listener and the card are non-null and Utils.collectCardVariables
     * itself returns true.
     */
    private boolean requestCardVariable(@NonNull String sourceFieldName, @Nullable Card card,
                                        @Nullable OnCollectCardVariableListener onCollectCardVariableListener) {
        return onCollectCardVariableListener != null
                && card != null
                && Utils.collectCardVariables(sourceFieldName, card, onCollectCardVariableListener);
    }

    private Object resolveResource(Type type, String resourceId) throws IOException, FeedConfigurationException {
        if (type == String.class) {
            return resolveStringResource(resourceId);
        } else if (type == StyleColor.class) {
            return new StyleColor(resolveColorResource(resourceId));
        }

        // The cast holds because load passes Field.getType(), which is always a Class.
        throw new FeedConfigurationException("Unsupported field type: " + ((Class<?>) type).getName());
    }

    /**
     * Local names are looked up as string resources and their text returned; any value that
     * isResourceLocal rejects, such as plain text, is returned unchanged.
     */
    private String resolveStringResource(String resourceId) throws IOException, FeedConfigurationException {
        if (TextUtils.isEmpty(resourceId)) {
            throw new FeedConfigurationException("Resource can't be empty.");
        }

        if (ResourceUtils.isResourceLocal(resourceId)) {
            int resId = ResourceUtils.getResourceId(mContext, resourceId, "string");

            // A zero id is treated as not found and becomes an IOException, which load reports as
            // a failed resource.
            if (resId == 0) {
                throw new IOException("Not found resource: " + resourceId);
            }

            return mResources.getString(resId);
        }

        return resourceId;
    }

    @ColorInt
    private int resolveColorResource(String resourceId) throws IOException, FeedConfigurationException {
        if (TextUtils.isEmpty(resourceId)) {
            throw new FeedConfigurationException("Resource can't be empty.");
        }

        if (ResourceUtils.isResourceLocal(resourceId)) {
            int resId = ResourceUtils.getResourceId(mContext, resourceId, "color");

            if (resId == 0) {
                throw new IOException("Not found resource: " + resourceId);
            }

            return mResources.getColor(resId);
        } else {
            return Color.parseColor(resourceId);
        }
    }

    /**
     * Preload remote drawable and fire success/error callbacks.
     *
     * @param rawResourceName Resource name; only remote resources are fetched.
     * @param card            Feed card.
     */
    private void resolveVoidDrawableResource(@NonNull final String rawResourceName, @NonNull final Card card) {
        if (!ResourceUtils.isResourceRemote(rawResourceName)) {
            return;
        }

        // fetch downloads the image into Picasso's cache without any target view, so later loads
        // of the same URL can be served from it; the callback runs after this method has returned.
        Picasso.with(mContext)
                .load(rawResourceName)
                .fetch(new Callback() {
                    @Override
                    public void onSuccess() {
                        if (mCreativesCallback != null) {
                            mCreativesCallback.onSuccess(rawResourceName, card);
                        }
                    }

                    @Override
                    public void onError() {
                        if (mCreativesCallback != null) {
                            mCreativesCallback.onError(rawResourceName, card);
                        }
                    }
                });
    }

    /**
     * Told once per prefetch started by load, on success or on error, with the URL and the card it
     * belongs to.
     */
    public interface CreativesCallback {
        void onSuccess(String imageUrl, Card card);

        void onError(String imageUrl, Card card);
    }
}
