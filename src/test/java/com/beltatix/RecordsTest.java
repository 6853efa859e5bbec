/*
 * Checks the patient record screens under Robolectric against StubServer data for patients P1, P2,
 * P3 and the unknown P9. RecordTestActivity shows one fragment per reading kind in fragment_all.
 * The helpers keep the last opened activity in records, switch pages by clicking a radio button
 * and idling the main looper, and flatten the fragment's expandable list into strings so a whole
 * page is compared at once. The medical record tests follow the intents from RecordMedicalActivity
 * to the list of one record type and on to the picture preview. Each next screen is started from
 * the intent the previous one fired.
 */
package com.beltatix;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltatix.activity.CheckOutpatientRecordActivity;
import com.beltatix.activity.RecordMedicalActivity;
import com.beltatix.activity.RecordTestActivity;
import com.beltatix.fragment.AnimalHeatRecordFragment;
import com.beltatix.fragment.BloodRecordFragment;
import com.beltatix.fragment.BmiRecordFragment;
import com.beltatix.fragment.FBGRecordFragment;
import com.beltatix.fragment.OxyhemoglobinDaturationiRecordFragment;
import com.beltatix.fragment.PBGRecordFragment;
import com.beltatix.fragment.PulseRateRecordFragment;
import com.beltatix.previewpicture.HackyViewPager;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.beltatix.previewpicture.PreviewPictureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A patient's test records by kind, and medical records with their pictures. */
public class RecordsTest extends AppTestBase {
    /**
     * Set by openRecords. page, expandable and select all read it, so they act only on the most
     * recently opened screen.
     */
    private RecordTestActivity records;

    private RecordTestActivity openRecords(String patient) {
        // The patient id travels in the clientele extra.
        return records = start(RecordTestActivity.class, new Intent().putExtra("clientele", patient));
    }

    private Fragment page() {
        // The current page is whatever fragment sits in the fragment_all container at the moment.
        return records.getSupportFragmentManager().findFragmentById(R.id.fragment_all);
    }

    private ExpandableListView expandable() {
        // Needs the fragment's view to exist; callers reach it only after a page has been shown.
        return page().getView().findViewById(R.id.expand);
    }

