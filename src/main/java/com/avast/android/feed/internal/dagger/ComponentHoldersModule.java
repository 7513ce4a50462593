/*
 * Supplies the default implementations of the params and partner-id component holders. Each call
 * creates a new instance rather than reusing one.
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.internal.device.di.DefaultParamsComponentHolder;
import com.avast.android.feed.internal.device.di.ParamsComponentHolder;
import com.avast.android.feed.internal.partner.di.DefaultPartnerIdComponentHolder;
import com.avast.android.feed.internal.partner.di.PartnerIdComponentHolder;

public class ComponentHoldersModule {

    public ParamsComponentHolder provideParamsComponentHolder() {
        return new DefaultParamsComponentHolder();
    }

    public PartnerIdComponentHolder providePartnerIdComponentHolder() {
        return new DefaultPartnerIdComponentHolder();
    }

}
