package com.eviware.soapui.impl.wsdl.monitor.swingxfixes;

import org.jdesktop.swingx.decorator.Highlighter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Collects highlighters in order and hands them to a SwingX component.
 */
public class HighlighterPipeline {
    private final List<Highlighter> highlighters = new ArrayList<>();

    public HighlighterPipeline() {
    }

    public HighlighterPipeline(Highlighter... highlighters) {
        for (Highlighter highlighter : highlighters) {
            addHighlighter(highlighter);
        }
    }

    public void addHighlighter(Highlighter highlighter) {
        highlighters.add(highlighter);
    }

    public void removeHighlighter(Highlighter highlighter) {
        highlighters.remove(highlighter);
    }

    public Highlighter[] getHighlighters() {
        return highlighters.toArray(new Highlighter[0]);
    }
}
