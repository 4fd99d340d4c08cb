package org.syntax.jedit.tokenmarker;

/**
 * Stand-in for the host platform's copy of the jEdit syntax text area: splits lines into syntax
 * tokens. The stand-in text area sets none, so lines are painted plainly.
 */
public abstract class TokenMarker {
}
