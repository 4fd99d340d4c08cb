package com.welvitro.ready.ui;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class QuickStartOption {
    private final String title;
    private final String description;
    private final String buttonLabel;

    public QuickStartOption(String title, String description) {
        this(title, description, BoxSelector.DEFAULT_BUTTON_TEXT);
    }

    public QuickStartOption(String title, String description, String buttonLabel) {
        this.title = title;
        this.description = description;
        this.buttonLabel = buttonLabel;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonLabel() {
        return buttonLabel;
    }
}
