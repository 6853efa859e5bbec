/*
 * Tests the doctor's patient list in PatientFragment and the patient detail screen. openPatients
 * signs in, switches MainActivity to the patient tab and stores the fragment and its
 * pull-to-refresh list in fields, which the helpers read. names() rebuilds every row with a null
 * convertView to read its texts and unread marker. tap() turns a data index into a list position
 * that includes headers. The tests drive search, the pull callbacks with the server offline and
 * online, and a reduced pageSize set by reflection, then check the intents to the detail and
 * record screens.
 */
package com.beltatix;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.beltatix.activity.MainActivity;
import com.beltatix.activity.PatienDetailActivity;
import com.beltatix.activity.RecordMedicalActivity;
import com.beltatix.activity.RecordTestActivity;
import com.beltatix.base.BaseFragment;
import com.beltatix.fragment.PatientFragment;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The doctor's patients (search, paging, read marks) and a patient's detail screen. */
public class PatientsTest extends AppTestBase {
    /**
     * Set only by openPatients, so every test using the list helpers must call it first.
     */
    private PatientFragment fragment;
    private PullToRefreshListView ptr;

    private void openPatients() {
        signIn();
        MainActivity main = start(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.rb_patient);
        // Runs the fragment transaction triggered by the tab switch, so findFragmentById can
        // return the patient fragment.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (PatientFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        ptr = fragment.getView().findViewById(R.id.pulltorefresh_listView);
        await(() -> names().size() == 4);
    }

    private ListView list() {
        return ptr.getRefreshableView();
    }

    private ListAdapter rows() {
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter. Unwrapping lets
        // data rows be indexed from 0 without counting headers.
        return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
    }

    private View row(int i) {
        // A new view on every call, so each read reflects the adapter's current data rather than a
        // recycled row.
        return rows().getView(i, null, list());
    }

