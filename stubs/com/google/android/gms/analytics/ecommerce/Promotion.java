// Stand-in for com.google.android.gms.analytics.ecommerce.Promotion (play-services-analytics 8.4.0, see
// GoogleAnalytics): the code only passes it from its e-commerce events to the hit builders.
package com.google.android.gms.analytics.ecommerce;

/**
 * Empty here; the SDK's Promotion carries an id, name, creative and position.
 */
public class Promotion {
}
