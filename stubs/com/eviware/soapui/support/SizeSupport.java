package com.eviware.soapui.support;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.prefs.Preferences;

import javax.swing.JSplitPane;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Remembers the size of a window and the divider locations of its split panes (in the user's
 * preferences), keyed by an id.
 */
public class SizeSupport {
    private static final Preferences PREFS = Preferences.userNodeForPackage(SizeSupport.class);
    private final String id;
    private final Rectangle defaultBounds;

    public SizeSupport(Window window, String id, boolean rememberLocation, Rectangle defaultBounds) {
        this.id = id;
        this.defaultBounds = defaultBounds;
        window.addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(java.awt.event.ComponentEvent e) {
                PREFS.putInt(key(id + ".width"), window.getWidth());
                PREFS.putInt(key(id + ".height"), window.getHeight());
            }
        });
    }

    /** The key, or its tail where it is longer than the preferences allow. */
    private static String key(String key) {
        return key.length() <= Preferences.MAX_KEY_LENGTH ? key : key.substring(key.length() - Preferences.MAX_KEY_LENGTH);
    }

    public Dimension getWindowSize() {
        return new Dimension(PREFS.getInt(key(id + ".width"), defaultBounds.width),
                PREFS.getInt(key(id + ".height"), defaultBounds.height));
    }

    public void initDividerLocation(String dividerId, JSplitPane splitPane, int defaultLocation) {
        String key = key(id + "." + dividerId);
        splitPane.setDividerLocation(PREFS.getInt(key, defaultLocation));
        splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY,
                evt -> PREFS.putInt(key, splitPane.getDividerLocation()));
    }

    public void initColumnWidth(String columnId, javax.swing.table.TableColumn column, int defaultWidth) {
        String key = key(id + "." + columnId);
        column.setPreferredWidth(PREFS.getInt(key, defaultWidth));
        column.addPropertyChangeListener(evt -> {
            if ("width".equals(evt.getPropertyName())) {
                PREFS.putInt(key, column.getWidth());
            }
        });
    }
}
