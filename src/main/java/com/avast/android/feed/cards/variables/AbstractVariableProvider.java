package com.avast.android.feed.cards.variables;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Provides a value of specific card variable and is able to automatically schedule asynchronous job
 * for loading related information based on {@link #prepareVariableAsync()} implementation.
 *
 */
public abstract class AbstractVariableProvider<T> {
    /**
     * The value starts null, meaning not ready, until a subclass calls setValue.
     */
    private final Context mContext;
    private final String mVariableName;
    private T mValue;

    /**
     * Creates a new instance of a variable provider. This is a base constructor that always needs to
     * be called by subclasses.
     * @param context context
     * @param variableName variable name
     */
    public AbstractVariableProvider(@NonNull Context context, @NonNull String variableName) {
        mContext = context;
        mVariableName = variableName;
    }

    /**
     * Sets a new value. This can be called by subclasses from {@link #prepareVariableAsync()} to mark
     * that all variable data has been retrieved.
     * @param value
     */
    protected synchronized void setValue(T value) {
        mValue = value;
    }

    /**
     * Gets the current value.
     * @return the variable value or null if value is not ready yet
     */
    @Nullable
    protected synchronized T getCurrentValue() {
        return mValue;
    }

    @NonNull
    public Context getContext() {
        return mContext;
    }

    @NonNull
    public String getVariableName() {
        return mVariableName;
    }

    @NonNull
    public Resources getResources() {
        return mContext.getResources();
    }

    /**
     * Implement to retrieve all data related to the variable asynchronously and return immediately.
     * Once the data is loaded, call {@link #setValue(Object)}.
     */
    public abstract void prepareVariableAsync();

}
