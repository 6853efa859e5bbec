package com.beltatix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltatix.activity.LoginActivity;
import com.beltatix.activity.MainActivity;
import com.beltatix.client.OkHttpClientManager;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub server with fresh seed data; helpers to wait for server answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Context app;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        // Glide is a singleton that outlives each test's application and main looper: a load left
        // running by an earlier test would hold later loads of the same picture forever.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    @After
    public void online() {
        interceptors().clear();
    }

    private static List<Interceptor> interceptors() {
        return ((OkHttpClient) field(new OkHttpClientManager(), "client")).interceptors();
    }

    /** With true, every request the app sends fails as with no network, until called with false or the test ends. */
    protected static void offline(boolean off) {
        interceptors().clear();
        if (off) {
            failing(null, null);
        }
    }

    /** Requests to the URL (any URL when null) fail: as a lost connection when answer is null, else with that answer. */
    protected static void failing(String url, String answer) {
        interceptors().add(chain -> {
            if (url != null && !chain.request().urlString().equals(url)) {
                return chain.proceed(chain.request());
            }
            if (answer == null) {
                throw new IOException("connection lost");
            }
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                    .body(ResponseBody.create(MediaType.parse("application/json"), answer)).build();
        });
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    public static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected SharedPreferences userInfo() {
        return app.getSharedPreferences("doc_userInfo", Context.MODE_PRIVATE);
    }

    /** Stores the seeded doctor's session, as a login does. */
    protected void signIn() {
        userInfo().edit().putString("ID", "D1").putString("DoctorName", "李明").commit();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** Starts the login screen as the launcher does. */
    protected static LoginActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(LoginActivity.class, launcher.setClass(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    /** Starts the screen the app asked for last, which must be of the given type. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Taps the view and starts the screen it opens. */
    protected static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        return next(type);
    }

    /** Opens the screen behind a tile on the home page. */
    protected <T extends Activity> T fromHome(int tile, Class<T> type) {
        return open(start(MainActivity.class), tile, type);
    }

    /** Launches the app, types the phone and password into the login screen and taps 登录. */
    protected static LoginActivity login(String phone, String password) {
        return login(launch(), phone, password);
    }

    protected static LoginActivity login(LoginActivity activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
        return activity;
    }

    /** The alias the app handed to JPush. */
    protected String alias() {
        return app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null);
    }

    public static PopupWindow popup() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A value the screen keeps from a server answer (token, SMS code). */
    public static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every text shown under the view, depth first. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
