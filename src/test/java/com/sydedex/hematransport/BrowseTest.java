/*
 * Drives the browsing screens end to end: MainActivity's goods and car lists with their place,
 * category and tank filters, the city and category pickers with SearchActivity, MessageActivity,
 * and the tap-to-phone flow. Tests sign up posters at the StubServer and publish on routes of
 * their own, then open the main screen through main(), which waits for the startup chain and the
 * first goods load. A picker is run by starting the activity the screen asked for with startNext
 * and tapping a row. Some results are handed back with receiveResult on the requester's shadow,
 * while the main lists pick them up without that. List reloads are awaited by polling the
 * SwipeRefreshLayout until it stops refreshing.
 */
package com.sydedex.hematransport;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sydedex.hematransport.activity.ChargeVipActivity;
import com.sydedex.hematransport.activity.CityListActivity;
import com.sydedex.hematransport.activity.LoginActivity;
import com.sydedex.hematransport.activity.MainActivity;
import com.sydedex.hematransport.activity.MediumActivity;
import com.sydedex.hematransport.activity.MessageActivity;
import com.sydedex.hematransport.activity.PublishActivity;
import com.sydedex.hematransport.activity.SearchActivity;
import com.sydedex.hematransport.adapter.CityListAdapter;
import com.sydedex.hematransport.bean.AreaBean;
import com.sydedex.hematransport.bean.CarBean;
import com.sydedex.hematransport.bean.GoodsBean;
import com.sydedex.hematransport.bean.MediumBean;
import com.sydedex.hematransport.bean.UserMsg;
import com.sydedex.hematransport.constant.EventBusMark;
import com.sydedex.hematransport.constant.Tags;
import com.sydedex.hematransport.dialog.NoticeCustomDialog;
import com.sydedex.hematransport.dialog.ScrollSelectDialog;
import com.sydedex.hematransport.dialog.SelectCustomDialog;
import com.sydedex.hematransport.entity.DeviceIDRequest;
import com.sydedex.hematransport.event.CodeEvent;
import com.sydedex.hematransport.event.IdNameEvent;
import com.sydedex.hematransport.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing: goods and car lists with their filters, the city and category pickers,
 * messages and phoning a poster. The stand-in serves every test class
 * of the run, so each test publishes its posts on routes that no other test uses.
 */
public class BrowseTest extends AppTestBase {

    // ---- goods list ----

    @Test
    public void goodsListFiltersByPlacesAndCategories() throws Exception {
        // Three posts are built so each filter drops a different row: the start place removes the
        // 淄博 post, and the category removes the 甲醇 post.
        UserMsg poster = poster();
        publish(poster, true, 5, 39, 3);   // 包头 → 唐山 甲醇
        publish(poster, true, 5, 39, 5);   // 包头 → 唐山 汽油
        publish(poster, true, 47, 39, 5);  // 淄博 → 唐山 汽油
        MainActivity main = main();
        ListView lv = main.findViewById(R.id.lv_info_goods);
        SwipeRefreshLayout srl = main.findViewById(R.id.srl_info_goods);
        // The last post published is the top row, so rows come newest first.
        assertEquals("淄博-唐山 汽油", rows(lv).get(0));

        filter(main, R.id.tv_startplace_info_goods, "包头", srl);
        filter(main, R.id.tv_destination_info_goods, "唐山", srl);
        // With both places set, only the two 包头 posts remain, 汽油 above 甲醇 because it was published
        // later.
        assertEquals(Arrays.asList("包头-唐山 汽油", "包头-唐山 甲醇"), rows(lv));

        main.findViewById(R.id.rl_medium_info_goods).performClick();
        MediumActivity medium = (MediumActivity) startNext(main);
        tapMedium(medium, "汽油", false);
        ok(medium);
        waitUntil(() -> !srl.isRefreshing());
        // The picker saves the chosen category id (5, the 汽油 kind used when publishing), and the
        // badge counts one chosen category.
        assertEquals("5", CommonUtils.getSelectMedium());
        assertEquals("1", text(main, R.id.tv_mediumnum_info_goods));
        assertEquals(Arrays.asList("包头-唐山 汽油"), rows(lv));

        // Picking 全国 clears the start-place filter: the label becomes empty and the 淄博 post
        // returns above the 包头 one.
        filter(main, R.id.tv_startplace_info_goods, "全国", srl);
        assertEquals("", text(main, R.id.tv_startplace_info_goods));
        assertEquals(Arrays.asList("淄博-唐山 汽油", "包头-唐山 汽油"), rows(lv));

        // a place picked while a refresh is on its way gets its own list
        pull(srl);
        // The place event arrives while the pulled refresh is still pending; after the wait, the
        // list holds only the 淄博 post, so the newer filter wins over the older refresh.
        EventBus.getDefault().post(new IdNameEvent(EventBusMark.Goods_StartPlace_Return, 47, "淄博"));
        waitUntil(() -> !srl.isRefreshing());
        assertEquals(Arrays.asList("淄博-唐山 汽油"), rows(lv));
    }

