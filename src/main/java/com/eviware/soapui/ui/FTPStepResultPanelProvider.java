/*
 * Supplies result panels for FTP test step results. The text area lists each message of the result
 * on its own line, or shows the result's status when there are no messages.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.teststeps.FTPTestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;

import javax.swing.JTextArea;

public class FTPStepResultPanelProvider extends TestStepResultPanelProvider {

    @Override
    public <T extends TestStepResult> boolean canHandle( T testStepResult ) {
        // A null result, or a result from any other kind of step, is declined.
        if( ( testStepResult != null ) && ( testStepResult.getTestStep() instanceof FTPTestStep ) ) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected <T extends TestStepResult> JTextArea createTextArea( T testStepResult ) {
        JTextArea textArea = super.createTextArea( testStepResult );

        // For example, the messages ["a","b"] give the text "a\nb\n".
        if( testStepResult.getMessages().length > 0 ) {
            StringBuffer buf = new StringBuffer();
            for( String s : testStepResult.getMessages() ) {
                buf.append( s + "\n" );
            }
            textArea.setText( buf.toString() );
        } else {
            textArea.setText( testStepResult.getStatus().toString() );
        }

        return textArea;
    }

}
