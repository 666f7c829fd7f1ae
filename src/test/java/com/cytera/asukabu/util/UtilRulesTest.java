/*
 * Checks three util rules against a Robolectric context: PrefStore's typed storage and its reset,
 * DateFormatter's elapsed-time text, and the text ErrorMessages picks for a failed call. The http
 * helper builds the Retrofit HttpException that each error case feeds in, with the status, path
 * and body that case needs.
 */
package com.cytera.asukabu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cytera.asukabu.dto.InitializeDto;
import com.cytera.asukabu.util.PrefStore.PrefKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/** The rules the util layer holds for the screens: stored preferences, elapsed times, error texts. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesPutAsObjectsReadBackAsStored() {
        InitializeDto init = new InitializeDto();
        init.myPageBannerUrl = "http://host/banner.png";
        // putObjectForKey takes a Long, String, Boolean, Integer or a whole object, and the typed
        // getter of the same kind reads each one back. The object is read back by passing its
        // class.
        PrefStore.putObjectForKey(context, PrefKey.USER_ID, 42L);
        PrefStore.putObjectForKey(context, PrefKey.AUTH_TOKEN, "token-1");
        PrefStore.putObjectForKey(context, PrefKey.IS_BETTED, true);
        PrefStore.putObjectForKey(context, PrefKey.USE_HTTPS, 1);
        PrefStore.putObjectForKey(context, PrefKey.OBJ_INIT, init);

        assertEquals(42L, PrefStore.getLong(context, PrefKey.USER_ID));
        assertEquals("token-1", PrefStore.getString(context, PrefKey.AUTH_TOKEN));
        assertTrue(PrefStore.getBoolean(context, PrefKey.IS_BETTED));
        assertEquals(1, PrefStore.getInt(context, PrefKey.USE_HTTPS));
        assertEquals("http://host/banner.png", PrefStore.getObjectForKey(context, PrefKey.OBJ_INIT, InitializeDto.class).myPageBannerUrl);

        // Putting a null String removes the key entirely rather than leaving it stored.
        PrefStore.putObjectForKey(context, PrefKey.AUTH_TOKEN, (String) null);
        assertFalse(PrefStore.contains(context, PrefKey.AUTH_TOKEN));
    }

    @Test
    public void resetDropsTheSessionAndKeepsTheDeviceState() {
        InitializeDto init = new InitializeDto();
        init.myPageBannerUrl = "http://host/banner.png";
        PrefStore.putObjectForKey(context, PrefKey.OBJ_INIT, init);
        PrefStore.putObjectForKey(context, PrefKey.USER_ID, 42L);
        PrefStore.putObjectForKey(context, PrefKey.AUTH_TOKEN, "token-1");
        PrefStore.putObjectForKey(context, PrefKey.PUSH_TOKEN, "push-1");
        PrefStore.putObjectForKey(context, PrefKey.FIRST_LAUNCH, true);
        PrefStore.putObjectForKey(context, PrefKey.RAKUTEN_REQUESTED, true);
        PrefStore.putInt(context, PrefKey.RANDOM_SIGNUP, 2);

        // Reset clears USER_ID and AUTH_TOKEN but keeps the push token, both launch flags,
        // RANDOM_SIGNUP and the init object. It also sets NOT_FIRST_RUN and copies the init's
        // banner URL into BANNER_MY_PAGE.
        PrefStore.resetPreferences(context);

        assertFalse(PrefStore.contains(context, PrefKey.USER_ID));
        assertNull(PrefStore.getString(context, PrefKey.AUTH_TOKEN));
        assertEquals("push-1", PrefStore.getString(context, PrefKey.PUSH_TOKEN));
        assertTrue(PrefStore.getBoolean(context, PrefKey.FIRST_LAUNCH));
        assertTrue(PrefStore.getBoolean(context, PrefKey.RAKUTEN_REQUESTED));
        assertEquals(2, PrefStore.getInt(context, PrefKey.RANDOM_SIGNUP));
        assertTrue(PrefStore.getBoolean(context, PrefKey.NOT_FIRST_RUN));
        assertEquals("http://host/banner.png", PrefStore.getString(context, PrefKey.BANNER_MY_PAGE));
        assertEquals("http://host/banner.png", PrefStore.getObjectForKey(context, PrefKey.OBJ_INIT, InitializeDto.class).myPageBannerUrl);

        // Runs reset again with no init stored: it must still clear the token and keep the push
        // token.
        PrefStore.remove(context, PrefKey.OBJ_INIT);
        PrefStore.putObjectForKey(context, PrefKey.AUTH_TOKEN, "token-2");
        PrefStore.resetPreferences(context);
        assertNull(PrefStore.getString(context, PrefKey.AUTH_TOKEN));
        assertEquals("with no init stored too", "push-1", PrefStore.getString(context, PrefKey.PUSH_TOKEN));
    }

    @Test
    public void elapsedTimeGoesFromMinutesToHoursToDaysToTheDate() {
        String posted = "2019-04-01 10:00";
        // A post at the current minute still reads 1 minute, never 0.
        assertEquals("1分前", DateFormatter.formatElapsedTime(context, posted, "2019-04-01 10:00"));
        assertEquals("30分前", DateFormatter.formatElapsedTime(context, posted, "2019-04-01 10:30"));
        assertEquals("5時間前", DateFormatter.formatElapsedTime(context, posted, "2019-04-01 15:00"));
        // 2 days 1 hour shows as 2 days. Four days later the text falls back to the post date,
        // with the month unpadded and the day padded.
        assertEquals("2日前", DateFormatter.formatElapsedTime(context, posted, "2019-04-03 11:00"));
        assertEquals("2019/4/01", DateFormatter.formatElapsedTime(context, posted, "2019-04-05 10:00"));
        // A post time later than the current time gives an empty string.
        assertEquals("", DateFormatter.formatElapsedTime(context, posted, "2019-04-01 08:00"));
    }

    @Test
    public void errorTextComesFromTheServerThenTheEndpoint() {
        // A non-empty server message is shown as it is.
        assertEquals("名前が長すぎます", ErrorMessages.getErrorMessage(
                http(400, "Bad Request", "/x1/users.json", "{\"info\":{\"status\":400,\"message\":\"名前が長すぎます\"}}")));
        // An empty message at 422 on /x1/users.json falls back to that endpoint's own text.
        assertEquals("ユーザーは既に登録されています", ErrorMessages.getErrorMessage(
                http(422, "Unprocessable Entity", "/x1/users.json", "{\"info\":{\"status\":422,\"message\":\"\"}}")));
        // At 401 the sign-in path gives its login-failure text, whether info is empty or the body
        // is not JSON. Other paths at 401 get the session text.
        assertEquals("ログイン失敗しました", ErrorMessages.getErrorMessage(http(401, "Unauthorized", "/signin.json", "{\"info\":{}}")));
        assertEquals("a body without info", "ログイン失敗しました", ErrorMessages.getErrorMessage(http(401, "Unauthorized", "/signin.json", "Unauthorized")));
        assertEquals("セッションが無効になりました。\n再度ログインしてください。",
                ErrorMessages.getErrorMessage(http(401, "Unauthorized", "/x1/asukabu.json", "{}")));
        // An error that is not an HTTP error gets the generic retry text.
        assertEquals("エラーが発生しました。再度、お試しください。", ErrorMessages.getErrorMessage(new IOException("offline")));
    }

    private static HttpException http(int code, String reason, String path, String body) {
        // OkHttp needs the code, message, protocol and request before build. The request URL
        // carries the path that the error text depends on.
        okhttp3.Response raw = new okhttp3.Response.Builder().code(code).message(reason).protocol(Protocol.HTTP_1_1)
                .request(new Request.Builder().url("http://localhost" + path).build()).build();
        // Retrofit's Response.error accepts only an unsuccessful raw response, and every code used
        // here is one.
        return new HttpException(Response.error(ResponseBody.create(MediaType.parse("application/json"), body), raw));
    }
}