    /** Each row as shown: name age gender, and "*" when the unread marker is visible. */
    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows().getCount(); i++) {
            View row = row(i);
            // Example: a row with texts 李四, 年龄:48 and 性别:女, and no visible marker, gives "李四 年龄:48
            // 性别:女".
            out.add(String.join(" ", texts(row)) + (row.findViewById(R.id.img_uncheck).getVisibility() == View.VISIBLE ? " *" : ""));
        }
        return out;
    }

    private List<String> justNames() {
        List<String> out = new ArrayList<>();
        for (String s : names()) {
            out.add(s.split(" ")[0]);
        }
        return out;
    }

    private EditText search() {
        return fragment.getView().findViewById(R.id.et_search);
    }

    private void tap(int i) {
        // performItemClick takes list positions, which count header views before the first data
        // row.
        int position = i + list().getHeaderViewsCount();
        list().performItemClick(row(i), position, list().getItemIdAtPosition(position));
    }

    private static boolean loaded(View row) {
        // A GlideBitmapDrawable shows that Glide has finished setting a bitmap in the row.
        return ((ImageView) row.findViewById(R.id.patient_img)).getDrawable() instanceof GlideBitmapDrawable;
    }

    @Test
    public void patientsListSearchAndTapOpensDetail() {
        openPatients();
        assertEquals(List.of("张三 年龄:56 性别:男 *", "李四 年龄:48 性别:女", "王五 年龄:63 性别:男 *", "赵六 年龄:39 性别:女"), names());

        // Glide sets a picture in each row: the server's portrait for 张三, the bundled photo for 李四.
        View withPortrait = row(0), withoutPortrait = row(1);
        await(() -> loaded(withPortrait) && loaded(withoutPortrait));

        // Typing keeps the keyboard open; its action key hides it.
        InputMethodManager keyboard = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The search field is made the focused view before the keyboard is shown on it.
        shadowOf(fragment.getActivity()).setCurrentFocus(search());
        keyboard.showSoftInput(search(), 0);
        search().setText("李");
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // The search action key must hide the keyboard and run the search for 李.
        search().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        await(() -> justNames().equals(List.of("李四")));
        View clear = fragment.getView().findViewById(R.id.search_clear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Clearing empties the text, hides the clear button and reloads the full list.
        clear.performClick();
        assertEquals("", search().getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        await(() -> justNames().equals(List.of("张三", "李四", "王五", "赵六")));

        tap(0);
        // The tap passes the patient's id, name, age, phone, due time and portrait URL as extras.
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(PatienDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P1", next.getStringExtra("clientele"));
        assertEquals("张三", next.getStringExtra("Name"));
        assertEquals("56", next.getStringExtra("Age"));
        assertEquals("13900000001", next.getStringExtra("Mphone"));
        assertEquals("2027-03-15 00:00:00", next.getStringExtra("DueTime"));
        assertEquals(StubServer.BASE + "files/head2.png", next.getStringExtra("HeadPortrait"));

        // The server marks 张三 read: a pull-down reload shows him without the unread marker (pulled
        // again while the reload still shows him unread, as the mark may land after the first reload).
        fragment.onPullDownToRefresh(ptr);
        // unread is taken before any re-pull, so a true result reflects a reload where the first
        // row had already lost its marker.
        await(() -> {
            boolean unread = names().size() == 4 && names().get(0).endsWith("*");
            if (unread) {
                fragment.onPullDownToRefresh(ptr);
            }
            return names().size() == 4 && !unread;
        });
        assertEquals("张三 年龄:56 性别:男", names().get(0));
        assertEquals("王五 年龄:63 性别:男 *", names().get(2));
    }

    @Test
    public void pagingAppendsPagesAndStopsAtEmptyPage() throws Exception {
        openPatients();
        // A failed pull-down has cleared the rows and told the list view so.
        offline(true);
        fragment.onPullDownToRefresh(ptr);
        awaitToast("连接服务器失败");
        // Only header and footer views remain in the count, so the rows were cleared and the list
        // view was notified.
        assertEquals(list().getHeaderViewsCount() + list().getFooterViewsCount(), list().getCount());
        offline(false);
        Field size = BaseFragment.class.getDeclaredField("pageSize");
        size.setAccessible(true);
        // With a page size of 2, the four patients take two full pages, and a third request comes
        // back empty.
        size.setInt(fragment, 2);

        fragment.onPullDownToRefresh(ptr);
        awaitToast("刷新成功");
        await(() -> justNames().equals(List.of("张三", "李四")));
        // A failed pull-up ends the refresh and gives its page back.
        offline(true);
        // Puts the list into refreshing state, so the check after the failure shows the refresh
        // was ended.
        ptr.setRefreshing(false);
        fragment.onPullUpToRefresh(ptr);
        awaitToast("连接服务器失败");
        assertFalse(ptr.isRefreshing());
        offline(false);
        fragment.onPullUpToRefresh(ptr);
        // The retry appends rows 3 and 4, so the failed attempt did not use up page two.
        await(() -> justNames().equals(List.of("张三", "李四", "王五", "赵六")));
        fragment.onPullUpToRefresh(ptr);
        awaitToast("无更多数据");
        assertEquals(4, rows().getCount());

        // After paging, typing a search shows just the matches (page 1 of them), not appended to the old rows.
        search().setText("王");
        await(() -> justNames().equals(List.of("王五")));
        search().setText("无此人");
        // No match leaves zero rows.
        await(() -> rows().getCount() == 0);
        fragment.getView().findViewById(R.id.search_clear).performClick();
        // Clearing reloads page one with the reduced size still in effect, so only two rows show.
        await(() -> justNames().equals(List.of("张三", "李四")));
    }

    @Test
    public void detailShowsExtrasAndOpensRecords() {
        // The same extra keys a tap on the list sends.
        Intent intent = new Intent().putExtra("clientele", "P1").putExtra("Name", "张三").putExtra("Age", "56")
                .putExtra("Mphone", "13900000001").putExtra("DueTime", "2027-03-15 00:00:00")
                .putExtra("HeadPortrait", StubServer.BASE + "files/head2.png");
        PatienDetailActivity detail = start(PatienDetailActivity.class, intent);
        List<String> shown = texts(detail.getWindow().getDecorView());
        // The due time is shown with only its date part after the label.
        assertTrue(shown.containsAll(List.of("姓名:张三", "年龄:56", "手机号码:13900000001", "结束时间: 2027-03-15")));

        detail.findViewById(R.id.rl_text_record).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // Both record screens receive the same clientele id the detail screen was given.
        assertEquals(RecordTestActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P1", next.getStringExtra("clientele"));
        detail.findViewById(R.id.rl_medical_record).performClick();
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(RecordMedicalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P1", next.getStringExtra("clientele"));
    }
}
