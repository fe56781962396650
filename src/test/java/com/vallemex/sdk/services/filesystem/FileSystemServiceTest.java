/*
 * Exercises FileSystemService over a familyLogin session for device stb-0001 on a local
 * StubServer, restarted for every test. The tests check that listing sends the category,
 * files-only flag, sort order and paging, and that it parses the result. They check that search
 * returns folder records matching the server's files. They also check that failing responses come
 * back as InvalidFileIdException, ServiceUnauthenticatedException, a false delete result or
 * HttpException. folder() finds a picture folder by name in the root listing, and missingFile()
 * builds a file record whose id the server rejects.
 */
package com.vallemex.sdk.services.filesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vallemex.sdk.core.Paging;
import com.vallemex.sdk.core.SortOrder;
import com.vallemex.sdk.core.client.ClientDevice;
import com.vallemex.sdk.core.client.DeviceUuid;
import com.vallemex.sdk.core.client.UserUuid;
import com.vallemex.sdk.core.exception.HttpException;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.auth.AuthService;
import com.vallemex.sdk.services.filesystem.exception.InvalidFileIdException;
import com.vallemex.sdk.services.filesystem.exception.ServiceUnauthenticatedException;
import com.vallemex.sdk.services.user.manager.UserManagementService;
import com.vallemex.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The file system service of a box session against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSystemServiceTest {
    private StubServer server;
    private FileSystemService fs;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(new File("../stubs/data"));
        AuthService auth = new AuthService(new URL(server.url()), new ClientDevice("SKT-MOBILE", "1.2.0"));
        fs = new FileSystemService(auth.familyLogin(new DeviceUuid("stb-0001")));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Looks among the picture-category entries of root m and throws an AssertionError naming the
     * folder when none matches, so a missing sample folder fails the test with a clear message.
     */
    private RemoteFile folder(String name) {
        FolderListingParams params = new FolderListingParams(fs.getFileById("m"));
        params.setCategory(Category.PICTURE);
        for (RemoteFile f : fs.listFolder(params).getListing()) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new AssertionError("no folder " + name);
    }

    @Test
    public void listFolderSendsCategoryPagingAndOrderAndParsesTheListing() {
        FolderListingParams params = new FolderListingParams(folder("여행"));
        params.setCategory(Category.PICTURE);
        params.setFilesOnly(true);
        params.setOrderBy(FolderListingParams.SortField.NAME);
        params.setSortOrder(SortOrder.DESC);
        // Paging(1, 1) is checked below as a range starting at offset 1 that holds one entry, out
        // of a total of two files.
        params.setPaging(new Paging(1, 1));

        FolderListing listing = fs.listFolder(params);

        assertEquals(2, listing.getTotalCount());
        assertEquals(1, listing.getReturnedRange().getOffset());
        assertEquals(1, listing.getListing().size());
        RemoteFile file = listing.getListing().get(0);
        assertEquals("바다.jpg", file.getName());
        assertFalse(file.isDir());
        // The parsed size must equal the length of the server's local file for that id.
        assertEquals(server.file(file.getId()).length(), file.getSize());
    }

    @Test
    public void searchParsesTheFolderRecordsOfTheCategory() {
        // noFiles(true) leaves getFiles empty, which is checked below; the order of the folder
        // records is compared exactly.
        SearchResult result = fs.search(new SearchParams("*", Category.PICTURE).noFiles(true)
                .orderBy(SearchParams.OrderField.M_LAST_MODIFIED).fileLimit(2000));

        List<String> names = new ArrayList<String>();
        for (SearchResult.SearchRecord record : result.getFolders()) {
            assertTrue(record.isDir());
            // Times are compared in milliseconds against the modification time of the server's
            // file.
            assertEquals(server.file(record.getNativeId()).lastModified(), record.getLastModified().getTime());
            names.add(record.getName());
        }
        assertEquals(Arrays.asList("여행", "사진"), names);
        assertTrue(result.getFiles().isEmpty());
        // The boolean option is sent as the string true under the key ownedFilesOnly.
        assertEquals("true", new SearchParams("*", Category.PICTURE).ownedFilesOnly(true).getParamMap().get("ownedFilesOnly"));
    }

    @Test
    public void fileSystemStatusCodesBecomeTheirExceptions() throws Exception {
        try {
            fs.getFileById("m:1:99");
            fail();
        } catch (InvalidFileIdException expected) {
        }
        // Deleting an unknown file reports false instead of throwing.
        assertFalse(fs.deleteFiles(Collections.<RemoteFile>singleton(missingFile()), false));

        URL api = new URL(server.url());
        // A user session made through UserManagementService, not the box login, is refused for
        // root b with ServiceUnauthenticatedException.
        FileSystemService user = new FileSystemService(new UserManagementService(api)
                .registerUser(new UserUuid("100200300"), "SKT-MOBILE", "100200300"));
        try {
            user.getFileById("b");
            fail();
        } catch (ServiceUnauthenticatedException expected) {
        }
    }

    @Test(expected = HttpException.class)
    public void aFailedBinaryDownloadIsAnHttpException() {
        fs.getFileContent(missingFile());
    }

    private static RemoteFile missingFile() {
        // Uses the same id that getFileById rejects above, with current dates, a size of 1 and no
        // directory flag.
        return new RemoteFileImpl("m:1:99", "gone.jpg", new Date(), new Date(), 1, false);
    }
}
