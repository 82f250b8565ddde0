/*
 * Checks that BasicAdapter reports an item click with the item's own position when a head view
 * takes adapter row 0. TextAdapter binds each string to a TextView and routes the click into
 * onItemClick. The test adds three items and a head view, attaches a LinearLayoutManager, and lays
 * the RecyclerView out at a fixed 480 by 800 so rows are bound without a window.
 */
package com.ixrorel.basic.recycler;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BasicAdapterTest {

    static class TextAdapter extends BasicAdapter<String, RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new CommonViewHolder(new TextView(parent.getContext()));
        }

        @Override
        public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
            ((TextView) holder.itemView).setText(getItem(position));
            // The holder, not position, goes to onItemClick, so the position the listener gets
            // comes from BasicAdapter.
            holder.itemView.setOnClickListener(v -> onItemClick(viewType, holder, v));
        }
    }

    @Test
    public void itemClickReachesTheListenerWithTheItemPositionUnderAHeadView() {
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(recyclerView.getContext()));
        TextAdapter adapter = new TextAdapter();
        adapter.add("a", "b", "c");
        adapter.setHeadView(new View(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        // A two-slot array lets the lambda write its results; -1 marks no click yet.
        int[] clicked = {-1, -1};
        adapter.setOnItemClickListener(recyclerView, (viewType, itemView, position) -> {
            clicked[0] = viewType;
            clicked[1] = position;
        });
        // Exact measure specs give the list a real size; without this measure and layout no view
        // holders would exist.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);

        // adapter row 2 is item "b" (row 0 is the head view)
        TextView row = (TextView) recyclerView.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("b", row.getText().toString());
        row.performClick();

        assertEquals(BasicAdapter.ITEM_TYPE.ITEM_TYPE_NORMAL, clicked[0]);
        // Adapter row 2 minus the one head row gives item index 1, the position of b.
        assertEquals(1, clicked[1]);
    }
}
