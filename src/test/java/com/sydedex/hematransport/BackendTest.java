package com.sydedex.hematransport;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.sydedex.hematransport.activity.LoginActivity;
import com.sydedex.hematransport.activity.MainActivity;
import com.sydedex.hematransport.activity.MessageActivity;
import com.sydedex.hematransport.activity.PhoneVerifyActivity;
import com.sydedex.hematransport.adapter.GoodInfoAdapter;
import com.sydedex.hematransport.bean.GoodsBean;
import com.sydedex.hematransport.bean.UserMsg;
import com.sydedex.hematransport.constant.UrlConstant;
import com.sydedex.hematransport.event.IdNameEvent;
import com.sydedex.hematransport.fragment.GoodsInfoFragment;
import com.sydedex.hematransport.fragment.InfoFragment;
import com.sydedex.hematransport.utils.CipherHelper;
import com.sydedex.hematransport.utils.CommonUtils;
import com.sydedex.hematransport.utils.TaskEngine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 3, the backend protocol as the app's own classes speak it with the backend stand-in:
 * the cipher, plain and encrypted replies, an unknown token, the goods list's pages and filters,
 * a refusal's msg and a reply that does not decrypt.
 */
public class BackendTest extends AppTestBase {

    @Test
    public void cipherRoundTripAndGarbage() {
        String json = "{\"code\":1,\"msg\":\"验证码错误\"}";
        assertEquals(json, CipherHelper.Decrypt(CipherHelper.Encrypt(json)));
        String longText = new String(new char[100]).replace("\0", "危险品货运匹配平台");
        String cipher = CipherHelper.Encrypt(longText);
        assertFalse(cipher.contains("\n") || cipher.contains("\r"));
        assertEquals(longText, CipherHelper.Decrypt(cipher));
        // 解密失败返回 null，不抛异常
        assertNull(CipherHelper.Decrypt(null));
        assertNull(CipherHelper.Decrypt(""));
        assertNull(CipherHelper.Decrypt(json));
        assertNull(CipherHelper.Decrypt("<html>502 Bad Gateway</html>"));
        assertNull(CipherHelper.Decrypt(Base64.getEncoder().encodeToString(new byte[5])));
        assertNull(CipherHelper.Decrypt(cipher.substring(0, cipher.length() - 8)));
    }

    /** The four /widget lists come as plain JSON, every other reply encrypted; a token endpoint answers 401 without a known token. */
    @Test
    public void plainListsEncryptedRepliesAndUnknownToken() {
        for (String url : new String[]{UrlConstant.GETAREA, UrlConstant.GETMEDIUM, UrlConstant.GETTANK, UrlConstant.VIPCHARGE}) {
            String reply = fetch(url, null);
            assertNull(url, CipherHelper.Decrypt(reply));
            assertEquals(url, 0, JsonParser.parseString(reply).getAsJsonObject().get("code").getAsInt());
        }
        for (String url : new String[]{UrlConstant.GETCONFIG, UrlConstant.UPGRADE, UrlConstant.GETGOOGSINFO}) {
            assertEquals(url, 0, decrypted(fetch(url, null)).get("code").getAsInt());
        }
        JsonObject noToken = decrypted(fetch(UrlConstant.GETINFO, null));
        assertEquals(UrlConstant.TokenNullCode, noToken.get("code").getAsInt());
        assertEquals("登录已失效，请重新登录", noToken.get("msg").getAsString());
        assertEquals(UrlConstant.TokenNullCode, decrypted(fetch(UrlConstant.GETINFO, "0123456789abcdef")).get("code").getAsInt());
        UserMsg user = signUp(newPhone(), "123456");
        assertEquals(user.getMobile(), decrypted(fetch(UrlConstant.GETINFO, user.getToken())).getAsJsonObject("info").get("mobile").getAsString());
    }

