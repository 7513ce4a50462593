/*
 * Singleton-scoped Dagger component assembled from AppModule and BurgerModule. Each inject method
 * fills the @Inject fields of one target type. The three provision methods return BurgerInterface,
 * AppTracker and FeedHelper directly. ProjectApp builds one instance in onCreate and exposes it
 * through getComponent. @Singleton bindings are created once per component instance, so every
 * target injected through that instance shares them.
 */
package com.talnorio.dagger;

import android.support.annotation.NonNull;

import com.avast.android.burger.BurgerInterface;
import com.talnorio.activity.ProjectActivity;
import com.talnorio.activity.ProjectBaseActivity;
import com.talnorio.ads.CustomizableFacebookAd;
import com.talnorio.ads.InterstitialAdService;
import com.talnorio.application.ProjectApp;
import com.talnorio.dialogs.AdConsentDialogueActivity;
import com.talnorio.managers.AnalyticsManager;
import com.talnorio.managers.FeedHelper;
import com.talnorio.managers.HintsManager;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.managers.NotificationManager;
import com.talnorio.screens.adapters.AlbumAdapter;
import com.talnorio.screens.adapters.FoldersAdapter;
import com.talnorio.screens.ads.ResultsAdFragment;
import com.talnorio.screens.folders.FolderSelectionFragment;
import com.talnorio.screens.fragments.PrivacySettingsFragment;
import com.talnorio.screens.fragments.PromoFragment;
import com.talnorio.screens.selection.GalleryGridFragment;
import com.talnorio.screens.settings.ChargingScreenSettingsFragment;
import com.talnorio.screens.settings.DebugFeedFragment;
import com.talnorio.screens.settings.NotificationsSettingsFragment;
import com.talnorio.screens.settings.SettingsFragment;
import com.talnorio.services.PicasaGalleryBuilderService;
import com.talnorio.tracking.AppTracker;
import com.talnorio.wear.WearListenerService;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class, BurgerModule.class})
public interface AppComponent {
    // Called from ProjectApp.initDagger right after the component is built.
    void inject(@NonNull ProjectApp target);

    void inject(@NonNull AdConsentDialogueActivity target);

    void inject(@NonNull ProjectActivity target);

    void inject(@NonNull FoldersAdapter target);

    void inject(@NonNull AlbumAdapter target);

    void inject(@NonNull GalleryGridFragment target);

    void inject(@NonNull FolderSelectionFragment target);

    void inject(@NonNull ResultsAdFragment target);

    void inject(@NonNull AnalyticsManager target);

    void inject(@NonNull NotificationsSettingsFragment target);

    void inject(@NonNull SettingsFragment target);

    void inject(@NonNull DebugFeedFragment target);

    void inject(@NonNull CustomizableFacebookAd target);

    void inject(@NonNull ProjectBaseActivity target);

    void inject(@NonNull MyRollIABManager target);

    void inject(@NonNull NotificationManager target);

    void inject(@NonNull InterstitialAdService target);

    void inject(@NonNull HintsManager target);

    void inject(@NonNull ChargingScreenSettingsFragment target);

    void inject(@NonNull WearListenerService target);

    void inject(@NonNull PicasaGalleryBuilderService target);

    // ProjectApp.initBurger calls this only to force creation of the telemetry client.
    BurgerInterface getBurger();

    // ProjectApp.onCreate uses this to set the analytics opt-out and to track the wear event.
    AppTracker provideAppTracker();

    FeedHelper provideFeedHelper();

    void inject(@NonNull PrivacySettingsFragment target);

    void inject(@NonNull PromoFragment target);
}