    @Test
    public void goodsListPagesAtTheBottomAndRefreshes() throws Exception {
        UserMsg poster = poster();
        // Eleven posts on one route, one more than the ten rows of the first page asserted below,
        // so the second page holds exactly one.
        for (int i = 0; i < 11; i++) {
            publish(poster, true, 15, 23, 8);  // 佛山 → 嘉兴 硫酸
        }
        MainActivity main = main();
        ListView lv = main.findViewById(R.id.lv_info_goods);
        SwipeRefreshLayout srl = main.findViewById(R.id.srl_info_goods);
        filter(main, R.id.tv_startplace_info_goods, "佛山", srl);
        filter(main, R.id.tv_destination_info_goods, "嘉兴", srl);
        assertEquals(10, lv.getCount());

        // Selecting the last row loads the next page; the second scroll finds nothing more,
        // toasts, and leaves the count at 11.
        toBottom(lv);
        waitUntil(() -> !srl.isRefreshing());
        assertEquals(11, lv.getCount());
        toBottom(lv);
        waitForToast("没有更多的数据了");
        assertEquals(11, lv.getCount());

        // 柴油 becomes the newest post; a pull reloads from the first page, so the list drops back
        // to ten rows with 柴油 on top.
        publish(poster, true, 15, 23, 6);  // 柴油, the newest
        pull(srl);
        waitUntil(() -> !srl.isRefreshing());
        assertEquals(10, lv.getCount());
        assertEquals("佛山-嘉兴 柴油", rows(lv).get(0));

        // an empty first page clears the list and shows the empty text
        filter(main, R.id.tv_destination_info_goods, "淄博", srl);
        assertEquals(0, lv.getCount());
        assertEquals(View.VISIBLE, lv.getEmptyView().getVisibility());
        assertEquals("暂无数据", ((TextView) lv.getEmptyView()).getText().toString());
    }

    // ---- car list ----

    @Test
    public void carListFiltersByPlacesAndTankType() throws Exception {
        UserMsg poster = poster();
        publish(poster, false, 9, 38, 2);   // 长春 → 太原 压力罐
        publish(poster, false, 9, 38, 1);   // 长春 → 太原 常压罐
        publish(poster, false, 9, 25, 2);   // 长春 → 兰州 压力罐
        MainActivity main = main();
        ((RadioGroup) main.findViewById(R.id.rg_infotype_info)).check(R.id.rb_car_info);
        ListView lv = main.findViewById(R.id.lv_info_car);
        SwipeRefreshLayout srl = main.findViewById(R.id.srl_info_car);
        waitUntil(() -> lv.getCount() > 0 && rows(lv).get(0).equals("长春-兰州 压力罐"));

        filter(main, R.id.tv_startplace_info_car, "长春", srl);
        filter(main, R.id.tv_destination_info_car, "太原", srl);
        // Both 太原 posts remain, 常压罐 first because it was published after the first 压力罐 one.
        assertEquals(Arrays.asList("长春-太原 常压罐", "长春-太原 压力罐"), rows(lv));

        chooseTank(main, "压力罐", srl);
        assertEquals("压力罐", text(main, R.id.tv_tanktype_info_car));
        assertEquals(Arrays.asList("长春-太原 压力罐"), rows(lv));

        // Choosing 全部 clears the tank label and the tank filter, bringing back both 太原 posts.
        chooseTank(main, "全部", srl);
        assertEquals("", text(main, R.id.tv_tanktype_info_car));
        assertEquals(2, lv.getCount());

        // a place picked while a refresh is on its way gets its own list
        pull(srl);
        // Same race as on the goods list, here on the car destination: the list ends filtered to
        // 兰州.
        EventBus.getDefault().post(new IdNameEvent(EventBusMark.Car_Destination_Return, 25, "兰州"));
        waitUntil(() -> !srl.isRefreshing());
        assertEquals(Arrays.asList("长春-兰州 压力罐"), rows(lv));
    }

