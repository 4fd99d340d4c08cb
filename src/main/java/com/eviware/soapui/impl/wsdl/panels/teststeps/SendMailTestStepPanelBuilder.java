/*
 * Supplies the UI pieces for a send-mail test step: a desktop panel that is created only after a
 * license check passes, and an overview table of the step's properties.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.SendMailTestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

import java.awt.Component;

public class SendMailTestStepPanelBuilder extends EmptyPanelBuilder<SendMailTestStep> {
	private final static MessageSupport messages = MessageSupport.getMessages( SendMailTestStepPanelBuilder.class );

	/**
	 * Builds a requirement that shows a message when a valid license is missing and prompts for
	 * one, then asks the interceptor whether to proceed. On refusal the method returns null
	 * instead of a panel, so callers must handle a null result.
	 */
	public DesktopPanel buildDesktopPanel(SendMailTestStep modelItem) {
		LicenseAnnotationMethodInterceptor licenseInterceptor = new LicenseAnnotationMethodInterceptor();
		RequiresLicense requiredLicense = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl().setShowMessageIfValidLicenseMissing( true )
		                                                                                              .setPromptForValidLicense( true );
		if ( licenseInterceptor.canProceed( requiredLicense ) ) {
			return new SendMailTestStepDesktopPanel( modelItem );
		}
		else {
			return null;
		}
	}

	/**
	 * Reports true even though buildDesktopPanel can return null after a failed license check.
	 */
	public boolean hasDesktopPanel() {
		return true;
	}

	/**
	 * The second argument of each addProperty is the step's property name, matching the names
	 * SendMailTestStepDesktopPanel reacts to in propertyChange; the descriptions repeat that
	 * panel's tooltip texts.
	 */
	public Component buildOverviewPanel(SendMailTestStep modelItem) {
		JPropertiesTable<SendMailTestStep> table = buildDefaultProperties( modelItem, "SendMailRequestTestStep Properties" );
		table.addProperty( "E-mail subject", "subject", true ).setDescription( "The subject of the email message to send" );
		table.addProperty( "Message content", "message", true ).setDescription( "The actual message content" );

		table.addProperty( "Server", "server", true ).setDescription( "Which SMTP server to use" );
		table.addProperty( "Port", "port", true ).setDescription( "Which Port to use" );
		table.addProperty( "Login", "login", true ).setDescription( "The Login to server connect" );

		table.addPropertyShadow( "Password", "password", true ).setDescription( "The Password to server connect" );
		table.addProperty( "To", "mailTo", true ).setDescription( "The To address" );
		table.addProperty( "From", "mailFrom", true ).setDescription( "The From address" );

		//Start TLS
		table.addProperty(messages.get( "SendMailTestStepPanelBuilder.StartTls.Caption"), "startTLSEnabled", JPropertiesTable.BOOLEAN_OPTIONS )
		     .setDescription(messages.get( "SendMailTestStepPanelBuilder.StartTls.Description"));

		return table;
	}
}
