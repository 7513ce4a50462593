/*
 * Builds the PackageManager binding. The module maps a Context to a PackageManager, and this
 * factory supplies that Context from another provider. A null result throws NullPointerException.
 */
package com.avast.android.feed.internal.dagger;

import android.content.Context;
import android.content.pm.PackageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidePackageManagerFactory implements Factory<PackageManager> {
    private final ApplicationModule module;

    private final Provider<Context> contextProvider;

    public ApplicationModule_ProvidePackageManagerFactory(ApplicationModule module,
            Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public PackageManager get() {
        // The Context provider is called on every get, and its value goes straight into
        // providePackageManager. Any reuse of the result depends on how the caller wraps this
        // factory.
        return Preconditions.checkNotNull(
                module.providePackageManager(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApplicationModule_ProvidePackageManagerFactory create(
            ApplicationModule module,
            Provider<Context> contextProvider) {
        return new ApplicationModule_ProvidePackageManagerFactory(module, contextProvider);
    }
}
