/*
 * Delivers one security test log item to the owner along with request and response inspector
 * panels. Comparison is always false because this class uses the owner-only constructor.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.security.log.SecurityTestLogItem;
import com.welvitro.ready.ui.inspector.InspectorPanel;

public class TestRunSecurityResultMessage extends TestRunMessage
{
	private InspectorPanel requestInspector;
	private InspectorPanel responseInspector;
	private SecurityTestLogItem item;


	public TestRunSecurityResultMessage( SecurityTestLogItem item, ModelItem owner, InspectorPanel requestInspector,
			InspectorPanel responseInspector )
	{
		super( owner );
		this.item = item;
		this.requestInspector = requestInspector;
		this.responseInspector = responseInspector;
	}

	public SecurityTestLogItem getItem()
	{
		return item;
	}

	public InspectorPanel getRequestInspector()
	{
		return requestInspector;
	}

	public InspectorPanel getResponseInspector()
	{
		return responseInspector;
	}

}
