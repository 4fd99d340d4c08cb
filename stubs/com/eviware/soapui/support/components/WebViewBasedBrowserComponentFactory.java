package com.eviware.soapui.support.components;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * There is no embedded web engine here; pages show in a Swing HTML pane.
 */
public class WebViewBasedBrowserComponentFactory {
    private WebViewBasedBrowserComponentFactory() {
    }

    /**
     * This stub ignores addNavigationBar and builds no bar; soapUI's factory adds one when asked.
     */
    public static WebViewBasedBrowserComponent createBrowserComponent(boolean addNavigationBar) {
        return new WebViewBasedBrowserComponent(WebViewBasedBrowserComponent.PopupStrategy.INTERNAL_BROWSER_NEW_WINDOW);
    }

    public static WebViewBasedBrowserComponent createBrowserComponent(boolean addNavigationBar, boolean addStatusBar,
            boolean disableContextMenu, boolean disableNavigation, WebViewBasedBrowserComponent.PopupStrategy popupStrategy) {
        return new WebViewBasedBrowserComponent(popupStrategy);
    }
}
