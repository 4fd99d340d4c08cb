/*
 * Opens the Preferences dialog through SoapUIPreferencesAction on the event thread with
 * invokeLater and polls the open windows from the test thread until it shows. The test then fills
 * two labelled fields and presses OK, and parses the settings file on disk to find both values. A
 * finally block puts the old values back and saves them whether the checks pass or fail.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.Program;
import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.plugins.zephyr.cloud.rest.ZephyrSettings;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ReadyApiPaths;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Values typed on two pages of File > Preferences are written, on OK, to the settings file in the
 * program's home folder, from which the core reads its settings at the start.
 */
class PreferencesSaveTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void okWritesThePagesValuesToTheSettingsFile() throws Exception {
        File settingsFile = new File(SoapUIProCore.getInstance().getSettingsFile());
        // The core's settings file must be readyapi-settings.xml in the home folder as an
        // absolute, normalized path, so the file read below is the one the core uses.
        assertEquals(ReadyApiPaths.relativeToReadyApiHomeDir("readyapi-settings.xml").toAbsolutePath().normalize(),
                settingsFile.toPath());
        Settings settings = ApplicationEnvironment.getSettings();
        // The current values are kept, with an empty default for an absent key, so the finally
        // block can restore them.
        String oldLimit = settings.getString(SoapUIProSettings.TABLE_INSPECTOR_COLUMN_LIMIT, "");
        String oldLogin = settings.getString(ZephyrSettings.USER_NAME, "");

        SwingUtilities.invokeLater(() -> SoapUIPreferencesAction.getInstance().show(null));
        JDialog dialog = null;
        // Polls up to 100 times at 100 ms, about ten seconds, for a showing JDialog titled
        // Preferences. If none appears, dialog stays null and the field lookups below fail on the
        // event thread.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            dialog = (JDialog) Arrays.stream(Window.getWindows()).filter(window -> window instanceof JDialog
                    && window.isShowing() && "Preferences".equals(((JDialog) window).getTitle())).findFirst().orElse(null);
        }
        // A separate final variable is needed because the lambdas can capture only effectively
        // final locals, and dialog is reassigned in the loop.
        JDialog preferences = dialog;
        try {
            SwingUtilities.invokeAndWait(() -> {
                // The limit's label is its setting key followed by a colon, while the user name's
                // label reads Login:; field matches the label text exactly.
                field(preferences, SoapUIProSettings.TABLE_INSPECTOR_COLUMN_LIMIT + ":").setText("77");
                field(preferences, "Login:").setText("tester");
                button(preferences, "OK").doClick();
            });
            // the dialog's caller stores the values and writes the file once the dialog has closed
            SwingUtilities.invokeAndWait(() -> { });
            // The values are parsed from the file's text, not taken from the settings in memory,
            // so the check shows that the write reached the disk.
            StringToStringMap saved = StringToStringMap.fromXml(Files.readString(settingsFile.toPath()));
            assertEquals("77", saved.get(SoapUIProSettings.TABLE_INSPECTOR_COLUMN_LIMIT));
            assertEquals("tester", saved.get(ZephyrSettings.USER_NAME));
        } finally {
            // This runs even after a failed assertion, so the saved file ends with the values held
            // before the test.
            settings.setString(SoapUIProSettings.TABLE_INSPECTOR_COLUMN_LIMIT, oldLimit);
            settings.setString(ZephyrSettings.USER_NAME, oldLogin);
            ApplicationEnvironment.saveSettings();
        }
    }

    /** The text field a label of the dialog stands for. */
    private static JTextField field(Container container, String label) {
        // Depth-first search that returns the component set with setLabelFor on the first label
        // whose text matches exactly, or null when none matches. A label bound to anything other
        // than a JTextField makes the cast throw.
        for (Component component : container.getComponents()) {
            if (component instanceof javax.swing.JLabel jlabel && label.equals(jlabel.getText())) {
                return (JTextField) jlabel.getLabelFor();
            }
            if (component instanceof Container child) {
                JTextField found = field(child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first button whose text equals the given text exactly, or null.
     * Only descendants are checked, never the container itself.
     */
    private static AbstractButton button(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton candidate && text.equals(candidate.getText())) {
                return candidate;
            }
            if (component instanceof Container child) {
                AbstractButton found = button(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
