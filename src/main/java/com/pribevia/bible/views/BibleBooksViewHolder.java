package com.pribevia.bible.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevia.bible.R;
import com.pribevia.bible.activities.ReadingActivity;
import com.pribevia.bible.content.BibleManager;
import com.pribevia.bible.content.BookProgress;
import com.pribevia.bible.content.ContentSizes;
import com.pribevia.bible.helpers.TextHelper;
import com.pribevia.bible.preferences.PreferencesManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a single RecyclerView listing one testament's books, grouped under section headers.
 */
public class BibleBooksViewHolder
{
	private RecyclerView recyclerView;

	public BibleBooksViewHolder(final Context context, boolean isOldTestament)
	{
		// Create the layout from xml.
		ContentSizes contentSize = PreferencesManager.getInstance(context).getContentSize();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.recyclerView = (RecyclerView) inflater.inflate(R.layout.bible_book_layout, null, false);

		this.recyclerView.setHasFixedSize(true);

		// Use a linear layout manager.
		this.recyclerView.setLayoutManager(new LinearLayoutManager(context));

		// Set the sections and divide the book-categories by sections.
		List<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<SimpleSectionedRecyclerViewAdapter.Section>();
		// Section start positions must match the thresholds in getBookLeftImageResId so that each
		// header group gets one icon set. Old Testament groups hold 5, 12, 5, 5 and the remaining
		// books, starting at 0, 5, 17, 22 and 27.
		if (isOldTestament)
		{
			sections.add(new SimpleSectionedRecyclerViewAdapter.Section(0, context.getString(R.string.book_categories_old_testament_pentateuch)));
			sections.add(new SimpleSectionedRecyclerViewAdapter.Section(5, context.getString(R.string.book_categories_old_testament_historical_books)));
			sections.add(new SimpleSectionedRecyclerViewAdapter.Section(17, context.getString(R.string.book_categories_old_testament_wisdom_books)));
			sections.add(new SimpleSectionedRecyclerViewAdapter.Section(22, context.getString(R.string.book_categories_old_testament_major_prophets)));
			sections.add(new SimpleSectionedRecyclerViewAdapter.Section(27, context.getString(R.string.book_categories_old_testament_minor_prophets)));
		}
		else
		{
			// New Testament groups start at 0, 4, 5, 18 and 26. The group at 4 holds a single
			// book, which is why both 4 and 5 appear.
			sections.add(new SimpleSectionedRecyclerViewAdapter.Section(0, context.getString(R.string.book_categories_new_testament_canonical_gospels)));
			sections.add(new SimpleSectionedRecyclerViewAdapter.Section(4, context.getString(R.string.book_categories_new_testament_apostolic_history)));
			sections.add(new SimpleSectionedRecyclerViewAdapter.Section(5, context.getString(R.string.book_categories_new_testament_pauline_epistles)));
			sections.add(new SimpleSectionedRecyclerViewAdapter.Section(18, context.getString(R.string.book_categories_new_testament_general_epistles)));
			sections.add(new SimpleSectionedRecyclerViewAdapter.Section(26, context.getString(R.string.book_categories_new_testament_apocalypse)));
		}

		// Sized to the list so that toArray fills this array rather than allocating another.
		SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];
		SimpleSectionedRecyclerViewAdapter simpleSectionedGridRecyclerViewAdapter = new SimpleSectionedRecyclerViewAdapter(context, R.layout.recycler_view_section, R.id.section_text, new RecyclerViewAdapter(context, isOldTestament, contentSize));
		simpleSectionedGridRecyclerViewAdapter.setSections(sections.toArray(dummy));

