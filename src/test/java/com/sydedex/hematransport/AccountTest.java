/*
 * Drives the account screens end to end under Robolectric against the inherited server object.
 * Each test checks toasts, stored login state, the local user table, and the server's own replies
 * through its endpoints. A Logins subscriber is registered before each test and unregistered after
 * it, so tests can wait for the startup user refresh. Every click goes through tap, which spaces
 * clicks beyond the app's shared double-click guard. Typing uses setText, which replaces a field's
 * whole content. The last tests check the local rules the screens apply before any request.
 */
package com.sydedex.hematransport;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydedex.hematransport.activity.LoginActivity;
import com.sydedex.hematransport.activity.MainActivity;
import com.sydedex.hematransport.activity.MyInfoActivity;
import com.sydedex.hematransport.activity.MyInviterActivity;
import com.sydedex.hematransport.activity.NewPhoneBindActivity;
import com.sydedex.hematransport.activity.PhoneVerifyActivity;
import com.sydedex.hematransport.activity.RegisterActivity;
import com.sydedex.hematransport.activity.ResetLoginPasswordActivity;
import com.sydedex.hematransport.activity.SetLoginPasswordActivity;
import com.sydedex.hematransport.bean.UserMsg;
import com.sydedex.hematransport.constant.EventBusMark;
import com.sydedex.hematransport.database.DB_UserMsg;
import com.sydedex.hematransport.entity.LoginRequest;
import com.sydedex.hematransport.event.CodeEvent;
import com.sydedex.hematransport.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register, login and logout, expired token, forgotten and changed password, phone
 * rebind, my info and my inviter, each run from its screen against the backend stand-in; then the
 * rules they rest on.
 */
public class AccountTest extends AppTestBase {

    /**
     * Time of the previous tap; static so the spacing holds across tests, just as the app's click
     * guard is static.
     */
    private static long lastTap;
    /**
     * JUnit creates a new instance for each test, so each test starts counting from 0.
     */
    private final Logins logins = new Logins();

    /** Counts CodeEvent 1, which CommonUtils.Login posts (also when MainActivity refreshes the user). */
    public static class Logins {
        /**
         * Number of login events seen while registered.
         */
        public int count;

        @Subscribe
        public void onEventMainThread(CodeEvent event) {
            // Only the login code counts; every other event passes through.
            if (event.code == 1) {
                count++;
            }
        }
    }

    @Before
    public void listen() {
        // Registered before each test, so login events posted during it, startup refreshes
        // included, are counted.
        EventBus.getDefault().register(logins);
    }

    @After
    public void stopListening() {
        // Unregistered after each test, so this instance no longer receives events from the
        // default bus.
        EventBus.getDefault().unregister(logins);
    }

