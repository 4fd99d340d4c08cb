/*
 * Provides a Swing action that adds an assertion to a test request under the button's title and
 * opens its configuration, removing the assertion again if configuration returns false. When a
 * DataAndMetadataAssertion is configured successfully, the action reports its specific add event
 * to the analytics manager. createButton wraps the action in a rounded popup-menu button. The
 * button's enabled state starts from the request's current response and then follows later changes
 * to the response property.
 */
package com.eviware.soapui.impl.wsdl.teststeps.actions;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.DataAndMetadataAssertion;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.analytics.Analytics;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public class AddSmartAssertionAction extends AbstractAction {

    private static final String BUTTON_TITLE = "Smart Assertion";

    private final TestRequest testRequest;

    public AddSmartAssertionAction(TestRequest testRequest) {
        super(BUTTON_TITLE);
        this.testRequest = testRequest;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The button title also serves as the assertion label passed to addAssertion. If
        // configure() returns false, the new assertion is removed so no unconfigured assertion is
        // left on the request.
        TestAssertion testAssertion = testRequest.addAssertion(BUTTON_TITLE);
        if (!testAssertion.configure()) {
            testRequest.removeAssertion(testAssertion);
        } else {
            if (testAssertion instanceof DataAndMetadataAssertion dataAndMetadataAssertion) {
                Analytics.getAnalyticsManager().trackEvent(dataAndMetadataAssertion.buildSpecificAddAssertionEvent());
            }
        }
    }

    public static JButton createButton(TestRequest testRequest) {
        Button readyApiButton = ButtonFactory.preparePopupMenuButton(ButtonFactory.createDesktopRoundedButton()
                .withAction(new AddSmartAssertionAction(testRequest))
                .withArc(GlobalStyles.defaultBorderArc()));
        Response response = testRequest.getResponse();
        // The button starts enabled only when a response exists and its content string has
        // content.
        readyApiButton.setEnabled(response != null && StringUtils.hasContent(response.getContentAsString()));
        testRequest.addPropertyChangeListener(AbstractHttpRequestInterface.RESPONSE_PROPERTY,
                evt -> {
                    Object newValue = evt.getNewValue();
                    // A null new value returns early, so clearing the response leaves the button
                    // in whatever state it already had.
                    if (newValue == null) {
                        return;
                    }
                    // Any non-null response that is not an HttpResponse disables the button.
                    boolean isButtonEnable = newValue instanceof HttpResponse;
                    readyApiButton.setEnabled(isButtonEnable);
                });
        return readyApiButton;
    }
}
