/*
 * Shows a placeholder for an empty list: an image plus a large and a small message, chosen by the
 * list kind. The scroll container lets the placeholder scroll on short screens.
 */
package com.pribevia.bible.views;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevia.bible.R;

/**
 * Only the type-taking constructor builds content. The other constructors leave the view empty.
 */
public class EmptyView extends NestedScrollView {
    /**
     * Null unless the type-taking constructor ran.
     */
    private RelativeLayout mainLayout = null;

    public EmptyView(Context context) {
        super(context);
    }

    /**
     * The nested choices map Favourites and Notes to their own resources, and any other value,
     * Search or null, to the search image and texts.
     */
    public EmptyView(Context context, EmptyViewTypes emptyViewType) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and then added as the scroll view's child.
        // NestedScrollView accepts only one direct child, so a second addView would throw.
        mainLayout = (RelativeLayout) inflater.inflate(R.layout.empty_verse_list, null);
        this.addView(mainLayout);

        this.setVerticalScrollBarEnabled(false);

        ImageView imageView = (ImageView) mainLayout.findViewById(R.id.empty_verse_list_image);
        TextView largeTextView = (TextView) mainLayout.findViewById(R.id.empty_verse_list_text);
        TextView smallTextView = (TextView) mainLayout.findViewById(R.id.empty_verse_list_detail_text);

        imageView.setImageResource(emptyViewType == EmptyViewTypes.Favourites ?
                R.drawable.ic_favourite_big :
                (emptyViewType == EmptyViewTypes.Notes ?
                        R.drawable.ic_note_big :
                        R.drawable.ic_search_big));

        largeTextView.setText(emptyViewType == EmptyViewTypes.Favourites ?
                R.string.favourites_empty_verse_list_text :
                (emptyViewType == EmptyViewTypes.Notes ?
                        R.string.notes_empty_verse_list_text :
                        R.string.search_empty_verse_list_text));

        smallTextView.setText(emptyViewType == EmptyViewTypes.Favourites ?
                R.string.favourites_empty_verse_list_detail_text :
                (emptyViewType == EmptyViewTypes.Notes ?
                        R.string.notes_empty_verse_list_detail_text :
                        R.string.search_empty_verse_list_detail_text));
    } // End contructor: EmptyView

    /**
     * Used when inflating from XML. It adds no content, so the view stays empty.
     */
    public EmptyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public EmptyView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
} // End class: EmptyView
