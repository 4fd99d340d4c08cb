/*
 * Extracts the value shown for a DOM node: the first non-blank text child of an element, or an
 * attribute's value.
 */
package com.eviware.soapui.impl.coverage;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class XmlCoverageUtil {
	static String getTextContent(Node node) {
		if (node instanceof Element) {
			for (int i = 0; i < ((Element) node).getChildNodes().getLength(); i++) {
				Node ch = ((Element) node).getChildNodes().item(i);

				if (ch instanceof Text) {
					// Text children are trimmed, so whitespace-only text is skipped. An element
					// whose text is only blank returns null, and an attribute value is returned
					// untrimmed.
					String value = ((Text) ch).getData().trim();
					if (value.length() > 0)
						return value;
				}
			}
		} else if (node instanceof Attr) {
			return ((Attr) node).getValue();
		}

		return null;
	}
}
