package com.eviware.soapui.support.action;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import com.google.inject.Injector;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.DefaultActionMapping;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The registry of the program's actions and action groups (menus).
 *
 * <p>{@link #addConfig(InputStream, ClassLoader)} reads an actions file of this plain format,
 * element by element in document order:
 * <pre>{@code
 * <actions>
 *   <!-- optional: a group with a display name and/or its own class (constructor (id, name) or none);
 *        with parent="OtherGroupId" the group also appears as a sub menu of that group -->
 *   <group id="CommonProjectActions" name="Project" class="com.example.MyActionGroup" parent="..."/>
 *
 *   <!-- an action: its class (no-argument constructor, or made by the instance factory), the
 *        group(s) it goes in (comma separated, in order of appearance); id defaults to the
 *        class's simple name. Optional: keyStroke ("menu S"), icon, name, param, default="true" -->
 *   <action id="SaveProjectAction" class="com.example.SaveProjectAction"
 *           group="CommonProjectActions" keyStroke="menu S" icon="/save.svg"/>
 *
 *   <!-- a separator line in a group -->
 *   <separator group="CommonProjectActions"/>
 * </actions>
 * }</pre>
 * An action element naming an id that is already registered adds that same action to the
 * groups named, without a class. A group named by an action or separator but not declared is
 * created as a {@link DefaultSoapUIActionGroup}.
 */
public class SoapUIActionRegistry {
    private static final Logger log = LogManager.getLogger(SoapUIActionRegistry.class);

    private final Map<String, SoapUIAction<?>> actions = new LinkedHashMap<>();
    private final Map<String, SoapUIActionGroup<?>> actionGroups = new LinkedHashMap<>();
    private Function<Class<?>, Object> instanceFactory = SoapUIActionRegistry::newInstance;
    private Consumer<Object> memberInjector = group -> {
    };

    /** Action and group classes are then made, and groups made by their (id, name) constructor get their members, by the injector. */
    public void setInjector(Injector injector) {
        this.instanceFactory = injector::getInstance;
        this.memberInjector = injector::injectMembers;
    }

    public void addAction(String id, SoapUIAction<?> action) {
        actions.put(id, action);
    }

    public void removeAction(String id) {
        actions.remove(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends ModelItem> SoapUIAction<T> getAction(String id) {
        return (SoapUIAction<T>) actions.get(id);
    }

    public List<SoapUIAction<?>> getActions() {
        return new ArrayList<>(actions.values());
    }

    public void addActionGroup(SoapUIActionGroup<?> group) {
        actionGroups.put(group.getId(), group);
    }

    @SuppressWarnings("unchecked")
    public <T extends ModelItem> SoapUIActionGroup<T> getActionGroup(String groupId) {
        return (SoapUIActionGroup<T>) actionGroups.get(groupId);
    }

    public List<SoapUIActionGroup<?>> getActionGroups() {
        return new ArrayList<>(actionGroups.values());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void performAction(String actionId, ModelItem target, Object param) {
        SoapUIAction action = getAction(actionId);
        if (action == null) {
            log.warn("No action [" + actionId + "] registered");
            return;
        }
        action.perform(target, param);
    }

    /** Reads an actions file (see the class comment for its format). */
    public void addConfig(InputStream in, ClassLoader classLoader) {
        if (in == null) {
            log.error("No actions configuration to read");
            return;
        }
        ClassLoader loader = classLoader == null ? getClass().getClassLoader() : classLoader;
        Document document;
        try (InputStream input = in) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            document = factory.newDocumentBuilder().parse(input);
        } catch (IOException | SAXException | ParserConfigurationException e) {
            log.error("Cannot read actions configuration", e);
            return;
        }
        NodeList children = document.getDocumentElement().getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element element = (Element) node;
            try {
                switch (element.getTagName()) {
                    case "group" -> readGroup(element, loader);
                    case "action" -> readAction(element, loader);
                    case "separator" -> {
                        for (String groupId : split(attr(element, "group"))) {
                            addMapping(groupId, new DefaultActionMapping<>("SeperatorAction", null, null, false, null)
                                    .setType(SoapUIActionMapping.Type.SEPARATOR));
                        }
                    }
                    default -> log.warn("Unknown element <" + element.getTagName() + "> in actions configuration");
                }
            } catch (Exception | LinkageError e) {
                log.error("Cannot register " + element.getTagName() + " [" + attr(element, "id") + "/"
                        + attr(element, "class") + "]", e);
            }
        }
    }

    private void readGroup(Element element, ClassLoader loader) throws ReflectiveOperationException {
        String id = attr(element, "id");
        String name = attr(element, "name");
        String className = attr(element, "class");
        SoapUIActionGroup<?> group;
        if (className != null) {
            Class<?> groupClass = Class.forName(className, true, loader);
            try {
                group = (SoapUIActionGroup<?>) groupClass.getConstructor(String.class, String.class)
                        .newInstance(id, name);
                memberInjector.accept(group);
            } catch (NoSuchMethodException e) {
                group = (SoapUIActionGroup<?>) instanceFactory.apply(groupClass);
            }
        } else {
            group = new DefaultSoapUIActionGroup<>(id, name == null ? id : name);
        }
        addActionGroup(group);
        String parent = attr(element, "parent");
        if (parent != null) {
            DefaultActionMapping<ModelItem> mapping = new DefaultActionMapping<>((String) null, null, null, false,
                    group.getId());
            mapping.setType(SoapUIActionMapping.Type.GROUP).setId(group.getId());
            mapping.setName(group.getName());
            addMapping(parent, mapping);
        }
    }

    private void readAction(Element element, ClassLoader loader) throws ReflectiveOperationException {
        String className = attr(element, "class");
        String id = attr(element, "id");
        SoapUIAction<?> action = id == null ? null : actions.get(id);
        if (className != null && (action == null || !action.getClass().getName().equals(className))) {
            action = (SoapUIAction<?>) instanceFactory.apply(Class.forName(className, true, loader));
            if (id == null) {
                id = action.getId();
            }
            addAction(id, action);
        }
        if (action == null) {
            log.warn("Action [" + id + "] has no class and is not registered");
            return;
        }
        String name = attr(element, "name");
        for (String groupId : split(attr(element, "group"))) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            DefaultActionMapping<ModelItem> mapping = new DefaultActionMapping(id, attr(element, "keyStroke"),
                    attr(element, "icon"), Boolean.parseBoolean(attr(element, "default")), attr(element, "param"));
            if (name != null) {
                mapping.setName(name);
            }
            addMapping(groupId, mapping);
        }
    }

    /** Adds the mapping to the group, made as a plain group when not declared. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addMapping(String groupId, SoapUIActionMapping<?> mapping) {
        SoapUIActionGroup group = actionGroups.get(groupId);
        if (group == null) {
            group = new DefaultSoapUIActionGroup<>(groupId, groupId);
            addActionGroup(group);
        }
        group.addMapping(mapping.getId(), mapping);
    }

    private static String attr(Element element, String name) {
        String value = element.getAttribute(name);
        return value == null || value.isEmpty() ? null : value;
    }

    private static List<String> split(String value) {
        List<String> result = new ArrayList<>();
        if (value != null) {
            for (String part : value.split(",")) {
                if (!part.trim().isEmpty()) {
                    result.add(part.trim());
                }
            }
        }
        return result;
    }

    private static Object newInstance(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }
}
