/*
 * Supplies a non-interactive importer that reads a WSDL at a URL into a project and gives each
 * imported operation one sample request. importApi imports the interfaces first. Then, for every
 * operation of every interface, it adds a request named after the operation and fills it with
 * generated content when content is produced. A WsdlInterfacesNotFoundException becomes a
 * CancelException, and other exceptions are wrapped in UnsupportedDefinitionException.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlImporter;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlInterfacesNotFoundException;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.CancelException;
import com.google.common.collect.Lists;

import java.net.URL;
import java.util.Collection;

public class SilentWsdlApiImporterFactory implements SilentApiImporterFactory {
	public static final String SUPPORTED_FORMATS = "WSDL";

	@Override
	public SilentApiImporter createSilentImporter() {
		return  new SilentWsdlApiImporter();
	}

	@Override
	public String getFormatName() {

		return SUPPORTED_FORMATS;
	}

	@Override
	public Class<?> getFactoryType() {
		return SilentApiImporter.class;
	}


	public static class SilentWsdlApiImporter implements SilentApiImporter {
		public static final String LABEL = "WSDL definition (SOAP)";

		@Override
		public boolean acceptsURL(URL url){
			String lowerCaseUrl = url.toString().toLowerCase();
			// Only URLs whose text ends in "wsdl", ignoring case, are accepted, so both
			// "service.wsdl" and "service?WSDL" match.
			return lowerCaseUrl.endsWith("wsdl");
		}

		@Override
		public Collection<Interface> importApi(URL definitionUrl, WsdlProject project) throws UnsupportedDefinitionException, CancelException{
			try {
				Interface[] interfaces = WsdlImporter.importWsdl(project, definitionUrl.toString());

				for(Interface service: interfaces) {
					WsdlInterface wsdlService = (WsdlInterface) service;
					for(WsdlOperation wsdlOperation : wsdlService.getOperationList()) {
						// For an operation named "GetQuote" the new request is named "GetQuote
						// Request".
						WsdlRequest request = wsdlOperation.addNewRequest( wsdlOperation.getName() + " Request" );
						// Passing true asks the operation to build a request body, which may be
						// null.
						String requestContent = wsdlOperation.createRequest( true );
						// When no content is generated, the request stays in the operation with
						// its default content.
						if( requestContent != null ) {
							request.setRequestContent( requestContent );
						}
					}
				}

				if(interfaces.length == 0) {
					throw new CancelException();
				}

				return Lists.newArrayList(interfaces);
			} catch (WsdlInterfacesNotFoundException e) {
				throw new CancelException(e);
			} catch(Exception e) {
				throw new UnsupportedDefinitionException(e);
			}
		}
	}

}
