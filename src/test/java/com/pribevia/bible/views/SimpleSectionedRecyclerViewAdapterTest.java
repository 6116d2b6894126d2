package com.pribevia.bible.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pribevia.bible.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SimpleSectionedRecyclerViewAdapterTest
{
    @Test
    public void headersComeBeforeTheirItemsAndAnEmptySectionKeepsItsPlace()
    {
        final Context context = RuntimeEnvironment.getApplication();
        RecyclerView.Adapter<RecyclerView.ViewHolder> items = new RecyclerView.Adapter<RecyclerView.ViewHolder>()
        {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
            {
                return new RecyclerView.ViewHolder(new TextView(context)) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
            {
                ((TextView) holder.itemView).setText("item " + position);
            }

            @Override
            public int getItemCount()
            {
                return 4;
            }
        };

        SimpleSectionedRecyclerViewAdapter adapter = new SimpleSectionedRecyclerViewAdapter(context, R.layout.recycler_view_section, R.id.section_text, items);
        // "Empty" holds no items: it shares position 2 with "B".
        adapter.setSections(new SimpleSectionedRecyclerViewAdapter.Section[] {
                new SimpleSectionedRecyclerViewAdapter.Section(0, "A"),
                new SimpleSectionedRecyclerViewAdapter.Section(2, "Empty"),
                new SimpleSectionedRecyclerViewAdapter.Section(2, "B") });

        String[] expected = { "A", "item 0", "item 1", "Empty", "B", "item 2", "item 3" };
        assertEquals(expected.length, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(context);
        for (int row = 0; row < expected.length; row++)
        {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(row));
            adapter.onBindViewHolder(holder, row);
            TextView text = holder.itemView instanceof TextView ? (TextView) holder.itemView : (TextView) holder.itemView.findViewById(R.id.section_text);
            assertEquals("row " + row, expected[row], text.getText().toString());
        }
    }
}
