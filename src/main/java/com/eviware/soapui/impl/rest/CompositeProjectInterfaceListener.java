/*
 * When a REST resource is removed from an interface in a composite project, deletes the file that
 * stores that resource if the file exists. Other operations and non-composite projects are left
 * alone.
 */
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.support.InterfaceListenerAdapter;

import java.io.File;

public class CompositeProjectInterfaceListener extends InterfaceListenerAdapter
{
	public void operationRemoved( Operation operation )
	{
		if( operation instanceof RestResource )
		{
			// The cast expects the owning project to be a WsdlProjectPro.
			WsdlProjectPro project = ( WsdlProjectPro )operation.getInterface().getProject();
			if( project.isComposite() )
			{

				File operationFileName = CompositeProjects.getModelItemFile( operation );
				if( operationFileName.exists() )
				{
					operationFileName.delete();
				}
			}
		}
	}
}
