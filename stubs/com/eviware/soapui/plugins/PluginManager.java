package com.eviware.soapui.plugins;

import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.listener.ListenerRegistry;
import com.google.inject.Injector;
import com.welvitro.ready.ui.toolbar.ReadyApiToolbarComponentRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: plugin support.
 */
public class PluginManager {
    private final SoapUIFactoryRegistry factoryRegistry;
    private final SoapUIActionRegistry actionRegistry;
    private final ListenerRegistry listenerRegistry;
    private final ReadyApiToolbarComponentRegistry toolbarComponentRegistry;
    private final PluginLoader pluginLoader = new PluginLoader();
    private final List<Plugin> installedPlugins = new ArrayList<>();
    private Injector injector;

    public PluginManager(SoapUIFactoryRegistry factoryRegistry, SoapUIActionRegistry actionRegistry,
                         ListenerRegistry listenerRegistry, ReadyApiToolbarComponentRegistry toolbarComponentRegistry) {
        this.factoryRegistry = factoryRegistry;
        this.actionRegistry = actionRegistry;
        this.listenerRegistry = listenerRegistry;
        this.toolbarComponentRegistry = toolbarComponentRegistry;
    }

    /**
     * No plugin jars ship with this build, so there is nothing to load.
     */
    public void loadPlugins() {
    }

    /**
     * In this stub the list always stays empty because loadPlugins loads nothing, while the host's
     * plugin manager adds each plugin it loads from its plugin files.
     */
    public Collection<Plugin> getInstalledPlugins() {
        return installedPlugins;
    }

    public PluginLoader getPluginLoader() {
        return pluginLoader;
    }

    public void setGuiceInjectorInstance(Injector injector) {
        this.injector = injector;
    }
}
