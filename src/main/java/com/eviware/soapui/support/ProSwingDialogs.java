/*
 * Replaces the themed dialogs' XPath and JSONPath pickers with a node-path selection dialog,
 * passing the path language so that one dialog serves both XML and JSON input.
 */
package com.eviware.soapui.support;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.x.impl.swing.ThemedSwingDialogs;

import java.awt.Component;

public class ProSwingDialogs extends ThemedSwingDialogs {

    public ProSwingDialogs(Component parent) {
        super(parent);
    }

    /**
     * Both overrides differ only in the PathLanguage handed to the shared dialog.
     */
    @Override
    public String selectXPath(String title, String info, String xml, String xpath){
        return NodePathSelectDialog.selectNodePath(title, info, xml, xpath, PathLanguage.XPATH);
    }

    @Override
    public String selectJsonPath(String title, String info, String json, String jsonPath){
        return NodePathSelectDialog.selectNodePath(title, info, json, jsonPath, PathLanguage.JSONPATH);
    }
}
