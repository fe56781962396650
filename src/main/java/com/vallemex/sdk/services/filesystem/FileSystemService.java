package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.ImageSize;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.DeviceUuid;
import com.vallemex.sdk.core.exception.RequestRateExceededException;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.fs.RemoteFile;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Public facade. Nearly every call goes to fsWebClient. Only content downloads use
 * fsDownloadClient, and only uploads use fsUploadClient. Both are chosen once, in the constructor.
 */
public class FileSystemService {

    private FileSystemWebClient fsWebClient;
    private DirectDownloadFsWebClient fsDirectDownloadClient;
    private FileSystemWebClient fsUploadClient;
    private FileSystemWebClient fsDownloadClient;

    /**
     * These flags are read only by the constructor, so changing them afterwards has no effect.
     * With direct upload off, DirectUploadFsWebClient is never created and uploads go through
     * fsWebClient.
     */
    private boolean supportsDirectDownload = true;
    private boolean supportsDirectUpload = false;

    public FileSystemService(final WebSession webSession) {
        // Field initializers run before this body, so the two flags already hold their declared
        // values here.
        fsWebClient = new FileSystemWebClient(webSession);
        // Created whatever the flag says, because getFileDirectUrl and getFsDirectDownloadClient
        // always use this instance.
        fsDirectDownloadClient = new DirectDownloadFsWebClient(webSession);

        fsUploadClient = supportsDirectUpload ? new DirectUploadFsWebClient(webSession) : fsWebClient;
        // When direct download is on, the download client and the direct client are the same
        // object.
        fsDownloadClient = supportsDirectDownload ? fsDirectDownloadClient : fsWebClient;
    }

    /**
     * Retrieves the folder thumbnail as it is set by user.
     *
     * @param folder the folder to retrieve the image for
     * @param outputStream the stream the retrieved image is saved to
     * @throws InvalidSessionException if the session has expired or is invalid
     * @throws AccessDeniedException if access to the requested file is denied for the authenticated user
     * @throws InvalidRequestUriException if the request was malformed
     * @throws BadParametersException if the bad parameters were supplied to the web service call
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public void getFolderThumbnail(final RemoteFile folder, final OutputStream outputStream) throws SdkRuntimeException {
        // Folder thumbnails never take the direct-download path.
        getFsWebClient().getFolderThumbnail(folder, outputStream);
    }

    /**
     * Retrieves the file contents (the actual file).
     *
     * Supports both regular files and external references.
     *
     * @param remoteFile remote file or external reference to get contents for
     * @param outputStream the stream to copy file data into
     * @throws InvalidSessionException if the session has expired or is invalid
     * @throws AccessDeniedException if access to the requested file is denied for the authenticated user
     * @throws InvalidRequestUriException if the request was malformed
     * @throws BadParametersException if the bad parameters were supplied to the web service call
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws InvalidFileLocationException if the file is not located in accessible storage service
     * @throws MalformedUrlException if the URL of the file contents is broken or malformed
     * @throws UnsupportedUrlException if the original file storage service or protocol is unsupported
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public void getFileContent(final RemoteFile remoteFile, final OutputStream outputStream) throws SdkRuntimeException {
        // With direct download on, ids that carry a direct prefix try the direct URL first and
        // fall back to the regular download on SdkRuntimeException.
        getFsDownloadWebClient().getFileContent(remoteFile, outputStream);
    }

    /**
     * Same routing as the OutputStream overload. SdkRuntimeException is unchecked, so failures
     * still propagate without a throws clause.
     */
    public InputStream getFileContent(final RemoteFile remoteFile) {
        return getFsDownloadWebClient().getFileContent(remoteFile);
    }

    /**
     * Always goes through the direct client, whatever supportsDirectDownload is set to. An id
     * without a direct prefix throws BadParametersException. A URL string that java.net.URL cannot
     * parse is rethrown wrapped in SdkRuntimeException.
     */
    public URL getFileDirectUrl(final RemoteFile remoteFile) throws SdkRuntimeException {
        String strUrl = getFsDirectDownloadClient().getDirectDownloadInfo(remoteFile).getUrl();
        try {
            return new URL(strUrl);
        } catch (MalformedURLException e) {
            throw new SdkRuntimeException(e);
        }
    }

