/*
 * Runs one end-to-end flow: two sign-ups, a pin verification, a sign-in, a conversation, and then
 * a message sent and echoed over the socket. Every call goes through the app's own AppAsync, while
 * SharedPrefencesHelper holds the session those calls act under. The socket part subscribes first
 * and only then sends, and it reads every listener event from one queue in the order the events
 * arrive.
 */
package com.daldevik.server;

import com.daldevik.client.ApiClient;
import com.daldevik.client.actioncable.Command;
import com.daldevik.client.model.ConversationInput;
import com.daldevik.client.model.ConversationsOutput;
import com.daldevik.client.model.MessageInput;
import com.daldevik.client.model.MessageOutput;
import com.daldevik.client.model.SigninInput;
import com.daldevik.client.model.SigninOutput;
import com.daldevik.client.model.SignupInput;
import com.daldevik.client.model.VerificationPinInput;
import com.daldevik.client.websocket.ActionCable;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.utils.Constants;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static com.daldevik.server.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// The app's own AppAsync and ActionCable against the server replacement in stubs/server.
public class NewzServerTest extends Hosted {
    /**
     * Each user gets the name "<username> Roe" and the same password, given twice as password and
     * confirmation.
     */
    private static SigninOutput signUp(AppAsync app, String username, String email) throws InterruptedException {
        SignupInput input = new SignupInput().username(username);
        input.setName(username + " Roe");
        input.setEmail(email);
        input.setPassword("Secret12");
        input.setPasswordConfirmation("Secret12");
        return await(app.signUpUser(input));
    }

    @Test
    public void signsUpVerifiesSignsInAndChats() throws Exception {
        AppAsync app = new AppAsync();
        SharedPrefencesHelper prefs = SharedPrefencesHelper.getInstance(RuntimeEnvironment.getApplication());
        // frank is only signed up. erin's result is saved as the session, so the following calls
        // act as erin.
        SigninOutput frank = signUp(app, "frank", "frank@example.org");
        prefs.saveLoginInfo(signUp(app, "erin", "erin@example.org"), 1);

        VerificationPinInput pin = new VerificationPinInput();
        // The pin is read from the server itself, where otherwise it would come by email.
        pin.setPin(Host.server().pin("erin@example.org"));
        assertTrue(await(app.verifyUserWithPin(pin)).getEmailVerified());

        SigninInput signIn = new SigninInput();
        signIn.setUsername("erin");
        signIn.setPassword("Secret12");
        // The session is saved again, now from the sign-in response.
        prefs.saveLoginInfo(await(app.signInUser(signIn)), 1);
        ConversationInput withFrank = new ConversationInput();
        withFrank.setUserId(String.valueOf(frank.getUser().getId()));
        ConversationsOutput conversation = await(app.createConversation(withFrank));

        // Each listener event lands here. poll gives null after 10 seconds, so the checks fail
        // instead of hanging.
        BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
        Command command = new Command("subscribe", "ConversationsChannel");
        ActionCable cable = ActionCable.newInstance().url(ApiClient.SOCKET_URL)
                .addParam("sid", String.valueOf(Constants.SID)).addParam("utoken", Constants.UTOKEN).setupConnection();
        cable.setActionCableListener(new ActionCable.ActionCableListener() {
            public void onConnecting() { }
            // The subscribe command is sent only after the connection is up; an exception goes
            // into the queue so that the next check fails on it.
            public void onConnected() { try { cable.sendCommand(command); } catch (Exception e) { heard.add(e); } }
            public void onMessageReceived(MessageOutput message) { heard.add(message); }
            public void onSubscribed(String identifier) { heard.add(identifier); }
            public void onClosed(int code, String reason) { heard.add(reason); }
            public void onFailed(Throwable t, String response) { heard.add(t); }
        }).connectCable();
        // The first event must be the subscription identifier; a close or failure event would put
        // another object here and fail the check.
        assertEquals("ConversationsChannel", heard.poll(10, TimeUnit.SECONDS));

        // The same Command is reused as a "message" command. serializeNulls writes null fields
        // into the JSON as well.
        command.setCommand("message");
        command.setData(new GsonBuilder().serializeNulls().create().toJson(new MessageInput().body("Hello Frank").type(0)
                .conversationId(Integer.parseInt(conversation.getId())).action("receive")));
        assertTrue(cable.sendCommand(command));
        // The next event must be a MessageOutput. Anything else fails on the cast, and a timeout
        // leaves echo null.
        MessageOutput echo = (MessageOutput) heard.poll(10, TimeUnit.SECONDS);
        // The cable is cancelled before the assertions, so it closes even if one of them fails.
        cable.cancelCall();
        assertEquals("Hello Frank", echo.getBody());
        // The sender must be the signed-in user erin. The conversation id is compared as text,
        // because ConversationsOutput holds it as a string.
        assertEquals(Constants.USER.getId(), echo.getSenderId());
        assertEquals(conversation.getId(), String.valueOf(echo.getConversationId()));
    }
}
