package com.welvitro.ready.util;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class RoundedCornerBorder {
    private boolean shouldHideBottomSide;
    private boolean shouldHideLeftSide;
    private boolean shouldHideRightSide;

    public void setShouldHideBottomSide(boolean shouldHideBottomSide) {
        this.shouldHideBottomSide = shouldHideBottomSide;
    }

    public void setShouldHideLeftSide(boolean shouldHideLeftSide) {
        this.shouldHideLeftSide = shouldHideLeftSide;
    }

    public void setShouldHideRightSide(boolean shouldHideRightSide) {
        this.shouldHideRightSide = shouldHideRightSide;
    }
}
