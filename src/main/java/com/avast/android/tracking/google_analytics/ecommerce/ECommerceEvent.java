package com.avast.android.tracking.google_analytics.ecommerce;

/**
 * Marker interface for all Universal Analytics e-commerce events.
 */
public interface ECommerceEvent {
}
