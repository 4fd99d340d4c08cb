/*
 * Builds the conditional-match discovery view for a GET /pets mock action. Typing one character
 * into its URL field must leave that character in the field and must reach the provider's
 * discovery item as an http URL. The view is built and used on the event dispatch thread, with its
 * browser panel replaced by a plain browser component from the factory.
 */
package com.eviware.soapui.impl.rest.discovery.conditionalmatch;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponent;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponentFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The view recording traffic into a mock action's match rules takes the URL the user types. */
class ConditionalMatchDiscoveryViewTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void firstCharacterTypedInTheUrlFieldStays() throws Exception {
        RestMockAction action = Program.newProject("Matches").addNewRestMockService("Pets mock").addEmptyMockAction(HttpMethod.GET, "/pets");
        ConditionalMatchDiscoveryProvider provider = new ConditionalMatchDiscoveryProvider(action);
        SwingUtilities.invokeAndWait(() -> {
            // The instructions page the browser starts on ships with the host platform, not here.
            ConditionalMatchDiscoveryView view = new ConditionalMatchDiscoveryView(provider) {
                @Override
                protected WebViewBasedBrowserComponent buildInternalBrowserPanel() {
                    return WebViewBasedBrowserComponentFactory.createBrowserComponent(false);
                }
            };
            // The field is found by its accessible name, urlField, not by its position among the
            // view's text fields.
            JTextField urlField = Program.find(view, JTextField.class).stream()
                    .filter(field -> "urlField".equals(field.getAccessibleContext().getAccessibleName())).findFirst().orElseThrow();
            // replaceSelection types as a user would, through the field's document, so the
            // listeners on that document see the edit.
            urlField.replaceSelection("p");

            assertEquals("p", urlField.getText());
            assertEquals("http://p", provider.getDiscoveryItem().getNavigationUrl());
            // The view is closed inside the same event-thread task that built it.
            view.onClose(false);
        });
    }
}
