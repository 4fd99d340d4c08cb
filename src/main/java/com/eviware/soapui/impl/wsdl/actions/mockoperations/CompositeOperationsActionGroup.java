/*
 * Builds the context-menu actions for a mock operation. It starts from the mappings the parent
 * group supplies and, when the owning project is not composite, drops each mapping whose action id
 * or name starts with "Composite". A composite project gets the parent's mappings unchanged. The
 * project is reached through the operation's mock service and cast to WsdlProjectPro, so a project
 * of any other type throws a ClassCastException here.
 */
package com.eviware.soapui.impl.wsdl.actions.mockoperations;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;

import java.util.Iterator;

public class CompositeOperationsActionGroup extends DefaultSoapUIActionGroup<WsdlMockOperation>
{
    public CompositeOperationsActionGroup( String id, String name )
    {
        super( id, name );
    }

    @Override
    public SoapUIActionMappingList<WsdlMockOperation> getActionMappings( WsdlMockOperation operation )
    {
        SoapUIActionMappingList<WsdlMockOperation> actionMappings = new SoapUIActionMappingList<>( super.getActionMappings( operation ) );

        WsdlMockService service = operation.getMockService();
        WsdlProjectPro project = (WsdlProjectPro) service.getProject();

        if( !project.isComposite() )
        {
            // Matches are collected into a separate list and removed after the loop, rather than
            // taken out of the list while it is being iterated.
            SoapUIActionMappingList<WsdlMockOperation> operationsToRemove = new SoapUIActionMappingList<>();
            for( Iterator iterator = actionMappings.iterator(); iterator.hasNext(); )
            {
                SoapUIActionMapping<WsdlMockOperation> op = ( SoapUIActionMapping<WsdlMockOperation> ) iterator.next();

                // A mapping with a null id or name is skipped by that check rather than
                // dereferenced. For example, an id of "CompositeSaveMockOperation" matches, while
                // "SaveMockOperation" does not.
                if( op.getActionId() != null )
                {
                    if( op.getActionId().startsWith( "Composite" ) )
                    {
                        operationsToRemove.add( op );
                    }
                }
                // A mapping whose id and name both match is added twice. The single removeAll
                // still takes it out of actionMappings.
                if( op.getName() != null )
                {
                    if( op.getName().startsWith( "Composite" ) )
                    {
                        operationsToRemove.add( op );
                    }
                }
            }
            actionMappings.removeAll( operationsToRemove );
            return actionMappings;
        }
        else
        {
            return actionMappings;
        }
    }
}
