/*
 * Starts the application once, then on the event thread builds a discovery view for a new
 * project's REST discovery provider. It types one character into the view's URL field and checks
 * both the field's text and the navigation URL that the provider's discovery item takes from it.
 */
package com.welvitro.ready.impl.discovery;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryProvider;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponent;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponentFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The Discover APIs view's URL field takes what the user types. */
class DiscoveryViewTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void firstCharacterTypedInTheUrlFieldStays() throws Exception {
        RestDiscoveryProvider provider = new RestDiscoveryProvider(Program.newProject("Discovery"));
        SwingUtilities.invokeAndWait(() -> {
            // The instructions page the browser starts on ships with the host platform, not here.
            DiscoveryView view = new DiscoveryView(provider, null) {
                @Override
                protected WebViewBasedBrowserComponent buildInternalBrowserPanel() {
                    return WebViewBasedBrowserComponentFactory.createBrowserComponent(false);
                }
            };
            // The URL field is picked out of every text field in the view by its accessible name,
            // "urlField".
            JTextField urlField = Program.find(view, JTextField.class).stream()
                    .filter(field -> "urlField".equals(field.getAccessibleContext().getAccessibleName())).findFirst().orElseThrow();
            urlField.replaceSelection("p");

            assertEquals("p", urlField.getText());
            assertEquals("http://p", provider.getDiscoveryItem().getNavigationUrl());
            // The view is closed inside the same event-thread task, after the checks.
            view.onClose(false);
        });
    }
}
