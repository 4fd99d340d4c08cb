package com.eviware.soapui.impl.wsdl.submit;

import com.eviware.soapui.impl.wsdl.support.AbstractNonHttpMessageExchange;
import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The base of a REST message exchange over a model item.
 */
public abstract class AbstractRestMessageExchange<T extends ModelItem> extends AbstractNonHttpMessageExchange<T> {
    protected AbstractRestMessageExchange(T modelItem) {
        super(modelItem);
    }
}
