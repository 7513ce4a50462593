package com.avast.android.feed.cards.variables;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * Default implementation of a provider that can delegate preparation of variables to a proper
 * {@link AbstractVariableProvider} and manages all {@link AbstractVariableProvider} implementations provided
 * according to their names.
 *
 */
public class DefaultCardVariablesProvider implements CardVariablesProvider {

    /**
     * Keyed by variable name; the map is the one the builder filled, not a copy.
     */
    private Map<String, AbstractVariableProvider> mVariableProviders;
    private String[] mSupportedVariables;

    private DefaultCardVariablesProvider(@NonNull Map<String, AbstractVariableProvider> variableProviders) {
        mVariableProviders = variableProviders;
    }

    /**
     * Call this to get a builder for this provider.
     *
     * @return provider builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Get all variables supported by this provider.
     *
     * @return all related variables or an empty array if there are none
     */
    @Nullable
    public String[] getSupportedVariables() {
        // The key array is built once on first call and cached, so providers added to the map
        // later are not listed.
        if (mSupportedVariables == null) {
            int count = mVariableProviders.size();
            mSupportedVariables = count > 0 ? mVariableProviders.keySet().toArray(new String[count]) : new String[0];
        }
        // don't return the class level value to avoid possible modification
        return Arrays.copyOf(mSupportedVariables, mSupportedVariables.length);
    }

    /**
     * Automatically synchronizes preparation of variables by delegating appropriate requests to
     * related {@link AbstractVariableProvider} registered in this provider.
     *
     * @param variables variables to prepare for
     */
    public void prepareVariables(@NonNull String[] variables) {
        for (String variable: variables) {
            // Empty names are skipped and unknown names are ignored without error.
            if (TextUtils.isEmpty(variable)) {
                continue;
            }

            AbstractVariableProvider variableProvider = mVariableProviders.get(variable);

            if (variableProvider != null) {
                variableProvider.prepareVariableAsync();
            }
        }
    }

    /**
     * Checks whether the value is NOT ready.
     *
     * @param variableName
     * @return true for non-ready value or empty string value
     */
    public boolean isValueEmpty(@NonNull String variableName) {
        // Empty only when there is neither a non-empty string nor a drawable; a provider holding
        // another type counts as empty.
        return TextUtils.isEmpty(getStringValue(variableName)) && getCreative(variableName) == null;
    }

    /**
     * Retrieve a current String value related to the variable. The value is returned immediately, so
     * the variable needs to be marked for preparation to retrieve a proper value.
     *
     * @param variableName variable name
     * @return a string variable or null if variable name doesn't exist or its value is not a string
     * @see AbstractVariableProvider
     */
    @Nullable
    public String getStringValue(@NonNull String variableName) {
        AbstractVariableProvider variableProvider = mVariableProviders.get(variableName);

        if (variableProvider == null) {
            return null;
        }

        Object value = variableProvider.getCurrentValue();
        // Any value that is not a String, including a Drawable, yields null here.
        return value instanceof String ? (String) value : null;
    }

    /**
     * Retrieve a current creative value. The value is returned immediately, so
     * the variable needs to be marked for preparation to retrieve a proper value.
     *
     * @param variableName variable name
     * @return a creative like network icon or advertisement
     */
    @Nullable
    public Drawable getCreative(@NonNull String variableName) {
        AbstractVariableProvider variableProvider = mVariableProviders.get(variableName);

        if (variableProvider == null) {
            return null;
        }

        Object value = variableProvider.getCurrentValue();
        return value instanceof Drawable ? (Drawable) value : null;
    }

    /**
     * This builder can add one or more {@link AbstractVariableProvider} instances to the resulting
     * {@link DefaultCardVariablesProvider}.
     *
     */
    public static class Builder {
        protected final Map<String, AbstractVariableProvider> mProviders;

        public Builder() {
            mProviders = new HashMap<>();
        }

        /**
         * Adds a new variable provider.
         *
         * @param variableProvider
         * @return a reference to itself
         */
        public Builder addProvider(@NonNull AbstractVariableProvider variableProvider) {
            // Providers with a null or empty name are silently dropped.
            if (variableProvider == null || TextUtils.isEmpty(variableProvider.getVariableName())) {
                return this;
            }

            // A second provider with the same name replaces the first.
            mProviders.put(variableProvider.getVariableName(), variableProvider);
            return this;
        }

        /**
         * Builds new instance of a {@link DefaultCardVariablesProvider}.
         *
         * @return a new provider
         */
        public DefaultCardVariablesProvider build() {
            // The builder's map is passed directly, so adding providers after build also changes
            // the built provider.
            return new DefaultCardVariablesProvider(mProviders);
        }
    }
}
