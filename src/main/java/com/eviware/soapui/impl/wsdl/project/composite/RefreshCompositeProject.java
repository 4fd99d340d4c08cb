/*
 * Confirms with the user, then reloads a project from its stored path or, for a remote project,
 * from a URL the user enters. The action is enabled only for a non-null project whose isComposite
 * returns true, and getTargetModelItem applies the same check to the project taken from the
 * current context.
 */
package com.eviware.soapui.impl.wsdl.project.composite;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.TargetProvider;
import com.welvitro.ready.ui.ContextModelItemProvider;

/**
 * Allows refresh project called from project node context menu
 *
 * @see com.eviware.soapui.impl.wsdl.WsdlProjectPro
 * @see WsdlProjectPro
 */
@ActionConfiguration( targetType = WsdlProjectPro.class)
public class RefreshCompositeProject extends AbstractSoapUIAction<WsdlProjectPro> implements TargetProvider<WsdlProjectPro>

{
    /**
     * Resolves the project from the current UI context for getTargetModelItem.
     */
    private ContextModelItemProvider<WsdlProjectPro> modelItemProvider = new ContextModelItemProvider<>( WsdlProjectPro.class );

    public RefreshCompositeProject()
    {
        super( "Refresh", "Refresh (reload) all Project files" );
    }

    public void perform( WsdlProjectPro target, Object param )
    {

        boolean reload = UISupport.confirm( "Your work could be lost if not saved first. Proceed Anyway?",
                getName() );

        // Declining the warning ends the action before anything is reloaded.
        if( !reload )
        {
            return;
        }

        if( target.isRemote() )
        {
            // The prompt is pre-filled with the current path; a null result means the user
            // cancelled, so no reload happens.
            String path = UISupport.prompt( "Reload remote project URL", getName(), target.getPath() );
            if( path != null )
                try
                {
                    target.reload( path );
                }
                catch( SoapUIException ex )
                {
                    UISupport.showErrorMessage( ex );
                }
        }
        else
        {
            try
            {
                // Local projects reload from their existing path without a prompt; reload failures
                // are shown in a dialog instead of being thrown.
                target.reload( target.getPath() );
            }
            catch( SoapUIException ex )
            {
                UISupport.showErrorMessage( ex );
            }
        }
    }

    @Override
    public boolean shouldBeEnabledFor( WsdlProjectPro target )
    {
        if( target == null || !target.isComposite() )
        {
            return false;
        }

        return true;
    }

    @Override
    public WsdlProjectPro getTargetModelItem()
    {
        WsdlProjectPro project = modelItemProvider.getTargetModelItem();
        // Gives null instead of a project for which the action would be disabled.
        return shouldBeEnabledFor( project ) ? project : null;
    }
}