    // ---- city picker ----

    @Test
    public void cityPickerListsLettersSearchesAndReturnsTheCity() {
        main();
        PublishActivity publish = publishGoods();
        publish.findViewById(R.id.tv_startplace_publish).performClick();
        // Peeking leaves the intent queued for startNext and keeps a copy for receiveResult later.
        Intent cityRequest = shadowOf(publish).peekNextStartedActivity();
        CityListActivity city = (CityListActivity) startNext(publish);
        ListView lv = city.findViewById(R.id.lv_allcity);
        // The list starts with the 常用 and 全国 rows, then each letter header followed by its cities.
        assertEquals(Arrays.asList("常用", "全国", "A", "安庆", "鞍山", "B", "保定", "包头", "北京", "C"),
                names(lv).subList(0, 10));

        View bar = city.findViewById(R.id.llv_LetterList);
        // The bar holds 27 equal slots (常, then A to Z), so the centre of slot index 4 lies at
        // 4.5/27 of the height: 常 0, A 1, B 2, C 3, D 4.
        float y = bar.getHeight() * 4.5f / 27;  // "D": 常 and A-Z share the bar
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        idle();
        int d = names(lv).indexOf("D");
        // Touching D scrolls so the D header is the first visible row and shows D in the overlay.
        assertEquals(d, lv.getFirstVisiblePosition());
        TextView overlay = overlay(city);
        assertEquals("D", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        // Advancing the main looper 1600 ms after release is enough for the overlay to be hidden.
        shadowOf(city.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.GONE, overlay.getVisibility());

        city.findViewById(R.id.home_edittext_layout).performClick();
        Intent searchRequest = shadowOf(city).peekNextStartedActivity();
        SearchActivity search = (SearchActivity) startNext(city);
        ListView found = search.findViewById(R.id.lv_search);
        ((EditText) search.findViewById(R.id.et_search)).setText("庆");
        // Typing one character lists every city whose name contains it, in the order shown.
        assertEquals(Arrays.asList("大庆", "安庆", "重庆"), names(found));
        // Taps 重庆, the third result.
        found.performItemClick(null, 2, 2);

        // Hands the search result to the city picker, which finishes with the city as its own
        // result; publish then shows 重庆, and its id 7 is saved as a recent city.
        shadowOf(city).receiveResult(searchRequest, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(city.isFinishing());
        shadowOf(publish).receiveResult(cityRequest, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("重庆", text(publish, R.id.tv_startplace_publish));
        assertEquals("7", CommonUtils.getCommonCity());
    }

    @Test
    public void recentCitiesKeepTheLastFiveAndShiftTheLetters() {
        main();
        // Seven picks of six distinct cities, with 上海 picked twice.
        for (String name : new String[]{"北京", "上海", "广州", "深圳", "杭州", "南京", "上海"}) {
            pickCity(start(CityListActivity.class), name);
        }
        // Five ids are kept: 南京 pushes out 北京, the oldest pick, and the second 上海 pick leaves the
        // list unchanged, so the order runs from 上海 to 南京.
        assertEquals("32,16,33,18,27", CommonUtils.getCommonCity());  // 北京 (3) dropped, 上海 not twice
        CityListActivity city = start(CityListActivity.class);
        ListView lv = city.findViewById(R.id.lv_allcity);
        // The five recent rows shift the sections: 常用, 全国 and five cities take positions 0 to 6,
        // so A starts at 7.
        assertEquals(Arrays.asList("常用", "全国", "上海", "广州", "深圳", "杭州", "南京", "A"), names(lv).subList(0, 8));

        CityListAdapter adapter = (CityListAdapter) lv.getAdapter();
        assertEquals(0, (int) adapter.getLetterPosition("常"));
        assertEquals(7, (int) adapter.getLetterPosition("A"));
        // A at 7 and B at 10 leave positions 8 and 9 for the two A cities, 安庆 and 鞍山.
        assertEquals(10, (int) adapter.getLetterPosition("B"));
        AreaBean header = adapter.getItem(10);
        // Section headers are AreaBean items with id -1 and the letter as their name.
        assertEquals(-1, header.getId());
        assertEquals("B", header.getName());
        // With no E section, touching E after B leaves the list where B put it.
        assertNull(adapter.getLetterPosition("E"));  // no city under E: the list stays
        city.onTouchingLetterChanged("B");
        idle();
        city.onTouchingLetterChanged("E");
        idle();
        assertEquals(10, lv.getFirstVisiblePosition());

        // Position 7 is the A header, and tapping it does not finish the picker.
        lv.performItemClick(null, 7, 7);  // a section header is no city
        assertFalse(city.isFinishing());
    }

    // ---- category picker ----

    @Test
    public void categoryPickerSingleSelectAndSearchReturnToPublish() {
        main();
        PublishActivity publish = publishGoods();
        publish.findViewById(R.id.tv_medium_publish).performClick();
        Intent request = shadowOf(publish).peekNextStartedActivity();
        MediumActivity medium = (MediumActivity) startNext(publish);
        // In single-select mode the first row is the B letter row, with no chosen row above it.
        assertEquals("B", ((ListView) medium.findViewById(R.id.lv_allmedium)).getItemAtPosition(0));
        tapMedium(medium, "甲醇", false);
        shadowOf(publish).receiveResult(request, shadowOf(medium).getResultCode(), shadowOf(medium).getResultIntent());
        assertEquals("甲醇", text(publish, R.id.tv_medium_publish));

        publish.findViewById(R.id.tv_medium_publish).performClick();
        request = shadowOf(publish).peekNextStartedActivity();
        medium = (MediumActivity) startNext(publish);
        medium.findViewById(R.id.home_edittext_layout).performClick();
        Intent searchRequest = shadowOf(medium).peekNextStartedActivity();
        SearchActivity search = (SearchActivity) startNext(medium);
        ListView found = search.findViewById(R.id.lv_search);
        ((EditText) search.findViewById(R.id.et_search)).setText("j"); // 拼音首字母
        assertEquals(Arrays.asList("甲苯", "甲醇"), names(found));
        ((EditText) search.findViewById(R.id.et_search)).setText("甲苯");
        assertEquals(Arrays.asList("二甲苯", "甲苯"), names(found));
        found.performItemClick(null, 1, 1);
        shadowOf(medium).receiveResult(searchRequest, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(medium).getResultCode());
        // 甲苯, the second search result, comes back as id 4 in the picker's own result.
        assertEquals(4, shadowOf(medium).getResultIntent().getIntExtra("id", 0));
        shadowOf(publish).receiveResult(request, shadowOf(medium).getResultCode(), shadowOf(medium).getResultIntent());
        assertEquals("甲苯", text(publish, R.id.tv_medium_publish));
    }

    @Test
    public void multiSelectKeepsTheChosenOnTopAndSavesThem() {
        main();
        // Opened directly with single-select turned off, so taps collect categories in a chosen
        // row on top.
        Intent multi = new Intent(RuntimeEnvironment.getApplication(), MediumActivity.class)
                .putExtra("mark", EventBusMark.Goods_Medium_Return).putExtra("isSingleSelect", false);
        MediumActivity medium = start(MediumActivity.class, multi);
        tapMedium(medium, "柴油", false);
        tapMedium(medium, "苯", false);
        // Tapping an already chosen category does not add it a second time.
        tapMedium(medium, "柴油", false);  // chosen once only
        assertEquals(Arrays.asList("柴油", "苯"), chosen(medium));
        // Removes 柴油 through its delete mark in the chosen row.
        tapMedium(medium, "柴油", true);
        medium.findViewById(R.id.home_edittext_layout).performClick();
        Intent searchRequest = shadowOf(medium).peekNextStartedActivity();
        SearchActivity search = (SearchActivity) startNext(medium);
        ((EditText) search.findViewById(R.id.et_search)).setText("盐");
        ((ListView) search.findViewById(R.id.lv_search)).performItemClick(null, 0, 0);
        shadowOf(medium).receiveResult(searchRequest, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The category picked through search is added to the chosen row after 苯, in the order
        // chosen.
        assertEquals(Arrays.asList("苯", "盐酸"), chosen(medium));
        ok(medium);
        // 确定 saves the chosen ids in order: 苯 is 11 and 盐酸 is 9.
        assertEquals("11,9", CommonUtils.getSelectMedium());

        // the saved choice comes back on top, and the goods list starts with it
        assertEquals(Arrays.asList("苯", "盐酸"), chosen(start(MediumActivity.class, multi)));
        MainActivity main = main();
        assertEquals("2", text(main, R.id.tv_mediumnum_info_goods));
    }

    // ---- messages ----

    @Test
    public void messagesAreListedAndMarkedRead() {
        UserMsg user = loggedInUser();
        MainActivity main = main();
        View dot = main.findViewById(R.id.iv_messagealert_info);
        // The new user has an unread welcome message, so the dot shows.
        assertEquals(View.VISIBLE, dot.getVisibility());
        main.findViewById(R.id.rl_message_info).performClick();
        MessageActivity messages = (MessageActivity) startNext(main);
        ListView lv = messages.findViewById(R.id.lv_message);
        // The dot goes once the list has loaded; the server then reports zero new messages, so
        // opening the list marks the message read.
        waitUntil(() -> dot.getVisibility() == View.GONE);
        assertEquals(1, lv.getCount());
        assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("欢迎注册"));
        assertEquals(0, post("/user/info", new DeviceIDRequest(), user.getToken())
                .getAsJsonObject("info").get("new_message").getAsInt());

        // Asks for page 2, which is empty: the app toasts and keeps the single row.
        messages.getMsgList(2);  // the next page is empty
        waitForToast("没有更多的数据了");
        assertEquals(1, lv.getCount());

        // Offline, a reload sends nothing and its spinner goes off again.
        shadowOf((ConnectivityManager) messages.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EventBus.getDefault().post(new CodeEvent(EventBusMark.Msg));
        assertFalse(((SwipeRefreshLayout) messages.findViewById(R.id.sfl_message)).isRefreshing());
    }

    // ---- phoning a poster ----

    @Test
    public void vipUserCallsThePoster() throws Exception {
        UserMsg poster = poster();
        publish(poster, true, 44, 45, 1);  // 烟台 → 扬州
        UserMsg user = loggedInUser();
        // An expiry far in the future makes this user a member.
        markPaid(user.getMobile(), "2099-12-31");
        MainActivity main = main();
        tapFirstGoods(main);
        // Confirming the dialog makes the app ask for CALL_PHONE before dialing.
        confirm((SelectCustomDialog) ShadowDialog.getLatestDialog());
        ShadowActivity shadow = shadowOf(main);
        waitUntil(() -> shadow.getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.CALL_PHONE, shadow.getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Grants the permission to the shadow application and also delivers the grant callback;
        // only then is the ACTION_CALL intent started with the poster's number.
        main.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + poster.getMobile(), call.getDataString());
    }

    @Test
    public void phoningNeedsLoginAnotherPosterAndMembership() throws Exception {
        UserMsg poster = poster();
        publish(poster, true, 44, 46, 1);  // 烟台 → 郑州
        MainActivity main = main();
        tapFirstGoods(main);
        // With no one logged in, tapping a post opens LoginActivity instead of any dialog.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Logged in as the poster, the tap shows a notice dialog about one's own post.
        CommonUtils.Login(main, poster);  // one's own listing
        tapFirstGoods(main);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NoticeCustomDialog && notice.isShowing());
        assertEquals("呀！点到了自己发布的信息", text(notice, R.id.dialog_tv_noticecontent));

        // A new user who was never marked paid.
        CommonUtils.Login(main, signUp(newPhone(), "123456"));  // not VIP
        tapFirstGoods(main);
        Dialog ask = ShadowDialog.getLatestDialog();
        confirm((SelectCustomDialog) ask);
        // Waits for a second SelectCustomDialog, checking it is a new dialog and not the confirm
        // dialog still being the latest.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectCustomDialog && ShadowDialog.getLatestDialog() != ask);
        Dialog charge = ShadowDialog.getLatestDialog();
        assertEquals("您的会员已到期，请充值", text(charge, R.id.dialog_tv_content));
        // A non-member never reaches the permission request.
        assertNull(shadowOf(main).getLastRequestedPermission());
        confirm((SelectCustomDialog) charge);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChargeVipActivity.class.getName(), intent.getComponent().getClassName());
        // The expiry message is passed to ChargeVipActivity in the "text" extra.
        assertEquals("您的会员已到期，请充值", intent.getStringExtra("text"));
    }

    // ---- helpers ----

    /** A user the server takes as VIP (test code only marks users paid). */
    private static UserMsg poster() {
        UserMsg user = signUp(newPhone(), "123456");
        markPaid(user.getMobile(), "2099-12-31");
        return user;
    }

    /** Publishes goods (catid kind) or a car (potid kind) as the app's PublishActivity does. */
    private static void publish(UserMsg user, boolean goods, int depid, int desid, int kind) {
        // The same kind is sent as both catid and potid, with a fixed price of 300.
        publish(goods ? "/publish/supply" : "/publish/emptycar", user.getToken(), depid, desid, "" + kind, "300", "" + kind);
    }

    /** The main screen once the startup chain has filled the tables and the goods list has loaded. */
    private MainActivity main() {
        MainActivity main = start(MainActivity.class);
        SwipeRefreshLayout srl = main.findViewById(R.id.srl_info_goods);
        // Waits for both the config flag set at the end of the startup chain and the first goods
        // load.
        waitUntil(() -> MyApplication.isConfigOk && !srl.isRefreshing());
        return main;
    }

    private PublishActivity publishGoods() {
        return start(PublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class).putExtra("type", Tags.InfoTag.NEW_GOODS));
    }

    /** Opens the city picker from a filter of the list and picks the city; waits for the list. */
    private void filter(MainActivity main, int id, String city, SwipeRefreshLayout srl) {
        main.findViewById(id).performClick();
        // No receiveResult here: the main lists take the picked place as an EventBus IdNameEvent,
        // the same event the tests post directly.
        pickCity((CityListActivity) startNext(main), city);
        waitUntil(() -> !srl.isRefreshing());
    }

    private static void pickCity(CityListActivity city, String name) {
        ListView lv = city.findViewById(R.id.lv_allcity);
        int i = names(lv).indexOf(name);
        lv.performItemClick(null, i, i);
        idle();
        assertTrue(city.isFinishing());
    }

    private static void chooseTank(MainActivity main, String tank, SwipeRefreshLayout srl) {
        main.findViewById(R.id.tv_tanktype_info_car).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ScrollSelectDialog);
        ListView lv = dialog.findViewById(R.id.lv_scrollselect);
        // Checks the named tank row, then confirms the dialog to apply it.
        lv.setItemChecked(names(lv).indexOf(tank), true);
        dialog.findViewById(R.id.dialog_button_confirm_scroll).performClick();
        waitUntil(() -> !srl.isRefreshing());
    }

