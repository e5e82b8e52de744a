package com.daldevik.server;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.daldevik.client.model.SignupInput;
import com.daldevik.client.model.UserFull;
import com.daldevik.client.model.VerificationPinInput;
import com.daldevik.client.websocket.ActionCable;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.utils.Constants;
import com.daldevik.newzgram.utils.Dialog;
import com.daldevik.newzgram.utils.Progress;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.view.explore.MainActivity;
import com.bumptech.glide.Glide;
import com.facebook.AccessTokenManager;
import com.facebook.FacebookSdk;
import com.facebook.ProfileManager;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.login.LoginManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run under Robolectric, which stands in for the device and its platform, for
 * the start command and the tests: it starts the server replacement and points the app at it,
 * creates the Facebook SDK's init provider that the manifest declares (Robolectric starts no
 * manifest provider by itself), runs the main looper while the app's requests and timers run, and
 * starts the activity the app asked for.
 */
public final class Host {

    /** Starts the server replacement (once) and points the app's settings at it: before the Application is made. */
    public static NewzServer server() throws IOException {
        return NewzServer.shared();
    }

    /**
     * What the platform does on the app's start beside creating its Application: a fresh process
     * (Robolectric keeps the app's static state from one test to the next) and the manifest's provider.
     * The server replacement starts afresh too.
     */
    public static void boot() throws IOException {
        server().reset();
        for (Class<?> type : new Class<?>[]{SharedPrefencesHelper.class, Constants.class, Dialog.class, Progress.class, ActionCable.class})
            for (Field field : type.getDeclaredFields())
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && !field.getType().isPrimitive())
                    ReflectionHelpers.setStaticField(field, null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // the Facebook SDK initialises once per process, keeping the first test's Application (and prefs, broadcasts) otherwise
        ReflectionHelpers.setStaticField(FacebookSdk.class, "sdkInitialized", false);
        for (Class<?> type : new Class<?>[]{AccessTokenManager.class, ProfileManager.class, LoginManager.class})
            ReflectionHelpers.setStaticField(type, "instance", null);
        // a fresh process: no answer to a request of an earlier test reaches the main thread (after that test's end, as in
        // the next one's set-up, where its screens' drawing fails)
        RxAndroidPlugins.setMainThreadSchedulerHandler(main -> {
            Application app = RuntimeEnvironment.getApplication();
            return Schedulers.from(task -> main.scheduleDirect(() -> { if (RuntimeEnvironment.application == app) task.run(); }));
        });
        Constants.LOGIN_TYPE = -1;
        MainActivity.isActiveRunning = false;
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.daldevik.newzgram.FacebookInitProvider");
    }

    /** Lets time pass on the main looper, with the background requests running, until done holds (20 s at most). */
    public static void runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the app did not get there in 20 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * A user made through the app's own sign-up and verification (AppAsync), with its session kept
     * as those screens keep it: name@example.org, password "Password1". Returns the verified user.
     */
    public static UserFull signUp(String name) throws IOException {
        SignupInput input = new SignupInput().username(name);
        input.setName(name);
        input.setEmail(name + "@example.org");
        input.setPassword("Password1");
        input.setPasswordConfirmation("Password1");
        SharedPrefencesHelper prefs = SharedPrefencesHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveLoginInfo(await(new AppAsync().signUpUser(input)), 1);
        VerificationPinInput pin = new VerificationPinInput();
        pin.setPin(server().pin(name));
        UserFull verified = await(new AppAsync().verifyUserWithPin(pin));
        prefs.saveUser(verified);
        return verified;
    }

    /** The answer to one of the app's requests, the main looper running meanwhile; an error fails the test. */
    public static <T> T await(Observable<T> request) {
        Object[] out = new Object[1];
        request.subscribe(value -> out[0] = value, error -> out[0] = new AssertionError(error));
        runUntil(() -> out[0] != null);
        if (out[0] instanceof AssertionError) throw (AssertionError) out[0];
        @SuppressWarnings("unchecked") T value = (T) out[0];
        return value;
    }

    /** Lets the app run for this long. */
    public static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        runUntil(() -> System.currentTimeMillis() > end);
    }

    /** Runs until the app starts an activity, and starts it as the platform would. */
    public static Activity follow(Activity from) {
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The end of the previous test's process, run by Robolectric before each test's set-up (a plugin, listed in
     * src/test/resources/META-INF/services): its image loads finish now, not in that set-up, where drawing fails, and
     * Glide's memory cache goes (it would show an earlier test's picture at a reused /media/id).
     */
    public static final class End implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            Glide.tearDown();
        }
    }
}
