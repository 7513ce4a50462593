/*
 * Builds and parses Play Store links that carry campaign tracking. A Builder collects the app id,
 * utm values, an optional partner id and extra parameters, and build() emits the schema, then
 * "?id=<id>&referrer=", then a referrer string of utm parameters. parse() works the other way,
 * splitting an existing link into a Builder so callers can change some values and rebuild. The
 * resulting GooglePlayLink is immutable and keeps the full link, schema, id and referrer
 * separately.
 */
package com.avast.android.feed.actions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Class to build optimal URI to track users from the feed to Google Play. Use either
 * {@link Builder} or {@link #parse(String)}.
 * This is a GOOGLE PLAY ONLY specific implementation of target URL.
 */
public class GooglePlayLink {

    private final String mLink;

    private final String mSchema;

    private final String mId;

    private final String mReferrer;

    /**
     * Private so that instances come only from Builder.build(), which has already checked the id.
     */
    private GooglePlayLink(String schema, String id, String referrer, String link) {
        mLink = link;
        mSchema = schema;
        mId = id;
        mReferrer = referrer;
    }

    public String getLink() {
        return mLink;
    }

    /**
     * Never empty, because build() refuses to run without an id.
     */
    @NonNull
    public String getId() {
        return mId;
    }

    public String getReferrer() {
        return mReferrer;
    }

    public String getSchema() {
        return mSchema;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Takes a GooglePlay URI and parses it to builder. Can be used to update current url by new values
     *
     * @param uri Google Play URI to parse
     * @return Builder instance
     * @throws java.lang.IllegalArgumentException        if the missing parameters of URI.
     * @throws java.io.UnsupportedEncodingException if the URI can't be decoded
     */
    public static Builder parse(String uri) throws IllegalArgumentException, UnsupportedEncodingException {
        // parse schema
        int schemaIndex = uri.indexOf('?');
        // With no '?' the schema is empty, and build() then falls back to the default market
        // schema.
        String schema = uri.substring(0, schemaIndex == -1 ? 0 : schemaIndex);

        // parse query
        int index = uri.indexOf('?');
        // Everything after the first '?' is the query; with no '?' the index is -1 and the whole
        // string is used. Removing "referrer=" lets the referrer's nested utm pairs join the
        // top-level list once they are decoded.
        String query = uri.substring(index + 1).replace("referrer=", "");

        // decode string for building optional parameters to map
        query = URLDecoder.decode(query, "UTF-8");

        // build optional parameters map
        Map<String, String> params = new HashMap<>();
        // Example: the query "id=com.example.app&referrer=utm_source%3Dfeed%26utm_content%3Dcard"
        // is by now "id=com.example.app&utm_source=feed&utm_content=card", which gives the pairs
        // id, utm_source and utm_content.
        String paramsUnified[] = query.split("&");
        String valAndKey[];
        Pattern p = Pattern.compile("=");
        for (String param : paramsUnified) {
            valAndKey = p.split(param);
            // Pieces without a value, such as "x" or "x=", are dropped, and in "x=a=b" only "a" is
            // kept; a repeated key keeps its last value.
            if (valAndKey.length >= 2) {
                params.put(valAndKey[0], valAndKey[1]);
            }
        }
        // initialize builder
        Builder builder = new Builder();
        // add schema if it has been found
        if (!TextUtils.isEmpty(schema)) {
            builder.schema(schema);
        }
        // id
        String paramValue = params.get("id");
        // Each recognized key is removed after use, so only unrecognized pairs remain for
        // addParameter below.
        if (paramValue != null) {
            builder.id(paramValue);
            params.remove("id");
        }
        // utm source
        paramValue = params.get("utm_source");
        if (paramValue != null) {
            builder.utmSource(paramValue);
            params.remove("utm_source");
        }
        // utm medium
        paramValue = params.get("utm_medium");
        if (paramValue != null) {
            builder.utmMedium(paramValue);
            params.remove("utm_medium");
        }
        // utm content
        paramValue = params.get("utm_content");
        if (paramValue != null) {
            builder.utmContent(paramValue);
            params.remove("utm_content");
        }
        // utm campaign
        paramValue = params.get("utm_campaign");
        if (paramValue != null) {
            builder.utmCampaign(paramValue);
            params.remove("utm_campaign");
        }
        // utm term
        paramValue = params.get("utm_term");
        if (paramValue != null) {
            builder.utmTerm(paramValue);
            params.remove("utm_term");
        }
        // add all others params that we didn't parse to special parameters
        if (params.size() > 0) {
            // Leftover pairs come out in HashMap order, so extra parameters may be rebuilt in a
            // different order than they were parsed.
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addParameter(param.getKey(), param.getValue());
            }
        }
        return builder;
    }

    public static class Builder {

        private String mSchema;

        private String mId;

        private String mUtmSource;

        private String mUtmMedium;

        private String mUtmContent;

        private String mUtmCampaign;

        private String mUtmTerm;

        private String mPartnerId;

        /**
         * Holds the extra pairs already joined, each with a leading '&', ready to append after the
         * referrer parameters; it stays null until the first addParameter call.
         */
        private StringBuilder msbExtraParams;

        /**
         * utm_medium defaults to "feed_card", so it passes validation unless it is explicitly
         * cleared.
         */
        public Builder() {
            mUtmMedium = "feed_card";
        }

        public Builder schema(String schema) {
            mSchema = schema;
            return this;
        }

        public Builder id(String id) {
            mId = id;
            return this;
        }

        public Builder utmSource(String utmSource) {
            mUtmSource = utmSource;
            return this;
        }

        public Builder utmMedium(String utmMedium) {
            mUtmMedium = utmMedium;
            return this;
        }

        public Builder utmContent(String utmContent) {
            mUtmContent = utmContent;
            return this;
        }

        public Builder partnerId(String partnerId) {
            mPartnerId = partnerId;
            return this;
        }

        public Builder utmCampaign(String utmCampaign) {
            mUtmCampaign = utmCampaign;
            return this;
        }

        public Builder utmTerm(String utmTerm) {
            mUtmTerm = utmTerm;
            return this;
        }

        /**
         * Please note that all extra values will be placed to special parameters. You have to use params without any
         * encoding.
         *
         * @param param name of param
         * @param value value of param
         * @return itself for chaining
         */
        public Builder addParameter(String param, String value) {
            if (msbExtraParams == null) {
                msbExtraParams = new StringBuilder();
            }
            // Values are appended as given, with no encoding or duplicate check: calling
            // addParameter("a", "1") twice yields "&a=1&a=1".
            msbExtraParams.append('&').append(param).append('=').append(value);
            return this;
        }

        @Nullable
        public GooglePlayLink build() {
            // id, utm_source, utm_content and utm_medium must all be non-empty; utm_campaign and
            // utm_term are optional.
            if (!checkConfig()) {
                throw new IllegalArgumentException("Required parameter is missing!"
                    + "\nid=" + mId
                    + "\nutmSource=" + mUtmSource
                    + "\nutmContent=" + mUtmContent
                    + "\nutmMedium=" + mUtmMedium);
            }

            final StringBuffer url = new StringBuffer();
            final StringBuffer schemaBuffer = new StringBuffer();

            if (!TextUtils.isEmpty(mSchema)) {
                schemaBuffer.append(mSchema);
            }
            else {
                schemaBuffer.append("market://details");
            }

            // The id follows the schema as "?id=<id>", and the referrer value is appended after
            // "&referrer=" without URL encoding.
            url.append(schemaBuffer).append(new StringBuffer().append('?').append("id=").append(mId).append('&').append("referrer").append('='));

            final StringBuilder referrerBuilder = new StringBuilder();

            referrerBuilder.append("utm_source").append('=').append(mUtmSource).append('&');
            referrerBuilder.append("utm_medium").append('=').append(mUtmMedium).append('&');
            referrerBuilder.append("utm_content").append('=').append(mUtmContent).append('&');
            referrerBuilder.append("utm_campaign").append('=');

            // A partner id overrides any campaign and term: the campaign becomes
            // "mxp-feed-partner" and utm_term becomes "pid:<partner>". Otherwise the campaign is
            // used if set, else "mxp-feed", and utm_term appears only when it is set.
            if (!TextUtils.isEmpty(mPartnerId)) {
                referrerBuilder.append("mxp-feed-partner");
            }
            else if (!TextUtils.isEmpty(mUtmCampaign)) {
                referrerBuilder.append(mUtmCampaign);
            }
            else {
                referrerBuilder.append("mxp-feed");
            }
            if (!TextUtils.isEmpty(mPartnerId)) {
                referrerBuilder.append('&').append("utm_term").append('=').append("pid:").append(mPartnerId);
            }
            else if (!TextUtils.isEmpty(mUtmTerm)) {
                referrerBuilder.append('&').append("utm_term").append('=').append(mUtmTerm);
            }

            if (msbExtraParams != null) {
                referrerBuilder.append(msbExtraParams);
            }

            // build referrer string
            final String referrer = referrerBuilder.toString();
            // Example: id "com.example.app", source "feed", content "card" and no campaign give
            // the referrer
            // "utm_source=feed&utm_medium=feed_card&utm_content=card&utm_campaign=mxp-feed". The
            // link is the default schema, followed by "?id=com.example.app&referrer=", followed by
            // that referrer.
            final String link = url.append(referrer).toString();

            // The stored schema is the one actually used, including the default.
            return new GooglePlayLink(schemaBuffer.toString(), mId, referrer, link);
        }

        private boolean checkConfig() {
            return hasId() && hasUtmSource() && hasUtmContent() && hasUtmMedium();
        }

        public boolean hasId() {
            return !TextUtils.isEmpty(mId);
        }

        public boolean hasUtmSource() {
            return !TextUtils.isEmpty(mUtmSource);
        }

        public boolean hasUtmContent() {
            return !TextUtils.isEmpty(mUtmContent);
        }

        public boolean hasUtmCampaign() {
            return !TextUtils.isEmpty(mUtmCampaign);
        }

        private boolean hasUtmMedium() {
            return !TextUtils.isEmpty(mUtmMedium);
        }
    }
}
