/*
 * Robolectric tests that start the splash, main, about and feedback screens and the application's
 * crash handler, then check what each leaves behind: the MyApplication load flags, table rows,
 * dialogs, toasts, started intents, files and whether the process was killed. Most tests first
 * start MainActivity and wait for MyApplication.isConfigOk, because the main screen's startup
 * chain must finish before its data or dialogs can be checked. The private helpers share the
 * Robolectric shadows' global state: awaitDialog and click work on ShadowDialog's latest dialog.
 * tap, frame and settle pace real time and the main looper so that debounced taps, layout and late
 * replies take effect before an assertion.
 */
package com.sydedex.hematransport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.google.gson.Gson;
import com.sydedex.hematransport.activity.AboutAppActivity;
import com.sydedex.hematransport.activity.MainActivity;
import com.sydedex.hematransport.activity.SplashActivity;
import com.sydedex.hematransport.adapter.GoodInfoAdapter;
import com.sydedex.hematransport.bean.GoodsBean;
import com.sydedex.hematransport.bean.UserMsg;
import com.sydedex.hematransport.database.ClassToTable;
import com.sydedex.hematransport.database.DB_AreaBean;
import com.sydedex.hematransport.database.DB_MediumBean;
import com.sydedex.hematransport.database.DB_TankBean;
import com.sydedex.hematransport.database.DataUtils;
import com.sydedex.hematransport.dialog.SelectCustomDialog;
import com.sydedex.hematransport.fragment.InfoFragment;
import com.sydedex.hematransport.fragment.MineFragment;
import com.sydedex.hematransport.utils.CommonUtils;
import com.sydedex.hematransport.utils.FileUtils;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, about, upgrade check, feedback, crash report and the main screen keys,
 * run from the launcher and the main screen against the backend stand-in; then the rules they rest on.
 */
public class StartTest extends AppTestBase {

    /**
     * The Robolectric application, used to reach the database path, grant permissions and switch
     * strict activity resolution on and off.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The splash hands over to the main screen, whose startup chain fills the tables and flags. */
    @Test
    public void splashOpensMainScreenAndChainLoadsConfig() {
        // The splash hands over on its own, so the test polls until it has queued a next activity
        // and then checks that it finished itself.
        Activity splash = start(SplashActivity.class);
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        MainActivity main = (MainActivity) startNext(splash);
        // isConfigOk is the flag the test waits on; once it is set, the area, medium, tank and vip
        // flags are all expected to be set as well.
        waitUntil(() -> MyApplication.isConfigOk);
        assertTrue(MyApplication.isAreaOk && MyApplication.isMediumOk && MyApplication.isTankOk && MyApplication.isVipOk);
        // The expected ids, the count of 5 tanks, the 3 vip entries, the service phone and the ver
        // value are the data served for this run, read back through the table helpers and
        // CommonUtils.
        assertEquals(3, DB_AreaBean.selectBeanByName(main, "北京").getId());
        assertEquals(3, DB_MediumBean.selectIdByName(main, "甲醇"));
        assertEquals(5, DB_TankBean.selectAll(main).size());
        assertEquals(3, MyApplication.getApplication().vipConfig.size());
        assertEquals("4008001234", CommonUtils.getServicePhone());
        assertEquals("1", CommonUtils.getVer());
        // 已是最新版本：启动时的检查不提示
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        // 地区版本已是最新：服务器不再发地区，链条照样走完，已存的地区还在
        MyApplication.isAreaOk = MyApplication.isConfigOk = false;
        main.getData();
        waitUntil(() -> MyApplication.isConfigOk);
        assertTrue(MyApplication.isAreaOk);
        assertEquals(3, DB_AreaBean.selectBeanByName(main, "北京").getId());
    }

