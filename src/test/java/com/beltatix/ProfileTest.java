/*
 * Drives the doctor's profile, phone-change and settings screens under Robolectric against
 * StubServer. It checks what each action leaves behind in three places: the user-info preferences,
 * the chat alias, and the server's doctor record and files. Each test signs in first, then opens a
 * screen from a home tile or directly and clicks its views. Popups and started intents are read
 * back through the shadows. Network work ends off the main thread, so results are waited on with
 * await, awaitToast or settle before asserting. The static picked file is shared between the
 * picture test and the Gallery provider that serves it.
 */
package com.beltatix;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltatix.activity.AlterPhoneActivity;
import com.beltatix.activity.LoginActivity;
import com.beltatix.activity.OtherDeviceActivity;
import com.beltatix.activity.PesonCenterActivity;
import com.beltatix.activity.SettingsActivity;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.Url;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile and settings from the home tiles, change phone, signed in elsewhere (the chat listener). */
public class ProfileTest extends AppTestBase {
    /**
     * Temp file that Gallery reports as the picked picture. It is set by the picture test before
     * the provider is registered and is read on every query, so a query made while it is null
     * throws.
     */
    static File picked;

    /** The gallery's MediaStore row for the picked picture (PHOTO_WITH_DATA asks it for DATA). */
    public static class Gallery extends ContentProvider {
        /**
         * Returning true marks the provider as loaded, so Robolectric can route queries to it.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection and selection. Any content uri the pick result carries
         * resolves to a single row whose DATA column is picked's absolute path.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{picked.getAbsolutePath()});
            return c;
        }
        /**
         * Answers png for any uri. The write methods below change nothing, because the screen only
         * reads this provider.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Logs in through the login screen, so doc_userInfo holds what login stores. */
    private static void login() {
        // Waits until the returned login screen is finishing, the point where sign-in has gone
        // through and its data is stored.
        await(login("13800000001", "123456")::isFinishing);
    }

    private static String text(Activity a, int id) {
        // Casts the found view to TextView, so EditText fields work too. An unknown id throws
        // here.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets a local failure (the upload thread) answer on the main looper. */
    static void settle() {
        // The fixed 300 ms sleep gives a background thread time to post its result, and idling the
        // main looper then runs what it posted. A slower thread's post runs only at a later idle.
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            // Rethrows the interruption unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void profileFillsFromPrefsAndSavesTextFields() {
        login();
        // Kept so the end of the test can show that saving text alone leaves the portrait URL as
        // it was.
        String portrait = userInfo().getString("HeadPortrait", "");
        PesonCenterActivity a = fromHome(R.id.tv_person_center, PesonCenterActivity.class);
        // Each field is filled from what login stored. The department view is checked with
        // contains, since its text may hold more.
        assertEquals("李明", text(a, R.id.et_name));
        assertEquals("主任医师", text(a, R.id.et_position));
        assertEquals("市第一人民医院", text(a, R.id.et_hospital));
        assertTrue(text(a, R.id.tv_user_so).contains("胃肠肿瘤外科"));
        ImageView photo = a.findViewById(R.id.cv_photo);
        // Glide loads the portrait asynchronously, so the test waits until the ImageView holds a
        // GlideDrawable.
        await(() -> photo.getDrawable() instanceof GlideDrawable);

        ((EditText) a.findViewById(R.id.et_name)).setText("李明明");
        ((EditText) a.findViewById(R.id.et_hospital)).setText("市第二医院");
        // The menu view is the save action. awaitToast waits for its success toast before the
        // server record is read.
        a.findViewById(R.id.menu).performClick();
        awaitToast("上传成功");
        // The server's record for doctor D1 shows what the save sent. The untouched position
        // arrives unchanged, and the prefs receive the same edits.
        Map<String, Object> d1 = StubServer.doctor("D1");
        assertEquals("李明明", d1.get("Name"));
        assertEquals("市第二医院", d1.get("Hospital"));
        assertEquals("主任医师", d1.get("Position"));
        assertEquals("李明明", userInfo().getString("DoctorName", ""));
        assertEquals("市第二医院", userInfo().getString("Hospital", ""));
        // No new picture: nothing is uploaded, the portrait and its file stay.
        settle();
        assertEquals(portrait, userInfo().getString("HeadPortrait", ""));
        assertEquals(portrait, d1.get("HeadPortrait"));
        // The server still has head1.png, so no delete of the old portrait was sent.
        assertTrue(StubServer.hasFile("head1.png"));
    }

    @Test
    public void pickedPictureReplacesPortraitAndOldOneIsDeleted() throws Exception {
        // Four bytes are enough for the screen to treat the file as a picture to upload.
        // deleteOnExit removes it after the run.
        picked = File.createTempFile("picked", ".png");
        picked.deleteOnExit();
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Registered under the MediaStore authority before the result arrives, so the pick uri is
        // answered by Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        login();
        PesonCenterActivity a = fromHome(R.id.tv_person_center, PesonCenterActivity.class);
        a.findViewById(R.id.rl_headphoto).performClick();
        // Clicking the photo row fetches an upload token. The test waits for the activity's token
        // field before going on, so the later save has it.
        await(() -> field(a, "token") != null);
        // Back closes the photo popup and brightens the screen again.
        View root = popup().getContentView().getRootView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup().isShowing());
        // Window alpha back at 1 shows the dimming applied while the popup was open has been
        // undone.
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0f);
        a.findViewById(R.id.rl_headphoto).performClick();
        popup().getContentView().findViewById(R.id.bt_select).performClick();
        // The select button starts an ACTION_PICK activity for result. Its intent is captured so
        // the result can be fed back against it.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The row id is arbitrary, since Gallery returns picked for any uri.
        Uri row = Uri.parse("content://media/external/images/media/7");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(row));