    private void select(int button) {
        records.findViewById(button).performClick();
        // Idling the main looper runs the pending fragment transaction, so page() sees the new
        // fragment right after the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Expands every group and lays the list out: group rows give their name, child rows their texts,
     * a reading in red marked with "!".
     */
    private List<String> shown() {
        // Readings arrive from the server, so the adapter is waited for before any layout.
        await(() -> expandable().getExpandableListAdapter() != null);
        ExpandableListView list = expandable();
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            list.expandGroup(g);
        }
        // Measuring at 1080 by 20000 px with EXACTLY and then laying out makes the list build
        // rows. Only laid-out rows are its children, so a list taller than 20000 px would be cut.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // A reading may have only these two colours; the assert below fails on any third.
        int red = app.getColor(R.color.red), normal = app.getColor(R.color.text_6);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Group rows are told apart by having tv_creat_time, which child rows lack.
            TextView group = row.findViewById(R.id.tv_creat_time);
            if (group != null) {
                out.add(group.getText().toString());
                continue;
            }
            StringBuilder line = new StringBuilder();
            for (int id : new int[]{R.id.tv_text1, R.id.tv_text2, R.id.tv_text3}) {
                TextView t = row.findViewById(id);
                // Hidden text views are skipped, so a pulse row yields its time and one value
                // while a blood pressure row yields two values.
                if (t.getVisibility() != View.VISIBLE) {
                    continue;
                }
                line.append(line.length() == 0 ? "" : " ").append(t.getText());
                // tv_text1 holds the time and is never coloured. A red reading such as 152 becomes
                // "152!".
                if (id != R.id.tv_text1) {
                    assertTrue(t.getCurrentTextColor() == red || t.getCurrentTextColor() == normal);
                    line.append(t.getCurrentTextColor() == red ? "!" : "");
                }
            }
            out.add(line.toString());
        }
        return out;
    }

    @Test
    public void testRecordsStartWithBloodPressureAndSwitchPages() {
        openRecords("P1");
        // Blood pressure is the first page shown.
        assertTrue(page() instanceof BloodRecordFragment);
        assertEquals(List.of("2026年11月", "20日19:30 118 76", "12日21:15 152! 95!", "05日08:07 85! 55!",
                "2026年10月", "28日10:45 132 84", "09日07:05 145! 92!"), shown());

        // buttons and pages are parallel arrays: the i-th button must bring the i-th fragment.
        int[] buttons = {R.id.rb_pulse_rate, R.id.rb_animal_heat, R.id.rb_fbg, R.id.rb_bmi, R.id.rb_pbg, R.id.rb_ox_sat};
        Class<?>[] pages = {PulseRateRecordFragment.class, AnimalHeatRecordFragment.class, FBGRecordFragment.class,
                BmiRecordFragment.class, PBGRecordFragment.class, OxyhemoglobinDaturationiRecordFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            select(buttons[i]);
            assertTrue(pages[i].isInstance(page()));
            // For P1, the temperature and oxygen pages show tv_late in place of the fragment area
            // and never get an adapter. The other pages load a list.
            boolean empty = buttons[i] == R.id.rb_animal_heat || buttons[i] == R.id.rb_ox_sat;
            assertEquals(empty ? View.VISIBLE : View.GONE, records.findViewById(R.id.tv_late).getVisibility());
            assertEquals(empty ? View.GONE : View.VISIBLE, records.findViewById(R.id.ll_fragment).getVisibility());
            if (empty) {
                assertNull(expandable().getExpandableListAdapter());
            } else {
                await(() -> expandable().getExpandableListAdapter() != null);
            }
        }
        select(R.id.rb_blood);
        assertTrue(page() instanceof BloodRecordFragment);
        // Seven rows are two group headers plus five readings, the same as the first load.
        assertEquals(7, shown().size());
    }

    @Test
    public void readingsShowDayTimeAndRedOutsideRanges() {
        openRecords("P1");
        select(R.id.rb_pulse_rate);
        // In each list a reading outside its range is marked "!". For fasting glucose, 7.8 and 3.6
        // are marked while 5.2 and 6.1 are not; BMI keeps two decimals.
        assertEquals(List.of("2026年11月", "20日19:31 72", "12日21:16 88", "05日08:07 55!",
                "2026年10月", "28日10:46 108!", "09日07:06 64"), shown());
        select(R.id.rb_fbg);
        assertEquals(List.of("2026年11月", "18日06:35 5.2", "05日06:40 7.8!",
                "2026年10月", "21日06:45 3.6!", "03日06:30 6.1"), shown());
        select(R.id.rb_pbg);
        assertEquals(List.of("2026年11月", "18日09:05 7.4", "05日09:10 11.2!",
                "2026年10月", "21日09:15 6.8", "03日09:00 9.5"), shown());
        select(R.id.rb_bmi);
        assertEquals(List.of("2026年11月", "15日08:00 23.70", "01日08:00 24.22!",
                "2026年10月", "02日08:00 25.09!"), shown());
    }

    @Test
    public void emptyAndUnknownPatients() {
        // P3 has no readings: every page gets an empty list and no toast.
        openRecords("P3");
        // P3 gets an empty adapter rather than none, so shown() returns an empty list.
        assertEquals(List.of(), shown());
        for (int button : new int[]{R.id.rb_pulse_rate, R.id.rb_fbg, R.id.rb_bmi, R.id.rb_pbg}) {
            select(button);
            assertEquals(List.of(), shown());
        }
        assertNull(ShadowToast.getTextOfLatestToast());

        // An unknown patient: Success false; blood pressure and pulse stay silent, the others toast.
        openRecords("P9");
        select(R.id.rb_pulse_rate);
        select(R.id.rb_fbg);
        awaitToast("您的空腹血糖记录为空，请添加");
        select(R.id.rb_bmi);
        awaitToast("您的体重指数为空，请添加");
        select(R.id.rb_pbg);
        awaitToast("您还没有添加餐后血糖数据，请添加");
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void failedRequestEndsProgressAndSaysSo() throws Exception {
        openRecords("P1");
        await(() -> expandable().getExpandableListAdapter() != null);
        // With the network off, each of these pages must toast the connection failure. Resetting
        // the toasts first makes each await see only its own click.
        offline(true);
        for (int button : new int[]{R.id.rb_fbg, R.id.rb_bmi, R.id.rb_pbg}) {
            ShadowToast.reset();
            select(button);
            awaitToast("连接服务器失败");
            // The latest dialog, the one the request opened, must be dismissed after the failure.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    private CheckOutpatientRecordActivity openList(String patient, String tag) {
        // tag picks the record type, "1" to "4".
        return start(CheckOutpatientRecordActivity.class, new Intent().putExtra("clientele", patient).putExtra("tag", tag));
    }

    private List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Builds each row's view straight from the adapter and joins its texts with spaces. A null
        // adapter gives an empty list, so callers can await on the size.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    @Test
    public void medicalRecordsListAndPreviewPictures() {
        RecordMedicalActivity medical = start(RecordMedicalActivity.class, new Intent().putExtra("clientele", "P1"));
        // The outpatient row starts the list screen with tag "1" and passes the patient on.
        medical.findViewById(R.id.ll_outpatient_record).performClick();
        Intent next = shadowOf(medical).getNextStartedActivity();
        assertEquals(CheckOutpatientRecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("tag"));
        assertEquals("P1", next.getStringExtra("clientele"));

        // Starting from the fired intent carries the same extras into the list screen.
        CheckOutpatientRecordActivity check = start(CheckOutpatientRecordActivity.class, next);
        ListView list = check.findViewById(R.id.detail_record_list);
        await(() -> rows(list).size() == 2);
        assertEquals(List.of("2026-10-15 市第一人民医院", "2026-11-02 市第一人民医院"), rows(list));
        // tv_hint stays hidden while there are records.
        assertEquals(View.GONE, check.findViewById(R.id.tv_hint).getVisibility());

        // Clicking a row built by the adapter opens the preview with that record's picture URLs in
        // imgList.
        list.getAdapter().getView(0, null, list).performClick();
        Intent preview = shadowOf(check).getNextStartedActivity();
        assertEquals(PreviewPictureActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(List.of(StubServer.BASE + "files/rec1.png", StubServer.BASE + "files/rec2.png"),
                preview.getSerializableExtra("imgList"));
        PreviewPictureActivity pictures = start(PreviewPictureActivity.class, preview);
        HackyViewPager pager = pictures.findViewById(R.id.pagerssss);
        // The pager has one page per picture and opens on the first.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The shown page loads its picture from the stub server.
        await(() -> pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void medicalRecordTypesAndEmptyHints() {
        // Each row of the medical record screen opens its type; P3 has none, so each shows its hint.
        RecordMedicalActivity medical = start(RecordMedicalActivity.class, new Intent().putExtra("clientele", "P3"));
        // buttons and hints are parallel arrays; each button's tag is its index plus one.
        int[] buttons = {R.id.ll_outpatient_record, R.id.ll_hospitalization_note, R.id.ll_inspection_record, R.id.ll_medical_records};
        int[] hints = {R.string.check_one, R.string.check_two, R.string.check_three, R.string.check_four};
        for (int i = 0; i < 4; i++) {
            medical.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(medical).getNextStartedActivity();
            assertEquals(String.valueOf(i + 1), next.getStringExtra("tag"));
            TextView hint = start(CheckOutpatientRecordActivity.class, next).findViewById(R.id.tv_hint);
            // For P3 the hint appears only after the empty response arrives, so it is awaited.
            await(() -> hint.getVisibility() == View.VISIBLE);
            assertEquals(app.getString(hints[i]), hint.getText().toString());
        }
        // Only P1's records of the asked type are listed.
        ListView list = openList("P1", "3").findViewById(R.id.detail_record_list);
        await(() -> rows(list).size() == 1);
        assertEquals(List.of("2026-10-20 市肿瘤医院"), rows(list));

        // A record without pictures shows no picture and opens nothing.
        CheckOutpatientRecordActivity noPictures = openList("P2", "1");
        ListView p2 = noPictures.findViewById(R.id.detail_record_list);
        await(() -> rows(p2).size() == 1);
        View row = p2.getAdapter().getView(0, null, p2);
        // P2's record has no pictures, so its image view is gone.
        assertEquals(View.GONE, row.findViewById(R.id.iv_record_img).getVisibility());
        row.performClick();
        // The click starts no activity.
        assertNull(shadowOf(noPictures).getNextStartedActivity());
    }
}
