/*
 * Guice private module that, after the base module setup, binds one shared panel builder registry
 * and collects PanelBuilderFactory entries into a multibound set. Each entry pairs a model item
 * type with a panel builder class and asks Guice for the builder when one is needed. configure
 * creates the multibinder, so factories can only be added from configure onward, and Workspace is
 * always registered with ReadyApiWorkspacePanelBuilder.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.model.util.PanelBuilderFactory;
import com.eviware.soapui.model.workspace.Workspace;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.multibindings.Multibinder;
import com.welvitro.ready.core.module.ModuleGui;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.core.module.support.PrivateReadyApiModule;

public class ClassicGuiReadyApiModule extends PrivateReadyApiModule {
    /**
     * Null until configure runs, so calling addModulePanelBuilderFactory earlier throws
     * NullPointerException.
     */
    private Multibinder<PanelBuilderFactory> panelBuilderFactoriesMultibinder;
    /**
     * Created with the module, so getPanelBuilderRegistry returns the same instance that configure
     * binds.
     */
    private ReadyApiPanelBuilderRegistry panelBuilderRegistry = new ReadyApiPanelBuilderRegistry();

    protected ClassicGuiReadyApiModule(String moduleId, String menuTitle, int menuPosition,
            Class<? extends ModuleGui> moduleGuiClass) {
        super(moduleId, menuTitle, menuPosition, moduleGuiClass);
    }

    protected ClassicGuiReadyApiModule(String moduleId, String menuTitle, String tooltip, int menuPosition,
            Class<? extends ModuleGui> moduleGuiClass) {
        super(moduleId, menuTitle, tooltip, menuPosition, moduleGuiClass);
    }

    @Override
    protected void configure() {
        super.configure();
        bind(ReadyApiPanelBuilderRegistry.class).toInstance(panelBuilderRegistry);
        // Each addBinding on this binder adds one element to the Set of PanelBuilderFactory that
        // Guice can provide.
        panelBuilderFactoriesMultibinder = Multibinder.newSetBinder(binder(), PanelBuilderFactory.class);
        addModulePanelBuilderFactory(Workspace.class, ReadyApiWorkspacePanelBuilder.class);
    }

    public void addModulePanelBuilderFactory(final Class<? extends ModelItem> targetType, final Class<? extends PanelBuilder<? extends ModelItem>> panelBuilderClass) {
        // A toInstance binding gets member injection, which is how Guice calls setInjector on the
        // new factory.
        panelBuilderFactoriesMultibinder.addBinding().toInstance(new InternalPanelBuilderFactory(targetType, panelBuilderClass));
    }

    public ReadyApiPanelBuilderRegistry getPanelBuilderRegistry() {
        return panelBuilderRegistry;
    }

    public ModuleType getModuleType() {
        // The module type is derived purely from the module id string.
        return ModuleType.parse(getId());
    }

    private static final class InternalPanelBuilderFactory implements PanelBuilderFactory {
        private final Class<? extends ModelItem> targetType;
        private final Class<? extends PanelBuilder<? extends ModelItem>> panelBuilderClass;
        private Injector injector;

        public InternalPanelBuilderFactory(Class<? extends ModelItem> targetType, Class<? extends PanelBuilder<? extends ModelItem>> panelBuilderClass) {
            this.targetType = targetType;
            this.panelBuilderClass = panelBuilderClass;
        }

        @Inject
        public void setInjector(Injector injector) {
            this.injector = injector;
        }

        @Override
        public PanelBuilder createPanelBuilder() {
            // Looks the builder up on every call; whether a fresh builder comes back depends on
            // how panelBuilderClass is scoped.
            return injector.getInstance(panelBuilderClass);
        }

        @Override
        public Class getTargetModelItem() {
            return targetType;
        }

    }
}
