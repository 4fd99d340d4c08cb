/*
 * Maps model item classes to panel builders made by injected factories. Each factory has its
 * members injected, then its builder is stored under the factory's target class, and a later
 * factory for the same class replaces the earlier one. Lookups match the item's exact runtime
 * class and otherwise fall back to the static PanelBuilderRegistry.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.model.util.PanelBuilderFactory;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ReadyApiPanelBuilderRegistry
{
	private final Map<Class<? extends ModelItem>, PanelBuilder<? extends ModelItem>> builders = new HashMap<>();

	@Inject
	public void setPanelBuilderFactories( Injector injector, Set<PanelBuilderFactory> panelBuilderFactories )
	{
		for( PanelBuilderFactory panelBuilderFactory : panelBuilderFactories )
		{
			// Members are injected before createPanelBuilder is called, so the factory's injected
			// fields are set when it builds.
			injector.injectMembers( panelBuilderFactory );
			builders.put( panelBuilderFactory.getTargetModelItem(), panelBuilderFactory.createPanelBuilder() );
		}
	}

	public PanelBuilder<ModelItem> getPanelBuilder( ModelItem modelItem )
	{
		// Matching uses the exact class, so a subclass of a registered type falls through to the
		// static registry.
		if( builders.containsKey( modelItem.getClass() ) )
		{
			//noinspection unchecked
			return ( PanelBuilder<ModelItem> )builders.get( modelItem.getClass() );
		}

		return PanelBuilderRegistry.getPanelBuilder( modelItem );
	}

	public void addPanelBuilderFactory( PanelBuilderFactory panelBuilderFactory )
	{
		// Unlike the injected path, this factory gets no member injection, and its builder
		// replaces any existing one for the same class.
		builders.put( panelBuilderFactory.getTargetModelItem(), panelBuilderFactory.createPanelBuilder() );
	}
}
