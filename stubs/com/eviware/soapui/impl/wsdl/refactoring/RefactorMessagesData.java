package com.eviware.soapui.impl.wsdl.refactoring;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The request or response messages of an operation under refactoring, with the source and
 * destination meta models of that message.
 */
public interface RefactorMessagesData {
    RefactoringData getRefactoringData();

    MetaModel getSourceMetaModel();

    MetaModel getDestinationMetaModel();
}