    /**
     * Retrieves thumbnail for the specified image remote file with specified parameters.
     *
     * @param imageRemoteFile the image file to retrieve the image thumbnail for
     * @param imageSize thumbnail image dimensions
     * @param useOriginalSource when true, populates master thumbnail from original file's source
     * @param noMargin when true, the image is cropped to the thumbnail without margins
     * @param outputStream the stream the retrieved image is saved to
     * @throws com.vallemex.sdk.core.exception.InvalidSessionException if the session has expired or is invalid
     * @throws AccessDeniedException if access to the requested file is denied for the authenticated user
     * @throws InvalidRequestUriException if the request was malformed
     * @throws BadParametersException if the bad parameters were supplied to the web service call
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws NotImageFileException if the file is not suitable for retrieving image thumbnail
     * @throws UnsupportedImageFormatException if the file image type is not supported (e.g. animated GIFs)
     * @throws CroppingImageException if the original image cannot be cropped to the specified dimensions
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public void getThumbnail(final RemoteFile imageRemoteFile,
                             final ImageSize imageSize, final boolean useOriginalSource, final boolean noMargin, final OutputStream outputStream)
            throws SdkRuntimeException {
        // The flags are passed through unchanged. Image thumbnails never use the direct-download
        // client.
        getFsWebClient().getImageThumbnail(imageRemoteFile, imageSize, useOriginalSource, noMargin, outputStream);
    }

    /**
     * Retrieves image thumbnail from the preconfigured thumbnail server for the specified remote file.
     *
     * @param imageRemoteFile the remote image file to retrieve a thumbnail for
     * @param imageSize thumbnail image size
     * @param noMargin when true, the image is cropped to the thumbnail without margins
     * @param outputStream the stream the retrieved image is saved to
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public void getThumbnailThs(final RemoteFile imageRemoteFile,
                                final ImageSize imageSize, final boolean noMargin, final OutputStream outputStream)
            throws SdkRuntimeException {

        // Same as the overload below with lastModified left null, so no cache-breaking timestamp
        // is added.
        getFsWebClient().getThumbnailThs(imageRemoteFile, imageSize, null, noMargin, outputStream);
    }

    /**
     * Retrieves image thumbnail from the preconfigured thumbnail server for the specified remote file.
     *
     * @param imageRemoteFile the remote image file to retrieve a thumbnail for
     * @param imageSize thumbnail image size
     * @param lastModified the timestamp to use in thumbnail URL to break caching. May be null
     * @param noMargin when true, the image is cropped to the thumbnail without margins
     * @param outputStream the stream the retrieved image is saved to
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public void getThumbnailThs(final RemoteFile imageRemoteFile,
                                final ImageSize imageSize, final Date lastModified, final boolean noMargin, final OutputStream outputStream)
            throws SdkRuntimeException {

        // lastModified may be null, in which case this behaves like the overload above.
        getFsWebClient().getThumbnailThs(imageRemoteFile, imageSize, lastModified, noMargin, outputStream);
    }

    /**
     * Returns base URL of the thumbnail server associated with this application ID
     *
     * @return thumbnail server URL for the specified application ID
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws NotSupportedException if this functionality was not enabled for this application
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public URL getThumbnailServerUrl() throws SdkRuntimeException {
        return getFsWebClient().getThumbnailServerUrl();
    }

    /**
     * Retrieves file listing for the specified folder according to the specified request data.
     * This listing provides pagination result as available,
     * and may include folders or files or both
     * up to the specified request limit.
     *
     * @param listingParams folder listing request parameters
     * @return folder listing for the specified folder with the server-side paging applied
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws BadParametersException if the bad parameters were supplied to the web service call
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public FolderListing listFolder(final FolderListingParams listingParams) throws SdkRuntimeException {
        return getFsWebClient().listFolder(listingParams);
    }

    /**
     * Returns the information for the specified file.
     *
     * @param remoteFile remote file to retrieve information for
     * @param includeCustomTags whether to include the custom tags of the file
     * @return file information
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws InvalidFileIdentifierException if there is no accessible file for the specified identifier
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public RemoteFileInfo getFileInfo(final RemoteFile remoteFile, boolean includeCustomTags) throws SdkRuntimeException {
        return getFsWebClient().getFileInfo(remoteFile, includeCustomTags);
    }

    /**
     * Creates folder with the specified name.
     * <p/>
     * Note that there is no check for the folder uniqueness inside the parent folder.
     *
     * @param parentFolder the remote file identifying the folder to create new folder in
     * @param folderName the new folder name
     * @return the remote file object corresponding to the created remote folder
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public RemoteFile createFolder(final RemoteFile parentFolder, final String folderName) throws SdkRuntimeException {
        return getFsWebClient().createFolder(parentFolder, folderName);
    }

    /**
     * Deletes the file places it into the recycle bin (can be restored)
     * or deletes it permanently (note that a deleted file is not accessible anymore).
     * Attempting to delete non-existent file is ignored silently.
     *
     * @param remoteFile the file to be permanently deleted (or flagged as recycled)
     * @param recycle if true, a file is marked as recycled. If passed as false, a file is deleted permanently.
     * @return true if successful and false if failed. Note that a failed attempt will throw an exception too.
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws BadParametersException if the bad parameters were supplied to the web service call
     * @throws DeleteFileFailedException if the file(s) failed to be deleted
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public boolean deleteFile(final RemoteFile remoteFile, final boolean recycle) throws SdkRuntimeException {
        // A single file is wrapped in an immutable one-element set and sent through deleteFiles,
        // so single and batch deletes share one request path.
        final Set<RemoteFile> remoteFiles = Collections.singleton(remoteFile);
        return deleteFiles(remoteFiles, recycle);
    }

    /**
     * Deletes all files specified in the remoteFiles set.
     * If some files could not be deleted, returns false and no files will be deleted.
     *
     * @param remoteFiles set of remote files to be deleted.
     * @param recycle if true, a file is marked as recycled. If passed as false, a file is deleted permanently.
     * @return true if successful and false if failed. Note that a failed attempt will throw an exception too.
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws BadParametersException if the bad parameters were supplied to the web service call
     * @throws DeleteFileFailedException if the file(s) failed to be deleted
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public boolean deleteFiles(final Set<RemoteFile> remoteFiles, final boolean recycle) throws SdkRuntimeException {
        // The recycle flag is passed through unchanged; false means permanent deletion.
        return getFsWebClient().deleteFiles(remoteFiles, recycle);
    }

    /**
     * Renames the given file according to the new name pattern.
     *
     * @param remoteFile the file to rename
     * @param newName the new name, without path information, but with the file extension.
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws BadParametersException if the bad parameters were supplied to the web service call
     * @throws FileAlreadyExistsException if the folder with this name already exists
     * @throws ValueOutOfRangeException if the entered numeric value was out of supported range
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public RemoteFile renameFile(final RemoteFile remoteFile, final String newName) throws SdkRuntimeException {
        return getFsWebClient().renameFile(remoteFile, newName);
    }

    /**
     * Copies a file from one location to another on this file system.
     * Supports copying both folders and individual files as well as external references.
     * If an external reference is provided as source, the copying process will download
     * the file from the external resource to the destination folder and recreate the
     * source reference as a virtual file copy
     *
     * @param remoteFile the file to copy
     * @param destinationFolder the folder to copy file into
     * @return the copied file, or null if nothing was copied
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws FileAlreadyExistsException if the folder with this name already exists
     * @throws MalformedUrlException if any of the specified URLs are malformed
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public SourcedRemoteFile copyFile(final RemoteFile remoteFile, final RemoteFile destinationFolder) throws SdkRuntimeException {
        final Set<RemoteFile> remoteFiles = Collections.singleton(remoteFile);
        // Empty when the source was skipped, for example a bad source reference; null is then
        // returned.
        final List<SourcedRemoteFile> result = copyFiles(remoteFiles, destinationFolder);
        // The assert runs only with -ea. Without it, a result of two or more items also returns
        // null, because only a size of exactly 1 yields an element.
        assert result.size() <= 1 : "Copied more than 1 item!";
        return result.size() == 1 ? result.get(0) : null;
    }

    /**
     * Copies a file from one location to another on this file system.
     * Supports copying both folders and individual files as well as external references.
     * If an external reference is provided as source, the copying process will download
     * the file from the external resource to the destination folder and recreate the
     * source reference as a virtual file copy
     *
     * @param sourceRemoteFiles the files to copy
     * @param destinationFolder the folder to copy file into
     *
     * @return the set of files and references that have been actually copied (excluding bad source references)
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws FileAlreadyExistsException if the folder with this name already exists
     * @throws MalformedUrlException if any of the specified URLs are malformed
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public List<SourcedRemoteFile> copyFiles(final Set<RemoteFile> sourceRemoteFiles, final RemoteFile destinationFolder) throws SdkRuntimeException {
        return getFsWebClient().copyFiles(sourceRemoteFiles, destinationFolder);
    }

    /**
     * Moves a file from one folder to the another on this file system.
     * Supports only regular files and folders.
     *
     * @param remoteFile the file to move
     * @param destinationFolder the folder to move file into
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws FileAlreadyExistsException if the folder with this name already exists
     * @throws BadParametersException if the bad parameters were supplied to the web service call
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public SourcedRemoteFile moveFile(final RemoteFile remoteFile, final RemoteFile destinationFolder) throws SdkRuntimeException {
        final Set<RemoteFile> remoteFiles = Collections.singleton(remoteFile);
        // Empty when nothing was moved; null is then returned.
        final List<SourcedRemoteFile> result = moveFiles(remoteFiles, destinationFolder);
        // The assert runs only with -ea. Otherwise any size other than 1 returns null.
        assert result.size() <= 1 : "Moved more than 1 item!";
        return result.size() == 1 ? result.get(0) : null;
    }

    /**
     * Moves the files from one folder to the another on this file system.
     * Supports only regular files and folders.
     *
     * @param sourceRemoteFiles the set of files to move
     * @param destinationFolder the folder to move file into
     *
     * @return the set of files and references that have been actually moved (excluding bad source references)
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws FileAlreadyExistsException if the folder with this name already exists
     * @throws BadParametersException if the bad parameters were supplied to the web service call
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public List<SourcedRemoteFile> moveFiles(final Set<RemoteFile> sourceRemoteFiles, final RemoteFile destinationFolder)
            throws SdkRuntimeException {
        return getFsWebClient().moveFiles(sourceRemoteFiles, destinationFolder);
    }

    /**
     * Provides file storage space summary information for the given file system.
     *
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public StorageSpaceSummary getStorageSpace() throws SdkRuntimeException {
        return getFsWebClient().getStorageSpace();
    }

    /**
     * Plain pass-through to fsWebClient; errors arrive as unchecked SdkRuntimeException.
     */
    public VallemexStorageSpace getVallemexStorageSpace() throws SdkRuntimeException {
        return getFsWebClient().getVallemexStorageSpace();
    }

