/*
 * Drives the publish, publish-record and membership-charge screens end to end under Robolectric,
 * with a logged-in user from AppTestBase whose VIP date is set on the server by markPaid and then
 * read back by the app. Each test clicks views, opens the activity that click started through
 * startNext, and waits on the asynchronous server round trip with waitUntil or waitForToast before
 * it checks toasts, dialogs and list rows. Every test sets the shared user field before send, own
 * or ownFirst read its token or uid. The events list fills only after a test registers this
 * instance on the default EventBus.
 */
package com.sydedex.hematransport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.sydedex.hematransport.activity.ChargeVipActivity;
import com.sydedex.hematransport.activity.CityListActivity;
import com.sydedex.hematransport.activity.LoginActivity;
import com.sydedex.hematransport.activity.MainActivity;
import com.sydedex.hematransport.activity.PublishActivity;
import com.sydedex.hematransport.activity.PublishRecordActivity;
import com.sydedex.hematransport.bean.AreaBean;
import com.sydedex.hematransport.bean.CarBean;
import com.sydedex.hematransport.bean.GoodsBean;
import com.sydedex.hematransport.bean.UserMsg;
import com.sydedex.hematransport.constant.EventBusMark;
import com.sydedex.hematransport.entity.DeviceIDRequest;
import com.sydedex.hematransport.entity.RecordRequest;
import com.sydedex.hematransport.event.CodeEvent;
import com.sydedex.hematransport.utils.CommonUtils;
import com.sydedex.hematransport.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 发布货源/车源, 发布记录（修改、删除、分页） and 会员充值, against the backend stand-in.
 * Users become VIP only through markPaid (test code) and the app's own /user/info refresh.
 */
public class PublishTest extends AppTestBase {

    /**
     * Set in each test, directly or through vipMain, before any helper reads its token, mobile or
     * uid.
     */
    private UserMsg user;
    /**
     * Codes of the CodeEvents received, in arrival order; paidResultRefreshesUserAsVip compares
     * their indexes, so the order matters.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void clearClicks() throws Exception {
        // isFastDoubleClick keeps its last tap in a static; the clock starts again in every test
        java.lang.reflect.Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        // The field is private and static, so reflection is needed and null stands in for the
        // instance; resetting it to 0 keeps a test's first click from being measured against a tap
        // left over from an earlier test.
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @After
    public void unregister() {
        // Runs after every test, although only paidResultRefreshesUserAsVip registers this
        // instance.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(CodeEvent event) {
        // Only the code is kept, which is enough to check both which events arrived and their
        // order.
        events.add(event.code);
    }

    // ---- 发布货源/车源 ----

    @Test
    public void vipPublishesGoodsAndItShowsInGoodsList() {
        MainActivity main = vipMain();
        PublishActivity publish = openPublish(main, R.id.dialog_button_first);
        assertEquals("发布货源", title(publish));
        View button = publish.findViewById(R.id.btn_publish_publish);
        assertFalse(button.isEnabled());
        pick(publish, R.id.tv_startplace_publish, "北京");
        pick(publish, R.id.tv_destination_publish, "上海");
        // Both places are chosen and the button is still disabled, so a goods post also needs a
        // medium.
        assertFalse(button.isEnabled());
        // A null city makes pick choose the first medium category and return its name, which the
        // list row must show later.
        String medium = pick(publish, R.id.tv_medium_publish, null);
        assertTrue(button.isEnabled());

        button.performClick(); // 运费留空：按 "0" 发送，即价格电议
        waitForToast("发布成功");
        assertTrue(publish.isFinishing());
        ListView goods = main.findViewById(R.id.lv_info_goods);
        waitUntil(() -> goods.getCount() > 0 && ownFirst(goods));
        // Only the first five texts of row 0 are compared; anything after them in the row is not
        // checked.
        assertEquals(Arrays.asList("北京", "→", "上海", "价格电议", medium), row(goods).subList(0, 5));
    }

    @Test
    public void vipPublishesCarWithoutTankPickAndItShowsInCarList() {
        MainActivity main = vipMain();
        PublishActivity publish = openPublish(main, R.id.dialog_button_second);
        assertEquals("发布车源", title(publish));
        pick(publish, R.id.tv_startplace_publish, "广州");
        // Unlike goods, a car needs only the two places, with no tank type, before the button
        // turns on.
        assertFalse(publish.findViewById(R.id.btn_publish_publish).isEnabled());
        pick(publish, R.id.tv_destination_publish, "深圳");
        assertTrue(publish.findViewById(R.id.btn_publish_publish).isEnabled());

        publish.findViewById(R.id.btn_publish_publish).performClick();
        waitForToast("发布成功");
        ListView cars = main.findViewById(R.id.lv_info_car);
        waitUntil(() -> cars.getCount() > 0 && ownFirst(cars));
        // With no tank type picked, the row shows 多种罐体 in the tank position.
        assertEquals(Arrays.asList("广州", "→", "深圳", "多种罐体"), row(cars).subList(0, 4));
    }

    /** Not logged in → login; a re-picked field counts once; same places and a non-VIP user send nothing. */
    @Test
    public void publishIsRefusedBeforeAnythingIsSent() {
        // No user is logged in yet, so clicking the publish icon's parent opens LoginActivity
        // instead of the choice dialog.
        MainActivity main = start(MainActivity.class);
        ((View) main.findViewById(R.id.iv_publish_main).getParent()).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        user = loggedInUser();
        // Logs in after MainActivity has started, then waits for the app's config flag before
        // opening the publish screen.
        waitUntil(() -> MyApplication.isConfigOk);
        PublishActivity publish = openPublish(main, R.id.dialog_button_first);
        View button = publish.findViewById(R.id.btn_publish_publish);
        pick(publish, R.id.tv_startplace_publish, "北京");
        // Picking the start place a second time replaces 北京 with 上海; with a medium added, the
        // button stays off at the next step, so the re-pick did not count as the missing
        // destination.
        pick(publish, R.id.tv_startplace_publish, "上海");
        pick(publish, R.id.tv_medium_publish, null);
        assertFalse(button.isEnabled());
        pick(publish, R.id.tv_destination_publish, "上海");
        // Start and destination are now both 上海, yet the button turns on: the same-place check
        // runs only on click.
        assertTrue(button.isEnabled());

        button.performClick();
        assertEquals("始发地与目的地不能相同", ShadowToast.getTextOfLatestToast());
        // The same-place toast appears with no dialog, so that check runs before the membership
        // check.
        assertNull(ShadowDialog.getLatestDialog());

        pick(publish, R.id.tv_destination_publish, "北京");
        button.performClick();
        // With different places the click reaches the membership check; this user was never marked
        // paid, so the dialog shows and the screen stays open.
        assertEquals("您的会员已到期，请充值", dialogText());
        assertFalse(publish.isFinishing());
        // Confirms on the server that this user has no supply at all.
        assertEquals(0, own("/user/supplies").size());
    }

