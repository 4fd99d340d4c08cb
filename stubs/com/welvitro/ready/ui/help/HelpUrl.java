package com.welvitro.ready.ui.help;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class HelpUrl {
    private final String url;
    private final String title;

    public HelpUrl(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
