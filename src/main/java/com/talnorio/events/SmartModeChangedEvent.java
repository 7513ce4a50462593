/*
 * Event with an optional source and an optional feature name plus on/off flag; fields the chosen
 * constructor doesn't set stay null or false.
 */
package com.talnorio.events;

public class SmartModeChangedEvent {

    private String source;
    private String featureName;
    private boolean featureTurnedOn;

    /**
     * Here and in the one-argument constructor featureTurnedOn keeps its default false, so
     * getFeatureTurnedOn is only meaningful when featureName is non-null.
     */
    public SmartModeChangedEvent() {
        this.source = null;
        this.featureName = null;
    }

    public SmartModeChangedEvent(String source) {
        this.source = source;
        this.featureName = null;
    }

    public SmartModeChangedEvent(String source, String featureName, boolean featureTurnedOn) {
        this.source = source;
        this.featureName = featureName;
        this.featureTurnedOn = featureTurnedOn;
    }

    public String getSource() {
        return source;
    }

    public String getFeatureName() {
        return featureName;
    }

    public boolean getFeatureTurnedOn() {
        return featureTurnedOn;
    }
}
