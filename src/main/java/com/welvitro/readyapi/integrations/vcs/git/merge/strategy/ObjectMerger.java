/*
 * A JGit recursive merger that, unless conflicts are ignored, records every path of the base,
 * ours, theirs, index and working-tree sides, rebuilds each side as a composite project from its
 * Git objects, and merges the project XML with XmlComparator while all other files go through
 * FileComparator. Conflicts are shown first in a confirmation dialog and then in a three-pane
 * merge dialog. The merged document is saved as a composite project to a temporary directory, read
 * back as blobs, and staged through workTreeUpdater and addToCheckout, with deletions for paths
 * the merge dropped. Any refusal, failed load, failed save or thrown error goes through
 * abortMerge.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.strategy;

import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.SoapuiProjectDocumentConfig;
import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.SaveStatus;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.util.ProjectUtils;
import com.welvitro.ready.util.ReadyTools;
import com.welvitro.ready.util.file.representation.FileRepresentation;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.FileComparator;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.XmlComparator;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.RootUITreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.files.GitFilePathRepresentationFactory;
import com.welvitro.readyapi.integrations.vcs.git.merge.files.GitUtils;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.ConfirmationDialog;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.LoadRemoteProjectErrorDialog;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.MergeConflictsDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.tree.DefaultTreeModel;

import org.apache.xmlbeans.XmlException;
import org.eclipse.jgit.attributes.Attribute;
import org.eclipse.jgit.attributes.Attributes;
import org.eclipse.jgit.dircache.DirCacheBuildIterator;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.merge.RecursiveMerger;
import org.eclipse.jgit.treewalk.TreeWalk;

public class ObjectMerger extends RecursiveMerger {
    private static final String LOCAL_AND_REMOTE_ARE_DIFFERENT_PROJECTS = "Unable to pull changes because local and remote projects are different projects.";
    private final Project project;
    /**
     * Empty attributes are used for every deletion and checkout this class records, in place of
     * the per-path attributes collected in TreeElementRecord.
     */
    private static final Attributes NO_ATTRIBUTES = new Attributes(new Attribute[0]);
    private static final Attributes[] NO_ATTRIBUTES_ARRAY = new Attributes[]{
            NO_ATTRIBUTES, NO_ATTRIBUTES, NO_ATTRIBUTES};
    /**
     * Read from core.ignoreCase with a default of false; it feeds both the path comparator and the
     * virtual directory factory.
     */
    private final boolean ignoreCase;

    /**
     * Create a new merger for a repository.
     *
     * @param local - the {@link Repository} database used to store the merge result as
     *              well as to access the objects that may be found in the source trees.
     */
    protected ObjectMerger(Repository local, Project project) {
        super(local);
        this.project = project;
        this.ignoreCase = local.getConfig().getBoolean("core", "ignoreCase", false);
    }

    /**
     * Captures one side's entry at the walk's current position; the path string is the walk's, so
     * it is the same for all sides.
     */
    private static FileVersionRecord getFileVersionRecord(TreeWalk treeWalk, int tree) {
        return new FileVersionRecord(treeWalk.getPathString(),
                treeWalk.getObjectId(tree),
                treeWalk.getRawMode(tree),
                treeWalk.getFileMode(tree));
    }

    /**
     * Reads every regular file under directory into a blob through the provider, keyed by its
     * normalized path relative to directory: for /tmp/x (two name elements), /tmp/x/a/b.xml has
     * four, and subpath(2, 4) gives a/b.xml. Every file is recorded with regular-file mode.
     */
    private Map<String, FileVersionRecord> getDirectoryFilesContent(Path directory, FileContentProvider fileContentProvider) throws IOException {
        int rootDirectoryPathLength = directory.toAbsolutePath().getNameCount();
        List<Path> collect;
        // The walk is collected into a list inside try-with-resources so the directory stream is
        // closed before any file is read.
        try (Stream<Path> walk = Files.walk(directory.toAbsolutePath())) {
            collect = walk
                    .map(Path::toFile)
                    .filter(File::isFile)
                    .map(File::toPath)
                    .map(Path::toAbsolutePath)
                    .collect(Collectors.toUnmodifiableList());
        }

        // Keys compare with the path comparator, so on a case-insensitive setup paths that differ
        // only in case share one entry.
        Map<String, FileVersionRecord> results = new TreeMap<>(getPathComparator());

        for (Path path : collect) {
            String relativePath = path.subpath(rootDirectoryPathLength, path.getNameCount()).toString();
            relativePath = GitUtils.normalizePath(relativePath);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            Files.copy(path, stream);
            // The whole file is buffered in memory, and the id returned here is the one later
            // staged into the index.
            ObjectId objectId = fileContentProvider.setRawContent(stream.toByteArray());
            results.put(relativePath, new FileVersionRecord(relativePath, objectId, FileMode.REGULAR_FILE.getBits(), FileMode.REGULAR_FILE));
        }

        return results;
    }

    @Override
    protected boolean mergeTreeWalk(TreeWalk treeWalk, boolean ignoreConflicts) throws IOException {
        // When conflicts are ignored, the stock recursive merge runs and none of the project-aware
        // logic below applies.
        if (ignoreConflicts){
            return super.mergeTreeWalk(treeWalk, ignoreConflicts);
        }
        try {
            // The working-tree iterator sits at index T_FILE, so it exists only when the walk has
            // more trees than that index.
            boolean hasWorkingTreeIterator = tw.getTreeCount() > T_FILE;
            boolean hasAttributeNodeProvider = treeWalk.getAttributesNodeProvider() != null;

            Map<String, TreeElementRecord> directoryFiles = new HashMap<>();

            // Every entry is recorded, directories included, and each subtree is entered, so
            // directoryFiles ends up keyed by the full path of every file and folder.
            while (treeWalk.next()) {
                enterSubtree = true;

                String pathString = treeWalk.getPathString();

                DirCacheBuildIterator treeIndex = treeWalk.getTree(T_INDEX, DirCacheBuildIterator.class);
                // With no index iterator the entry stays null, and applyOursMergeStrategy then
                // skips that path.
                DirCacheEntry indexOursDirCacheEntry = treeIndex == null ? null : treeIndex.getDirCacheEntry();

                TreeElementRecord treeElementRecord = new TreeElementRecord(pathString,
                        treeWalk.getNameString(),
                        getFileVersionRecord(treeWalk, T_BASE),
                        getFileVersionRecord(treeWalk, T_OURS),
                        getFileVersionRecord(treeWalk, T_THEIRS),
                        getFileVersionRecord(treeWalk, T_INDEX),
                        hasWorkingTreeIterator ? getFileVersionRecord(treeWalk, T_FILE) : null,
                        hasAttributeNodeProvider ? treeWalk.getAttributes() : NO_ATTRIBUTES,
                        indexOursDirCacheEntry);
                directoryFiles.put(pathString, treeElementRecord);

                if (treeWalk.isSubtree()) {
                    treeWalk.enterSubtree();
                }
            }

            // One provider serves both for reading the three sides' blobs and for inserting the
            // blobs of the merged result.
            FileContentProvider fileContentProvider = new FileContentProvider(reader, getObjectInserter());

            Map<String, FileVersionRecord> oursDirectoryFiles = new TreeMap<>(getPathComparator());
            Map<String, FileVersionRecord> baseDirectoryFiles = new TreeMap<>(getPathComparator());
            Map<String, FileVersionRecord> theirsDirectoryFiles = new TreeMap<>(getPathComparator());

            // Maps each path present in ours to itself under the path comparator; when comparison
            // ignores case, looking up project/foo.xml returns ours' spelling Project/Foo.xml, so
            // staged paths keep the case already in the repository.
            Map<String, String> nameToCorrectCaseName = new TreeMap<>(getPathComparator());

            for (TreeElementRecord record : directoryFiles.values()) {
                if (!record.ours.isMissing()) {
                    oursDirectoryFiles.put(record.path, record.ours);
                    nameToCorrectCaseName.put(record.path, record.path);
                }

                if(!record.theirs.isMissing()) {
                    theirsDirectoryFiles.put(record.path, record.theirs);
                }

                if (!record.base.isMissing()) {
                    baseDirectoryFiles.put(record.path, record.base);
                }
            }

            FileRepresentation oursDir = createGitProjectDirectory(oursDirectoryFiles, fileContentProvider);
            FileRepresentation baseDir = createGitProjectDirectory(baseDirectoryFiles, fileContentProvider);
            FileRepresentation theirsDir = createGitProjectDirectory(theirsDirectoryFiles, fileContentProvider);

            SoapuiProjectDocumentConfig theirsDocumentConfig;

            // Theirs is loaded on its own so that a remote that cannot be read lets the user
            // choose between keeping ours unchanged (returning true) and aborting.
            try {
                theirsDocumentConfig = createSoapuiProjectDocumentConfig(theirsDir, theirsDirectoryFiles.size());
            } catch (Exception loadException) {
                Logging.logError(loadException);
                LoadRemoteProjectErrorDialog remoteProjectErrorDialog = new LoadRemoteProjectErrorDialog();
                UISupport.showDialog(remoteProjectErrorDialog);
                if (remoteProjectErrorDialog.isApproved()) {
                    applyOursMergeStrategy(directoryFiles);
                    return true;
                } else {
                    abortMerge();
                    return false;
                }
            }

            // A failure loading ours or base is not caught here and reaches the outer catch, which
            // aborts; an empty side yields a fresh document with an added empty project, so the
            // comparators never receive a null config.
            ProjectConfig oursConfig = createProjectConfig(createSoapuiProjectDocumentConfig(oursDir, oursDirectoryFiles.size()));
            ProjectConfig baseConfig = createProjectConfig(createSoapuiProjectDocumentConfig(baseDir, baseDirectoryFiles.size()));
            ProjectConfig theirsConfig = createProjectConfig(theirsDocumentConfig);


            // Merging is refused when the local and remote configs are not the same project.
            if(!ProjectUtils.areSameProjects(oursConfig, theirsConfig)) {
                UISupport.showErrorMessage(LOCAL_AND_REMOTE_ARE_DIFFERENT_PROJECTS);
                abortMerge();
                return false;
            }

            SortedMap<String, List<FileVersionRecord>> nonProjectOurs = new TreeMap<>(getPathComparator());
            SortedMap<String, List<FileVersionRecord>> nonProjectTheirs = new TreeMap<>(getPathComparator());
            SortedMap<String, List<FileVersionRecord>> nonProjectBase = new TreeMap<>(getPathComparator());

            Set<String> projectPathList = new TreeSet<>(getPathComparator());

            // Read flags are checked only after the three loads above; a path whose ours, theirs
            // or base record reports having been read is treated as a project file merged through
            // XML, and every other path goes to the file comparator.
            for (Map.Entry<String, TreeElementRecord> entry : directoryFiles.entrySet()) {
                TreeElementRecord record = entry.getValue();
                String path = entry.getKey();

                if (record.ours.isHasBeenRead() || record.theirs.isHasBeenRead() || record.base.isHasBeenRead()) {
                    projectPathList.add(path);
                } else {
                    putIfNotMissing(nonProjectOurs, path, record.ours);
                    putIfNotMissing(nonProjectTheirs, path, record.theirs);
                    putIfNotMissing(nonProjectBase, path, record.base);
                }
            }

            FileComparator fileComparator = new FileComparator(nonProjectOurs, nonProjectTheirs,
                    nonProjectBase, getPathComparator());
            // compare runs before autoMerge, so automatic resolution works on the differences it
            // found.
            fileComparator.compare();
            fileComparator.autoMerge();

            SoapuiProjectDocumentConfig resultDocumentConfig = SoapuiProjectDocumentConfig.Factory.newInstance();

            XmlComparator xmlComparator = new XmlComparator(oursConfig,
                    theirsConfig,
                    baseConfig,
                    resultDocumentConfig);
            xmlComparator.compare();
            xmlComparator.autoMerge();

            // invokeAndWaitIfNotInEDT blocks until each dialog closes, so isConfirmed and
            // isApproved are read only after the user has answered.
            if (xmlComparator.hasConflicts() || fileComparator.hasConflicts()) {
                ConfirmationDialog confirmationDialog = MergeConflictsConfirmationDialog.build();
                UISupport.invokeAndWaitIfNotInEDT(() -> UISupport.showDialog(confirmationDialog));
                if (!confirmationDialog.isConfirmed()) {
                    abortMerge();
                    return false;
                }

                DefaultTreeModel leftTreeModel = xmlComparator.getLeftTreeModel();
                DefaultTreeModel resultTreeModel = xmlComparator.getResultTreeModel();
                DefaultTreeModel rightTreeModel = xmlComparator.getRightTreeModel();

                // The plain file nodes are appended under each of the three XML tree roots, so one
                // dialog shows project and file conflicts together.
                fileComparator.fillNewRoot((RootUITreeNode) leftTreeModel.getRoot());
                fileComparator.fillNewRoot((RootUITreeNode) resultTreeModel.getRoot());
                fileComparator.fillNewRoot((RootUITreeNode) rightTreeModel.getRoot());

                MergeConflictsDialog mergeDialog = new MergeConflictsDialog(project.getName(),
                        leftTreeModel, resultTreeModel, rightTreeModel);
                UISupport.invokeAndWaitIfNotInEDT(() -> UISupport.showDialog(mergeDialog));

                if (!mergeDialog.isApproved()) {
                    abortMerge();
                    return false;
                }
            }

            // A throwaway project loads the merged document and saves it in composite form under a
            // new temporary directory, producing the exact file layout that is then staged.
            WsdlProjectPro project = new WsdlProjectPro(false);
            Path tempDirectory = Files.createTempDirectory(String.valueOf(project.hashCode()));

            project.setPath(tempDirectory.toAbsolutePath().toString());
            project.setComposite(true, false);
            project.loadProjectFromConfig(resultDocumentConfig);
            SaveStatus saveStatus = project.save();

            if (saveStatus != SaveStatus.SUCCESS) {
                abortMerge();
                return false;
            }

            // Reads the saved files back into blobs, keyed by their paths relative to the
            // temporary directory.
            Map<String, FileVersionRecord> resultProjectTempDirectoryFilesMap = getDirectoryFilesContent(tempDirectory, fileContentProvider);

            Set<String> resultProjectDirectoriesSet = new HashSet<>();

            Set<String> fileItems = resultProjectTempDirectoryFilesMap.keySet();
            for (String file : fileItems) {
                // Collects the directories that PathUtils reports for each result file, so the
                // final deletion pass leaves alone folders that still hold merged project files.
                Set<String> fileSubdirectoriesSet = PathUtils.getFileSubdirectoriesSet(file);
                resultProjectDirectoriesSet.addAll(fileSubdirectoriesSet);
            }

            // File.delete only removes an empty directory, so when it fails, removal is deferred
            // to ReadyTools.deleteOnExit.
            if (!tempDirectory.toFile().delete()) {
                ReadyTools.deleteOnExit(tempDirectory.toFile());
            }

            Set<String> allFiles = new HashSet<>();

            allFiles.addAll(directoryFiles.keySet());
            allFiles.addAll(resultProjectTempDirectoryFilesMap.keySet());

            // Files created only by the save are added as project paths, so new project files are
            // staged as well.
            projectPathList.addAll(resultProjectTempDirectoryFilesMap.keySet());

            for (String path : allFiles) {
                if (projectPathList.contains(path)) {
                    FileVersionRecord record = resultProjectTempDirectoryFilesMap.get(path);
                    // A project path that is absent from the saved result, or has a zero id, was
                    // dropped by the merge; it is deleted only if it existed in ours or in the
                    // working tree.
                    if (record == null || ObjectId.zeroId().equals(record.objectId)) {
                        TreeElementRecord treeElementRecord = directoryFiles.get(path);
                        if(treeElementRecord != null) {
                            if (!treeElementRecord.ours.isMissing() || !treeElementRecord.file.isMissing()) {
                                addDeletion(path, !treeElementRecord.file.isTree(), NO_ATTRIBUTES);
                            }
                        }
                    } else {
                        // Result blobs are staged under ours' spelling of the path when it exists,
                        // recorded as modified, and queued for checkout.
                        path = nameToCorrectCaseName.getOrDefault(path, path);
                        DirCacheEntry dirCacheEntry = workTreeUpdater.addExistingToIndex(record.objectId, path.getBytes(StandardCharsets.UTF_8), record.mode, 0, null, 0);
                        modifiedFiles.add(path);
                        addToCheckout(path, dirCacheEntry, NO_ATTRIBUTES_ARRAY);
                    }
                }
            }
            Set<String> saved = new HashSet<>();

            List<FileVersionRecord> fileMergeResultsList = fileComparator.getFileMergeResult();

            // Null results are skipped, and project paths are skipped too, so the XML result
            // always takes precedence over the file comparator for them.
            for (FileVersionRecord record : fileMergeResultsList) {
                if(record == null){
                    continue;
                }
                String path = record.path;
                if(projectPathList.contains(path)){
                    continue;
                }
                path = nameToCorrectCaseName.getOrDefault(path, path);
                DirCacheEntry dirCacheEntry = workTreeUpdater.addExistingToIndex(record.objectId, path.getBytes(StandardCharsets.UTF_8), record.mode, 0, null, 0);
                modifiedFiles.add(path);
                addToCheckout(path, dirCacheEntry, NO_ATTRIBUTES_ARRAY);
                saved.add(path);
            }

            // Every path reaching this check came from directoryFiles, because each result path
            // was added to projectPathList; a leftover non-project path is deleted only when it is
            // present in both ours and the working tree.
            for (String path : allFiles) {
                if (!projectPathList.contains(path)) {
                    if(!saved.contains(path)) {
                        if (!resultProjectDirectoriesSet.contains(path)) {
                            TreeElementRecord record = directoryFiles.get(path);
                            if (record.ours.isMissing() || record.file.isMissing()) {
                                continue;
                            }
                            addDeletion(path, !record.ours.isTree(), NO_ATTRIBUTES);
                        }
                    }
                }
            }
            return true;
        } catch (Throwable exception){
            Logging.logError(exception);
            abortMerge();
            return false;
        }
    }

    /**
     * The case choice is made on every comparison: with core.ignoreCase or on Windows, A.xml and
     * a.xml compare as 0; otherwise A.xml sorts before a.xml.
     */
    private Comparator<String> getPathComparator() {
        return (o1, o2) -> {
            if(ignoreCase || ReadyTools.isWindows()) {
                return o1.compareToIgnoreCase(o2);
            } else {
                return o1.compareTo(o2);
            }
        };
    }

    /**
     * Reverts the working-tree changes first, then clears the stored merge heads and merge message
     * so no merge appears to be in progress.
     */
    private void abortMerge() throws IOException {
        workTreeUpdater.revertModifiedFiles();
        getRepository().writeMergeHeads(null);
        getRepository().writeMergeCommitMsg(null);
    }


    /**
     * Restages ours' existing index entry for every non-tree path that has one, keeping local
     * content; nothing is queued for checkout or marked modified.
     */
    private void applyOursMergeStrategy(Map<String, TreeElementRecord> elements) {
        for (TreeElementRecord elementRecord : elements.values()) {
            DirCacheEntry oursEntry = elementRecord.indexOursDirCacheEntry;
            if (!elementRecord.ours.isTree() && oursEntry != null) {
                workTreeUpdater.addExistingToIndex(
                        oursEntry.getObjectId(), oursEntry.getPathString().getBytes(StandardCharsets.UTF_8),
                        oursEntry.getFileMode(), 0, null, 0);
            }
        }
    }


    /**
     * Guarantees a project element, adding an empty one when the document has none.
     */
    private ProjectConfig createProjectConfig(SoapuiProjectDocumentConfig soapuiProjectDocumentConfig) {
        ProjectConfig projectConfig = soapuiProjectDocumentConfig.getSoapuiProject();
        return projectConfig != null ? projectConfig : soapuiProjectDocumentConfig.addNewSoapuiProject();
    }

    private SoapuiProjectDocumentConfig createSoapuiProjectDocumentConfig(FileRepresentation fileRepresentation, int filesCount) throws IOException, XmlException {
        // A side with no files gives an empty document instead of being loaded from an empty
        // virtual directory.
        if (filesCount == 0) {
            return SoapuiProjectDocumentConfig.Factory.newInstance();
        } else {
            return SoapuiProjectDocumentConfig.Factory.parse(CompositeProjects.loadCompositeProjectFile(fileRepresentation));
        }
    }

    /**
     * Builds a virtual directory tree over the blobs in files so the composite project loader can
     * read a side straight from Git objects.
     */
    private FileRepresentation createGitProjectDirectory(Map<String, FileVersionRecord> files, FileContentProvider fileContentProvider) {
        return new GitFilePathRepresentationFactory(files, fileContentProvider, ignoreCase).createRootDirectoryFileRepresentation();
    }

    /**
     * Records only real file blobs, skipping null, missing, tree and zero-id records; because the
     * map ignores case when the comparator does, a.txt and A.txt from one side can land in the
     * same list.
     */
    private void putIfNotMissing(Map<String, List<FileVersionRecord>> map, String path, FileVersionRecord record) {
        if (record == null) {
            return;
        }
        if (record.isMissing()) {
            return;
        }
        if (record.isTree()) {
            return;
        }
        if (ObjectId.zeroId().equals(record.objectId)) {
            return;
        }

        List<FileVersionRecord> fileVersionRecords = map.computeIfAbsent(path, k -> new ArrayList<>());
        fileVersionRecords.add(record);
    }
}
