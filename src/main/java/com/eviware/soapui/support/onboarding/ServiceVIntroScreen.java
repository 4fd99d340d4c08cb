/*
 * Intro dialog variant whose create-test button uses its own virtual-service label. All layout and
 * actions come from IntroScreen.
 */
package com.eviware.soapui.support.onboarding;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.ui.actions.file.AbstractQuickStartAction;

import javax.annotation.Nullable;

public class ServiceVIntroScreen extends IntroScreen {
    private static final MessageSupport messages = MessageSupport.getMessages(ServiceVIntroScreen.class);

    /**
     * A null wizardAction leaves out the create-test button.
     */
    public ServiceVIntroScreen(boolean fromOpenSource, @Nullable AbstractQuickStartAction wizardAction,
            OnBoardingGuide guide) {
        super(fromOpenSource, wizardAction, guide);
    }

    @Override
    protected String getCreateTestText() {
        // Looked up in this class's own message bundle.
        return messages.get("ServiceVIntroScreen.CreateTest.Text");
    }
}
