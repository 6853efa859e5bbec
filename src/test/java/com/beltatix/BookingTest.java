/*
 * Covers the two referral forms, SickEditActivity for a chosen doctor and AppointmentActivity
 * without one, judged by the appointments and uploaded files the stub server records. Helpers work
 * the picture strip: its last cell opens the source popup, album picks are put straight into Bimp
 * before the Album result is delivered, and camera answers are found among the started intents.
 * Network failures come from AppTestBase interceptors that submitFails removes again, and every
 * test starts signed in as D1 with Bimp empty.
 */
package com.beltatix;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.beltatix.activity.AppointmentActivity;
import com.beltatix.activity.PesonCenterActivity;
import com.beltatix.activity.SickEditActivity;
import com.beltatix.activity.WebViewActivity;
import com.beltatix.moudle.Extras;
import com.beltatix.previewpicture.PreviewPictureActivity;
import com.beltatix.tools.HorizontalListView;
import com.hyphenate.easeui.Url;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking an expert, referral from the home tile, picking pictures and the camera permission. */
public class BookingTest extends AppTestBase {
    /**
     * Picture files written here are deleted when each test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Bimp is static, so clearing it both before and after each test keeps picks from leaking
     * between tests.
     */
    @Before
    @After
    public void clearPicks() {
        Bimp.tempSelectBitmap.clear();
        signIn();
    }