    /**
     * Retrieves the services the application may have access to
     *
     * @return a list of storage service this application may have access to
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public List<ThirdPartyService> getAvailableServices() throws SdkRuntimeException {
        return getFsWebClient().getAvailableServices();
    }

    /**
     * Checks whether file with name such as "/test.jpg" or "/test (1).jpg" exists.
     *
     * @param relativePath full path name to check
     * @return true if file exists.
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws BadParametersException if the bad parameters were supplied to the web service call
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public boolean isFileExists(final String relativePath) throws SdkRuntimeException {
        return getFsWebClient().isFileExists(relativePath);
    }

    /**
     * Uploads file to the main storage (file attached to a file system identifier).
     * Detects source file format automatically.
     *
     * @return the file imported into the file system. The file includes ID and full information about the file.
     * @throws InvalidSessionException if the session has expired or is invalid
     * @throws AccessDeniedException if access to the requested file is denied for the authenticated user
     * @throws InvalidRequestUriException if the request was malformed
     * @throws BadParametersException if the bad parameters were supplied to the web service call
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws FileExtensionMismatchException if the file name extension does not match file contents
     * @throws FileSizeExceededException if the size of the file exceeds the allowed size
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */

    public RemoteFile uploadFile(final RemoteFile targetFolder,
                                 final String targetFileName,
                                 final InputStream data,
                                 final Date createdDateTime) throws SdkRuntimeException {
        // Uses the upload client. While supportsDirectUpload is false, that is fsWebClient, so the
        // Google direct path is never taken.
        return getFsUploadWebClient().uploadFile(targetFolder, targetFileName, data, createdDateTime);
    }

