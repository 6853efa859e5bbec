/*
 * Exercises the expert list screen reached from the home tiles. Each test opens the list through
 * list(), which waits until the adapter holds rows, and reads the shown doctors back through
 * names() and text(). pagedBy3 shrinks the private pageSize in BaseActivity by reflection and
 * reloads, so the seeded doctors span several pages. The tests then drive the pull-down and
 * pull-up callbacks directly, switching the stub server offline between them. They also check the
 * row expand toggles, the intents sent to the intro and booking screens, and which URL
 * WebViewActivity loads for each type.
 */
package com.beltatix;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltatix.activity.ExpertRecommendActivity1;
import com.beltatix.activity.IntroduceTuijianActivity;
import com.beltatix.activity.SickEditActivity;
import com.beltatix.activity.WebViewActivity;
import com.beltatix.adapter.ExperRecommendAdapter;
import com.beltatix.base.BaseActivity;
import com.beltatix.client.info.RowsInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The expert lists behind the home tiles, their rows, the intro and the web pages. */
public class ExpertsTest extends AppTestBase {

    /** The expert list behind a home tile: 预约名医 (tv_order) or a classification. */
    private ExpertRecommendActivity1 list(int tile) {
        ExpertRecommendActivity1 a = fromHome(tile, ExpertRecommendActivity1.class);
        // The rows arrive after the activity starts, so callers must not read the list before the
        // count is above zero or they would see an empty adapter.
        await(() -> rows(a).getAdapter().getCount() > 0);
        return a;
    }

    private static ListView rows(ExpertRecommendActivity1 a) {
        // The ListView is looked up again on every call, so helpers always see the adapter
        // currently set on it.
        return a.findViewById(R.id.lv_expert);
    }

