/*
 * Drives the password and version screens end to end against StubServer. change() walks home to
 * settings to the change-password form, fills its three fields and submits. reset() opens the
 * forgot-password form from the launch screen and asks for a code, and commit() fills the code and
 * the new password. Local validation is checked through the latest toast right after the click,
 * while server replies need awaitToast or a popup message. The stub's stored doctor password and
 * version show whether a change reached the server.
 */
package com.beltatix;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beltatix.activity.DeletePasswordActivity;
import com.beltatix.activity.LoginActivity;
import com.beltatix.activity.ResetPwdActivity;
import com.beltatix.activity.SettingsActivity;
import com.beltatix.activity.VersionSetActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Change password and set version from the settings screen, reset password from the login screen. */
public class PasswordTest extends AppTestBase {

    private static void fill(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Each call opens a new form, so earlier failures leave no state behind. The activity is
     * returned so a test can resubmit it.
     */
    private DeletePasswordActivity change(String old, String neu, String repeat) {
        DeletePasswordActivity a = open(fromHome(R.id.tv_settings, SettingsActivity.class), R.id.tv_alter_password, DeletePasswordActivity.class);
        fill(a, R.id.old_password, old);
        fill(a, R.id.new_password, neu);
        fill(a, R.id.new_passwords, repeat);
        a.findViewById(R.id.menu).performClick();
        return a;
    }

    private static String popupMessage() {
        return ((TextView) popup().getContentView().findViewById(R.id.pop_message)).getText().toString();
    }

    @Test
    public void changedPasswordOpensLoginFormAndNewOneLogsIn() {
        signIn();
        // Changes the seeded password 123456 to abc123, then logs in with the new one through the
        // login form the app opens next.
        change("123456", "abc123", "abc123");
        awaitToast("修改成功");
        LoginActivity form = next(LoginActivity.class);
        assertFalse(form.isFinishing());
        // The form finishing is taken as a successful login; the stored ID and portrait path then
        // come from the server's record for D1.
        await(login(form, "13800000001", "abc123")::isFinishing);
        assertEquals("D1", userInfo().getString("ID", ""));
        assertTrue(userInfo().getString("HeadPortrait", "").endsWith("files/head1.png"));
    }

    @Test
    public void changePasswordRefusesBadInput() throws Exception {
        signIn();
        // These checks happen before any request, so the latest toast can be read at once without
        // waiting.
        change("", "abc123", "abc123");
        assertEquals("原密码不能为空", ShadowToast.getTextOfLatestToast());
        change("123456", "abc123", "abc124");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        // A wrong old password is refused by the server, and the stored password stays 123456.
        DeletePasswordActivity a = change("654321", "abc123", "abc123");
        awaitToast("修改失败");
        assertEquals("123456", StubServer.doctor("D1").get("Password"));
        offline(true);
        // Resubmitting the same form while offline must show the connection error and leave its
        // dialog dismissed.
        a.findViewById(R.id.menu).performClick();
        awaitToast("连接服务器失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private ResetPwdActivity reset(String phone) {
        ResetPwdActivity a = open(launch(), R.id.tv_forget_password, ResetPwdActivity.class);
        fill(a, R.id.et_1, phone);
        a.findViewById(R.id.ret_send).performClick();
        return a;
    }

    private static void commit(ResetPwdActivity a, String code, String pwd, String repeat) {
        fill(a, R.id.et_2, code);
        fill(a, R.id.et_3, pwd);
        fill(a, R.id.et_4, repeat);
        a.findViewById(R.id.commit_resets).performClick();
    }

    @Test
    public void resetPasswordSendsCodeCountsDownAndSetsPassword() {
        ResetPwdActivity a = reset("13800000001");
        Button send = a.findViewById(R.id.ret_send);
        // codeUrl becomes non-null once the server has answered with a code, and the send button
        // is disabled from then on.
        await(() -> field(a, "codeUrl") != null);
        assertFalse(send.isEnabled());
        // After 30 seconds the countdown shows 29 or 30, depending on how the ticks line up. After
        // 61 seconds in all, the label is restored and the button is enabled again.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(send.getText().toString().matches("29|30"));
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());

        // The code the server sent is read from the activity, so the reset passes verification.
        commit(a, (String) field(a, "codeUrl"), "abc123", "abc123");
        await(() -> popup() != null && "重置密码成功".equals(popupMessage()));
        assertEquals("abc123", StubServer.doctor("D1").get("Password"));
    }

    @Test
    public void resetPasswordRefusesBadInput() {
        reset("");
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        ResetPwdActivity a = reset("12345678901");
        assertEquals("请确认您输入的手机格式正确", ShadowToast.getTextOfLatestToast());
        // An invalid number never starts the countdown timer.
        assertNull(field(a, "timer"));
        // Commit checks the phone format again before anything else.
        commit(a, "123456", "abc123", "abc123");
        assertEquals("请确认您输入的手机格式正确", ShadowToast.getTextOfLatestToast());

        // This number passes the format check but is not registered, which exercises the remaining
        // checks in order.
        ResetPwdActivity b = reset("19900000000");
        await(() -> field(b, "codeUrl") != null);
        String code = (String) field(b, "codeUrl");
        // Any code other than the real one; the ternary keeps it different even if the real code
        // is 000000.
        commit(b, code.equals("000000") ? "111111" : "000000", "abc123", "abc123");
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        // The remaining local checks follow in this order: minimum length of 6, then the repeat
        // must match.
        commit(b, code, "abc12", "abc12");
        assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());
        commit(b, code, "abc123", "abc124");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        commit(b, code, "abc123", "abc123");
        await(() -> popup() != null && "该手机号未注册".equals(popupMessage()));
        // The server takes only the code it sent to the number being reset.
        fill(b, R.id.et_1, "13800000001");
        commit(b, code, "abc123", "abc123");
        await(() -> "验证码错误".equals(popupMessage()));
        assertEquals("123456", StubServer.doctor("D1").get("Password"));
    }

    @Test
    public void versionIsStoredOrServerRefusalToasted() {
        VersionSetActivity a = open(fromHome(R.id.tv_settings, SettingsActivity.class), R.id.tv_version, VersionSetActivity.class);
        // The surrounding spaces are trimmed: the server stores 2.1.0.
        fill(a, R.id.et_version, " 2.1.0 ");
        a.findViewById(R.id.tv_verison).performClick();
        awaitToast("修改版本号成功");
        assertEquals("2.1.0", StubServer.version("2"));
        fill(a, R.id.et_version, "");
        a.findViewById(R.id.tv_verison).performClick();
        // An empty entry is refused and the stored version is left as it was.
        awaitToast("版本号不能为空");
        assertEquals("2.1.0", StubServer.version("2"));
    }
}