    @Test
    public void expiredTokenLogsOutAndOpensLogin() {
        UserMsg user = loggedInUser();
        server.expireToken(user.getMobile());
        MessageActivity messages = start(MessageActivity.class);
        waitUntil(() -> !CommonUtils.isLogin());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(MyApplication.getApplication().getUserMsg());
        assertEquals("", CommonUtils.getToken());
        Intent next = shadowOf(messages).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** J2's list: start and destination filters, the next page at the bottom, a category filter, the end of the list. */
    @Test
    public void goodsListPagesAndFilters() {
        UserMsg poster = signUp(newPhone(), "123456");
        server.markPaid(poster.getMobile(), "2099-12-31");
        publish(poster, 5, "500"); // 最早的一条是汽油
        for (int i = 1; i <= 11; i++) {
            publish(poster, 3, "" + (300 + i));
        }
        MainActivity main = start(MainActivity.class);
        GoodsInfoFragment goods = (GoodsInfoFragment) ((InfoFragment) main.getSupportFragmentManager().getFragments().get(0))
                .getChildFragmentManager().findFragmentByTag("mGoodsInfoFragment");
        SwipeRefreshLayout srl = (SwipeRefreshLayout) goods.getView().findViewById(R.id.srl_info_goods);
        ListView list = (ListView) goods.getView().findViewById(R.id.lv_info_goods);
        GoodInfoAdapter adapter = (GoodInfoAdapter) list.getAdapter();
        waitUntil(() -> MyApplication.isConfigOk && !srl.isRefreshing());

        choose(srl, new IdNameEvent(11, 47, "淄博"));
        choose(srl, new IdNameEvent(12, 46, "郑州"));
        assertEquals("淄博", ((TextView) goods.getView().findViewById(R.id.tv_startplace_info_goods)).getText().toString());
        assertEquals(10, adapter.getCount());
        assertEquals("311", item(adapter, 0).getPrice());
        list.setSelection(9); // 滑到底部加载下一页
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        waitUntil(() -> adapter.getCount() > 10 && !srl.isRefreshing());
        for (int i = 0; i < adapter.getCount(); i++) {
            GoodsBean bean = item(adapter, i);
            assertTrue(bean.getDepid() == 47 && bean.getDesid() == 46);
            assertTrue(i >= 12 || bean.getPhone().equals(poster.getMobile()));
        }
        assertEquals("汽油", item(adapter, 11).getCat());

        choose(srl, new IdNameEvent(15, 1, "5"));
        assertEquals("1", ((TextView) goods.getView().findViewById(R.id.tv_mediumnum_info_goods)).getText().toString());
        for (int i = 0; i < adapter.getCount(); i++) {
            assertEquals(5, item(adapter, i).getCatid());
        }
        assertEquals("500", item(adapter, 0).getPrice());
        goods.getGoods(); // 下一页
        waitForToast("没有更多的数据了");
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
        assertTrue(verify.findViewById(R.id.btn_sendsms_phoneverify).isEnabled());
    }

    /** A reply that does not decrypt (a proxy on the way answers for the server) ends in a toast, not a crash. */
    @Test
    public void undecryptableReplyShowsParseError() throws IOException {
        loggedInUser();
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
            assertFalse(messages.isFinishing());
            assertTrue(CommonUtils.isLogin());
        } finally {
            ProxySelector.setDefault(old);
            proxy.stop(0);
        }
    }

    /** The raw reply text, as TaskEngine hands it to the app. */
    private static String fetch(String url, String token) {
        String[] reply = new String[1];
        TaskEngine.getInstance().tokenHttps(url, "{}", token, r -> reply[0] = r, e -> reply[0] = "error " + e);
        waitUntil(() -> reply[0] != null);
        return reply[0];
    }

    private static JsonObject decrypted(String reply) {
        return JsonParser.parseString(CipherHelper.Decrypt(reply)).getAsJsonObject();
    }

    private static void publish(UserMsg poster, int catid, String price) {
        publish("/publish/supply", poster.getToken(), 47, 46, "" + catid, price, null);
    }

    /** Posts what the city or category picker posts, and waits for the list to reload. */
    private static void choose(SwipeRefreshLayout srl, IdNameEvent event) {
        EventBus.getDefault().post(event);
        waitUntil(() -> !srl.isRefreshing());
    }

    private static GoodsBean item(GoodInfoAdapter adapter, int i) {
        return (GoodsBean) adapter.getItem(i);
    }
}
