/*
 * Presents one path inside an in-memory Git tree as a FileRepresentation. All state lives in the
 * content map of the owning factory: whether a path exists and what kind it is depend on the
 * FileVersionRecord stored under that path, and the empty path stands for the root directory. File
 * bytes are fetched lazily through the factory's FileContentProvider and cached in this object.
 * Writing goes through outputStream, which records a placeholder at once and, when the stream is
 * closed, stores the bytes through the provider and replaces the entry with the returned object
 * id.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.files;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.util.file.representation.FilePathRepresentationFactory;
import com.welvitro.ready.util.file.representation.FileRepresentation;
import com.welvitro.ready.util.file.representation.FileRepresentationFilter;
import com.welvitro.ready.util.file.representation.PathRepresentation;
import com.welvitro.readyapi.integrations.vcs.git.merge.strategy.FileVersionRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;

public class GitFileRepresentation implements FileRepresentation, Comparable<GitFileRepresentation> {

    final GitFilePathRepresentationFactory factory;
    final String path;
    /**
     * Cache of the file bytes, filled on the first read or when a written stream is closed; each
     * instance has its own cache, even for the same path.
     */
    private byte[] content;

    public GitFileRepresentation(GitFilePathRepresentationFactory factory, String path) {
        this.factory = factory;
        this.path = path == null ? "" : path;
    }

    @Override
    public String[] list() {
        if (!isDirectory()) {
            return null;
        }

        // Direct children are found by scanning every key and comparing the part before its last
        // slash with this path. For path "src" with keys "src/a.xml", "src/sub" and
        // "src/sub/b.xml", the result is "a.xml" and "sub"; a subfolder appears only if it has its
        // own entry in the map.
        List<String> list = new ArrayList<String>();
        for (String key : factory.content.keySet()) {
            int endParent = key.lastIndexOf(GitFilePathRepresentationFactory.GIT_FILE_SEPARATOR);
            String parent = endParent < 0 ? "" : key.substring(0, endParent);
            if (parent.equals(this.path)) {
                String last = endParent < 0 ? key : key.substring(1 + endParent);
                list.add(last);
            }
        }
        return list.toArray(new String[list.size()]);

    }

    @Override
    public boolean exists() {
        // The root (null or empty path) always exists; any other path exists only if it is a key
        // in the map.
        if (!StringUtils.isNullOrEmpty(path) && !factory.content.containsKey(path)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isFile() {
        // Regular files and executable files both count as files; trees and other modes do not.
        if (StringUtils.hasContent(path) && exists() && (factory.content.get(path).isRegularFile() || factory.content.get(path).isExecutableFile())) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean isDirectory() {
        // The root always counts as a directory; any other path needs an entry marked as a tree.
        if (!StringUtils.isNullOrEmpty(path) && (!exists() || !factory.content.get(path).isTree())) {
            return false;
        } else {
            return true;
        }
    }

    public InputStream inputStream() throws FileNotFoundException {
        // Read failures from the content provider are logged and then rethrown as
        // FileNotFoundException, keeping the message.
        if (exists() && isFile()) {
            try {
                return new ByteArrayInputStream(getContent());
            } catch (IOException e) {
                Logging.logError(e);
                throw new FileNotFoundException(e.getMessage());
            }
        } else {
            throw new FileNotFoundException();
        }
    }

    public OutputStream outputStream() throws FileNotFoundException {
        // Because the root is always a directory, it can never be opened for writing.
        if (isDirectory()) {
            throw new FileNotFoundException();
        }

        // The placeholder is stored before any bytes are written, so exists() and isFile() are
        // already true while the stream is open.
        FileVersionRecord placeholder = new FileVersionRecord(path, ObjectId.zeroId(),
                FileMode.REGULAR_FILE.getBits(), FileMode.REGULAR_FILE);
        factory.content.put(path, placeholder);

        return new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                super.close();
                // Caching the written bytes lets later reads on this instance return them without
                // another fetch from the provider.
                content = toByteArray();
                // The entry is replaced with the id returned by the provider, so other views of
                // this path read the new content.
                ObjectId objectId = factory.fileContentProvider.setRawContent(content);
                factory.content.put(path, new FileVersionRecord(
                        path,
                        objectId,
                        FileMode.REGULAR_FILE.getBits(),
                        FileMode.REGULAR_FILE));
            }
        };
    }

    @Override
    public Reader reader() throws FileNotFoundException {
        // Uses the platform default charset, since InputStreamReader is built here without one.
        return new InputStreamReader(inputStream());
    }

    public boolean mkdir() {
        // Replaces any existing entry for this path with a tree record and always reports success.
        FileVersionRecord tree = new FileVersionRecord(path, ObjectId.zeroId(),
                FileMode.TREE.getBits(), FileMode.TREE);
        factory.content.put(path, tree);
        return true;
    }

    public boolean createNewFile() throws IOException {

        // Like mkdir, this overwrites any existing entry, content id included, and always returns
        // true.
        FileVersionRecord file = new FileVersionRecord(path, ObjectId.zeroId(),
                FileMode.REGULAR_FILE.getBits(), FileMode.REGULAR_FILE);
        factory.content.put(path, file);
        return true;
    }

    public boolean delete() {
        // Removes only the exact key; entries stored under this path stay in the map.
        factory.content.remove(path);
        return true;
    }

    @Override
    public FileRepresentation[] listFiles(FileRepresentationFilter filter) {
        // The filter must not be null, because it is called for each matching child.
        if (!isDirectory()) {
            return null;
        }
        List<FileRepresentation> result = new ArrayList<FileRepresentation>();
        for (String key : factory.content.keySet()) {
            int endParent = key.lastIndexOf(GitFilePathRepresentationFactory.GIT_FILE_SEPARATOR);
            String parent = endParent < 0 ? "" : key.substring(0, endParent);

            if (parent.equals(this.path)) {
                // Children are built from the full key, so each one has a complete path, not just
                // a name.
                FileRepresentation keyFileRepresentation = factory.createFileRepresentation(key);

                if (filter.accept(keyFileRepresentation)) {
                    result.add(keyFileRepresentation);
                }


            }
        }
        return result.toArray(new FileRepresentation[result.size()]);

    }

    @Override
    public String getName() {
        // For example, "src/a.xml" gives "a.xml", a path without a slash is returned whole, and
        // the root gives "".
        int endParent = path.lastIndexOf(GitFilePathRepresentationFactory.GIT_FILE_SEPARATOR);
        if (endParent >= 0) {
            return path.substring(1 + endParent);
        } else {
            return path;
        }
    }

    @Override
    public PathRepresentation toPath() {
        return factory.createPathRepresentation(path);
    }

    @Override
    public String getAbsolutePath() {
        return path;
    }

    @Override
    public FileRepresentation getAbsoluteFile() {
        return this;
    }

    @Override
    public FilePathRepresentationFactory factory() {
        return factory;
    }


    private byte[] getContent() throws IOException {
        // This is only reached after exists() and isFile() have passed, so the record lookup finds
        // an entry.
        if (content == null) {
            final FileVersionRecord fileVersionRecord = factory.content.get(path);
            content = factory.fileContentProvider.getRawContent(fileVersionRecord.objectId);
            // Marks the record as read once its bytes have been fetched.
            fileVersionRecord.setHasBeenRead(true);
        }
        return content;
    }

    @Override
    public int compareTo(GitFileRepresentation o) {
        return factory.compare(this, o);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GitFileRepresentation) {
            GitFileRepresentation other = (GitFileRepresentation) o;
            // Equal only for views from the same factory instance whose paths match exactly.
            if (other.factory == factory && other.path.compareTo(path) == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    @Override
    public int hashCode() {
        return factory.hash(this);
    }

    @Override
    public String toString() {
        return path;
    }


}
