package com.avast.android.burger;

import android.support.annotation.NonNull;

import com.avast.android.burger.event.TemplateBurgerEvent;
import com.avast.android.burger.event.TemplateTimeBaseThresholdEvent;

/**
 * The main interface of Burger.
 */
public interface BurgerInterface {
    /**
     * Add new burger event for persisting.
     *
     * @param burgerEvent {@link com.avast.android.burger.event.TemplateBurgerEvent}
     * @throws java.lang.IllegalArgumentException if the event is not valid
     */
    void addEvent(@NonNull TemplateBurgerEvent burgerEvent) throws IllegalArgumentException;

    /**
     * Add new burger event for persisting.
     *
     * @param burgerEvent {@link com.avast.android.burger.event.TemplateTimeBaseThresholdEvent}
     * @throws java.lang.IllegalArgumentException if the event is not valid
     */
    void addEvent(@NonNull TemplateTimeBaseThresholdEvent burgerEvent) throws IllegalArgumentException;

}
