/*
 * Intro dialog variant that supplies its own create-test label from this class's messages,
 * inheriting all layout from IntroScreen.
 */
package com.eviware.soapui.support.onboarding;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.ui.actions.file.AbstractQuickStartAction;

public class SoapUIIntroScreen extends IntroScreen {

    private static final MessageSupport messages = MessageSupport.getMessages(SoapUIIntroScreen.class);

    public SoapUIIntroScreen(boolean fromOpenSource, AbstractQuickStartAction wizardAction, OnBoardingGuide guide) {
        super( fromOpenSource, wizardAction, guide );
    }

    @Override
    protected String getCreateTestText() {
        return messages.get("SoapUIIntroScreen.CreateTest.Text");
    }
}
