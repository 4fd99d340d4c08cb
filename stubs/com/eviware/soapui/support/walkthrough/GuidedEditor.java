package com.eviware.soapui.support.walkthrough;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface GuidedEditor extends GuidedComponent {
    List<WalkthroughFeature> getSlidesList();

    void setNeedShowGuide(boolean needShowGuide);
}