    /** Empty and malformed phones refused, countdown, wrong code, sign up with inviter, logged in, MainActivity. */
    @Test
    public void registerWithSmsCodeLogsIn() throws Exception {
        // The inviter must already be a registered user before the new user names them.
        String inviter = newPhone();
        signUp(inviter, "123456");
        RegisterActivity act = start(RegisterActivity.class);
        Button send = act.findViewById(R.id.btn_sendsms_register);
        // With no phone typed, validation stops before any request, so the toast can be checked at
        // once without waiting.
        tap(send);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // The second digit 2 breaks the format rule, though the length is right.
        type(act, R.id.et_phone_register, "12345678901");
        tap(send);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        type(act, R.id.et_phone_register, phone);
        tap(send);
        // 59s appears only after the server accepted the send, and the button stays disabled while
        // counting.
        waitUntil(() -> "59s".equals(send.getText().toString()));
        assertFalse(send.isEnabled());
        // wrong gives a code sure to differ from the real one; the server refuses it and the user
        // stays logged out.
        type(act, R.id.et_smscode_register, wrong(server.lastCode(phone)));
        type(act, R.id.et_password_register, "123456");
        type(act, R.id.et_inviter_register, inviter);
        tap(act.findViewById(R.id.btn_register));
        waitForToast("验证码错误");
        assertFalse(CommonUtils.isLogin());
        // The same sent code still works after a refused attempt.
        type(act, R.id.et_smscode_register, server.lastCode(phone));
        tap(act.findViewById(R.id.btn_register));
        waitForToast("注册成功");
        assertTrue(CommonUtils.isLogin());
        // The stored login name, the server's profile for the stored token, the local table and
        // the in-memory user all agree on the new phone, and the inviter is saved as referrer.
        assertEquals(phone, CommonUtils.getName());
        assertEquals(phone, info(CommonUtils.getToken()).get("mobile").getAsString());
        assertEquals(inviter, DB_UserMsg.selectBeanByMobile(act, phone).getReferrer());
        assertEquals(phone, MyApplication.getApplication().getUserMsg().getMobile());
        // Success opens MainActivity and finishes the register screen.
        assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    /** The mine tab sends a guest to login; wrong password refused; login shows the user and the unread dot; logout clears it. */
    @Test
    public void loginShowsUserAndLogoutClearsIt() throws Exception {
        String phone = newPhone();
        signUp(phone, "123456");
        MainActivity main = start(MainActivity.class);
        // Waits for the app's configuration flag before using the tabs.
        waitUntil(() -> MyApplication.isConfigOk);
        // The tab's label sits inside its clickable parent, which is what gets tapped.
        tap((View) main.findViewById(R.id.tv_mine_main).getParent());
        tap(main.findViewById(R.id.tv_myinfo_mine));
        // A guest tapping my info is sent to LoginActivity; the cast fails if main started
        // anything else.
        LoginActivity login = (LoginActivity) startNext(main);
        type(login, R.id.et_phone_login, phone);
        // A wrong password is refused and the user stays logged out.
        type(login, R.id.et_password_login, "654321");
        tap(login.findViewById(R.id.btn_login));
        waitForToast("密码错误");
        assertFalse(CommonUtils.isLogin());
        type(login, R.id.et_password_login, "123456");
        tap(login.findViewById(R.id.btn_login));
        waitForToast("登录成功");
        // Login closes itself and opens nothing, so the main screen below it is shown again.
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        TextView mine = main.findViewById(R.id.tv_phone_mine);
        assertEquals(phone, mine.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_messagealert_info).getVisibility()); // 欢迎注册 unread
        assertEquals(phone, info(CommonUtils.getToken()).get("mobile").getAsString());

        tap(main.findViewById(R.id.tv_myinfo_mine));
        MyInfoActivity myInfo = (MyInfoActivity) startNext(main);
        tapText(myInfo, "退出登录");
        // The flag, the token (read back as empty) and the in-memory user are all cleared, and the
        // main screen, still open, relabels itself.
        assertFalse(CommonUtils.isLogin());
        assertEquals("", CommonUtils.getToken());
        assertNull(MyApplication.getApplication().getUserMsg());
        assertEquals("未登录", mine.getText().toString());
        assertTrue(myInfo.isFinishing());
    }