    /** The app still holds the user as VIP, the server's membership has lapsed: the server refuses. */
    @Test
    public void lapsedMembershipIsRefusedByServer() {
        MainActivity main = vipMain();
        // A past date set after the app already treats the user as VIP, so the app lets the post
        // through and only the server's reply refuses it.
        markPaid(user.getMobile(), "2000-01-01");
        PublishActivity publish = openPublish(main, R.id.dialog_button_second);
        pick(publish, R.id.tv_startplace_publish, "广州");
        pick(publish, R.id.tv_destination_publish, "深圳");
        publish.findViewById(R.id.btn_publish_publish).performClick();
        waitForToast("您的会员已到期，请充值");
        assertFalse(publish.isFinishing());
        assertEquals(0, own("/user/emptycars").size());
    }

    // ---- 发布记录 ----

    @Test
    public void recordsEditGoodsAndDeleteCar() {
        MainActivity main = vipMain();
        // Goods carry a price and no potid; the car carries potid "0" and no price.
        send("/publish/supply", 3, 32, "350", null);
        send("/publish/emptycar", 16, 33, null, "0");
        main.findViewById(R.id.tv_record_mine).performClick();
        PublishRecordActivity records = (PublishRecordActivity) startNext(main);
        ListView goods = records.findViewById(R.id.lv_goods_publishrecord);
        ListView cars = records.findViewById(R.id.lv_car_publishrecord);
        waitUntil(() -> goods.getCount() == 1 && cars.getCount() == 1);

        // With a null view and position 0, the list's item listener opens the edit/delete choice
        // dialog.
        goods.performItemClick(null, 0, 0);
        choose(R.id.dialog_button_first); // 修改
        PublishActivity edit = (PublishActivity) startNext(records);
        assertEquals("修改货源", title(edit));
        // In edit mode the publish button reads 修改 instead of its publish label.
        assertEquals("修改", ((TextView) edit.findViewById(R.id.btn_publish_publish)).getText().toString());
        EditText price = edit.findViewById(R.id.et_price_publish);
        assertEquals("350", price.getText().toString());
        price.setText("500");
        edit.findViewById(R.id.btn_publish_publish).performClick();
        waitForToast("修改成功");
        // Waits for the record list to reload with the new price before reading the row.
        waitUntil(() -> row(goods).contains("￥500/t"));
        assertEquals(Arrays.asList("北京", "→", "上海", "￥500/t", "汽油"), row(goods).subList(0, 5));

        cars.performItemClick(null, 0, 0);
        choose(R.id.dialog_button_second); // 删除
        waitForToast("删除成功");
        // Checked right after the delete toast with no wait, on both the screen and the server.
        assertEquals(0, cars.getCount());
        assertEquals(0, own("/user/emptycars").size());
    }