    /**
     * The table helpers under the chain: a class that can't be loaded is skipped, a stored boolean
     * reads back, and a database that can't be opened gives false.
     */
    @Test
    public void tableHelpersGetPastFaults() {
        // An in-memory database, so the test leaves no file behind.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The first class name has no dot before AreaBean, so it can't be loaded; exactly one
        // AreaBean table afterwards shows that the bad entry is skipped and the good one is still
        // created.
        new ClassToTable(db).allchangeClassToTable(Arrays.asList("com.sydedex.hematransport.beanAreaBean", "com.sydedex.hematransport.bean.AreaBean"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = 'AreaBean'"));

        // initData turns a Flag holding true into row values; getValue then fills a fresh Flag
        // that starts false, so paid being true afterwards shows that the boolean survived the
        // round trip through SQLite.
        db.execSQL("create table Flag (paid boolean)");
        db.insert("Flag", null, DataUtils.initData(new Flag(true)));
        Cursor cursor = db.query("Flag", null, null, null, null, null, null);
        cursor.moveToNext();
        Flag flag = new Flag(false);
        DataUtils.getValue(cursor, flag);
        assertTrue(flag.paid);

        // A directory at the database file's path makes opening "hematransport" fail, so each
        // updateList must return false even for an empty list; mkdirs returning true also proves
        // no such database existed yet.
        assertTrue(app.getDatabasePath("hematransport").mkdirs());
        assertFalse(DB_AreaBean.updateList(app, new ArrayList<>()));
        assertFalse(DB_MediumBean.updateList(app, new ArrayList<>()));
        assertFalse(DB_TankBean.updateList(app, new ArrayList<>()));
    }

    /**
     * Row class for the boolean round trip; it has a getter but no setter, and the test reads the
     * private field directly from the enclosing class.
     */
    public static class Flag {
        private boolean paid;

        Flag(boolean paid) {
            this.paid = paid;
        }

        public boolean getPaid() {
            return paid;
        }
    }

    /**
     * A failed config download shows a non-cancelable error dialog whose confirm retries and whose
     * cancel exits; a retry after the server recovers completes the chain, and a later failure
     * shows a new dialog.
     */
    @Test
    public void failedDownloadOffersRetryAndExit() {
        server.setBroken(true);
        MainActivity main = start(MainActivity.class);
        Dialog error = awaitDialog("配置数据下载出错");
        assertFalse(MyApplication.isAreaOk);
        // Not cancelable, so back can't dismiss it and leave the app running without config.
        assertFalse(shadowOf(error).isCancelable());
        server.setBroken(false);
        click(error, R.id.dialog_button_confirm); // 重试
        waitUntil(() -> MyApplication.isConfigOk);
        assertNotNull(DB_AreaBean.selectBeanByName(main, "北京"));

        server.setBroken(true);
        main.getData();
        Dialog again = awaitDialog("配置数据下载出错");
        // Each failure must build its own dialog rather than show the first one again.
        assertNotSame(error, again);
        click(again, R.id.dialog_button_cancel); // 退出
        // Exit means both a killed process and a finishing main screen.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void loggedInUserIsRestoredAtStart() {
        // loggedInUser stores a user; clearing the in-memory one checks that MainActivity restores
        // it at start and that MineFragment shows its mobile number.
        UserMsg user = loggedInUser();
        MyApplication.getApplication().setUserMsg(null); // 进程重启后内存中的用户已没有
        MainActivity main = start(MainActivity.class);
        assertEquals(user.getMobile(), MyApplication.getApplication().getUserMsg().getMobile());
        assertEquals(user.getMobile(), ((TextView) fragment(main, MineFragment.class).getView().findViewById(R.id.tv_phone_mine)).getText().toString());
        waitUntil(() -> MyApplication.isConfigOk);
    }

    /** Back once warns, a second back within 2 s exits. */
    @Test
    public void backTwiceExits() {
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> MyApplication.isConfigOk);
        // The first back is consumed (true) and only shows a toast; the process stays alive and
        // the activity isn't finishing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()) || main.isFinishing());
        // The second back comes at once, well inside the 2 s window, so this one exits.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(main.isFinishing());
    }

    /** Tabs show and hide their fragments; a second quick tap on 信息 scrolls the list to the top. */
    @Test
    public void tabsAndScrollToTop() {
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> MyApplication.isConfigOk);
        Fragment info = fragment(main, InfoFragment.class), mine = fragment(main, MineFragment.class);
        main.onMine(null);
        // idle runs the fragment transaction, so isHidden reflects the switch.
        idle();
        assertTrue(info.isHidden() && !mine.isHidden());
        main.onInfo(null);
        idle();
        assertTrue(!info.isHidden() && mine.isHidden());

        ListView list = (ListView) info.getView().findViewById(R.id.lv_info_goods);
        ArrayList<GoodsBean> goods = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            // Gson's fromJson is lenient, which is why unquoted names and single-quoted values
            // parse; 30 rows are enough for the list to scroll.
            goods.add(new Gson().fromJson("{id:'" + i + "',uid:'1',phone:'13900000000',dep:'北京',des:'天津',cat:'甲醇',price:'300',time:'2024-01-01 08:00'}", GoodsBean.class));
        }
        ((GoodInfoAdapter) list.getAdapter()).setData(goods);
        // Row 25 is selected and a frame is run so that the list really scrolls and its first
        // visible position is past 0.
        list.setSelection(25);
        frame();
        assertTrue(list.getFirstVisiblePosition() > 0);
        // Two calls in a row count as a quick second tap on the tab already shown; the frame after
        // them lets the scroll to the top happen.
        main.onInfo(null);
        main.onInfo(null);
        frame();
        assertEquals(0, list.getFirstVisiblePosition());
    }

    /** A recreated main screen (rotation) keeps one of each fragment, and the old lists leave EventBus. */
    @Test
    public void recreatedMainScreenKeepsOneOfEachFragment() {
        // setup drives the activity through create, start and resume, and the controller can later
        // recreate it as on a rotation.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> MyApplication.isConfigOk);
        // The child list fragment from before the rotation is kept, so the test can check
        // afterwards that it left EventBus.
        Fragment car = fragment(controller.get(), InfoFragment.class).getChildFragmentManager().findFragmentByTag("mCarInfoFragment");
        controller.recreate();
        idle();
        MainActivity main = controller.get();
        // Two fragments at each level mean that the recreated screen reused the restored fragments
        // instead of adding new ones on top of them.
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        assertEquals(2, fragment(main, InfoFragment.class).getChildFragmentManager().getFragments().size());
        assertFalse(EventBus.getDefault().isRegistered(car));
        // Ends the recreated activity's lifecycle before the test ends.
        controller.pause().stop().destroy();
    }

    /** Version text, rate in a market app, call the service phone once allowed, the agreement. */
    @Test
    public void aboutScreen() throws Exception {
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> MyApplication.isConfigOk);
        AboutAppActivity about = start(AboutAppActivity.class);
        ShadowActivity shadow = shadowOf(about);
        assertEquals("危化运输  V1.1.0\n全国统一的危险品货运匹配平台",
                ((TextView) about.findViewById(R.id.tv_versioncode_about)).getText().toString());

        tap(() -> about.onJudge(null));
        Intent market = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.sydedex.hematransport", market.getDataString());
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // no activity resolves, so the second tap takes the no-market branch and shows the toast;
        // it is switched off again afterwards.
        shadowOf(app).checkActivities(true);
        tap(() -> about.onJudge(null));
        assertEquals("您还未安装任何市场软件", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        tap(() -> about.onCustomerService(null));
        // Confirming the call dialog without CALL_PHONE only requests the permission; the next
        // started activity is the permission request, not a call.
        click(ShadowDialog.getLatestDialog(), R.id.dialog_button_confirm);
        assertArrayEquals(new String[]{android.Manifest.permission.CALL_PHONE}, shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction()); // 还没有拨号
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // The grant is fed back with result code 0 (PERMISSION_GRANTED), and only then does the
        // screen dial the service phone loaded at start.
        about.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                new String[]{android.Manifest.permission.CALL_PHONE}, new int[]{0});
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());

        tap(() -> about.onAgreement(null));
        Intent agreement = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, agreement.getAction());
        assertEquals("https://www.freightapp.example/agreement.html", agreement.getDataString());
    }

    /** A newer version is offered at start; 立即更新 opens the download link. */
    @Test
    public void newerVersionIsOffered() {
        // Latest version one above the build's VERSION_CODE, not forced: the offer can be
        // dismissed, and confirm opens the download link without killing the process.
        server.setLatestVersion(BuildConfig.VERSION_CODE + 1, false);
        MainActivity main = start(MainActivity.class);
        Dialog offer = awaitDialog("修复已知问题，提升稳定性");
        assertTrue(shadowOf(offer).isCancelable());
        click(offer, R.id.dialog_button_confirm);
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://www.freightapp.example/download/hematransport.apk", download.getDataString());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void forcedUpgradeCannotBeDismissedAndExitsOnCancel() {
        // Same newer version but forced: the offer can't be dismissed, and cancel exits.
        server.setLatestVersion(BuildConfig.VERSION_CODE + 1, true);
        start(MainActivity.class);
        Dialog offer = awaitDialog("修复已知问题，提升稳定性");
        assertFalse(shadowOf(offer).isCancelable());
        click(offer, R.id.dialog_button_cancel); // 退出
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** 意见反馈 opens the feedback screen; its picture button offers camera or gallery; send saves the text. */
    @Test
    public void feedbackIsWrittenWithPicture() throws Exception {
        loggedInUser();
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> MyApplication.isConfigOk);
        fragment(main, MineFragment.class).getView().findViewById(R.id.tv_feedback_mine).performClick();
        FeedbackActivity feedback = (FeedbackActivity) startNext(main);

        feedback.findViewById(R.id.btn_picture_feedback).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"拍照", "从相册选择"}, shadowOf(picker).getItems());
        // Item 1 is the gallery choice; its ACTION_PICK on external images is started for a
        // result, so it is read as the next activity started for a result.
        shadowOf(picker).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // A RESULT_OK with a content URI; FeedbackActivity keeps the URI string as the picture
        // path.
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        ((EditText) feedback.findViewById(R.id.et_content_feedback)).setText("列表加载太慢");
        feedback.findViewById(R.id.btn_submit_feedback).performClick();
        String saved = new String(Files.readAllBytes(new File(feedback.getFilesDir(), "feedback.txt").toPath()), StandardCharsets.UTF_8);
        // Exactly one line "text, tab, picture path" is expected, so feedback.txt must not have
        // existed before this submit.
        assertEquals("列表加载太慢\tcontent://media/external/images/media/7\n", saved);
        assertTrue(feedback.isFinishing());
    }

    /** An uncaught exception with a cause is written to a report under FilePath, then the app exits. */
    @Test
    public void crashIsReportedAndAppExits() throws Exception {
        // A RuntimeException with an IllegalStateException cause; the report must name the cause
        // as the key point and this test class as the class where it was thrown, since the
        // exception is created here.
        Throwable crash = new RuntimeException("出错了", new IllegalStateException("数据库未打开"));
        MyApplication.getApplication().uncaughtException(Thread.currentThread(), crash);
        // Exactly one file is expected, so the report directory must hold no earlier reports.
        File[] reports = new File(FileUtils.FilePath).listFiles();
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        // The whole report is the failure message, so a failing check prints it.
        assertTrue(report, report.contains(" - 异常关键点：java.lang.IllegalStateException: 数据库未打开"));
        assertTrue(report.contains(" - 异常包类名：" + StartTest.class.getName()));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static Dialog awaitDialog(String text) {
        // Polls until the latest dialog is a showing SelectCustomDialog whose content text equals
        // the given text, then returns that dialog.
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof SelectCustomDialog && d.isShowing()
                    && text.equals(((TextView) d.findViewById(R.id.dialog_tv_content)).getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idles the main looper so work posted by the click (dismiss, retry, exit) has run before
        // the caller asserts.
        idle();
    }

    /** CommonUtils.isFastDoubleClick drops taps within 500 ms of the last one (real time). */
    private static void tap(Runnable tap) throws InterruptedException {
        // 510 ms is just past the 500 ms window, so the tap is never dropped as a double click of
        // an earlier one.
        Thread.sleep(510);
        tap.run();
        idle();
    }

    /** Lets pending layout run. */
    private static void frame() {
        // Advances the main looper clock by 100 ms and runs the tasks that fall due in it, such as
        // layout and scroll steps.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Lets replies still on their way arrive. */
    private static void settle() {
        // Real time, not looper time, because replies come in on other threads; waitUntil polls
        // until 300 ms have passed.
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        // Returns the first top-level fragment of the given class in the support fragment manager,
        // and fails the test with AssertionError when there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }
}
