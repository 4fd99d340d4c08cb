/*
 * Shows the WSDL markup for a single WSDL operation in two read-only XML editors, side by side.
 * One holds its binding operation and the other its abstract port type operation. The whole view
 * is built once in the constructor, and getComponent only hands back the panel. The definition
 * comes from the operation's interface context. It is printed through a WSDLWriterImpl subclass
 * that emits single operations rather than a whole document.
 */
package com.eviware.soapui.support.editor.inspectors.wsdl;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.ibm.wsdl.BindingOperationImpl;
import com.ibm.wsdl.xml.WSDLWriterImpl;

import java.awt.BorderLayout;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.WSDLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class WsdlInspector extends AbstractXmlInspector {
    private JPanel panel;
    private final WsdlOperation operation;
    private static final Logger log = LogManager.getLogger( WsdlInspector.class );

    public WsdlInspector(WsdlOperation operation) {
        super("WSDL", "Displays WSDL information for current operation", true, "WSDL");
        this.operation = operation;

        // Must follow the field assignment, because buildUI reads operation.
        buildUI();
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    private void buildUI() {
        panel = new JPanel(new BorderLayout());

        // Any failure is logged and leaves the panel empty, including a missing binding operation
        // or one that is not a BindingOperationImpl.
        try {
            WsdlInterface iface = operation.getInterface();
            Definition definition = iface.getWsdlContext().getDefinition();
            BindingOperationImpl bindingOperation = (BindingOperationImpl) operation.findBindingOperation(definition);

            RSyntaxTextArea bindingOperationText = createEditArea();
            RSyntaxTextArea operationText = createEditArea();


            MyWsdlWriter writer = new MyWsdlWriter(definition);
            bindingOperationText.setText(writer.printBindingOperation(bindingOperation));

            // This local shadows the field. From here on, operation is the abstract port type
            // operation linked to the binding, and its name titles the left pane.
            Operation operation = bindingOperation.getOperation();
            operationText.setText(writer.printOperation(operation));

            CommonJScrollPane operationScroll = new CommonJScrollPane(operationText);
            operationScroll.setBorder(BorderFactory.createTitledBorder("Operation [" + operation.getName() + "]"));
            CommonJScrollPane bindingOperationScroll = new CommonJScrollPane(bindingOperationText);
            bindingOperationScroll.setBorder(BorderFactory.createTitledBorder("BindingOperation [" + bindingOperation.getName() + "]"));

            // A resize weight of 0.5 makes both panes grow equally as the inspector is resized.
            JSplitPane split = UISupport.createHorizontalSplit(operationScroll, bindingOperationScroll);
            panel.add(split, BorderLayout.CENTER);
            split.setResizeWeight(0.5);
            split.setDividerLocation(0.5);
        } catch (Exception e) {
            log.error("Failed to print WSDL operations: " + e.toString());
        }
    }

    /**
     * Builds a read-only, XML-highlighted area with no border that uses the editor font.
     */
    private RSyntaxTextArea createEditArea() {
        RSyntaxTextArea xmlTextLabel = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
        xmlTextLabel.setEditable(false);
        xmlTextLabel.setBorder(null);
        xmlTextLabel.setFont(UISupport.getEditorFont());
        return xmlTextLabel;
    }


    /**
     * Reuses WSDLWriterImpl's element printers to turn one binding operation, or one operation,
     * into a string instead of writing a complete definition.
     */
    private static class MyWsdlWriter extends WSDLWriterImpl {
        private final Definition definition;

        public MyWsdlWriter(Definition definition) {
            this.definition = definition;
        }

        public String printBindingOperation(BindingOperation bindingOperation) throws WSDLException {
            StringWriter stringWriter = new StringWriter();
            PrintWriter writer = new PrintWriter(stringWriter);
            // Registers the mime prefix on the definition before printing, so MIME extension
            // elements in the binding are written with that prefix. This changes the definition
            // held by the interface's WSDL context.
            definition.addNamespace("mime", "http://schemas.xmlsoap.org/wsdl/mime/");
            printBindingOperations(Arrays.asList(bindingOperation), definition, writer);
            return stringWriter.toString();
        }

        public String printOperation(Operation operation) throws WSDLException {
            StringWriter stringWriter = new StringWriter();
            PrintWriter writer = new PrintWriter(stringWriter);
            printOperations(Arrays.asList(operation), definition, writer);
            return stringWriter.toString();
        }
    }
}
