package com.eviware.soapui.analytics;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class AnalyticsUtils {
    private AnalyticsUtils() {
    }

    /** Analytics is always off here. */
    public static boolean isDisabledAnalytics() {
        // Fixed at true in this stub, so analytics is always off; the platform's method reads the
        // user's analytics setting.
        return true;
    }

    public static String getRestDefinitionType(AbstractRestService service) {
        return null;
    }

    public static TestStepDescriptor getTestStepTypeDescriptor(ModelItem modelItem) {
        return new TestStepDescriptor(TestStepCategory.OTHER, modelItem == null ? null : modelItem.getClass().getSimpleName());
    }

    public enum TestStepCategory {
        REQUEST, DATA, OTHER
    }

    public static class TestStepDescriptor {
        private final TestStepCategory category;
        private final String type;

        public TestStepDescriptor(TestStepCategory category, String type) {
            this.category = category;
            this.type = type;
        }

        public TestStepCategory getCategory() {
            return category;
        }

        public String getType() {
            return type;
        }
    }
}