    /** A 401 on an account screen (change password) logs out and opens LoginActivity. */
    @Test
    public void expiredTokenOnAccountScreenLogsOut() throws Exception {
        UserMsg user = loggedInUser();
        // From here the server rejects this user's token, so the next request with it gets the
        // expired reply.
        server.expireToken(user.getMobile());
        ResetLoginPasswordActivity act = start(ResetLoginPasswordActivity.class);
        fillPasswords(act, "123456", "654321", "654321");
        tap(act.findViewById(R.id.btn_confirm_resetloginpassword));
        // Waits on the logout itself, since the reply arrives asynchronously.
        waitUntil(() -> !CommonUtils.isLogin());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(MyApplication.getApplication().getUserMsg());
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    /** Forgot password from login, SMS check, new password set; the new one logs in, the old one not. */
    @Test
    public void forgottenPasswordIsReset() throws Exception {
        String phone = newPhone();
        signUp(phone, "111111");
        LoginActivity login = start(LoginActivity.class);
        tap(login.findViewById(R.id.tv_forget_login));
        PhoneVerifyActivity verify = (PhoneVerifyActivity) startNext(login);
        // Reached from login, the screen has the identity-check title and an editable phone field,
        // as no user is known.
        assertEquals("身份验证", title(verify));
        assertTrue(verify.findViewById(R.id.et_phone_phoneverify).isEnabled());
        type(verify, R.id.et_phone_phoneverify, phone);
        tap(verify.findViewById(R.id.btn_sendsms_phoneverify));
        // Waits both for the code to exist on the server and for the countdown to disable the
        // button.
        waitUntil(() -> server.lastCode(phone) != null && !verify.findViewById(R.id.btn_sendsms_phoneverify).isEnabled());
        type(verify, R.id.et_smscode_phoneverify, server.lastCode(phone));
        tap(verify.findViewById(R.id.btn_next_phoneverify));
        // The next screen opens only after the server accepts the code; peek leaves the intent for
        // startNext to take.
        waitUntil(() -> shadowOf(verify).peekNextStartedActivity() != null);
        SetLoginPasswordActivity set = (SetLoginPasswordActivity) startNext(verify);
        type(set, R.id.et_newpassword_setloginpassword, "222222");
        type(set, R.id.et_repeatpassword_setloginpassword, "222222");
        tap(set.findViewById(R.id.btn_confirm_setloginpassword));
        waitForToast("密码设置成功，请重新登录");
        Intent back = shadowOf(set).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // The return to login clears the screens above it in the task.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The original login screen is used again: the old password fails and the new one
        // succeeds.
        type(login, R.id.et_phone_login, phone);
        type(login, R.id.et_password_login, "111111");
        tap(login.findViewById(R.id.btn_login));
        waitForToast("密码错误");
        type(login, R.id.et_password_login, "222222");
        tap(login.findViewById(R.id.btn_login));
        waitForToast("登录成功");
        assertTrue(CommonUtils.isLogin());
    }

    /** From my info, change password: the old one must match; afterwards only the new one logs in. */
    @Test
    public void passwordIsChanged() throws Exception {
        String phone = loggedInUser().getMobile();
        MyInfoActivity myInfo = start(MyInfoActivity.class);
        tapText(myInfo, "登录密码");
        // The row opens a dialog first, and its first button leads on to the change screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_first));
        ResetLoginPasswordActivity act = (ResetLoginPasswordActivity) startNext(myInfo);
        fillPasswords(act, "000000", "654321", "654321");
        tap(act.findViewById(R.id.btn_confirm_resetloginpassword));
        waitForToast("原密码错误");
        // A refused old password keeps the screen open for another try.
        assertFalse(act.isFinishing());
        type(act, R.id.et_oldloginpassword_resetloginpassword, "123456");
        tap(act.findViewById(R.id.btn_confirm_resetloginpassword));
        waitForToast("修改成功");
        assertTrue(act.isFinishing());
        // login returns the server's reply code: 0 for the new password, something else for the
        // old.
        assertEquals(0, login(phone, "654321"));
        assertNotEquals(0, login(phone, "123456"));
    }

    /** Verify the bound phone, bind a new one; the open screens show it, and after a restart the user is logged in with it. */
    @Test
    public void phoneIsRebound() throws Exception {
        String old = loggedInUser().getMobile();
        MainActivity open = start(MainActivity.class);
        waitUntil(() -> logins.count >= 2); // loggedInUser, then the startup refresh
        MyInfoActivity myInfo = start(MyInfoActivity.class);
        tapText(myInfo, "手机号");
        PhoneVerifyActivity verify = (PhoneVerifyActivity) startNext(myInfo);
        // From my info the verify screen has its own title and shows the bound phone in a disabled
        // field.
        assertEquals("验证手机号", title(verify));
        EditText oldField = verify.findViewById(R.id.et_phone_phoneverify);
        assertEquals(old, oldField.getText().toString());
        assertFalse(oldField.isEnabled());
        // The sign-up code is remembered, so the wait below can tell a fresh code from it.
        String signUpCode = server.lastCode(old);
        tap(verify.findViewById(R.id.btn_sendsms_phoneverify));
        waitUntil(() -> !signUpCode.equals(server.lastCode(old)) && !verify.findViewById(R.id.btn_sendsms_phoneverify).isEnabled());
        type(verify, R.id.et_smscode_phoneverify, server.lastCode(old));
        tap(verify.findViewById(R.id.btn_next_phoneverify));
        waitUntil(() -> shadowOf(verify).peekNextStartedActivity() != null);
        NewPhoneBindActivity bind = (NewPhoneBindActivity) startNext(verify);
        String phone = newPhone();
        type(bind, R.id.et_phone_newphonebind, phone);
        tap(bind.findViewById(R.id.btn_sendsms_newphonebind));
        waitUntil(() -> server.lastCode(phone) != null && !bind.findViewById(R.id.btn_sendsms_newphonebind).isEnabled());
        type(bind, R.id.et_smscode_newphonebind, server.lastCode(phone));
        tap(bind.findViewById(R.id.btn_bind_newphonebind));
        waitForToast("修改成功");
        assertTrue(bind.isFinishing());
        // The main screen already open shows the full new phone, while my info masks it as first
        // three digits, four stars and last four: 13812341234 shows as 138****1234.
        assertEquals(phone, ((TextView) open.findViewById(R.id.tv_phone_mine)).getText().toString());
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7),
                ((TextView) myInfo.findViewById(R.id.tv_phone_myinfo)).getText().toString());

