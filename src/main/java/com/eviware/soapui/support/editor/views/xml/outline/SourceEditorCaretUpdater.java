/*
 * Debounces caret moves in the XML source editor before syncing the outline view to the caret.
 * caretUpdate stamps the time and starts one background thread if none is pending. That thread
 * polls every 100 ms and, once 400 ms pass with no caret move, syncs on the Swing event thread. It
 * then clears the pending flag so its loop ends. release stops a running loop.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorView;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.welvitro.ready.core.Logging;

import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public final class SourceEditorCaretUpdater implements CaretListener, Runnable
{
    /**
     * True while a poll thread is pending; the thread clears it after syncing, so the next caret
     * move starts a new thread.
     */
    private boolean updated = false;
    private long timeStamp = 0;

    private final XmlSourceEditorView sourceEditor;
    private final XmlOutlineEditorView outlineEditor;
    private final XmlEditor xmlEditor;
    private boolean released = false;

    public SourceEditorCaretUpdater( XmlSourceEditorView sourceEditor, XmlOutlineEditorView outlineEditor,
            XmlEditor xmlEditor )
    {
        this.sourceEditor = sourceEditor;
        this.outlineEditor = outlineEditor;
        this.xmlEditor = xmlEditor;
    }

    public void caretUpdate( CaretEvent e )
    {
        // Each caret move pushes the deadline back, so a burst of moves leads to one sync.
        timeStamp = System.currentTimeMillis();
        if( !updated )
        {
            updated = true;
            new Thread( this, "SourceEditorCaretUpdater" ).start();
        }
    }

    public void release()
    {
        released = true;
    }

    public void run()
    {
        while( updated && !released )
        {
            try
            {
                Thread.sleep( 100 );
            }
            catch( InterruptedException e )
            {
                Logging.logError( e );
            }

            if( !released )
            {
                // Example: with moves at 0 and 250 ms, the first check past 650 ms finds 250 below
                // now minus 400 and syncs.
                if( updated && timeStamp < System.currentTimeMillis() - 400 )
                {
                    try
                    {
                        SwingUtilities.invokeAndWait( new Runnable()
                        {

                            public void run()
                            {
                                // Pending outline updates are flushed before the offset is
                                // applied; the line is passed one lower than the source editor
                                // reports, and the returned location goes to the editor.
                                XmlLocation location = sourceEditor.getEditorLocation();
                                outlineEditor.syncUpdates();
                                location = outlineEditor.setCurrentOffset( location.getLine() - 1,
                                        location.getColumn() );

                                xmlEditor.locationChanged( location );
                            }
                        } );
                    }
                    catch( Exception e )
                    {
                        Logging.logError( e );
                    }

                    updated = false;
                }
            }
        }
    }
}
