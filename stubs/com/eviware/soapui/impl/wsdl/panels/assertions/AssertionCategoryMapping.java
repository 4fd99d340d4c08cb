package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.model.testsuite.Assertable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Groups the assertion types that apply to an assertable into categories; the host's registry
 * of categories is not here, so only the recently used ones are listed.
 */
public final class AssertionCategoryMapping {
    public static final String RECENTLY_USED = "Recently used";

    private AssertionCategoryMapping() {
    }

    public static Map<String, SortedSet<AssertionListEntry>> getCategoriesAssertionsMap(Assertable assertable,
            AddAssertionPanel.RecentAssertionHandler recentAssertionHandler) {
        Map<String, SortedSet<AssertionListEntry>> result = new LinkedHashMap<>();
        SortedSet<AssertionListEntry> recent = new TreeSet<>();
        if (recentAssertionHandler != null) {
            for (String name : recentAssertionHandler.get()) {
                recent.add(new AssertionListEntry(name, name, name));
            }
        }
        result.put(RECENTLY_USED, recent);
        return result;
    }
}