        a.findViewById(R.id.menu).performClick();
        // Saving with a new picture uploads it and deletes the old file. The test waits for
        // head1.png to disappear from the server.
        await(() -> !StubServer.hasFile("head1.png"));
        String portrait = userInfo().getString("HeadPortrait", "");
        // The stored portrait is the upload base URL followed by the file key. Stripping the
        // prefix gives the key the server holds.
        assertTrue(portrait.startsWith(Url.QiniuBaseUrl));
        assertEquals(portrait, StubServer.doctor("D1").get("HeadPortrait"));
        assertTrue(StubServer.hasFile(portrait.substring(Url.QiniuBaseUrl.length())));
        // Saving again without a new picture uploads nothing and keeps the new picture.
        a.findViewById(R.id.menu).performClick();
        // Five settle passes give any upload or delete the second save might start time to land
        // before the file is checked again.
        for (int i = 0; i < 5; i++) {
            settle();
        }
        assertTrue(StubServer.hasFile(portrait.substring(Url.QiniuBaseUrl.length())));
    }

    @Test
    public void phoneRowOpensAlterPhoneAndLogoutPopupClearsSession() {
        login();
        // A marker in share_data lets the logout be shown to empty that file as well.
        app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putString("chat", "x").commit();
        PesonCenterActivity a = fromHome(R.id.tv_person_center, PesonCenterActivity.class);
        a.findViewById(R.id.peson_phone_number).performClick();
        // The phone row only starts AlterPhoneActivity; nothing else changes yet.
        assertEquals(AlterPhoneActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.tv_login_out).performClick();
        assertEquals("退出应用?", ((TextView) popup().getContentView().findViewById(R.id.pop_message)).getText());
        // pop_centain confirms the logout popup.
        popup().getContentView().findViewById(R.id.pop_centain).performClick();
        assertTrue(a.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Both preference files end up empty and the chat alias is blank.
        assertTrue(userInfo().getAll().isEmpty());
        assertTrue(app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals("", alias());
    }

    @Test
    public void alterPhoneChecksNumberThenAsksForCodeAndCountsDown() throws Exception {
        signIn();
        AlterPhoneActivity a = start(AlterPhoneActivity.class);
        TextView sms = a.findViewById(R.id.tv_sms);
        EditText phone = a.findViewById(R.id.old_phone);
        // Ten digits fail the length check: a toast appears, the button text stays, and no code is
        // requested.
        phone.setText("1380000000");
        sms.performClick();
        assertEquals("请输入11位手机账号", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", sms.getText().toString());
        phone.setText("13800000001");
        sms.performClick();
        // An 11-digit number requests a code. The activity keeps it in smsYZM once the response
        // arrives, and it must be six digits.
        await(() -> field(a, "smsYZM") != null);
        assertTrue(((String) field(a, "smsYZM")).matches("\\d{6}"));
        assertEquals("60S后重新发送", sms.getText().toString());
        // While counting down, the button cannot be clicked, so no second request can start.
        assertFalse(sms.isClickable());
        // After 10 s of looper time the count shows 50 or 49. Either is accepted, since a tick may
        // fall on either side of the boundary.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(sms.getText().toString().matches("(49|50)S后重新发送"));
        // 61 s in total passes the 60 s countdown, so the original text and clickability come
        // back.
        ShadowLooper.idleMainLooper(51, TimeUnit.SECONDS);
        assertEquals("获取验证码", sms.getText().toString());
        assertTrue(sms.isClickable());
    }

    @Test
    public void settingsLogoutCancelKeepsSessionConfirmClearsIt() {
        login();
        SettingsActivity a = fromHome(R.id.tv_settings, SettingsActivity.class);
        a.findViewById(R.id.tv_logout).performClick();
        // Cancel only closes the popup: the screen stays, and the stored ID and chat alias still
        // read D1.
        popup().getContentView().findViewById(R.id.pop_cancel).performClick();
        assertFalse(popup().isShowing());
        assertFalse(a.isFinishing());
        assertEquals("D1", userInfo().getString("ID", ""));
        assertEquals("D1", alias());

        a.findViewById(R.id.tv_logout).performClick();
        popup().getContentView().findViewById(R.id.pop_centain).performClick();
        assertTrue(a.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(userInfo().getAll().isEmpty());
        assertEquals("", alias());
    }

    /** The chat server reports the account signed in on another device. */
    private OtherDeviceActivity signedInElsewhere() {
        // Fires the chat client's disconnect callback with the signed-in-elsewhere code. next()
        // then fetches the OtherDeviceActivity it opens.
        EMClient.getInstance().disconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
        OtherDeviceActivity a = next(OtherDeviceActivity.class);
        // The flag is checked because starting an activity from a non-activity context needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((a.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return a;
    }

    @Test
    public void otherDeviceExitClosesEverythingAndLoginReopensLogin() {
        login();
        // A second open screen is kept, so the test can see that exit closes screens other than
        // the popup activity.
        SettingsActivity behind = start(SettingsActivity.class);
        // Any other reason (a lost network, say) opens nothing.
        shadowOf(behind).clearNextStartedActivities();
        // Any other error code must start nothing. The started-activity queue was cleared just
        // before, so a null here means nothing new.
        EMClient.getInstance().disconnected(EMError.USER_LOGIN_ANOTHER_DEVICE + 1);
        assertNull(shadowOf(behind).getNextStartedActivity());
        OtherDeviceActivity a = signedInElsewhere();
        // Exit finishes both screens and clears the session and alias without opening login.
        a.findViewById(R.id.pop_exit).performClick();
        assertTrue(behind.isFinishing());
        assertTrue(a.isFinishing());
        assertTrue(userInfo().getAll().isEmpty());
        assertEquals("", alias());

        // Signs in again so the second choice, pop_login, starts from a full session.
        login();
        a = signedInElsewhere();
        // pop_login also clears the session, but opens the login screen in place of closing
        // everything.
        a.findViewById(R.id.pop_login).performClick();
        assertTrue(a.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(userInfo().getAll().isEmpty());
        assertEquals("", alias());
    }
}
