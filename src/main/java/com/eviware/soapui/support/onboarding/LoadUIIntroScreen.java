/*
 * Intro dialog variant whose create-test button uses its own load-test label. Everything else
 * comes from IntroScreen.
 */
package com.eviware.soapui.support.onboarding;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.ui.actions.file.AbstractQuickStartAction;

import javax.annotation.Nullable;

public class LoadUIIntroScreen extends IntroScreen {
    private static final MessageSupport messages = MessageSupport.getMessages(LoadUIIntroScreen.class);

    /**
     * A null wizardAction leaves out the create-test button.
     */
    public LoadUIIntroScreen(boolean fromOpenSource, @Nullable AbstractQuickStartAction wizardAction, OnBoardingGuide guide) {
        super(fromOpenSource, wizardAction, guide);
    }

    @Override
    protected String getCreateTestText() {
        // Looked up in this class's own message bundle.
        return messages.get("LoadUIIntroScreen.CreateTest.Text");
    }
}
