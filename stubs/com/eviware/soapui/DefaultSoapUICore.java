package com.eviware.soapui;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.settings.SettingsImpl;
import com.eviware.soapui.monitor.MockEngine;
import com.eviware.soapui.security.registry.SecurityScanRegistry;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.impl.VirtActionSoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.action.support.DefaultActionMapping;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.listener.ListenerRegistry;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ReadyApiPaths;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.google.common.reflect.TypeToken;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import java.io.File;
import java.util.Comparator;
import java.util.Set;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the core that
 * builds settings and registries and calls its subclass's overrides in this order from init:
 * initSettings, initCoreComponents, initActionRegistry, initExtensions, addExternalActions,
 * loadPlugins. Settings are kept in memory and written to the settings file on saveSettings; a
 * settings file named without a folder lies in the program's home folder.
 */
public class DefaultSoapUICore implements SoapUICore {
    protected final Logger log = LogManager.getLogger(getClass());
    protected SecurityScanRegistry securityScanRegistry;
    private final String password;
    private static String settingsFile;
    private Settings settings;
    private SoapUIActionRegistry actionRegistry;
    private SoapUIFactoryRegistry factoryRegistry;
    private ListenerRegistry listenerRegistry;
    private MockEngine mockEngine;
    private SoapUIExtensionClassLoader extensionClassLoader;
    private boolean pluginsLoaded;

    public DefaultSoapUICore() {
        this(null);
    }

    public DefaultSoapUICore(String password) {
        this.password = password;
    }

    public void init(String settingsPath, boolean commandLine) {
        ApplicationEnvironment.setSoapUICore(this);
        settingsFile = importSettingsOnStartup(settingsPath == null ? "readyapi-settings.xml" : settingsPath);
        if (settingsFile != null && !new File(settingsFile).isAbsolute()) {
            settingsFile = ReadyApiPaths.absolutePath(ReadyApiPaths.relativeToReadyApiHomeDir(settingsFile));
        }
        settings = initSettings(settingsFile);
        ApplicationEnvironment.setSettings(settings);
        initSecurityScanRegistry();
        initCoreComponents();
        actionRegistry = initActionRegistry();
        loadExternalLibraries();
        initExtensions(getExtensionClassLoader());
        addExternalActions(new File("actions").getAbsolutePath(), getExtensionClassLoader());
        ensurePluginsLoaded();
    }

    protected String importSettingsOnStartup(String fileName) {
        return fileName;
    }

    protected Settings initSettings(String filePath) {
        StringToStringMap values = new StringToStringMap();
        File file = new File(filePath);
        if (file.exists()) {
            try {
                values = StringToStringMap.fromXml(java.nio.file.Files.readString(file.toPath()));
            } catch (Exception e) {
                log.error("Could not read settings from " + filePath, e);
            }
        }
        settings = new SettingsImpl(values);
        return settings;
    }

    protected void initSecurityScanRegistry() {
        securityScanRegistry = new SecurityScanRegistry();
    }

    protected void initCoreComponents() {
        factoryRegistry = new SoapUIFactoryRegistry();
        listenerRegistry = new ListenerRegistry();
        mockEngine = buildMockEngine();
    }

    protected SoapUIActionRegistry initActionRegistry() {
        actionRegistry = new SoapUIActionRegistry();
        Injector injector = ReadyApiServiceLocator.getInstance().getInjector();
        if (injector != null) {
            actionRegistry.setInjector(injector);
            // The virtualization actions bound as a set go in the menu of the item type they act on.
            Key<Set<VirtActionSoapUIAction>> virtActions = Key.get(new TypeLiteral<Set<VirtActionSoapUIAction>>() {
            });
            if (injector.getExistingBinding(virtActions) != null) {
                for (VirtActionSoapUIAction<?> action : injector.getInstance(virtActions)) {
                    Class<?> targetType = TypeToken.of(action.getClass())
                            .resolveType(VirtActionSoapUIAction.class.getTypeParameters()[0]).getRawType();
                    actionRegistry.addAction(action.getId(), action);
                    actionRegistry.addMapping(targetType.getSimpleName() + "Actions",
                            new DefaultActionMapping<>(action.getId(), null, null, false, null));
                }
            }
        }
        return actionRegistry;
    }

    protected void loadExternalLibraries() {
    }

    protected ClassLoader getExtensionClassLoaderParent() {
        return DefaultSoapUICore.class.getClassLoader();
    }

    protected Comparator<Class<?>> getListenerComparator() {
        return Comparator.comparing(Class::getName);
    }

    protected void initExtensions(ClassLoader extensionClassLoader) {
    }

    protected void addExternalActions(String folder, ClassLoader classLoader) {
    }

    protected void loadPlugins() {
        pluginsLoaded = true;
    }

    protected void ensurePluginsLoaded() {
        if (!pluginsLoaded) {
            pluginsLoaded = true;
            loadPlugins();
        }
    }

    protected MockEngine buildMockEngine() {
        return null;
    }

    public void afterStartup() throws SoapUIException {
    }

    public void prepareUI() {
    }

    protected void initSoapUILookAndFeel() {
    }

    public static boolean settingsFileExists() {
        return settingsFile != null && new File(settingsFile).exists();
    }

    public String getSettingsFile() {
        return settingsFile;
    }

    public String getPassword() {
        return password;
    }

    public Settings getSettings() {
        return settings;
    }

    public SecurityScanRegistry getSecurityScanRegistry() {
        return securityScanRegistry;
    }

    public SoapUIActionRegistry getActionRegistry() {
        return actionRegistry;
    }

    public SoapUIFactoryRegistry getFactoryRegistry() {
        return factoryRegistry;
    }

    public ListenerRegistry getListenerRegistry() {
        return listenerRegistry;
    }

    public MockEngine getMockEngine() {
        return mockEngine;
    }

    public SoapUIExtensionClassLoader getExtensionClassLoader() {
        if (extensionClassLoader == null) {
            extensionClassLoader = new SoapUIExtensionClassLoader(new java.net.URL[0], getExtensionClassLoaderParent());
        }
        return extensionClassLoader;
    }

    public void saveSettings() throws Exception {
        if (settings instanceof SettingsImpl impl && settingsFile != null) {
            java.nio.file.Files.writeString(new File(settingsFile).toPath(), impl.getValues().toXml());
        }
    }
}