		// Apply this adapter to the RecyclerView.
		this.recyclerView.setAdapter(simpleSectionedGridRecyclerViewAdapter);
	}

	public RecyclerView getRecyclerView()
	{
		return this.recyclerView;
	}

	public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ItemViewHolder>
	{
		private Context context;
		private boolean isOldTestament;
		private ContentSizes contentSize;

		/**
		 * The first 39 entries of the manager's list are taken as the Old Testament and the rest
		 * as the New. subList returns a view rather than a copy, and it is rebuilt on every call.
		 */
		private List<String> getBookIdList()
		{
			List<String> bookIds = BibleManager.getInstance().getBookIdList();
			if (this.isOldTestament)
			{
				bookIds = bookIds.subList(0, 39); // '39' is the index of the first New-Testament book
			}
			else
			{
				int size = bookIds.size();
				bookIds = bookIds.subList(39, size); // '39' is the index of the first New-Testament book
			}

			return bookIds;
		}

		private String getBookId(int position)
		{
			List<String> bookIds = this.getBookIdList();
			String bookId = bookIds.get(position);
			return bookId;
		}

		/**
		 * Position is within this testament's list. Old Testament bands are [0,5), [5,17),
		 * [17,22), [22,27) and 27+. New Testament bands are [0,4), [4,5), [5,18), [18,26) and 26+.
		 * Each band maps to icon set 1 to 5, and read books get the open variant.
		 */
		private int getBookLeftImageResId(int position, boolean isRead)
		{
			int leftImageId;
			if (this.isOldTestament)
			{
				if (position < 5)
				{
					leftImageId = (isRead ? R.drawable.ic_book_open_1 : R.drawable.ic_book_closed_1);
				}
				else if (position < 17)
				{
					leftImageId = (isRead ? R.drawable.ic_book_open_2 : R.drawable.ic_book_closed_2);
				}
				else if (position < 22)
				{
					leftImageId = (isRead ? R.drawable.ic_book_open_3 : R.drawable.ic_book_closed_3);
				}
				else if (position < 27)
				{
					leftImageId = (isRead ? R.drawable.ic_book_open_4 : R.drawable.ic_book_closed_4);
				}
				else
				{
					leftImageId = (isRead ? R.drawable.ic_book_open_5 : R.drawable.ic_book_closed_5);
				}
			}
			else
			{
				if (position < 4)
				{
					leftImageId = (isRead ? R.drawable.ic_book_open_1 : R.drawable.ic_book_closed_1);
				}
				else if (position < 5)
				{
					leftImageId = (isRead ? R.drawable.ic_book_open_2 : R.drawable.ic_book_closed_2);
				}
				else if (position < 18)
				{
					leftImageId = (isRead ? R.drawable.ic_book_open_3 : R.drawable.ic_book_closed_3);
				}
				else if (position < 26)
				{
					leftImageId = (isRead ? R.drawable.ic_book_open_4 : R.drawable.ic_book_closed_4);
				}
				else
				{
					leftImageId = (isRead ? R.drawable.ic_book_open_5 : R.drawable.ic_book_closed_5);
				}
			}

			return leftImageId;
		}

		// Provide a suitable constructor (depends on the kind of dataset)
		public RecyclerViewAdapter(Context context, boolean isOldTestament, ContentSizes contentSize)
		{
			this.context = context;
			this.isOldTestament = isOldTestament;
			this.contentSize = contentSize;
		}

		// Create new views. This is invoked by the layout manager.
		@Override
		public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View rootLayout = LayoutInflater.from(this.context).inflate(R.layout.bible_book_item, parent, false);
			ItemViewHolder itemViewHolder = new ItemViewHolder(rootLayout);
			return itemViewHolder;
		}

		// Get the size of the data-set. This is invoked by the layout manager.
		@Override
		public int getItemCount()
		{
			List<String> bookIds = this.getBookIdList();
			return bookIds.size();
		}

		@Override
		public int getItemViewType(int position)
		{
			return 0;
		}

		// Replace the contents of a view (invoked by the layout manager)
		@Override
		public void onBindViewHolder(ItemViewHolder holder, int position)
		{
			String bookId = this.getBookId(position);

			// Calculate the progress of the chapters read.
			String bibleBookVersion = PreferencesManager.getInstance(this.context).getBibleBookVersion();
			BibleManager bibleManager = BibleManager.getInstance();
			BookProgress bookReadingProgress = null;
			// Any failure leaves progress null, which shows the closed icon and 0%.
			try
			{
				bookReadingProgress = bibleManager.calculateBookReadingProgress(this.context, bibleBookVersion, bookId);
			}
			catch (Exception ignored)
			{
			}

			// Apply the left-image based on the reading status.
			int resId = this.getBookLeftImageResId(position, bookReadingProgress != null && bookReadingProgress.ReadChapters > 0);
			holder.leftImageView.setImageResource(resId);

			// Apply the book title.
			TextHelper.setSizeAndContent(this.context, holder.titleTextView, this.contentSize, TextHelper.TextStyles.BookTitle, bibleManager.getBookTitle(this.context, bookId));

			// Apply the book progress.
			int progressValue = 0;
			// Skipping a zero total avoids dividing by zero for a book reported with no chapters.
			if ((bookReadingProgress != null) && (bookReadingProgress.TotalChapters != 0))
			{
				// Multiplying before dividing keeps integer precision. For example, 7 of 50
				// chapters gives 700 / 50 = 14, and 1 of 3 gives 33 after truncation.
				progressValue = (100 * bookReadingProgress.ReadChapters) / bookReadingProgress.TotalChapters;
			}
			holder.bookProgress.setProgress(progressValue);

			// Set the click action listener
			holder.itemView.setOnClickListener(new ItemOnClickListener(this.context, bookId));
		}

		/**
		 * Notice, that this ViewHolder is not specific to a dataset, which means that the pattern
		 * can be used to create a number of predefined ViewHolders instead of using a dataset and
		 * to reuse them when required.
		 */
		public class ItemViewHolder extends RecyclerView.ViewHolder
		{
			ImageView leftImageView = null;
			TextView titleTextView = null;
			ArcProgress bookProgress = null;

			/**
			 * Provide a reference to the views for each data item. Complex data items may need more
			 * than one view per item, and you provide access to all the views for a data item in a
			 * view holder.
			 */
			ItemViewHolder(View rootLayout)
			{
				super(rootLayout);

				this.leftImageView = (ImageView) rootLayout.findViewById(R.id.bible_book_left_image);
				this.titleTextView = (TextView) rootLayout.findViewById(R.id.bible_book_title);
				this.bookProgress = (ArcProgress) rootLayout.findViewById(R.id.bible_book_progress);
			}
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView)
		{
			super.onAttachedToRecyclerView(recyclerView);
		}
	}

	private class ItemOnClickListener implements View.OnClickListener
	{
		private Context context;
		private String bookId;

		public ItemOnClickListener(Context context, String bookId)
		{
			this.context = context;
			this.bookId = bookId;
		}

		@Override
		public void onClick(View view)
		{
			// Send reading-book event to firebase.
			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
			Bundle bundle = new Bundle();
			mFirebaseAnalytics.logEvent("READ_BOOK_" + this.bookId, bundle);

			// Go to reading activity.
			Intent intent = new Intent(this.context, ReadingActivity.class);
			// The reading screen receives the chosen book only through this extra.
			intent.putExtra("book_id", this.bookId);
			this.context.startActivity(intent);
		}
	}
}
