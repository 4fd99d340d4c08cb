package com.eviware.soapui.support;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.core.JsonToken;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Reads a JSON (or YAML) document and tells, for each node's JSON pointer, the lines it spans.
 */
public class JsonLineNumberMapper {
    public Map<JsonPointer, NodeRange> mapLineNumber(JsonParser parser, boolean isYaml) {
        Map<JsonPointer, NodeRange> result = new LinkedHashMap<>();
        Deque<NodeRange> open = new ArrayDeque<>();
        try {
            JsonToken token;
            while ((token = parser.nextToken()) != null) {
                int line = parser.currentTokenLocation().getLineNr();
                int column = parser.currentTokenLocation().getColumnNr();
                if (token == JsonToken.FIELD_NAME) {
                    continue;
                }
                if (token == JsonToken.START_OBJECT || token == JsonToken.START_ARRAY) {
                    JsonPointer pointer = parser.getParsingContext().getParent() == null ? JsonPointer.empty()
                            : parser.getParsingContext().getParent().pathAsPointer();
                    NodeRange range = new NodeRange(line, line);
                    range.startColumn = column;
                    result.put(pointer, range);
                    open.push(range);
                } else if (token == JsonToken.END_OBJECT || token == JsonToken.END_ARRAY) {
                    NodeRange range = open.poll();
                    if (range != null) {
                        range.endLine = line;
                        range.endColumn = column;
                    }
                } else {
                    NodeRange range = new NodeRange(line, line);
                    range.startColumn = column;
                    range.endColumn = column;
                    result.put(parser.getParsingContext().pathAsPointer(), range);
                }
            }
        } catch (IOException e) {
            // what was read so far is kept
        }
        return result;
    }
}
