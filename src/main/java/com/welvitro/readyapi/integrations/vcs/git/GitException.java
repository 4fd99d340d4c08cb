/*
 * Checked exception carrying a message, a wrapped cause, or both, each passed straight to
 * Exception.
 */
package com.welvitro.readyapi.integrations.vcs.git;

public class GitException extends Exception {

    /**
     * Built from a cause alone, the message becomes the cause's toString, or null if the cause is
     * null.
     */
    public GitException( Exception e )
    {
        super( e );
    }

    public GitException( String text ) { super( text ); }

    public GitException( String text, Throwable e )
    {
        super( text, e );
    }
}
