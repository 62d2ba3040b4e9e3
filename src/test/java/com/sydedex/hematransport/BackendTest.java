/*
 * Checks four backend outcomes using the app's own cipher, activities and request path against the
 * StubServer that AppTestBase starts. Each test prepares state through the AppTestBase helpers,
 * such as a newly signed-up and logged-in user or a token the server has expired. It then starts
 * an activity so that the activity sends its request. waitUntil or waitForToast then pumps the
 * main looper until the reply has been handled. The undecryptable-reply test replaces the JVM-wide
 * default ProxySelector and puts it back in a finally block, so later tests reach the server
 * directly again.
 */
package com.sydedex.hematransport;

import android.content.Intent;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.sydedex.hematransport.activity.LoginActivity;
import com.sydedex.hematransport.activity.MessageActivity;
import com.sydedex.hematransport.activity.PhoneVerifyActivity;
import com.sydedex.hematransport.bean.UserMsg;
import com.sydedex.hematransport.utils.CipherHelper;
import com.sydedex.hematransport.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend protocol as the app's own classes speak it with the backend stand-in:
 * the cipher, an expired token, a refusal's msg and a reply that does not decrypt.
 */
public class BackendTest extends AppTestBase {

    @Test
    public void cipherRoundTripAndGarbage() {
        // Repeats the phrase 100 times so the ciphertext is long; the next assertion requires that
        // even long output contains no CR or LF.
        String longText = new String(new char[100]).replace("\0", "危险品货运匹配平台");
        String cipher = CipherHelper.Encrypt(longText);
        assertFalse(cipher.contains("\n") || cipher.contains("\r"));
        assertEquals(longText, CipherHelper.Decrypt(cipher));
        // 解密失败返回 null，不抛异常
        assertNull(CipherHelper.Decrypt("<html>502 Bad Gateway</html>"));
    }

    @Test
    public void expiredTokenLogsOutAndOpensLogin() {
        UserMsg user = loggedInUser();
        // The server now refuses this user's token, so the request MessageActivity sends on start
        // comes back as an expired-token refusal.
        server.expireToken(user.getMobile());
        MessageActivity messages = start(MessageActivity.class);
        // Logout marks the refusal as handled; the checks that follow then see the cleared user,
        // the empty token and LoginActivity queued as the next activity.
        waitUntil(() -> !CommonUtils.isLogin());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(MyApplication.getApplication().getUserMsg());
        assertEquals("", CommonUtils.getToken());
        Intent next = shadowOf(messages).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A refusal's msg reaches the user: the forgotten-password check of a phone that is not registered. */
    @Test
    public void refusalMessageIsShown() {
        PhoneVerifyActivity verify = start(PhoneVerifyActivity.class, new Intent(RuntimeEnvironment.getApplication(), PhoneVerifyActivity.class)
                .putExtra("tag", "forget").putExtra("title", "身份验证"));
        ((EditText) verify.findViewById(R.id.et_phone_phoneverify)).setText(newPhone());
        try {
            Thread.sleep(510); // CommonUtils.isFastDoubleClick
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        verify.findViewById(R.id.btn_sendsms_phoneverify).performClick();
        waitForToast("该手机号未注册");
        // After the refusal the send button is enabled again, so the user can try another number.
        assertTrue(verify.findViewById(R.id.btn_sendsms_phoneverify).isEnabled());
    }

    /** A reply that does not decrypt (a proxy on the way answers for the server) ends in a toast, not a crash. */
    @Test
    public void undecryptableReplyShowsParseError() throws IOException {
        loggedInUser();
        // Port 0 takes any free port; the handler answers every path with status 200 and an HTML
        // body, which the app receives as a reply that does not decrypt.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", ex -> {
            byte[] page = "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, page.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(page);
            }
        });
        proxy.start();
        ProxySelector old = ProxySelector.getDefault();
        // Routes every URL the default selector is asked about to the fake server, acting as an
        // HTTP proxy, so the app's request gets the HTML page.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, proxy.getAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            MessageActivity messages = start(MessageActivity.class);
            waitForToast("返回数据解析错误");
            // The activity stays open and the user stays logged in, so a parse failure is not
            // handled like an expired token.
            assertFalse(messages.isFinishing());
            assertTrue(CommonUtils.isLogin());
        } finally {
            // Restored in finally because the selector is JVM-wide and would otherwise send later
            // tests' requests to a stopped proxy.
            ProxySelector.setDefault(old);
            proxy.stop(0);
        }
    }
}
