package com.eviware.x.dialogs;

import java.awt.Dimension;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The dialogs through which the program talks to the user.
 */
public interface XDialogs {
    void showErrorMessage(String message);

    void showInfoMessage(String message);

    void showInfoMessage(String message, String title);

    void showExtendedInfo(String title, String description, String content, Dimension size);

    boolean confirm(String question, String title);

    Boolean confirmOrCancel(String question, String title);

    ConfirmDontAskResult confirmDontAsk(String question, String title);

    String prompt(String question, String title, String value);

    String prompt(String question, String title);

    Object prompt(String question, String title, Object[] objects);

    Object prompt(String question, String title, Object[] objects, String value);

    char[] promptPassword(String question, String title);

    String selectXPath(String title, String info, String xml, String xpath);

    String selectJsonPath(String title, String info, String json, String jsonPath);

    XProgressDialog createProgressDialog(String label, int length, String initialValue, boolean canCancel);

    /** The answer of a question that can be told not to be asked again. */
    record ConfirmDontAskResult(boolean result, boolean dontAskAgain) {
    }
}
