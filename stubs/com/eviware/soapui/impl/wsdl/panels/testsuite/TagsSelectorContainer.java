package com.eviware.soapui.impl.wsdl.panels.testsuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * What holds a TagsPanel: asked to lay it out again when its rows change.
 */
public interface TagsSelectorContainer {
    void update();
}
