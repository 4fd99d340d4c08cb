package com.eviware.soapui.support.svg;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import com.eviware.soapui.support.UISupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The tree ships no art: each path and state gets one blank placeholder icon, kept in a cache.
 */
public class SVGCollectionManager {
    private static final Map<String, ImageIcon> ICONS = new HashMap<>();

    public static synchronized ImageIcon getOrCreateImage(String path, SVGIconState state) {
        return ICONS.computeIfAbsent(path + "#" + state, key -> UISupport.createBlankIcon(16, 16));
    }

    public static ImageIcon getOrCreateImage(String path) {
        return getOrCreateImage(path, SVGIconState.DEFAULT);
    }

    /** The state given by name, as in {@code Action.DEFAULT} ("Default"); unknown names mean DEFAULT. */
    public static ImageIcon getOrCreateImage(String path, String stateName) {
        for (SVGIconState state : SVGIconState.values()) {
            if (state.name().equalsIgnoreCase(stateName)) {
                return getOrCreateImage(path, state);
            }
        }
        return getOrCreateImage(path, SVGIconState.DEFAULT);
    }
}