    private static List<String> names(ExpertRecommendActivity1 a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(a).getAdapter().getCount(); i++) {
            // Items are cast to RowsInfo, so this relies on the list adapter holding RowsInfo
            // entries.
            out.add(((RowsInfo) rows(a).getAdapter().getItem(i)).getName());
        }
        return out;
    }

    private static String text(View v, int id) {
        // Throws if the id is missing or is not a TextView, which makes a wrong layout fail
        // loudly.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void classificationTilesListOnlyTheirDoctors() {
        // tiles, titles and doctors are parallel by index. Their lists hold 3 + 2 + 1 + 2 = 8
        // names, the same eight doctors the 预约名医 list shows in one page.
        int[] tiles = {R.id.tv_type1, R.id.tv_type2, R.id.tv_type3, R.id.tv_type4};
        String[] titles = {"胃肠肿瘤", "肺部肿瘤", "乳腺肿瘤", "妇科肿瘤"};
        List<List<String>> doctors = List.of(List.of("李明", "王芳", "陈刚"), List.of("刘洋", "周敏"), List.of("孙丽"), List.of("吴静", "郑华"));
        for (int i = 0; i < tiles.length; i++) {
            ExpertRecommendActivity1 a = list(tiles[i]);
            assertEquals(titles[i], text(a.getWindow().getDecorView(), R.id.title));
            // Equality of whole lists checks the order and that no doctor of another
            // classification leaks in.
            assertEquals(doctors.get(i), names(a));
        }
    }

    /** Pages of 3 from a pull-down on (eight seeded doctors fit into one page of 10). */
    private static PullToRefreshBase pagedBy3(ExpertRecommendActivity1 a) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, so the lookup targets
        // BaseActivity rather than the activity subclass.
        java.lang.reflect.Field size = BaseActivity.class.getDeclaredField("pageSize");
        size.setAccessible(true);
        size.setInt(a, 3);
        PullToRefreshBase ptr = a.findViewById(R.id.pulltorefresh_listView);
        // The new size only takes effect on the next load, hence the pull-down right after setting
        // it.
        a.onPullDownToRefresh(ptr);
        // Waiting for exactly 3 proves the reload replaced the eight rows rather than appending to
        // them.
        await(() -> names(a).size() == 3);
        return ptr;
    }

    @Test
    public void pullDownReloadsAndPullUpAppendsPages() throws Exception {
        ExpertRecommendActivity1 a = list(R.id.tv_order);
        assertEquals("名医推荐", text(a.getWindow().getDecorView(), R.id.title));
        // With the default page size all eight seeded doctors come in a single page.
        assertEquals(8, names(a).size());
        PullToRefreshBase ptr = pagedBy3(a);
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        // Page two appends 3 rows (3 + 3 = 6); the next pull-up brings page three, which has only
        // the 2 remaining rows (6 + 2 = 8).
        a.onPullUpToRefresh(ptr);
        await(() -> names(a).size() == 6);
        a.onPullUpToRefresh(ptr);
        await(() -> names(a).size() == 8);
        assertEquals(List.of("李明", "王芳", "陈刚", "刘洋", "周敏", "孙丽", "吴静", "郑华"), names(a));
        // A page past the last returns nothing, so a toast is shown and the count stays at 8.
        a.onPullUpToRefresh(ptr);
        awaitToast("无更多数据");
        assertEquals(8, names(a).size());
        // After paging, a pull-down starts again from page one, back to 3 rows.
        a.onPullDownToRefresh(ptr);
        await(() -> names(a).size() == 3);
    }

    @Test
    public void aFailedLoadEndsTheRefreshAndKeepsThePage() throws Exception {
        ExpertRecommendActivity1 a = list(R.id.tv_order);
        PullToRefreshBase ptr = pagedBy3(a);
        offline(true);
        ptr.setRefreshing(false); // as a pull up does
        // With the server offline, the pull-up fails; the later isRefreshing check shows the
        // failure path ends the refresh state.
        a.onPullUpToRefresh(ptr);
        awaitToast("连接服务器失败");
        assertFalse(ptr.isRefreshing());
        offline(false);
        // The retry must fetch page two again. Index 3 being the first doctor of that page shows
        // the failed attempt did not advance the page.
        a.onPullUpToRefresh(ptr);
        await(() -> names(a).size() == 6);
        assertEquals("刘洋", names(a).get(3));
        // A failed pull down leaves the list it emptied, and shows it empty.
        offline(true);
        ShadowToast.reset();
        a.onPullDownToRefresh(ptr);
        awaitToast("连接服务器失败");
        // No child rows are laid out, so the list view was told its data is now empty.
        assertEquals(0, rows(a).getChildCount());
    }

    @Test
    public void rowCutsGoodAtAt17AndTogglesIt() {
        // The first row of this list has a 19-character goodAt text, longer than the 17-character
        // cut.
        ExpertRecommendActivity1 a = list(R.id.tv_type4);
        View row = rows(a).getChildAt(0);
        String full = "宫颈癌、卵巢癌的规范化手术治疗与放化疗";
        // Collapsed, the row shows the first 17 characters plus "...". Expanded, it shows those
        // 17, a line break, then the last 2.
        assertEquals("擅长:" + full.substring(0, 17) + "...", text(row, R.id.expert_goodAt));
        row.findViewById(R.id.expand_img).performClick();
        assertEquals("擅长:" + full.substring(0, 17) + "\n" + full.substring(17), text(row, R.id.expert_goodAt));
        // Both the expand image and the rl_goodAt area flip the same state, and repeated clicks
        // alternate it.
        row.findViewById(R.id.rl_goodAt).performClick();
        assertEquals("擅长:" + full.substring(0, 17) + "...", text(row, R.id.expert_goodAt));
        row.findViewById(R.id.rl_goodAt).performClick();
        assertEquals("擅长:" + full.substring(0, 17) + "\n" + full.substring(17), text(row, R.id.expert_goodAt));
        // A text shorter than the cut is shown whole with no ellipsis.
        assertEquals("擅长:子宫内膜癌", text(rows(a).getChildAt(1), R.id.expert_goodAt));
    }

    @Test
    public void goodAtEdgesAndRecycledRows() {
        List<RowsInfo> doctors = new ArrayList<>();
        // Boundary cases: 16 characters, exactly 17 characters, and null. Per the assertions,
        // texts of up to 17 characters are shown whole and ignore the expand click.
        for (String goodAt : new String[]{"一二三四五六七八九十一二三四五六", "一二三四五六七八九十一二三四五六七", null}) {
            RowsInfo r = new RowsInfo();
            r.setGoodAt(goodAt);
            doctors.add(r);
        }
        ExperRecommendAdapter adapter = new ExperRecommendAdapter(app, doctors);
        // A null convertView makes the adapter inflate a fresh row.
        View row = adapter.getView(0, null, null);
        assertEquals("擅长:一二三四五六七八九十一二三四五六", text(row, R.id.expert_goodAt));
        row.findViewById(R.id.expand_img).performClick();
        assertEquals("擅长:一二三四五六七八九十一二三四五六", text(row, R.id.expert_goodAt));
        // Row 0's view is recycled for position 1 after its expand was clicked. The flag TextView
        // must read "false" and the text must be rebound for the new item.
        row = adapter.getView(1, row, null);
        assertEquals("false", text(row, R.id.flag));
        assertEquals("擅长:一二三四五六七八九十一二三四五六七", text(row, R.id.expert_goodAt));
        row.findViewById(R.id.expand_img).performClick();
        assertEquals("擅长:一二三四五六七八九十一二三四五六七", text(row, R.id.expert_goodAt));
        // A null goodAt yields an empty text, without the 擅长: prefix.
        assertEquals("", text(adapter.getView(2, row, null), R.id.expert_goodAt));
    }

    @Test
    public void introAndBookingOpenWithTheDoctor() {
        ExpertRecommendActivity1 a = list(R.id.tv_type1);
        View row = rows(a).getChildAt(0);
        row.findViewById(R.id.tv_intro).performClick();
        // Robolectric records the intent instead of launching it, so the test starts the intro
        // activity itself with that intent.
        Intent intro = shadowOf(a).getNextStartedActivity();
        assertEquals(IntroduceTuijianActivity.class.getName(), intro.getComponent().getClassName());
        IntroduceTuijianActivity i = start(IntroduceTuijianActivity.class, intro);
        View v = i.getWindow().getDecorView();
        assertEquals("李明", text(v, R.id.doc_name));
        assertEquals("主任医师", text(v, R.id.tv_position));
        assertEquals("市第一人民医院", text(v, R.id.tv_hospital));
        // fromHtml(...).toString() drops the tags, matching the plain text the view shows.
        assertEquals(Html.fromHtml("<p>从事胃肠肿瘤外科工作二十余年，<b>擅长</b>微创手术。</p>").toString(), text(v, R.id.tv_introduce));
        android.widget.ImageView photo = i.findViewById(R.id.img_header);
        await(() -> photo.getDrawable() != null);
        // Started with only a doctor name, this doctor has no server photo, yet the image view
        // must still end up with a drawable.
        IntroduceTuijianActivity noPhoto = start(IntroduceTuijianActivity.class, new Intent().putExtra("doc_name", "王芳"));
        android.widget.ImageView fallback = noPhoto.findViewById(R.id.img_header);
        await(() -> fallback.getDrawable() != null);

        row.findViewById(R.id.rl_order).performClick();
        Intent book = shadowOf(a).getNextStartedActivity();
        assertEquals(SickEditActivity.class.getName(), book.getComponent().getClassName());
        // The booking intent carries the same doctor's id, name, title and image URL, so the edit
        // screen needs no further lookup.
        assertEquals("D1", book.getStringExtra("doc_id"));
        assertEquals("李明", book.getStringExtra("doc_name"));
        assertEquals("主任医师", book.getStringExtra("doc_pro"));
        assertNotNull(book.getStringExtra("imgUrl"));
    }

    @Test
    public void webViewLoadsAssetsOrTheGivenUrl() {
        // Types a to d map to bundled assets; a null type falls back to the html extra.
        String[][] cases = {{"a", "file:///android_asset/medical_report_one.png"},
                {"b", "file:///android_asset/medical_report_two.png"},
                {"c", "file:///android_asset/medical_report_three.png"},
                {"d", "file:///android_asset/five_agreement.html"},
                {null, "http://example.org/package.html"}};
        for (String[] c : cases) {
            // Every case passes the same html extra, so the asset cases also show that a known
            // type takes precedence over html.
            WebViewActivity w = start(WebViewActivity.class, new Intent().putExtra("type", c[0]).putExtra("html", cases[4][1]));
            WebView web = w.findViewById(R.id.wb_webview);
            assertEquals(c[1], shadowOf(web).getLastLoadedUrl());
        }
    }
}
