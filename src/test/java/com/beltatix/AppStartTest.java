/*
 * Drives LoginActivity through typed credentials against the stub server started by AppTestBase,
 * then checks the stored doctor preferences, the push alias, the error toasts and MainActivity's
 * bottom tabs. Server answers arrive asynchronously, so tests that post wait with await or
 * awaitToast, while local checks read the latest toast at once.
 */
package com.beltatix;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioGroup;

import com.beltatix.activity.LoginActivity;
import com.beltatix.activity.MainActivity;
import com.beltatix.fragment.HomeFragment;
import com.beltatix.fragment.MessageFragment;
import com.beltatix.fragment.PatientFragment;
import com.beltatix.moudle.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts, the doctor logs in, the main screen switches its tabs. */
public class AppStartTest extends AppTestBase {

    /** DemoHelper's chat connection listener is where ProfileTest's signed-in-elsewhere test starts. */
    @Test
    public void appStartsWithPush() {
        // The application Robolectric built must be the same object App returns and keeps as
        // applicationContext.
        assertSame(app, App.getInstance());
        assertSame(app, App.applicationContext);
        // Push set-up at start is observed through the inited flag in the jpush preferences file.
        assertTrue(app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getBoolean("inited", false));
    }

    @Test
    public void loginStoresDoctorAndOpensMainScreen() {
        LoginActivity activity = login("13800000001", "123456");
        // Runs the main looper until the login answer has been handled and the screen has finished
        // itself.
        await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("D1", userInfo().getString("ID", ""));
        assertEquals("李明", userInfo().getString("DoctorName", ""));
        // Only the ending is compared because the picture URL starts with the configured server
        // base.
        assertTrue(userInfo().getString("HeadPortrait", "").endsWith("files/head1.png"));
        // The push alias is the same doctor ID just stored.
        assertEquals("D1", alias());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Main screen shows: " + texts(main.getWindow().getDecorView()));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity activity = login("13800000001", "wrong");
        awaitToast("密码错误");
        assertTrue(!activity.isFinishing());
        assertEquals("", userInfo().getString("ID", ""));
    }

    @Test
    public void emptyFieldsAreCaughtBeforePosting() {
        // Empty fields are rejected without a request, so the toast is already there and no
        // waiting is needed.
        login("", "123456");
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        login("13800000001", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedSessionOpensMainScreenDirectly() {
        signIn();
        LoginActivity activity = launch();
        // A stored ID makes the login screen forward to MainActivity and finish during setup.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bottomBarSwitchesTabs() {
        signIn();
        MainActivity main = start(MainActivity.class);
        RadioGroup tabs = main.findViewById(R.id.main_tabs);
        assertTrue(fragment(main) instanceof HomeFragment);
        tabs.check(R.id.rb_patient);
        // The tab change's fragment transaction runs on the main looper, so the looper is idled
        // before the container is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(fragment(main) instanceof PatientFragment);
        tabs.check(R.id.rb_message);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(fragment(main) instanceof MessageFragment);
        assertTrue(texts(main.getWindow().getDecorView()).contains(main.getString(R.string.my_session)));
    }

    /**
     * Whatever fragment currently fills main_content, or null when none does.
     */
    private static Object fragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }
}
