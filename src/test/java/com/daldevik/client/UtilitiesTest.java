/*
 * Checks how Utilities.parseHttpErrors turns a Retrofit HttpException into an ErrorMessage. A 422
 * with an "errors" array and a 403 with a single "error" become lines that each start with a
 * bullet and end with a period, and keep the status. A 500 gives type -1 and the exception's own
 * message. A body that is not JSON keeps the status and falls back to the given default.
 */
package com.daldevik.client;

import android.app.Application;

import com.daldevik.client.model.ErrorMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;

// The client library alone: a plain Application hosts it.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilitiesTest {

    /**
     * Each test changes only the status and the body text; the body is always labelled as JSON.
     */
    private static HttpException error(int code, String body) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body)));
    }

    @Test
    public void parseHttpErrorsListsEachValidationErrorAndKeepsTheStatus() {
        ErrorMessage message = Utilities.parseHttpErrors(error(422, "{\"errors\":[\"Name is taken\",\"Password is short\"]}"), "default");
        assertEquals(422, message.getType());
        assertEquals("\u2022 Name is taken.\n\u2022 Password is short.", message.getError());
    }

    @Test
    public void parseHttpErrorsShowsTheSingleErrorOfA403() {
        ErrorMessage message = Utilities.parseHttpErrors(error(403, "{\"error\":\"Session expired\"}"), "default");
        assertEquals(403, message.getType());
        assertEquals("\u2022 Session expired.", message.getError());
    }

    @Test
    public void parseHttpErrorsLeavesAServerErrorUnparsed() {
        ErrorMessage message = Utilities.parseHttpErrors(error(500, "{\"error\":\"boom\"}"), "default");
        assertEquals(-1, message.getType());
        // Retrofit's HttpException message is "HTTP", the code and the response message, and
        // Response.error sets that message to "Response.error()".
        assertEquals("HTTP 500 Response.error()", message.getError());
    }

    @Test
    public void parseHttpErrorsKeepsTheStatusAndTheDefaultForAPlainTextBody() {
        // "Not Found" cannot be parsed as JSON, so only the default text is available.
        ErrorMessage message = Utilities.parseHttpErrors(error(404, "Not Found"), "default");
        assertEquals(404, message.getType());
        assertEquals("default", message.getError());
    }
}
