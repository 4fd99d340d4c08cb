/*
 * Registers the send-mail step. The constructor fixes its type id, label, description, icon and
 * order, and buildTestStep turns a stored config into a SendMailTestStep. createNewTestStep makes
 * a new config only after a license check that can show a message and prompt the user.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.SendMailTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class SendMailTestStepFactory extends LicenseDependentTestStepFactory {

    /**
     * Used both as the factory's type name and as the type written into new configs, so the two
     * stay equal.
     */
    private static final String SENDMAIL_TESTSTEP_TYPE = "sendmailteststep";

    public SendMailTestStepFactory() {
        super( SENDMAIL_TESTSTEP_TYPE, "Send Mail", "Sends an email", "/send_mail_step.svg", 29 );
    }

    @Override
    public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest ) {
        return new SendMailTestStep( testCase, config, forLoadTest );
    }

    @Override
    public TestStepConfig createNewTestStep( WsdlTestCase testCase, String name ) {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
                .setShowMessageIfValidLicenseMissing( true ).setPromptForValidLicense( true );
        if( licenseChecker.canProceed(licenseSpec) )
        {
            TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
            testStepConfig.setType( SENDMAIL_TESTSTEP_TYPE );
            testStepConfig.setName( name );

            return testStepConfig;
        }
        // Null when the license check fails, so no step config is produced.
        return null;
    }

    @Override
    public boolean canCreate() {
        return true;
    }

}