    /**
     * Uploads file to the main storage and triggers a special workflow
     * for continuous uploads.
     * Detects source file format automatically.
     *
     * @param fileName name of the uploaded file.
     * @param devices list of device UUIDs to include in workflow step
     * @param data the input stream to upload
     *
     * @throws InvalidSessionException if the session has expired or is invalid
     * @throws AccessDeniedException if access to the requested file is denied for the authenticated user
     * @throws InvalidRequestUriException if the request was malformed
     * @throws BadParametersException if the bad parameters were supplied to the web service call
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */

    public boolean uploadFileSkt(final String fileName,
                                 final List<DeviceUuid> devices,
                                 final InputStream data) throws SdkRuntimeException {
        // Also uses the upload client. DirectUploadFsWebClient overrides only uploadFile, so this
        // call always runs the inherited implementation.
        return getFsUploadWebClient().uploadFileSkt(fileName, devices, data);
    }

    /**
     * Sets the file tags to the specified remote file
     *
     * @param remoteFile remote file to add tags to
     * @param tags non-empty list of tags to add to the file
     * @param append true if the tags to be appended to the file,
     *               false if the tags to overwrite the existing, including empty list of the file
     * @return true if succeeded, false if failed
     * @throws com.vallemex.sdk.core.exception.InvalidSessionException if the session has expired or invalid
     * @throws com.vallemex.sdk.core.exception.InvalidRequestUriException if the request was malformed
     * @throws com.vallemex.sdk.core.exception.AccessDeniedException if access to the request is denied for the authenticated user
     * @throws com.vallemex.sdk.core.exception.RequestTimeoutException if the request to the service has timed out
     * @throws com.vallemex.sdk.core.exception.BadParametersException if the bad parameters were supplied to the web service call
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException generic SDK exception indicating a severe error
     */
    public boolean setFileTags(final RemoteFile remoteFile, final Set<String> tags, final boolean append) throws SdkRuntimeException {
        // A one-element set meets the "must not contain duplicates" rule of the set overload.
        final Set<RemoteFile> remoteFiles = Collections.singleton(remoteFile);
        return setFileTags(remoteFiles, tags, append);
    }

