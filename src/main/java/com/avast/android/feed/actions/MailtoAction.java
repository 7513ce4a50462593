/*
 * Opens an email composer for a card. Gson fills the raw "bodyText", "recipient" and "subject"
 * values, whose @LoadResource annotations pair them with transient fields, and load hands the
 * action to a ResourceResolver. call builds one send-email intent from the transient values and
 * starts it only if some activity can handle it. hasTarget answers, without needing a caller
 * context, whether any email app is available.
 */
package com.avast.android.feed.actions;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.cards.Card;
import com.avast.android.feed.cards.LoadResource;
import com.avast.android.feed.cards.variables.OnCollectCardVariableListener;
import com.avast.android.feed.internal.ResourceResolver;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.internal.dagger.FeedComponent;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.PlayStoreUtils;
import com.avast.android.utils.android.IntentUtils;
import com.google.gson.annotations.SerializedName;

public class MailtoAction extends AbstractCardAction implements TargetingAction {

    private transient Intent mIntent;

    private transient String mBody;

    private transient String mRecipient;

    private transient String mSubject;

    @SerializedName("bodyText")
    @LoadResource(field = "mBody")
    private String mBodyRes;

    @SerializedName("recipient")
    @LoadResource(field = "mRecipient")
    private String mRecipientRes;

    @SerializedName("subject")
    @LoadResource(field = "mSubject")
    private String mSubjectRes;

    /**
     * Gson can use this constructor; all fields start as null.
     */
    public MailtoAction() {
    }

    /**
     * Sets only the raw values; the transient body, recipient and subject are not set here.
     */
    public MailtoAction(String bodyRes, String recipientRes, String subjectRes) {
        mBodyRes = bodyRes;
        mRecipientRes = recipientRes;
        mSubjectRes = subjectRes;
    }

    @Override
    public boolean load(@NonNull ResourceResolver resourceResolver, @Nullable Card card, @Nullable OnCollectCardVariableListener onCollectCardVariableListener) {
        mIsLoaded = resourceResolver.load(this, card, onCollectCardVariableListener);
        return mIsLoaded;
    }

    @Override
    public void call(@NonNull Card card, @NonNull Context context) {
        // The intent is built on the first call and then reused, so values that change later do
        // not reach it.
        prepareIntent();

        if (checkTarget(context, mIntent)) {

            // adjust the intent to the context it is started from
            PlayStoreUtils.checkContext(context, mIntent);
            // start the e-mail activity
            context.startActivity(mIntent);
        }
    }

    @Override
    public boolean hasTarget() {
        Intent tmpIntent;

        // if the mIntent wasn't initialized yet, create a new one
        if (mIntent == null) {
            // we need to use an Intent with schema only - otherwise we don't know if any email application is available
            tmpIntent = IntentUtils.createSendEmailIntent(null, null, null, null);
        }
        else {
            tmpIntent = mIntent;
        }

        // The context comes from the feed component rather than from a caller; if the feed is not
        // initialized, the action reports no target.
        FeedComponent feedComponent = ComponentHolder.getFeedComponent();

        if(feedComponent == null) {
            LH.feed.e("Unable to verify card action, feed wasn't initialized");
            return false;
        }

        return checkTarget(feedComponent.provideContext(), tmpIntent);
    }

    /**
     * Shared by call and hasTarget. A missing handler is logged at verbose level and yields false,
     * so call then does nothing.
     */
    private boolean checkTarget(final Context context, Intent intent) {
        boolean targetExists = IntentUtils.isAppActivityAvailable(context, intent);
        if (!targetExists) {
            LH.feed.v("No activity found for " + intent.toString());
        }
        return targetExists;
    }


    /**
     * One intent to be used for all cases
     */
    private void prepareIntent() {
        if (mIntent != null) {
            return;
        }

        // The recipient is wrapped in a one-element array, so a null recipient still produces an
        // array that holds null.
        mIntent = IntentUtils.createSendEmailIntent(
            new String[] { mRecipient },
            mSubject,
            mBody,
            null);
    }

    public String getBody() {
        return mBody;
    }

    public String getRecipient() {
        return mRecipient;
    }

    public String getSubject() {
        return mSubject;
    }

    @Override
    public String toString() {
        // Shows the transient values, which read null before they are set.
        return "MailtoAction [subject:" + mSubject + ", recipient:" + mRecipient + ", body:" + mBody + "]";
    }
}
