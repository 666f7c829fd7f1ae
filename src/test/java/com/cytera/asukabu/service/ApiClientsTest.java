/*
 * Runs each client the factory builds against a local ApiServer that is started before every test
 * and stopped after it. It then reads the server's lastRequest and lastHeaders to check the path
 * and headers that were sent. The auth token travels from PrefStore into the X-Asukabu-Token
 * header, so a test stores the token before calling. Paths that answer 404 still leave their
 * request recorded, which is all those checks need.
 */
package com.cytera.asukabu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Build;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import io.reactivex.Observable;
import retrofit2.HttpException;
import stubserver.ApiServer;

/** Job 46: the four clients of ApiClientFactory reach the stand-in server with the headers the factory adds. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiServer.start();
        AppHost.startDevice();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachClientSendsTheFactoryHeaders() {
        long me = server.addUser("saburo", "saburo@example.com", "secret");
        String token = server.issueToken(me);
        // The token is stored under AUTH_TOKEN before the first client call, because every header
        // check below expects this exact token.
        PrefStore.putObjectForKey(app, PrefKey.AUTH_TOKEN, token);

        assertEquals("saburo", ApiClientFactory.createAsukabuService(app).getMyProfile().blockingFirst().name);
        assertEquals("/x1/users/me.json", server.lastRequest);
        assertHeaders(token);

        // A 404 is expected here. Only the recorded path and headers matter.
        assertEquals(404, status(ApiClientFactory.createSurveyCampaignService(app).getCampaignWinnerDetail(12345)));
        assertEquals("/x1/campaign_winners/12345", server.lastRequest);
        assertHeaders(token);

        assertEquals(404, status(ApiClientFactory.createVocabularyService(app).getAll()));
        assertEquals("/asukabu.json", server.lastRequest);
        assertHeaders(token);

        assertEquals(404, status(ApiClientFactory.createSchoolWebService(app).getWeeklyReport()));
        // This client adds app_name=asukabu to the query.
        assertEquals("/all_reports.json?app_name=asukabu", server.lastRequest);
        assertHeaders(token);
        // Besides the factory's token header, this client also sends its own fixed X-Auth-Token
        // value.
        assertEquals("YOUR_AUTH_TOKEN", server.lastHeaders.getFirst("X-Auth-Token"));
    }

    @Test
    public void withoutATokenTheHeaderIsLeftOutAndTheServerRefuses() {
        // Robolectric gives each test fresh preferences, so no token is stored. The token header
        // is left out and the server answers 401, yet the device headers are still sent.
        assertEquals(401, status(ApiClientFactory.createAsukabuService(app).getMyProfile()));
        assertNull(server.lastHeaders.getFirst("X-Asukabu-Token"));
        assertEquals("Android", server.lastHeaders.getFirst("X-Asukabu-Client-OS"));
    }

    @Test
    public void datesTravelAsUtcWithMilliseconds() {
        ApiClientFactory.GsonDateAdapter adapter = new ApiClientFactory.GsonDateAdapter();
        // Worked: 9 h 250 ms after the epoch prints in UTC as 09:00:00.250Z and parses back to the
        // same millis. A text with an offset and no millis throws JsonParseException.
        assertEquals("1970-01-01T09:00:00.250Z", adapter.serialize(new Date(9 * 3600_000L + 250), Date.class, null).getAsString());
        assertEquals(9 * 3600_000L + 250, adapter.deserialize(new JsonPrimitive("1970-01-01T09:00:00.250Z"), Date.class, null).getTime());
        try {
            adapter.deserialize(new JsonPrimitive("1970-01-01T09:00:00+09:00"), Date.class, null);
            fail();
        } catch (JsonParseException expected) {
        }
    }

    private void assertHeaders(String token) {
        Headers h = server.lastHeaders;
        assertEquals(token, h.getFirst("X-Asukabu-Token"));
        assertEquals("Android", h.getFirst("X-Asukabu-Client-OS"));
        assertEquals(Build.VERSION.RELEASE, h.getFirst("X-Asukabu-Client-OS-Version"));
        assertEquals(Build.MODEL, h.getFirst("X-Asukabu-Client-Device"));
        assertEquals("0123456789abcdef", h.getFirst("X-Asukabu-Client-Device-ID"));
        assertTrue(h.containsKey("X-Asukabu-Client-App-Version"));
        // The app version is only required to be present, and only the shape of the AppsFlyer id
        // is checked: digits, a dash, digits.
        assertTrue(h.getFirst("X-Asukabu-Client-Appflyer-DeviceId").matches("\\d+-\\d+"));
        assertEquals("*/*", h.getFirst("Accept"));
    }

    /**
     * Maps a call to 200 when it emits, or to the HttpException's code when it fails. Any other
     * error propagates out of blockingFirst.
     */
    private static int status(Observable<?> call) {
        try {
            call.blockingFirst();
            return 200;
        } catch (HttpException e) {
            return e.code();
        }
    }
}
