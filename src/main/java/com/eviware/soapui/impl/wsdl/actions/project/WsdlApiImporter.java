/*
 * Imports WSDL interfaces into a project from a location the user types into a form dialog. The
 * dialog is built on the first call, using the owner given through setOwner, and later calls reuse
 * it with the field cleared. The loop keeps reopening the dialog while the user confirms it: empty
 * input or a failed import shows the dialog again, and the first successful import returns its
 * interfaces. Cancelling returns an empty list.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.WsdlInterfaceFactory;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.plugins.ApiImporter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

public class WsdlApiImporter implements ApiImporter {
	public static final MessageSupport messages = MessageSupport.getMessages( WsdlApiImporter.class );
	private XFormDialog dialog;
	private JDialog owner;

	@Override
	public List<Interface> importApis(Project project) {
		WsdlProject wsdlProject = ( WsdlProject ) project;
		List<Interface> results = new ArrayList<>();

		// The owner is read only when the dialog is built. A later setOwner call does not affect a
		// dialog that already exists.
		if (dialog == null) {
			dialog = ADialogBuilder.buildDialog( Form.class, null, null, owner );
		} else {
			dialog.setValue( Form.INITIALWSDL, "" );
		}

		while( dialog.show() ) {
			try {
				String url = dialog.getValue( Form.INITIALWSDL ).trim();
				if( StringUtils.hasContent( url ) ) {
					// The input is expanded against the project. If the expanded path names an
					// existing file, url becomes its file URI. For example, an expanded path of
					// /tmp/a.wsdl becomes file:/tmp/a.wsdl.
					String expUrl = PathUtils.expandPath( url, ( AbstractWsdlModelItem ) wsdlProject );
					if( new File( expUrl ).exists() )
						url = new File( expUrl ).toURI().toURL().toString();

					WsdlInterface[] interfaces = WsdlInterfaceFactory.importWsdl( wsdlProject, url, false );
					// When url differs from the expanded path, each imported interface's
					// definition is set to url. That happens after a file-URI conversion, and also
					// after an expansion that changed the text. A plain http URL that needs no
					// expansion is left as imported.
					if (!url.equals(expUrl))
						for( WsdlInterface iface : interfaces )
							iface.setDefinition(url, false);
					for( WsdlInterface iface : interfaces )
						results.add( iface );
					return results;
				}
			} catch (InvalidDefinitionException ex) {
				UISupport.showInvalidDefinitionExceptionMessage(ex);
			} catch (Exception ex) {
				UISupport.showErrorMessage(ex);
			}
		}
		return results;
	}

	@Override
	public void setOwner(JDialog owner) {
		this.owner = owner;
	}

	@AForm(name = "Import WSDL", description = "Import your WSDL by location")
	public interface Form
	{
        /**
         * The localized label text is used as the field's name, and the same constant is the key
         * passed to getValue and setValue above.
         */
        @AField( description = "Form.InitialWsdl.Description", type = AField.AFieldType.FILE )
		String INITIALWSDL = messages.get( "Form.InitialWsdl.Label");
	}
}