    /**
     * Taps a category in the picker's letter rows, or with delete its delete mark in the chosen
     * row on top.
     */
    private static void tapMedium(MediumActivity medium, String name, boolean delete) {
        ListView lv = medium.findViewById(R.id.lv_allmedium);
        for (int row = 0; row < lv.getCount(); row++) {
            // Skips rows that do not suit the mode: deleting needs the 选中品类 row, while a plain tap
            // needs a letter row.
            if (delete != "选中品类".equals(lv.getItemAtPosition(row))) {
                continue;
            }
            // Builds a fresh row view from the adapter to reach that row's grid of categories.
            GridView grid = lv.getAdapter().getView(row, null, lv).findViewById(R.id.gv_medium);
            for (int i = 0; i < grid.getCount(); i++) {
                if (((MediumBean) grid.getItemAtPosition(i)).getName().equals(name)) {
                    if (delete) {
                        grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_delete_medium).performClick();
                    } else {
                        grid.performItemClick(null, i, i);
                    }
                    idle();
                    return;
                }
            }
        }
        fail("no category " + name);
    }

    /** 确定 of the multi-select picker, in its title bar. */
    private static void ok(MediumActivity medium) {
        TextView right = medium.findViewById(R.id.tv_right_title);
        assertEquals("确定", right.getText().toString());
        right.performClick();
        idle();
    }

    /** The names in the chosen row, which must be the first. */
    private static List<String> chosen(MediumActivity medium) {
        ListView lv = medium.findViewById(R.id.lv_allmedium);
        assertEquals("选中品类", lv.getItemAtPosition(0));
        GridView grid = lv.getAdapter().getView(0, null, lv).findViewById(R.id.gv_medium);
        return names(grid);
    }

    private static void tapFirstGoods(MainActivity main) throws InterruptedException {
        Thread.sleep(510);  // CommonUtils.isFastDoubleClick drops a tap within 500 ms (real clock)
        ((ListView) main.findViewById(R.id.lv_info_goods)).performItemClick(null, 0, 0);
        idle();
    }

    private static void confirm(SelectCustomDialog dialog) {
        dialog.findViewById(R.id.dialog_button_confirm).performClick();
        idle();
    }

    private static void toBottom(ListView lv) {
        // Selecting the last row is what brings the next page in.
        lv.setSelection(lv.getCount() - 1);
        idle();
    }

    /** Pulls the list down: SwipeRefreshLayout hands the gesture to its listener. */
    private static void pull(SwipeRefreshLayout srl) throws Exception {
        // Reads the private listener by reflection and calls onRefresh directly, the call a
        // completed pull gesture makes.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
    }

    /** The letter overlay: the text the picker put in a window of its own. */
    private static TextView overlay(Activity activity) {
        TextView overlay = null;
        // Keeps the last TextView among the window manager's views as the overlay.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view instanceof TextView) {
                overlay = (TextView) view;
            }
        }
        return overlay;
    }

    /** "dep-des cat" for goods, "dep-des type" for cars, as the rows show them. */
    private static List<String> rows(ListView lv) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            Object item = lv.getItemAtPosition(i);
            if (item instanceof GoodsBean) {
                GoodsBean goods = (GoodsBean) item;
                rows.add(goods.getDep() + "-" + goods.getDes() + " " + goods.getCat());
            } else {
                CarBean car = (CarBean) item;
                rows.add(car.getDep() + "-" + car.getDes() + " " + car.getType());
            }
        }
        return rows;
    }

    /** The names an adapter view holds: areas, categories or plain texts. */
    private static List<String> names(android.widget.AdapterView<?> view) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getCount(); i++) {
            Object item = view.getItemAtPosition(i);
            // Any item that is not an AreaBean or a MediumBean, such as a letter row, is named by
            // its toString.
            names.add(item instanceof AreaBean ? ((AreaBean) item).getName()
                    : item instanceof MediumBean ? ((MediumBean) item).getName() : item.toString());
        }
        return names;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
