package com.pribevia.bible.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Wraps a base adapter and puts a header row before the first item of each section. Every other
 * row is handed to the base adapter at its own position.
 */
public class SimpleSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    // Base view types are moved up by one so they never clash with the header type.
    private static final int SECTION_TYPE = 0;

    private Context context;
    private int sectionResourceId;
    private int textResourceId;
    private RecyclerView.Adapter baseAdapter;
    private SparseArray<Section> sections = new SparseArray<Section>();

    public SimpleSectionedRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId, RecyclerView.Adapter baseAdapter)
    {
        this.context = context;
        this.sectionResourceId = sectionResourceId;
        this.textResourceId = textResourceId;
        this.baseAdapter = baseAdapter;
    }

    public static class Section
    {
        int firstPosition;
        int sectionedPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title)
        {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    private static class SectionViewHolder extends RecyclerView.ViewHolder
    {
        TextView titleTextView;

        SectionViewHolder(View view, int textResourceId)
        {
            super(view);
            this.titleTextView = (TextView) view.findViewById(textResourceId);
        }
    }

    /**
     * Sections are ordered by their first position; those sharing one keep the given order. Each
     * header sits after the headers before it, e.g. sections at 0, 0 and 3 give headers at rows 0,
     * 1 and 5.
     */
    public void setSections(Section[] sections)
    {
        this.sections.clear();

        Section[] sortedSections = sections.clone();
        Arrays.sort(sortedSections, new Comparator<Section>()
        {
            @Override
            public int compare(Section first, Section second)
            {
                return first.firstPosition < second.firstPosition ? -1 : (first.firstPosition == second.firstPosition ? 0 : 1);
            }
        });

        for (int index = 0; index < sortedSections.length; index++)
        {
            Section section = sortedSections[index];
            section.sectionedPosition = section.firstPosition + index;
            this.sections.append(section.sectionedPosition, section);
        }

        notifyDataSetChanged();
    }

    private boolean isSectionHeaderPosition(int position)
    {
        return this.sections.get(position) != null;
    }

    /**
     * Position in the base adapter of a non-header row: its row less the headers above it.
     */
    private int sectionedPositionToPosition(int sectionedPosition)
    {
        int offset = 0;
        for (int index = 0; index < this.sections.size(); index++)
        {
            if (this.sections.valueAt(index).sectionedPosition > sectionedPosition)
                break;

            offset++;
        }

        return sectionedPosition - offset;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == SECTION_TYPE)
        {
            View view = LayoutInflater.from(this.context).inflate(this.sectionResourceId, parent, false);
            return new SectionViewHolder(view, this.textResourceId);
        }

        return this.baseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (isSectionHeaderPosition(position))
            ((SectionViewHolder) holder).titleTextView.setText(this.sections.get(position).title);
        else
            this.baseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
    }

    @Override
    public int getItemViewType(int position)
    {
        return isSectionHeaderPosition(position) ? SECTION_TYPE : this.baseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public int getItemCount()
    {
        return this.baseAdapter.getItemCount() + this.sections.size();
    }
}
