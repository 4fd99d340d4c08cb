package com.eviware.soapui.support.editor.inspectors.attachment;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class WsdlMessageExchangeResponseAttachmentsContainer {
}
