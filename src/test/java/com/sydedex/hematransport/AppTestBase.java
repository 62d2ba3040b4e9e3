package com.sydedex.hematransport;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sydedex.hematransport.bean.UserMsg;
import com.sydedex.hematransport.entity.PublishRequest;
import com.sydedex.hematransport.entity.RegisterRequest;
import com.sydedex.hematransport.entity.SmsSendRequest;
import com.sydedex.hematransport.server.StubServer;
import com.sydedex.hematransport.utils.CipherHelper;
import com.sydedex.hematransport.utils.CommonUtils;
import com.sydedex.hematransport.utils.TaskEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's own classes under Robolectric against the backend stand-in, started once in
 * this JVM on loopback; hematransport.host points the app at it before UrlConstant loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final StubServer server;
    private static int phones = 0;

    static {
        try {
            server = new StubServer(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.start();
        System.setProperty("hematransport.host", server.url());
    }

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void resetStatics() {
        MyApplication.isAreaOk = MyApplication.isMediumOk = MyApplication.isTankOk = false;
        MyApplication.isVipOk = MyApplication.isConfigOk = false;
        server.setBroken(false);
        server.setLatestVersion(BuildConfig.VERSION_CODE, false);
    }

    /** Destroys what the test started, so no activity stays registered on EventBus. */
    @After
    public void destroyActivities() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
    }

    /** Drops replies still on their way, so none reaches the next test's app and user. */
    @After
    public void cancelRequests() throws Exception {
        java.lang.reflect.Field queue = TaskEngine.class.getDeclaredField("queue");
        queue.setAccessible(true);
        ((com.android.volley.RequestQueue) queue.get(TaskEngine.getInstance())).cancelAll(request -> true);
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Starts the activity the other one asked for, with its intent. */
    protected Activity startNext(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no activity was started");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return start(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets replies of the stand-in arrive on the main thread until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in 10 s");
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String newPhone() {
        return String.format("139%08d", ++phones + (int) (System.nanoTime() % 1000) * 10000);
    }

    /** Posts to the stand-in as the app does, and returns the decrypted (or plain) reply. */
    protected static JsonObject post(String path, Object body, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (token != null) {
                c.setRequestProperty("token", token);
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            String text;
            try (InputStream in = c.getInputStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String json = CipherHelper.Decrypt(text);
            return new Gson().fromJson(json != null ? json : text, JsonObject.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Publishes straight to the stand-in with the user's token, as PublishActivity sends it. */
    protected static void publish(String path, String token, int depid, int desid, String catid, String price, String potid) {
        PublishRequest req = new PublishRequest();
        req.deviceid = "test";
        req.depid = "" + depid;
        req.desid = "" + desid;
        req.catid = catid;
        req.price = price;
        req.potid = potid;
        assertEquals(0, post(path, req, token).get("code").getAsInt());
    }

    /**
     * Stands in, from test code alone, for the billing service's notice that this user paid: sets
     * the VIP expiry ("yyyy-MM-dd") in the stand-in's own user store.
     */
    protected static void markPaid(String mobile, String expiry) {
        try {
            Method byMobile = StubServer.class.getDeclaredMethod("byMobile", String.class);
            byMobile.setAccessible(true);
            synchronized (server) {
                Object user = byMobile.invoke(server, mobile);
                Field field = user.getClass().getDeclaredField("expiry");
                field.setAccessible(true);
                field.set(user, expiry);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A user signed up at the stand-in (SMS code and all), not logged in on the app. */
    protected static UserMsg signUp(String phone, String password) {
        post("/sms/send", new SmsSendRequest(phone, 801), null);
        RegisterRequest req = new RegisterRequest();
        req.mobile = phone;
        req.password = password;
        req.deviceid = "test";
        req.vcode = server.lastCode(phone);
        JsonObject reply = post("/signup", req, null);
        return new Gson().fromJson(reply.get("info"), UserMsg.class);
    }

    /** A new user, signed up and logged in on the app the way the app logs in. */
    protected static UserMsg loggedInUser() {
        UserMsg user = signUp(newPhone(), "123456");
        CommonUtils.Login(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** The visible texts under a view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
