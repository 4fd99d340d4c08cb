package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Icon animator of a test request while it runs.
 */
public class TestRequestIconAnimator<T extends ModelItem> extends AbstractHttpRequest.RequestIconAnimator<T> {
    public TestRequestIconAnimator(T target, String baseIcon, String animIconRoot, int iconCount) {
        super(target, baseIcon, animIconRoot, iconCount);
    }
}
