package com.eviware.soapui.support.walkthrough;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum WalkthroughFeature {
    GET_DATA("Get Data"),
    GROOVY_DEBUG("Debug Groovy scripts"),
    REST_REQUEST_PAYLOAD("Request payload"),
    REST_REQUEST_EDITOR_GET_DATA_BUTTON("Get Data button");

    private final String featureName;
    private final List<FeatureStateListener> listeners = new CopyOnWriteArrayList<>();
    private FeatureState state = FeatureState.UNCHECKED;

    WalkthroughFeature(String featureName) {
        this.featureName = featureName;
    }

    public String getFeatureName() {
        return featureName;
    }

    public FeatureState getState() {
        return state;
    }

    public void setState(FeatureState state) {
        this.state = state;
        for (FeatureStateListener listener : listeners) {
            listener.stateChanged(state);
        }
    }

    public void addFeatureStateListener(FeatureStateListener listener) {
        listeners.add(listener);
    }

    public void removeFeatureStateListener(FeatureStateListener listener) {
        listeners.remove(listener);
    }
}
