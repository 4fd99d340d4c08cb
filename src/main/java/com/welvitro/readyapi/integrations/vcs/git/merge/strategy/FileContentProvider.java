/*
 * Reads and writes git blob content for the merge strategy through a JGit object reader and
 * inserter supplied by the caller. Reading returns the blob's bytes, or an empty array for the
 * zero object id or for a blob JGit rejects; writing stores bytes as a new blob and returns its
 * id.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.strategy;

import com.welvitro.ready.core.Logging;

import java.io.IOException;

import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.errors.BinaryBlobException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.ObjectReader;

import static org.eclipse.jgit.lib.Constants.OBJ_BLOB;

public class FileContentProvider {
    private final ObjectReader reader;
    private final ObjectInserter inserter;

    public FileContentProvider(ObjectReader reader, ObjectInserter inserter) {
        this.reader = reader;
        this.inserter = inserter;
    }

    public byte[] getRawContent(ObjectId objectId) throws IOException {
        if (!ObjectId.zeroId().equals(objectId)) {
            try {
                // RawText.load throws BinaryBlobException when the blob looks binary or is larger
                // than the threshold, here 50 * 1024 * 1024 = 52,428,800 bytes.
                RawText load = RawText.load(reader.open(objectId), 50 * 1024 * 1024);
                return load.getRawContent();
            } catch (BinaryBlobException e) {
                // The exception is logged and not rethrown, so binary or oversized content reaches
                // the empty result below instead of failing the caller.
                Logging.logError(e);
            }
        }
        return new byte[0];
    }

    public ObjectId setRawContent(byte[] content) throws IOException {
        return inserter.insert(OBJ_BLOB, content);
    }
}
