/*
 * Page-size parameter named limit. The constructor also goes through setLimitCount, so every
 * stored count, and the text getValue returns, lies between 1 and 100.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

public class Limit implements SwaggerHubParam {
    public static final String KEY = "limit";
    private static final int minValue = 1;
    private static final int maxValue = 100;
    private int limitCount;

    public Limit(int limitCount) {
        setLimitCount(limitCount);
    }

    @Override
    public String getName() {
        return KEY;
    }

    @Override
    public String getValue() {
        return String.valueOf(limitCount);
    }

    /**
     * Clamps rather than rejects, so 0 or a negative becomes 1 and 250 becomes 100.
     */
    public void setLimitCount(int itemCount) {
        // The inclusive comparisons send exactly 1 and exactly 100 into the clamping branches,
        // which store those same numbers.
        if (itemCount <= minValue) {
            limitCount = minValue;
        } else if (maxValue <= itemCount) {
            limitCount = maxValue;
        } else {
            limitCount = itemCount;
        }
    }
}
