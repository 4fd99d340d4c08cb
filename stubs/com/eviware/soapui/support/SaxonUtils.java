package com.eviware.soapui.support;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * XSLT extension functions the report stylesheets call, in the namespaces of the classes that
 * do the work: {@code decode(s)} in "java:com.eviware.soapui.support.FilenameSupport" and
 * {@code replace(s, old, new)} in "java:com.eviware.soapui.support.StringUtils".
 */
public class SaxonUtils {
    public static final ExtensionFunctionDefinition FILENAME_SUPPORT_DECODE =
            stringFunction("java:" + FilenameSupport.class.getName(), "decode", 1);

    public static final ExtensionFunctionDefinition STRING_UTILS_REPLACE =
            stringFunction("java:" + StringUtils.class.getName(), "replace", 3);

    private static ExtensionFunctionDefinition stringFunction(String namespace, String name, int arity) {
        return new ExtensionFunctionDefinition() {
            @Override
            public StructuredQName getFunctionQName() {
                return new StructuredQName("", namespace, name);
            }

            @Override
            public SequenceType[] getArgumentTypes() {
                SequenceType[] types = new SequenceType[arity];
                java.util.Arrays.fill(types, SequenceType.OPTIONAL_STRING);
                return types;
            }

            @Override
            public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
                return SequenceType.OPTIONAL_STRING;
            }

            @Override
            public ExtensionFunctionCall makeCallExpression() {
                return new ExtensionFunctionCall() {
                    @Override
                    public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
                        String[] values = new String[arguments.length];
                        for (int i = 0; i < arguments.length; i++) {
                            var item = arguments[i].head();
                            values[i] = item == null ? "" : item.getStringValue();
                        }
                        String result = arity == 1 ? FilenameSupport.decode(values[0])
                                : values[0].replace(values[1], values[2]);
                        return new StringValue(result);
                    }
                };
            }
        };
    }
}
