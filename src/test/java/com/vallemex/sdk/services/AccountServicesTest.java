/*
 * Exercises account-level services over a session registered for one account on a local StubServer
 * loaded from the shared data directory. setUp gives each test a fresh server and session, and
 * tearDown stops the server afterwards. The PIN test checks the stored value through both the
 * service and the server's own record. The OAuth test checks the returned URL, a session status,
 * and how the list of available services changes when a link is removed.
 */
package com.vallemex.sdk.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.UserUuid;
import com.vallemex.sdk.core.exception.BadParametersException;
import com.vallemex.sdk.services.auth.ThirdPartyAuthService;
import com.vallemex.sdk.services.auth.exception.OAuthSessionNotFoundException;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.filesystem.ThirdPartyService;
import com.vallemex.sdk.services.user.manager.UserManagementService;
import com.vallemex.sdk.services.user.profile.ProfileService;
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
import java.util.List;

/**
 * The account-level services of a user session against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest {
    private static final String ACCOUNT = "100200300";

    private StubServer server;
    private URL api;
    private WebSession session;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(new File("../stubs/data"));
        api = new URL(server.url());
        // Registering yields the WebSession that every service in these tests is built from.
        session = new UserManagementService(api).registerUser(new UserUuid(ACCOUNT), "SKT-MOBILE", ACCOUNT);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void pinIsStoredForTheSessionAndBadParametersAreRefused() {
        ProfileService profile = new ProfileService(session);
        profile.setSTBLoginPin("1234");

        assertEquals("1234", profile.getSTBLoginPin().getPinCode());
        assertEquals("1234", server.pin(ACCOUNT));
        try {
            // A two-digit PIN must be refused with BadParametersException; reaching fail() means
            // it was accepted.
            profile.setSTBLoginPin("12");
            fail();
        } catch (BadParametersException expected) {
        }
    }

    private List<String> serviceNames() {
        List<String> names = new ArrayList<String>();
        // Builds a new FileSystemService per call over the same session; the names keep the order
        // getAvailableServices returns, which the assertions compare exactly.
        for (ThirdPartyService service : new FileSystemService(session).getAvailableServices()) {
            names.add(service.getName());
        }
        return names;
    }

    @Test
    public void oauthCallsLinkAndUnlinkServicesAndTranslateTheirCodes() throws Exception {
        ThirdPartyAuthService oauth = new ThirdPartyAuthService(session);

        // Comparing ports shows that the OAuth URL points back at the same server the API uses.
        assertEquals(api.getPort(), oauth.getServiceOAuthURL("BoxNet").getOauthUrl().getPort());
        assertNotNull(oauth.getServiceOAuthSessionStatus("Dropbox"));
        assertEquals(Arrays.asList("MyStorage", "Dropbox", "Google", "TCloud"), serviceNames());
        oauth.removeOAuthData("Dropbox");
        assertEquals(Arrays.asList("MyStorage", "Google", "TCloud"), serviceNames());
        try {
            oauth.confirmFlickrOAuth();
            fail();
        } catch (OAuthSessionNotFoundException expected) {
        }
    }
}