    /** The submit shows the failure and ends its progress; the failure popup is then closed. */
    private void submitFails(Runnable submit, String shown) {
        submit.run();
        // Some failures surface as a toast and others in the failure popup, so either one ends the
        // wait.
        await(() -> shown.equals(ShadowToast.getTextOfLatestToast()) || popup().isShowing() && popupTexts().contains(shown));
        // By the time the failure is shown, the progress dialog must already be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        if (popup().isShowing()) {
            popupClick(R.id.pop_centain);
        }
        // Drops the interceptors so the next submit reaches the stub server again.
        online();
    }

    private List<String> popupTexts() {
        return texts(popup().getContentView());
    }

    private void popupClick(int id) {
        popup().getContentView().findViewById(id).performClick();
    }

    private File picture(String name) throws Exception {
        File f = tmp.newFile(name);
        // A small non-empty file; the tests only need bytes to upload.
        Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        return f;
    }

    private static HorizontalListView strip(Activity a) {
        HorizontalListView strip = a.findViewById(R.id.noScrollgridview);
        // Idling lets the strip lay out its cells after an adapter change, so child counts and
        // indexes are current.
        shadowOf(Looper.getMainLooper()).idle();
        return strip;
    }

    private static void tap(Activity a, int cell) {
        HorizontalListView s = strip(a);
        s.performItemClick(s.getChildAt(cell), cell, cell);
    }

    private void openSourcePopup(Activity a) {
        // The add cell is the strip's last child, so its index is the child count minus one.
        tap(a, strip(a).getChildCount() - 1);
        assertTrue(popupTexts().contains("从相册中选择"));
    }

    /** The add cell, 从相册中选择, then the album's answer: its picks in Bimp and the Album result. */
    private void addPictures(Activity a, File... files) {
        openSourcePopup(a);
        popupClick(R.id.bt_select);
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(Extras.Album, album.requestCode);
        // AlbumActivity is not run here: Bimp is filled as its 完成 button would fill it, then
        // RESULT_OK arrives with no data, since the picks travel through Bimp.
        Bimp.tempSelectBitmap.clear();
        for (File f : files) {
            ImageItem item = new ImageItem();
            item.setImagePath(f.getPath());
            Bimp.tempSelectBitmap.add(item);
        }
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, null);
    }

    /**
     * Fills name and phone on either form, since both forms use these field IDs.
     */
    private <T extends Activity> T form(T a, String name, String phone) {
        ((EditText) a.findViewById(R.id.et_patient_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_patient_phone)).setText(phone);
        return a;
    }

    private SickEditActivity booking(String name, String phone, boolean agreed) {
        // The doctor extras must appear on the form, as the first test checks.
        SickEditActivity a = form(start(SickEditActivity.class, new Intent().putExtra("doc_id", "D1")
                .putExtra("doc_name", "李明").putExtra("doc_pro", "主任医师").putExtra("doc_hospital", "市第一人民医院")), name, phone);
        ((CheckBox) a.findViewById(R.id.cb_should_know)).setChecked(agreed);
        return a;
    }

    private void confirm(SickEditActivity a) {
        a.findViewById(R.id.tv_pay).performClick();
        // The filled form first asks in a popup; only its confirm button starts the uploads and
        // the post.
        assertTrue(popupTexts().contains("是否确认转诊"));
        popupClick(R.id.pop_centain);
    }

    @Test
    public void bookingPostsAppointmentWithDoctor() {
        SickEditActivity a = booking("张三", "13900000000", true);
        assertTrue(texts(a.getWindow().getDecorView()).containsAll(List.of("李明", "主任医师", "市第一人民医院")));
        a.findViewById(R.id.tv_must_know).performClick();
        Intent agreement = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("d", agreement.getStringExtra("type"));
        a.findViewById(R.id.tv_female).performClick();
        confirm(a);
        // Posting is asynchronous, so the test waits until the stub server holds the appointment.
        await(() -> StubServer.appointments().size() == 1);
        Map<String, Object> stored = StubServer.appointments().get(0);
        assertEquals("D1", stored.get("DoctorId"));
        // D1 is both the doc_id extra and the signed-in ID, so DoctorId and Referee both read D1.
        assertEquals("D1", stored.get("Referee"));
        assertEquals("张三", stored.get("Name"));
        assertEquals("13900000000", stored.get("MobilePhone"));
        // Set by tapping tv_female before confirming.
        assertEquals("女", stored.get("Sex"));
        // With no pictures, ImgUrl is posted as an empty list, not left out.
        assertEquals(List.of(), stored.get("ImgUrl"));
        await(() -> popup().isShowing() && popupTexts().contains("预约转诊成功"));
        popupClick(R.id.pop_centain);
        assertTrue(a.isFinishing());
    }

    @Test
    public void bookingFormChecks() {
        // A name of one space is reported as empty, so the check trims before testing.
        SickEditActivity a = booking(" ", "13900000000", true);
        a.findViewById(R.id.tv_pay).performClick();
        assertEquals("就诊人姓名不能为空", ShadowToast.getTextOfLatestToast());
        a = booking("张三", "", true);
        a.findViewById(R.id.tv_pay).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        a = booking("张三", "13900000000", false);
        a.findViewById(R.id.tv_pay).performClick();
        // With the agreement unticked, a popup replaces the toast, and closing it sends nothing.
        assertTrue(popupTexts().contains("请阅读预约就医服务协议"));
        popupClick(R.id.pop_centain);
        assertFalse(popup().isShowing());
        // Idling first gives any queued request the chance to reach the server before the
        // emptiness check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StubServer.appointments().isEmpty());
    }

    @Test
    public void picturesAreUploadedBeforeTheAppointment() throws Exception {
        SickEditActivity a = booking("张三", "13900000000", true);
        addPictures(a, picture("one.png"), picture("two.png"));
        // Two pictures plus the add cell.
        assertEquals(3, strip(a).getChildCount());
        confirm(a);
        await(() -> StubServer.appointments().size() == 1);
        List<?> urls = (List<?>) StubServer.appointments().get(0).get("ImgUrl");
        assertEquals(2, urls.size());
        for (Object url : urls) {
            // Each URL is QiniuBaseUrl followed by a key, and the stub server must hold an
            // uploaded file under that key.
            assertTrue(url.toString().startsWith(Url.QiniuBaseUrl));
            assertTrue(StubServer.hasFile(url.toString().substring(Url.QiniuBaseUrl.length())));
        }
    }

    @Test
    public void aFailedUploadStopsTheAppointmentUntilRetried() throws Exception {
        SickEditActivity a = booking("张三", "13900000000", true);
        File gone = picture("gone.png");
        addPictures(a, picture("kept.png"), gone);
        // The second file disappears after picking, so its upload fails at submit time while the
        // first upload still runs.
        assertTrue(gone.delete());
        confirm(a);
        await(() -> popup().isShowing() && popupTexts().contains("获取图片信息失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Half a second of looper time lets the surviving upload's answer be handled; the
        // appointment must still not be posted.
        for (int i = 0; i < 10; i++) { // let the other upload finish
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(StubServer.appointments().isEmpty());
        popupClick(R.id.pop_centain);
        // Recreating the file lets the retry upload both pictures and post two URLs.
        picture("gone.png");
        confirm(a);
        await(() -> StubServer.appointments().size() == 1);
        assertEquals(2, ((List<?>) StubServer.appointments().get(0).get("ImgUrl")).size());
    }

    @Test
    public void bookingFailuresEndTheProgress() throws Exception {
        SickEditActivity a = booking("张三", "13900000000", true);
        addPictures(a, picture("one.png"));
        // Three failure points in turn: token request lost, token answered with Success false,
        // appointment post lost; each must end the progress without storing an appointment.
        failing(Url.Url_Token, null);
        submitFails(() -> confirm(a), "连接服务器失败");
        failing(Url.Url_Token, "{\"Success\":false,\"ErrorMsg\":\"签名错误\"}");
        submitFails(() -> confirm(a), "获取图片信息失败");
        failing(Url.Url_AppointMent, null);
        submitFails(() -> confirm(a), "连接服务器失败");
        assertTrue(StubServer.appointments().isEmpty());
    }

    @Test
    public void referralFailuresEndTheProgress() throws Exception {
        AppointmentActivity a = form(start(AppointmentActivity.class), "李四", "13900000000");
        File gone = picture("gone.png");
        addPictures(a, gone);
        View commit = a.findViewById(R.id.tv_instance_commit);
        failing(Url.Url_Token, null);
        submitFails(commit::performClick, "连接服务器失败");
        failing(Url.Url_AppointMent, null);
        submitFails(commit::performClick, "连接服务器失败");
        // The file is deleted only after both network failures, so this third submit fails at
        // reading the picture instead.
        assertTrue(gone.delete());
        submitFails(commit::performClick, "获取图片信息失败");
        assertTrue(StubServer.appointments().isEmpty());
    }

    /** The camera permission is granted and storage mounted; asks for a photo. */
    private ShadowActivity.IntentForResult photograph(Activity a) {
        // Storage must report mounted and CAMERA must be granted before photograph can expect a
        // camera intent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA);
        openSourcePopup(a);
        popupClick(R.id.bt_photograph);
        return camera(a);
    }

    @Test
    public void referralWithoutDoctorEndsAfterTheFollowUp() {
        // Opens the referral form from its home tile and leaves the name empty for the check
        // below.
        AppointmentActivity a = form(fromHome(R.id.tv_appointment, AppointmentActivity.class), "", "13900000000");
        // A cancelled camera hands back no data: the strip keeps only the add cell.
        shadowOf(a).receiveResult(photograph(a).intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, strip(a).getChildCount());
        a.findViewById(R.id.tv_instance_commit).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_patient_name)).setText("李四");
        a.findViewById(R.id.tv_instance_commit).performClick();
        await(() -> popup() != null && popupTexts().contains("预约转诊成功"));
        Map<String, Object> stored = StubServer.appointments().get(0);
        assertEquals("李四", stored.get("Name"));
        // A referral without a doctor stores no DoctorId.
        assertNull(stored.get("DoctorId"));
        popupClick(R.id.pop_centain);
        // Confirming the success popup brings a follow-up popup; only confirming that one finishes
        // the screen.
        assertTrue(popupTexts().contains("您的医助会在24小时内及时联系患者，协助安排转诊！"));
        assertFalse(a.isFinishing());
        popupClick(R.id.pop_centain);
        assertTrue(a.isFinishing());
    }

    @Test
    public void albumCameraPreviewAndDelete() throws Exception {
        AppointmentActivity a = start(AppointmentActivity.class);
        openSourcePopup(a);
        popupClick(R.id.bt_select);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The device's images: three real files listed in MediaStore.
        ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
        for (String name : new String[]{"one.png", "two.png", "three.png"}) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            try (Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                c.moveToFirst();
                File f = new File(c.getString(0));
                // mkdirs returns false for an existing folder, hence the second check for the
                // second and third files.
                assertTrue(f.getParentFile().mkdirs() || f.getParentFile().isDirectory());
                Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            }
        }
        // Starts the album with the picker intent the form launched, as the system would.
        AlbumActivity album = start(AlbumActivity.class, pick.intent);
        GridView grid = album.findViewById(R.id.album_grid);
        assertEquals(3, grid.getAdapter().getCount());
        // first and second are the paths at positions 2 and 0, which the taps below leave ticked
        // in that order.
        String first = (String) grid.getAdapter().getItem(2), second = (String) grid.getAdapter().getItem(0);
        assertTrue(new File(first).isFile());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // This second tap on position 1 unticks it, leaving positions 2 then 0 selected.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        album.findViewById(R.id.album_ok).performClick();
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals(3, strip(a).getChildCount());

        // Tapping a picture opens the preview with every picked path and the tapped index as its
        // current page.
        tap(a, 1);
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewPictureActivity.class.getName(), preview.getComponent().getClassName());
        // The preview lists the picks in tap order: first, then second.
        assertEquals(List.of(first, second), preview.getSerializableExtra("imgList"));
        ViewPager pager = start(PreviewPictureActivity.class, preview).findViewById(R.id.pagerssss);
        assertEquals(1, pager.getCurrentItem());

        HorizontalListView s = strip(a);
        // The long click goes through the listener directly; deleting cell 0 leaves only second
        // and the add cell.
        s.getOnItemLongClickListener().onItemLongClick(s, s.getChildAt(0), 0, 0);
        assertTrue(popupTexts().contains("是否删除图片"));
        popupClick(R.id.pop_centain);
        assertEquals(2, strip(a).getChildCount());
        tap(a, 0);
        assertEquals(List.of(second), shadowOf(a).getNextStartedActivity().getSerializableExtra("imgList"));

        // Leaving the album with 取消 hands back nothing, not the earlier picks.
        openSourcePopup(a);
        popupClick(R.id.bt_select);
        pick = shadowOf(a).getNextStartedActivityForResult();
        // The album's onCreate emptied Bimp and 取消 sets no result, so the strip keeps its two
        // cells.
        start(AlbumActivity.class, pick.intent).findViewById(R.id.album_back).performClick();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, strip(a).getChildCount());

        // Each camera answer is saved as its own file where the app writes it, /mnt/sdcard/test (this host lets it), and listed.
        File sdcard = new File("/mnt/sdcard");
        // Remembers whether /mnt/sdcard existed so that cleanup removes only folders the test
        // created.
        boolean existed = sdcard.exists();
        List<?> paths = List.of();
        try {
            shadowOf(a).receiveResult(photograph(a).intent, Activity.RESULT_OK, photo(4));
            // Sleeping to the next whole-second boundary puts the two saves in different seconds.
            Thread.sleep(1000 - System.currentTimeMillis() % 1000); // the next photo is taken a second later
            // Bitmaps with sides 4 and 8 give the two files different contents, which are compared
            // below.
            shadowOf(a).receiveResult(photograph(a).intent, Activity.RESULT_OK, photo(8));
            // One album pick, two photos and the add cell.
            assertEquals(4, strip(a).getChildCount());
            tap(a, 1);
            paths = (List<?>) shadowOf(a).getNextStartedActivity().getSerializableExtra("imgList");
            // Index 0 is the album pick; indexes 1 and 2 are the two photos.
            File one = new File((String) paths.get(1)), two = new File((String) paths.get(2));
            assertEquals("/mnt/sdcard/test", one.getParent());
            assertFalse(Arrays.equals(Files.readAllBytes(one.toPath()), Files.readAllBytes(two.toPath())));
        } finally {
            // Deletes only photo files under /mnt/sdcard/test, leaving the album pick in the
            // temporary folder.
            for (Object path : paths) {
                if (path.toString().startsWith("/mnt/sdcard/test/")) {
                    new File(path.toString()).delete();
                }
            }
            if (!existed) {
                new File(sdcard, "test").delete();
                sdcard.delete();
            }
        }
    }

    /**
     * A camera-style answer: a size-by-size bitmap in the data extra.
     */
    private static Intent photo(int size) {
        return new Intent().putExtra("data", Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888));
    }

    /**
     * Drains every started-for-result intent and keeps the last image-capture one, or null when
     * none was started.
     */
    private static ShadowActivity.IntentForResult camera(Activity a) {
        ShadowActivity.IntentForResult next, camera = null;
        while ((next = shadowOf(a).getNextStartedActivityForResult()) != null) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) {
                camera = next;
            }
        }
        return camera;
    }

    @Test
    public void cameraPermissionGrantOpensCameraDenialToasts() {
        SickEditActivity sick = start(SickEditActivity.class);
        openSourcePopup(sick);
        popupClick(R.id.bt_photograph);
        // The two referral forms ask with request code 686868, the personal center's head photo
        // with 888.
        assertCameraAsked(sick, 686868, true);
        AppointmentActivity appoint = start(AppointmentActivity.class);
        openSourcePopup(appoint);
        popupClick(R.id.bt_photograph);
        assertCameraAsked(appoint, 686868, false);
        // The personal center is checked with a grant and with a denial, each on a fresh activity.
        for (boolean grant : new boolean[]{true, false}) {
            PesonCenterActivity person = start(PesonCenterActivity.class);
            person.findViewById(R.id.rl_headphoto).performClick();
            popupClick(R.id.bt_photograph);
            assertCameraAsked(person, 888, grant);
        }
    }

    private void assertCameraAsked(Activity a, int code, boolean grant) {
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(code, asked.requestCode);
        assertEquals(List.of(Manifest.permission.CAMERA), List.of(asked.requestedPermissions));
        // Calls the activity's callback directly, as the system would after the permission dialog.
        a.onRequestPermissionsResult(code, asked.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult camera = camera(a);
        if (grant) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            assertEquals(Extras.PHOTOGRAPH, camera.requestCode);
            // Granting also closes the source popup.
            assertFalse(popup().isShowing());
        } else {
            assertNull(camera);
            assertEquals("请手动开始拍照权限!", ShadowToast.getTextOfLatestToast());
        }
    }
}
