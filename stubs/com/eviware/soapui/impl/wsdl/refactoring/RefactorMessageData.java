package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.support.editor.xml.support.ValidationError;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One message under refactoring: its old content, its transformed content and errors.
 */
public interface RefactorMessageData {
    RefactorMessagesData getParent();

    String getOldContent();

    String getContent();

    void setContent(String content);

    boolean isChangedManually();

    String getError();

    void setError(String error);

    List<ValidationError> getXmlErrors();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