    /** The edit screen starts from the record: its places, tank type and a 价格电议 price left empty. */
    @Test
    public void editStartsFromTheRecord() {
        MainActivity main = vipMain();
        // A goods price of "0" is sent; the edit screen must show it as an empty price field.
        send("/publish/supply", 3, 32, "0", null);
        send("/publish/emptycar", 16, 33, null, "2");
        main.findViewById(R.id.tv_record_mine).performClick();
        PublishRecordActivity records = (PublishRecordActivity) startNext(main);
        ListView goods = records.findViewById(R.id.lv_goods_publishrecord);
        ListView cars = records.findViewById(R.id.lv_car_publishrecord);
        waitUntil(() -> goods.getCount() == 1 && cars.getCount() == 1);

        goods.performItemClick(null, 0, 0);
        choose(R.id.dialog_button_first);
        PublishActivity editGoods = (PublishActivity) startNext(records);
        assertEquals("", ((EditText) editGoods.findViewById(R.id.et_price_publish)).getText().toString());
        assertEquals("汽油", ((TextView) editGoods.findViewById(R.id.tv_medium_publish)).getText().toString());

        cars.performItemClick(null, 0, 0);
        choose(R.id.dialog_button_first);
        PublishActivity editCar = (PublishActivity) startNext(records);
        assertEquals("修改车源", title(editCar));
        // The car was sent with potid "2", and the edit screen is expected to preload that tank
        // type as 压力罐.
        assertEquals("压力罐", ((TextView) editCar.findViewById(R.id.tv_tanktype_publish)).getText().toString());
        assertEquals("广州", ((TextView) editCar.findViewById(R.id.tv_startplace_publish)).getText().toString());
        pick(editCar, R.id.tv_destination_publish, "杭州");
        editCar.findViewById(R.id.btn_publish_publish).performClick();
        waitForToast("修改成功");
        waitUntil(() -> row(cars).contains("杭州"));
        assertEquals(Arrays.asList("广州", "→", "杭州", "压力罐"), row(cars).subList(0, 4));
    }

    @Test
    public void recordsLoadTheNextPageAtTheBottom() {
        user = loggedInUser();
        markPaid(user.getMobile(), "2099-12-31");
        // Eleven goods posts with prices "100" to "110", one more than the first page shows.
        for (int i = 0; i < 11; i++) {
            send("/publish/supply", 3, 32, "" + (100 + i), null);
        }
        PublishRecordActivity records = start(PublishRecordActivity.class);
        ListView goods = records.findViewById(R.id.lv_goods_publishrecord);
        // The first page holds ten of the eleven posts.
        waitUntil(() -> goods.getCount() == 10);
        // Selecting position 9, the last loaded row, reaches the list's bottom and triggers
        // loading page 2.
        goods.setSelection(9);
        waitUntil(() -> goods.getCount() == 11);
        // row reads only the first row of the list after page 2 has loaded.
        assertTrue(row(goods).contains("￥110/t"));
    }

    // ---- 会员充值 ----

    @Test
    public void chargeCreatesOrderAndUnpaidKeepsUserNotVip() {
        user = loggedInUser();
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> MyApplication.isConfigOk);
        main.findViewById(R.id.tv_charge_mine).performClick();
        assertEquals("开通会员，享受更多服务", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_confirm).performClick();
        ChargeVipActivity charge = (ChargeVipActivity) startNext(main);
        ListView plans = charge.findViewById(R.id.lv_plan_chargevip);
        // One list row per entry of the app's vipConfig, which is why the config flag was awaited
        // first.
        assertEquals(MyApplication.getApplication().vipConfig.size(), plans.getCount());
        assertTrue(plans.getAdapter().getItem(1).toString().startsWith("季度会员    80元"));