        // With the in-memory user cleared, a new MainActivity must restore it synchronously from
        // local storage, now under the new phone.
        MyApplication.getApplication().setUserMsg(null);
        MainActivity main = start(MainActivity.class);
        assertEquals(phone, MyApplication.getApplication().getUserMsg().getMobile());
        assertEquals(phone, ((TextView) main.findViewById(R.id.tv_phone_mine)).getText().toString());
        // Counts from here, so the wait sees a login event newer than those before the restart.
        int before = logins.count;
        waitUntil(() -> logins.count > before); // the startup user refresh passed with the stored token
        assertTrue(CommonUtils.isLogin());
        // The server moved the account: the new phone logs in and the old one is refused.
        assertEquals(0, login(phone, "123456"));
        assertNotEquals(0, login(old, "123456"));
    }

    /** Masked phone, 已过期 until paid, then the expiry after the refresh that posts CodeEvent 18. */
    @Test
    public void myInfoShowsPhoneAndMembership() throws Exception {
        String phone = loggedInUser().getMobile();
        start(MainActivity.class);
        waitUntil(() -> logins.count >= 2); // loggedInUser, then the startup refresh
        MyInfoActivity myInfo = start(MyInfoActivity.class);
        TextView deadline = myInfo.findViewById(R.id.tv_vipdeadline_myinfo);
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7),
                ((TextView) myInfo.findViewById(R.id.tv_phone_myinfo)).getText().toString());
        // With no paid membership yet, the deadline reads 已过期.
        assertEquals("已过期", deadline.getText().toString());
        // markPaid changes only the server's record; the screen keeps its text until the event
        // below makes the app fetch the user again.
        markPaid(phone, "2099-12-31");
        EventBus.getDefault().post(new CodeEvent(EventBusMark.Charge)); // as a completed payment does
        // The text is the date followed by 到期.
        waitUntil(() -> "2099-12-31到期".equals(deadline.getText().toString()));
    }

    /** An empty inviter is refused; a registered one is saved on the server and locally, then read-only. */
    @Test
    public void inviterIsSetOnce() throws Exception {
        String inviter = newPhone();
        signUp(inviter, "123456");
        // loggedInUser creates a second user and logs in; the inviter was registered first, so the
        // server knows that phone.
        UserMsg user = loggedInUser();
        MyInviterActivity act = start(MyInviterActivity.class);
        TextView done = act.findViewById(R.id.tv_right_title);
        assertEquals("完成", done.getText().toString());
        tap(done);
        // An empty field is refused locally, so the toast is there without waiting.
        assertEquals("请先输入邀请人手机号", ShadowToast.getTextOfLatestToast());
        type(act, R.id.et_invitephone_myinvite, inviter);
        tap(done);
        waitForToast("提交成功");
        assertTrue(act.isFinishing());
        assertEquals(inviter, info(user.getToken()).get("referrer").getAsString());
        assertEquals(inviter, DB_UserMsg.selectBeanByMobile(act, user.getMobile()).getReferrer());

        // Reopened with a referrer set, the screen shows it read-only and hides the done button.
        MyInviterActivity again = start(MyInviterActivity.class);
        EditText field = again.findViewById(R.id.et_invitephone_myinvite);
        assertEquals(inviter, field.getText().toString());
        assertFalse(field.isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.tv_right_title).getVisibility());
    }

    /** Mainland mobile numbers: 1, then 3-9, eleven digits in all. */
    @Test
    public void phoneNumberFormat() {
        assertTrue(CommonUtils.isPhoneNumberValid("13812341234"));
        assertTrue(CommonUtils.isPhoneNumberValid("19912341234"));
        // Null, empty, second digit 2, first digit 2, ten digits, twelve digits and a letter must
        // each fail; the message names the input that passed.
        for (String bad : new String[]{null, "", "12812341234", "23812341234", "1381234123", "138123412345", "1381234123a"}) {
            assertFalse(bad, CommonUtils.isPhoneNumberValid(bad));
        }
    }

    /** A refused send shows the server's message and starts nothing; an accepted one counts 59s down to re-enabling. */
    @Test
    public void smsCountdown() throws Exception {
        String taken = newPhone();
        signUp(taken, "123456");
        RegisterActivity act = start(RegisterActivity.class);
        Button send = act.findViewById(R.id.btn_sendsms_register);
        type(act, R.id.et_phone_register, taken);
        tap(send);
        // A refused send, for a phone already registered, shows the server's message and leaves
        // the button enabled, with no countdown.
        waitForToast("该手机号已注册");
        assertTrue(send.isEnabled());
        type(act, R.id.et_smscode_register, "123456");
        type(act, R.id.et_password_register, "123456");
        // Registering without an accepted send is stopped locally, before any request.
        tap(act.findViewById(R.id.btn_register));
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        type(act, R.id.et_phone_register, newPhone());
        tap(send);
        waitUntil(() -> "59s".equals(send.getText().toString()));
        // The remaining ticks, delivered at once (the timer's own would take a minute).
        Field field = RegisterActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(act);
        // 58 ticks take 59s down to 1s: 59 − 58 = 1.
        for (int i = 0; i < 58; i++) {
            handler.dispatchMessage(Message.obtain());
        }
        assertEquals("1s", send.getText().toString());
        assertFalse(send.isEnabled());
        // The 60th tick ends the countdown; idle then runs before the text and enabled state are
        // checked.
        handler.dispatchMessage(Message.obtain());
        idle();
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());
    }

    /** Each account screen enables its button only while its fields are filled far enough. */
    @Test
    public void buttonsEnableWhenFieldsAreFilled() {
        RegisterActivity reg = start(RegisterActivity.class);
        View register = reg.findViewById(R.id.btn_register);
        // Ten phone digits keep the button off even with a code and a six-character password.
        type(reg, R.id.et_phone_register, "1381234123");
        type(reg, R.id.et_smscode_register, "1");
        type(reg, R.id.et_password_register, "123456");
        assertFalse(register.isEnabled());
        type(reg, R.id.et_phone_register, "13812341234");
        assertTrue(register.isEnabled());
        type(reg, R.id.et_phone_register, "13812349999"); // 11 to 11 counts once
        // Five password characters are too few; six enabled it above, and seven do too.
        type(reg, R.id.et_password_register, "12345");
        assertFalse(register.isEnabled());
        type(reg, R.id.et_password_register, "1234567");
        assertTrue(register.isEnabled());
        // Clearing the code turns it off again.
        type(reg, R.id.et_smscode_register, "");
        assertFalse(register.isEnabled());

        // Started directly with the tag and title extras for the forgotten-password mode.
        PhoneVerifyActivity verify = start(PhoneVerifyActivity.class, new Intent(reg, PhoneVerifyActivity.class)
                .putExtra("tag", "forget").putExtra("title", "身份验证"));
        View next = verify.findViewById(R.id.btn_next_phoneverify);
        // Here a code alone is not enough; an 11-digit phone is needed too.
        type(verify, R.id.et_smscode_phoneverify, "1");
        assertFalse(next.isEnabled());
        type(verify, R.id.et_phone_phoneverify, "13812341234");
        assertTrue(next.isEnabled());

        // The remaining screens are started with a user logged in.
        loggedInUser();
        NewPhoneBindActivity bind = start(NewPhoneBindActivity.class);
        View bindButton = bind.findViewById(R.id.btn_bind_newphonebind);
        // A phone alone is not enough; one code character completes it.
        type(bind, R.id.et_phone_newphonebind, "13812341234");
        assertFalse(bindButton.isEnabled());
        type(bind, R.id.et_smscode_newphonebind, "1");
        assertTrue(bindButton.isEnabled());

        ResetLoginPasswordActivity reset = start(ResetLoginPasswordActivity.class);
        View confirm = reset.findViewById(R.id.btn_confirm_resetloginpassword);
        // All three password fields must be non-empty, whatever their length: one character each
        // enables confirm.
        fillPasswords(reset, "1", "2", "");
        assertFalse(confirm.isEnabled());
        type(reset, R.id.et_repeatloginpassword_resetloginpassword, "2");
        assertTrue(confirm.isEnabled());
        type(reset, R.id.et_oldloginpassword_resetloginpassword, "");
        assertFalse(confirm.isEnabled());
    }

    /** The code's phone must still be in the field; a new phone must differ from the bound one. */
    @Test
    public void samePhoneChecks() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class);
        String phone = newPhone();
        type(reg, R.id.et_phone_register, phone);
        tap(reg.findViewById(R.id.btn_sendsms_register));
        waitUntil(() -> !reg.findViewById(R.id.btn_sendsms_register).isEnabled());
        // Changing the phone after the send makes register refuse, even with the correct code for
        // the first phone.
        type(reg, R.id.et_phone_register, newPhone());
        type(reg, R.id.et_smscode_register, server.lastCode(phone));
        type(reg, R.id.et_password_register, "123456");
        tap(reg.findViewById(R.id.btn_register));
        assertEquals("当前填写的手机号与获取验证码的手机号不符", ShadowToast.getTextOfLatestToast());

        String old = loggedInUser().getMobile();
        NewPhoneBindActivity bind = start(NewPhoneBindActivity.class);
        Button send = bind.findViewById(R.id.btn_sendsms_newphonebind);
        // Entering the bound phone is refused locally and starts no countdown.
        type(bind, R.id.et_phone_newphonebind, old);
        tap(send);
        assertEquals("新手机号不能与旧手机号相同", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());
        String other = newPhone();
        type(bind, R.id.et_phone_newphonebind, other);
        tap(send);
        waitUntil(() -> !send.isEnabled());
        type(bind, R.id.et_smscode_newphonebind, server.lastCode(other));
        // Changing the phone after the code was sent makes bind refuse, and the stored login name
        // stays the old phone.
        type(bind, R.id.et_phone_newphonebind, newPhone());
        tap(bind.findViewById(R.id.btn_bind_newphonebind));
        assertEquals("当前填写的手机号与获取验证码的手机号不符", ShadowToast.getTextOfLatestToast());
        assertEquals(old, CommonUtils.getName());
    }

    /** New passwords must match their repeat, and a changed one must differ from the old. */
    @Test
    public void newPasswordChecks() throws Exception {
        loggedInUser();
        ResetLoginPasswordActivity reset = start(ResetLoginPasswordActivity.class);
        // A mismatched repeat is refused before any request.
        fillPasswords(reset, "123456", "654321", "654322");
        tap(reset.findViewById(R.id.btn_confirm_resetloginpassword));
        assertEquals("两项新密码需要一致", ShadowToast.getTextOfLatestToast());
        // A new password equal to the old one is refused, even though new and repeat match.
        fillPasswords(reset, "123456", "123456", "123456");
        tap(reset.findViewById(R.id.btn_confirm_resetloginpassword));
        assertEquals("新密码不能与原密码相同", ShadowToast.getTextOfLatestToast());

        // SetLoginPasswordActivity checks the repeat the same way.
        SetLoginPasswordActivity set = start(SetLoginPasswordActivity.class);
        type(set, R.id.et_newpassword_setloginpassword, "654321");
        type(set, R.id.et_repeatpassword_setloginpassword, "65432");
        tap(set.findViewById(R.id.btn_confirm_setloginpassword));
        assertEquals("两项新密码需要一致", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /**
     * Clicks as a user can: only an enabled view, and not within CommonUtils.isFastDoubleClick's
     * 500 ms of the last tap (that rule reads the real clock, so this waits).
     */
    private static void tap(View view) throws InterruptedException {
        // Sleeps until 510 ms after the previous tap, 10 ms past the guard's 500: after a tap at
        // 1000, a call at 1200 sleeps 310 ms.
        Thread.sleep(Math.max(0, lastTap + 510 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
        // Refuses to click a disabled view, as a user could not; performClick must find a listener
        // to return true.
        assertTrue("enabled", view.isEnabled());
        assertTrue(view.performClick());
        idle();
    }

    /** Taps the clickable view that holds this text (rows bound with android:onClick). */
    private static void tapText(Activity act, String text) throws InterruptedException {
        // Searches the whole window, so a matching label anywhere counts.
        View view = find(act.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // A row's label is often not clickable itself, so this climbs to the nearest clickable
        // ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /**
     * Depth first with children in order; the first TextView whose whole text equals the target
     * wins, so of duplicate labels the earliest in the tree is found.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The loop condition also checks the type, so a leaf view simply finds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * setText replaces the whole content, so typing again overwrites rather than appends.
     */
    private static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    private static void fillPasswords(Activity act, String old, String pass, String repeat) {
        type(act, R.id.et_oldloginpassword_resetloginpassword, old);
        type(act, R.id.et_newloginpassword_resetloginpassword, pass);
        type(act, R.id.et_repeatloginpassword_resetloginpassword, repeat);
    }

    private static String title(Activity act) {
        return ((TextView) act.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Returns a code sure to differ from the real one: 111111 when it is 000000, else 000000.
     */
    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    /**
     * Asks the server's user info endpoint with this token and returns its info object, used to
     * check which phone or referrer the server holds.
     */
    private static JsonObject info(String token) {
        return post("/user/info", new JsonObject(), token).getAsJsonObject("info");
    }

    /** The stand-in's reply code to a login with these. */
    private static int login(String phone, String password) {
        // Posts straight to the login endpoint, without any screen, to check which credentials the
        // server accepts.
        return post("/login", new LoginRequest(phone, password, "test"), null).get("code").getAsInt();
    }
}