    /**
     * Sets the file tags to the specified remote file
     *
     * @param remoteFiles remote files to add tags to.
     *      File paths must be presented relative to the tree root.
     *      Must not contain duplicates
     * @param tags non-empty list of tags to add to the files
     * @param append true if the tags to be appended to the files,
     *               false if the tags to overwrite the existing, including empty list of the file
     * @return true if succeeded, false if failed
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws BadParametersException if the bad parameters were supplied to the web service call
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public boolean setFileTags(final Set<RemoteFile> remoteFiles, final Set<String> tags, final boolean append)
            throws SdkRuntimeException {
        return getFsWebClient().setFileTags(remoteFiles, tags, append);
    }

    /**
     * Searches for a file by it's file id.
     *
     * @param fileId ID of the file to search for
     * @return file with the specified ID or null if file does not exist
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws BadParametersException if the bad parameters were supplied to the web service call
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public RemoteFile getFileById(final String fileId) throws SdkRuntimeException {
        return getFsWebClient().getFileById(fileId);
    }

    /**
     * Plain pass-through to fsWebClient; the parameters object is forwarded as given.
     */
    public UploadPrecheckResult checkFileUploadEligibility(final UploadPrecheckParams uploadPrecheckParams) throws SdkRuntimeException {
        return getFsWebClient().checkFileUploadEligibility(uploadPrecheckParams);
    }

