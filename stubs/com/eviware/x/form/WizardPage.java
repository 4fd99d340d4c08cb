package com.eviware.x.form;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The controller of one wizard page: init runs when the page is entered, run when the user
 * leaves it forwards (false keeps the user on the page).
 */
public abstract class WizardPage {
    private String name;
    private String description;

    public WizardPage(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public abstract boolean init() throws Exception;

    public abstract boolean run() throws Exception;

    public boolean canGoBack() {
        return true;
    }

    public void finish() throws Exception {
    }
}