        // Tapping plan position 1 places an order; the server records plan id "2" for this user.
        plans.performItemClick(null, 1, 1);
        waitUntil(charge::isFinishing);
        assertEquals(Arrays.asList("2"), server.orderPlans(user.getMobile()));
        // The intent the app started after the order is fed to WXPayEntryActivity, which reports
        // 支付未完成 here; the app's VIP flag and the server's is_vip both stay off.
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        start(WXPayEntryActivity.class, result);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(CommonUtils.isVip());
        assertEquals(0, post("/user/info", new DeviceIDRequest(), user.getToken())
                .getAsJsonObject("info").get("is_vip").getAsInt());
    }

    /** WeChat's success result (given by the test, as the stand-in never pays) refreshes the user. */
    @Test
    public void paidResultRefreshesUserAsVip() {
        user = loggedInUser();
        // Registered before MainActivity starts, so the startup refresh's Login event is caught
        // too.
        EventBus.getDefault().register(this);
        MainActivity main = start(MainActivity.class);
        // the startup user refresh (a login event) is in before payment, so it can't pass for the paid refresh
        waitUntil(() -> events.contains(EventBusMark.Login));
        events.clear();
        markPaid(user.getMobile(), "2099-12-31");
        // An errcode of 0 is the WeChat SDK's success result; markPaid has already set the server
        // date this refresh will read.
        start(WXPayEntryActivity.class, new Intent(main, WXPayEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_ERRCODE, 0));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> events.contains(EventBusMark.Info_Refresh));
        // The Charge event must come before Info_Refresh, showing that the refresh follows the
        // payment result.
        assertTrue(events.indexOf(EventBusMark.Charge) < events.indexOf(EventBusMark.Info_Refresh));
        assertTrue(CommonUtils.isVip());
        assertEquals("VIP会员", ((TextView) main.findViewById(R.id.tv_level_mine)).getText().toString());
    }

    // ---- helpers ----

    /** A logged-in user made VIP by test code, then refreshed by the app's own startup /user/info. */
    private MainActivity vipMain() {
        user = loggedInUser();
        // markPaid runs before MainActivity starts, so the startup /user/info already reports the
        // user as paid.
        markPaid(user.getMobile(), "2099-12-31");
        MainActivity main = start(MainActivity.class);
        waitUntil(CommonUtils::isVip);
        return main;
    }

    /** The publish button, then 发布货源 (first) or 发布车源 (second). */
    private PublishActivity openPublish(MainActivity main, int choice) {
        ((View) main.findViewById(R.id.iv_publish_main).getParent()).performClick();
        choose(choice);
        return (PublishActivity) startNext(main);
    }

    private static void choose(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Resetting ShadowDialog keeps a later getLatestDialog from returning this closed dialog;
        // idle then runs the tasks the click posted, such as starting the next activity.
        ShadowDialog.reset();
        idle();
    }

    /** Picks through the picker the field opens: a city by name, or the first category; returns its name. */
    private String pick(Activity publish, int field, String city) {
        publish.findViewById(field).performClick();
        // Peeked before startNext consumes it, because the request intent is needed to return the
        // picker's result below.
        Intent request = shadowOf(publish).peekNextStartedActivity();
        Activity picker = startNext(publish);
        if (picker instanceof CityListActivity) {
            ListView list = picker.findViewById(R.id.lv_allcity);
            int i = 0;
            // Walks the city adapter from index 0 until a name equals city; city must therefore be
            // non-null on this branch.
            while (!city.equals(((AreaBean) list.getAdapter().getItem(i)).getName())) {
                i++;
            }
            list.performItemClick(null, i, 0);
        } else {
            ListView list = picker.findViewById(R.id.lv_allmedium);
            // Categories sit in a grid inside the list's first row, so that row is built with
            // getView and its grid's first item clicked.
            AdapterView<?> grid = list.getAdapter().getView(0, null, list).findViewById(R.id.gv_medium);
            grid.performItemClick(null, 0, 0);
        }
        Intent data = shadowOf(picker).getResultIntent();
        // Hands the picker's result code and data to the publish activity as its activity result,
        // as if the picker had finished on its own.
        shadowOf(publish).receiveResult(request, shadowOf(picker).getResultCode(), data);
        idle();
        // The result's extra key is "city" for a place pick and "medium" for a category pick.
        return data.getStringExtra(city == null ? "medium" : "city");
    }

    /** Publishes straight to the stand-in with the user's token (goods with price, or a car with potid). */
    private void send(String path, int depid, int desid, String price, String potid) {
        publish(path, user.getToken(), depid, desid, "5", price, potid); // 5 = 汽油
    }

    private JsonArray own(String path) {
        RecordRequest req = new RecordRequest();
        req.page = 1;
        // Reads page 1 only, which is enough for the zero-count checks the tests make.
        return post(path, req, user.getToken()).getAsJsonArray("info");
    }

    private static List<String> row(ListView list) {
        // Builds a fresh view for position 0 from the adapter rather than reading a row already on
        // screen.
        return texts(list.getAdapter().getView(0, null, list));
    }

    /** The list's first row is this user's post (the public lists hold other tests' posts too). */
    private boolean ownFirst(ListView list) {
        Object item = list.getAdapter().getItem(0);
        // Goods lists hold GoodsBean items; any other item is cast to CarBean.
        String uid = item instanceof GoodsBean ? ((GoodsBean) item).getUid() : ((CarBean) item).getUid();
        // The bean's uid is a string, so the user's uid is turned into a string before the
        // comparison.
        return uid.equals("" + user.getUid());
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_content)).getText().toString();
    }
}
