/*
 * Lists what the dependency graph offers. Eight inject methods fill the fields of objects passed
 * in, such as the core, the jobs, the referral receiver, the message service and an event builder.
 * Six getters return the scheduler, the product, identity and connection messages, the config
 * provider and the settings.
 */
package com.avast.android.burger.internal.dagger;

import com.avast.analytics.sender.proto.Connection;
import com.avast.analytics.sender.proto.Identity;
import com.avast.analytics.sender.proto.Product;
import com.avast.android.burger.Burger;
import com.avast.android.burger.event.TemplateBurgerEvent;
import com.avast.android.burger.internal.BurgerCore;
import com.avast.android.burger.internal.BurgerMessageService;
import com.avast.android.burger.internal.ReferralReceiver;
import com.avast.android.burger.internal.config.BurgerConfigProvider;
import com.avast.android.burger.internal.scheduling.BurgerJob;
import com.avast.android.burger.internal.scheduling.DeviceInfoJob;
import com.avast.android.burger.internal.scheduling.HeartBeatJob;
import com.avast.android.burger.internal.scheduling.Scheduler;
import com.avast.android.burger.settings.Settings;

public interface BurgerComponent {
        void injectBurgerCore(BurgerCore burgerCore);
        void injectBurgerJob(BurgerJob burgerJob);
        void injectDeviceInfoJob(DeviceInfoJob deviceInfoJob);
        void injectHeartBeatJob(HeartBeatJob heartBeatJob);
        void injectBurger(Burger burger);
        /**
         * ReferralReceiver calls this after reading the component from ComponentHolder, and falls
         * back to DefaultSettings when no component is held.
         */
        void injectReferralReceiver(ReferralReceiver referralReceiver);
        void injectTemplateBurgerEventBuilder(TemplateBurgerEvent.Builder builder);
        void injectBurgerMessageService(BurgerMessageService burgerMessageService);
        Scheduler getScheduler();
        Product getProduct();
        Identity getIdentity();
        Connection getConnection();
        BurgerConfigProvider getBurgerConfigProvider();
        Settings getSettings();
}