    /**
     * Gets a bookmark icon for external URL object
     *
     * @param urlFile external URL file object
     * @param outputStream the stream the retrieved image is saved to
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws InvalidFileLocationException if the file is not external URL reference file
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public void getUrlFileIcon(final RemoteFile urlFile, final OutputStream outputStream)
            throws SdkRuntimeException {
        // Same request as the sized overload with size left null.
        getFsWebClient().getUrlFileIcon(urlFile, null, outputStream);
    }

    /**
     * Gets a bookmark icon for external URL object
     *
     * @param urlFile external URL file object
     * @param size size of the icon to retrieve
     * @param outputStream the stream the retrieved image is saved to
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws InvalidFileLocationException if the file is not external URL reference file
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public void getUrlFileIcon(final RemoteFile urlFile, final ImageSize size, final OutputStream outputStream)
            throws SdkRuntimeException {
        getFsWebClient().getUrlFileIcon(urlFile, size, outputStream);
    }

    /**
     * Schedules the reindexing job on the server
     *
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws RequestRateExceededException if the reindex was requested too frequently (requested again
     *      within the designated grace interval), or there are other requests being processed
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public void submitReindexRequest() throws RequestRateExceededException {
        // Only RequestRateExceededException is declared, but SdkRuntimeException subtypes are
        // unchecked and can still escape.
        getFsWebClient().submitReindexRequest();
    }

    /**
     * Obtains the monitoring information from the system on the current state of file indexing.
     *
     * @return the indexing status for all file storage services
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public List<StorageIndexingStatus> getIndexingStatus() throws SdkRuntimeException {
        return getFsWebClient().getIndexingStatus();
    }


    /**
     * Searches files on the file system via full text search engine, including metadata fields such as file tags.
     *
     * @param params search query and filter parameters
     * @return the search result
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public SearchResult search(final SearchParams params) throws SdkRuntimeException {
        // Public name "search" maps to the client's fileSearch.
        return getFsWebClient().fileSearch(params);
    }

    /**
     * Obtain the numbers of files by type in the specified folder (if set) or the whole file system
     * (if folder is null)
     *
     * @param params folder and sub-folder inclusion flag
     * @return file category breakdown
     * @throws InvalidSessionException if the session has expired or invalid
     * @throws InvalidRequestUriException if the request was malformed
     * @throws AccessDeniedException if access to the request is denied for the authenticated user
     * @throws RequestTimeoutException if the request to the service has timed out
     * @throws SdkRuntimeException generic SDK exception indicating a severe error
     */
    public Map<Category, Integer> getFileCountByType(final RemoteFileCountParams params) throws SdkRuntimeException {
        return getFsWebClient().getFileCountByType(params);
    }

    /**
     * Returns a time line of files before the given date.
     * Collects and returns files before the given date, according to their modification date;
     *
     * @param fileCategory determines whether to search for documents, audio or video files
     * @param fromDate date to start search from, backwards in time
     * @return list of files in reverse chronological order
     */
    public List<TimeLineRecord> getTimeLineFiles(final Category fileCategory, final Date fromDate) {
        // No throws clause; request failures surface as unchecked SdkRuntimeException.
        return getFsWebClient().getTimeLineFiles(fileCategory, fromDate);
    }

    private FileSystemWebClient getFsWebClient() {
        return fsWebClient;
    }

    private FileSystemWebClient getFsUploadWebClient() {
        return fsUploadClient;
    }

    private FileSystemWebClient getFsDownloadWebClient() {
        return fsDownloadClient;
    }

    /**
     * Returns the shared direct client even when supportsDirectDownload is false.
     */
    public DirectDownloadFsWebClient getFsDirectDownloadClient() {
        return fsDirectDownloadClient;
    }
}
