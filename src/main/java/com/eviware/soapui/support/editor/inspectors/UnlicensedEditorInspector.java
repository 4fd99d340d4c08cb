/*
 * An XML editor inspector shown in place of an unlicensed feature. Its only content is a padded
 * panel holding one button that runs the missing-license action. The panel is built on the first
 * getComponent call and reused on later calls.
 */
package com.eviware.soapui.support.editor.inspectors;

import com.eviware.soapui.ready.Unlicensed;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class UnlicensedEditorInspector extends AbstractXmlInspector implements Unlicensed {

	private JPanel panel;

	public UnlicensedEditorInspector( String inspectorId ) {
		super( inspectorId, inspectorId, true, inspectorId );
	}

	public JComponent getComponent() {
		if( panel == null )
		{
			// A button built from an Action takes its text and behaviour from that shared action
			// instance.
			JButton button = new JButton(EnterMissingLicenseAction.getInstance());
			panel = UISupport.createEmptyPanel( 10, 10, 10, 10 );
			panel.add( button, BorderLayout.CENTER );
		}

		return panel;
	}
}
