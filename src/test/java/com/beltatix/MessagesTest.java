/*
 * Covers the message center list opened from home after sign-in, and the generic
 * ExpandableListAdapter driven by a holder factory. openMessageCenter navigates and waits for the
 * adapter, and the tests then call getView directly to check row content and view reuse. Holder is
 * a test creator that counts its instances in a static field. The expandable test can then tell
 * how many holders the adapter built while rows were recycled.
 */
package com.beltatix;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltatix.activity.MessageCenterActivty;
import com.beltatix.adapter.ExpandableListAdapter;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

/** Home opens the message center, which lists unread messages; the list adapters build and refill rows. */
public class MessagesTest extends AppTestBase {

    private ListView openMessageCenter() {
        MessageCenterActivty center = fromHome(R.id.tv_message_center, MessageCenterActivty.class);
        ListView list = center.findViewById(R.id.list_view);
        // The adapter is set only once the messages have loaded, so a null adapter means the list
        // is not ready yet.
        await(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void homeOpensMessageCenterWithUnreadMessages() {
        signIn();
        ListView list = openMessageCenter();
        ListAdapter adapter = list.getAdapter();
        // Two unread messages are expected; the first row's texts are its title, body and time in
        // layout order.
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, list);
        assertEquals(Arrays.asList("预约提醒", "患者张三预约了11月25日的复诊。", "2026-11-20 10:00:00"), texts(row));
    }

    @Test
    public void messageRowsAreBuiltOnceAndRefilledOnRecycle() {
        signIn();
        ListView list = openMessageCenter();
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(0, null, list);
        // Passing the row back as convertView must return the same view rebound to item 1, which
        // now shows the second message's title.
        assertSame(row, adapter.getView(1, row, list));
        assertEquals("系统通知", texts(row).get(0));
        // A null convertView forces a new view, so reuse happens only when a view is offered.
        assertNotSame(row, adapter.getView(0, null, list));
    }

    /** Counts the holders the creator makes; each shows its item in a TextView. */
    static class Holder extends ExpandableListAdapter.ViewHolderBase<String> {
        /**
         * Static, so it counts across all instances; the test resets it right before the calls it
         * measures.
         */
        static int made;
        TextView view;

        Holder() {
            made++;
        }

        private View create(LayoutInflater inflater) {
            // The created view is kept in the holder, and both show methods write to that stored
            // view rather than their v parameter. This only works if the adapter pairs each holder
            // with the view it made.
            return view = new TextView(inflater.getContext());
        }

        @Override public View createGroupView(LayoutInflater inflater) { return create(inflater); }
        @Override public View createChildView(LayoutInflater inflater) { return create(inflater); }
        @Override public void showGroupData(View v, int position, String item) { view.setText("group " + position + " " + item); }
        @Override public void showChildData(View v, int position, String item) { view.setText("child " + position + " " + item); }
    }

    @Test
    public void expandableListHasOneChildOfTheGroupItemAndRecyclesRows() {
        ExpandableListAdapter<String> adapter = new ExpandableListAdapter<>(Holder::new);
        adapter.getDataList().addAll(Arrays.asList("a", "b"));
        ViewGroup parent = new FrameLayout(app);
        // Reset after the setup calls, so only holders created by the view calls below are
        // counted.
        Holder.made = 0;
        assertEquals(2, adapter.getGroupCount());
        // Each group has exactly one child, and that child is the group's own item.
        assertEquals(1, adapter.getChildrenCount(1));
        assertEquals("b", adapter.getChild(1, 0));

        View group = adapter.getGroupView(0, false, null, parent);
        // The recycled group view is rebound to group 1, and the text carries both the position
        // and the item.
        assertSame(group, adapter.getGroupView(1, true, group, parent));
        assertEquals("group 1 b", ((TextView) group).getText().toString());
        View child = adapter.getChildView(1, 0, true, null, parent);
        assertSame(child, adapter.getChildView(0, 0, true, child, parent));
        assertEquals("child 0 a", ((TextView) child).getText().toString());
        // One holder for the first group view and one for the first child view; the recycled calls
        // created none.
        assertEquals(2, Holder.made);
    }
}
