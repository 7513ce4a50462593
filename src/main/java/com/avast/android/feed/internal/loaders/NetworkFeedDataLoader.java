/*
 * Downloads the raw text of one feed from the backend. The constructor has the feed component
 * inject the context, config, component holders and API. Each load call then takes the app, A/B
 * test, partner and device providers from those holders and fills a FeedParameters protobuf with
 * app, device, locale and time values. It wraps these in a FeedRequest and runs it through
 * FeedRequestTask with the caller's timeout. A null result means the request timed out, and any
 * failure while the request runs is logged and rethrown as an IOException.
 */
package com.avast.android.feed.internal.loaders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.common.hardware.ProfileIdProvider;
import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.internal.device.abtest.ABTestProvider;
import com.avast.android.feed.internal.device.appinfo.AppInfoProvider;
import com.avast.android.feed.internal.device.deviceinfo.DeviceInfoProvider;
import com.avast.android.feed.internal.device.di.ParamsComponentHolder;
import com.avast.android.feed.internal.partner.PartnerId;
import com.avast.android.feed.internal.partner.di.PartnerIdComponentHolder;
import com.avast.android.feed.internal.server.FeedApi;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.ParamsUtils;
import com.avast.android.feed.utils.Utils;
import com.avast.android.vaar.retrofit.client.VaarException;
import com.avast.feed.FeedProto;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class NetworkFeedDataLoader {

    @Inject
    Context mContext;

    @Inject
    FeedConfig mFeedConfig;

    @Inject
    PartnerIdComponentHolder mPartnerIdComponentHolder;

    @Inject
    ParamsComponentHolder mParamsComponentHolder;

    @Inject
    FeedApi mFeedApi;

    /**
     * These four providers are fetched again at the start of every load call, so each request uses
     * whatever the holders' components supply at that time.
     */
    private AppInfoProvider mAppInfoProvider;
    private DeviceInfoProvider mDeviceInfoProvider;
    private PartnerId mPartnerIdProvider;
    private ABTestProvider mABTestProvider;

    public NetworkFeedDataLoader() {
        // Injection runs inside the constructor, so the feed component must already exist when an
        // instance is created.
        ComponentHolder.getFeedComponent().inject(this);
    }

    @Nullable
    public String load(@NonNull String feedId, long timeout, TimeUnit timeUnit) throws IOException {
        mAppInfoProvider = mParamsComponentHolder.getComponent().providesAppInfo();
        mABTestProvider = mParamsComponentHolder.getComponent().providesABTest();
        mPartnerIdProvider = mPartnerIdComponentHolder.getComponent().providePartnerIdProvider();
        mDeviceInfoProvider = mParamsComponentHolder.getComponent().provideDeviceInfoProvider();

        // One timestamp feeds both the sent current time and the timezone offset, so the offset is
        // computed for the same instant that is reported.
        long timestamp = System.currentTimeMillis();

        // The same guid is sent as is and also picks the A/B test group.
        final String guid = mFeedConfig.getGuid();

        // Create a builder for parameters
        FeedProto.FeedParameters.Builder paramsBuilder = FeedProto.FeedParameters.newBuilder()
                .setFeedProtocolVersion(8)
                .setProtoVersion(1L)
                .setGuid(guid)
                .setTestGroup(mABTestProvider.getTestGroup(guid))
                .setProfileId(ProfileIdProvider.getProfileId(mContext))
                .setPartnerId(mPartnerIdProvider.getPartnerId())
                .setPackageName(mAppInfoProvider.getPackageName())
                .setVersionCode(Integer.toString(mAppInfoProvider.getAppVersionCode()))
                .setVersionNumber(mAppInfoProvider.getAppVersionName())
                .setCurrentTimestamp(timestamp)
                .setTimezone(ParamsUtils.getTimeZoneOffsetInMilliseconds(timestamp))
                .setDeviceLocale(ParamsUtils.getDeviceLanguageCode())
                .setFeedClientVersion("1.34.5")
                .setFeedId(feedId)
                .setAndroidVersion(ParamsUtils.getAndroidVersion())
                .setDeviceManufacturer(mDeviceInfoProvider.getDeviceManufacturer())
                .setDeviceModel(mDeviceInfoProvider.getDeviceModel())
                .setScreenDensity(Utils.getDensityString(mContext));

        FeedProto.FeedParameters parameters = paramsBuilder.build();
        LH.feed.d("Feed parameters: {" + ParamsUtils.feedParametersToString(parameters) + "\n}");

        // Create a feed request to be sent to the server
        FeedProto.FeedRequest request = FeedProto.FeedRequest.newBuilder()
                .setClientIdentity(FeedProto.ClientIdentity.getDefaultInstance())
                .setFeedParams(parameters)
                .build();

        try {
            FeedRequestTask loader = new FeedRequestTask(request, mFeedApi);
            // If the timeout is zero or less, or the unit is null, FeedRequestTask runs the
            // request on this thread with no time limit. Otherwise the request runs on a pool
            // thread and null comes back when the timeout passes.
            return loader.get(timeout, timeUnit);
        } catch (RetrofitError e) {
            // Check for response error
            if (e.getCause() instanceof VaarException) {
                final VaarException cause = (VaarException) e.getCause();
                // The cause's Vaar status code is mapped to a FeedResponseStatus. A code with no
                // match gives null, which is logged like any other unknown status.
                FeedProto.FeedResponseStatus status = FeedProto.FeedResponseStatus.valueOf(cause.getVaarStatus());
                if (status == null) {
                    LH.e("Unknown VaarStatus! Feed id: " + feedId + " Error: " + e.getMessage());
                } else switch (status) {
                    // Even an OK status from the cause ends in the IOException below, because
                    // every RetrofitError path finishes by throwing.
                    case OK:
                        break;
                    case NO_FEED_WITH_CARDS_FOUND:
                        LH.e("No feed with card was found. Feed id: " + feedId);
                        break;
                    default:
                        LH.e("Unknown VaarStatus! Feed id: " + feedId + " Error: " + e.getMessage());
                        break;
                }
            } else {
                // Error downloading file
                LH.feed.d("Unable to download feed! Feed id: " + feedId + " Error: " + e.getMessage());
            }

            // The RetrofitError is kept as the cause, so callers can inspect it to tell a server
            // status from a transport failure.
            throw new IOException("Unable to download feed", e);
        } catch (Exception e) {   // Catches e.g. NullPointerException
            // Unexpected error (not network)
            LH.feed.i(e, "Exception in request execution");
            // Only failures raised while the request runs reach this branch, such as an
            // interrupted wait. An exception thrown while building the parameters above happens
            // before the try and propagates without being wrapped.
            throw new IOException("Unable to download feed", e);
        }
    }

}
