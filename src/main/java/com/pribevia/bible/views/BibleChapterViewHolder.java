/*
 * Builds a vertical RecyclerView of verse cards, either for one chapter or for a given verse list.
 * In chapter mode it can scroll to a starting verse and marks the chapter read. In list mode,
 * tapping a card opens the reading screen. The adapter binds each verse's text, description and
 * note, highlights search matches, and attaches new listeners to each row on every bind. Those
 * listeners share the row's views: the add-note listener swaps the read-only note for an editor,
 * and the edit-finished listener or a focus loss saves the note and swaps back. Sharing and
 * favourite toggling update stored state and the row directly.
 */
package com.pribevia.bible.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevia.base.sharing.ShareManager;
import com.pribevia.bible.R;
import com.pribevia.bible.activities.ReadingActivity;
import com.pribevia.bible.content.BibleChapter;
import com.pribevia.bible.content.BibleVerse;
import com.pribevia.bible.content.ContentSizes;
import com.pribevia.bible.helpers.TextHelper;
import com.pribevia.bible.preferences.PreferencesManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

/**
 * Holds the list built by one of the two constructors; the caller takes it from getRecyclerView
 * and attaches it to its own layout.
 */
public class BibleChapterViewHolder {
    /**
     * Set once in the constructor; read by getRecyclerView and by ScrollToVerseRunnable when it
     * runs later.
     */
    private RecyclerView recyclerView = null;
    /**
     * Passed to ShareManager on each share click; only the chapter constructor sets it, so it
     * stays null when the list constructor is used.
     */
    private View snackBarView = null;

    /**
     * Chapter mode: the adapter keeps the chapter, so binding the last verse marks it read and
     * cards get no open-reading click. The content size is read once here, so a later size change
     * shows only in a newly built holder.
     */
    public BibleChapterViewHolder(Context context, View snackBarView, BibleChapter bibleChapter, int verseIndex) {
        this.snackBarView = snackBarView;

        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        ContentSizes contentSize = preferencesManager.getContentSize();

        // Get View for content and populate layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and not attached, so the returned view can be added by whoever
        // calls getRecyclerView.
        recyclerView = (RecyclerView)inflater.inflate(R.layout.bible_chapter_layout, null, false);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new RecyclerViewAdapter(context, bibleChapter, contentSize));
        // A verseIndex of 0 or 1 leaves the list at its top. A larger index is scrolled to by a
        // runnable posted 100 ms later, so the scroll runs after this constructor returns and the
        // caller has had time to attach the list.
        if (verseIndex > 1) {
            // Scroll to correct verse
            recyclerView.postDelayed(new ScrollToVerseRunnable(verseIndex), 100);
        }
    }
    /**
     * List mode: no chapter is kept, so no verse marks anything read, there is no initial scroll,
     * and each card opens the reading screen for its verse.
     */
    public BibleChapterViewHolder(Context context, List<BibleVerse> bibleVerseList) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        ContentSizes contentSize = preferencesManager.getContentSize();

        // Get View for content and populate layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        recyclerView = (RecyclerView)inflater.inflate(R.layout.bible_chapter_layout, null, false);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new RecyclerViewAdapter(context, bibleVerseList, contentSize));
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    /**
     * Deferred scroll posted by the chapter constructor; it uses the outer recyclerView field as
     * it is when run.
     */
    private class ScrollToVerseRunnable implements Runnable {

        private int verseIndex;

        public ScrollToVerseRunnable(int verseIndex) {
            this.verseIndex = verseIndex;
        }

        @Override
        public void run() {
            // The target adapter position is one past the given index, e.g. verseIndex 10 scrolls
            // to position 11. smoothScrollToPosition scrolls only until that row is in view.
            recyclerView.smoothScrollToPosition(verseIndex + 1);
        } // End method: run
    } // End class: ScrollToVerseRunnable

    /**
     * Binds a list of verses to card rows. A null bibleChapter field marks list mode, which
     * changes read marking and card clicks in onBindViewHolder.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ItemViewHolder> {

        /**
         * Caches the row's child views once per inflated row, so binding a recycled row does no
         * view lookups.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView verseTextView = null;
            TextView verseDescriptionTextView = null;
            ImageView notesImageView = null;
            ImageView shareImageView = null;
            ImageView favouriteImageView = null;
            View separatorLine = null;
            EditText verseNotesEditor = null;
            TextView verseNotesReadonlyTextView = null;

            ItemViewHolder(View itemView) {
                super(itemView);
                verseTextView = (TextView) itemView.findViewById(R.id.bible_verse_text);
                verseDescriptionTextView = (TextView) itemView.findViewById(R.id.bible_verse_description);
                notesImageView = (ImageView) itemView.findViewById(R.id.bible_verse_notes);
                shareImageView = (ImageView) itemView.findViewById(R.id.bible_verse_share);
                favouriteImageView = (ImageView) itemView.findViewById(R.id.bible_verse_favourite);
                separatorLine = itemView.findViewById(R.id.bible_verse_note_separator_line);
                verseNotesEditor = (EditText) itemView.findViewById(R.id.bible_verse_note_text);
                verseNotesReadonlyTextView = (TextView) itemView.findViewById(R.id.bible_verse_note_text_readonly);
            } // End constructor: ItemViewHolder
        } // End class: ItemViewHolder

        /**
         * The context is used for inflating rows, reading strings and per-verse stored state such
         * as notes and favourites.
         */
        private Context context = null;
        private List<BibleVerse> bibleVerseList = null;
        /**
         * Null in list mode; onBindViewHolder checks it before marking the chapter read and before
         * wiring card clicks.
         */
        private BibleChapter bibleChapter = null;
        private ContentSizes contentSize;

        /**
         * Has no bounds check; RecyclerView passes only positions below getItemCount.
         */
        private BibleVerse getBibleVerse(int index) {
            return bibleVerseList.get(index);
        } // End method: getBibleVerse

        /**
         * Rows follow the chapter's own verse list order, so row position and list index are the
         * same.
         */
        public RecyclerViewAdapter(Context context, BibleChapter bibleChapter, ContentSizes contentSize) {
            this.context = context;
            this.bibleChapter = bibleChapter;
            this.bibleVerseList = this.bibleChapter.getVerseList();
            this.contentSize = contentSize;
        } // End contructor: RecyclerViewAdapter

        public RecyclerViewAdapter(Context context, List<BibleVerse> bibleVerseList, ContentSizes contentSize) {
            this.context = context;
            this.bibleChapter = null;
            this.bibleVerseList = bibleVerseList;
            this.contentSize = contentSize;
        } // End contructor: RecyclerViewAdapter

        @Override
        public RecyclerViewAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.
                    from(context).
                    inflate(R.layout.bible_chapter_item, parent, false);

            return new ItemViewHolder(itemView);
        } // End method: onCreateViewHolder

        /**
         * Returns the whole input text with a background colour span and a bold span over
         * [startIndex, startIndex + length). setSpan throws IndexOutOfBoundsException if that
         * range is negative or runs past the text, so callers pass only non-negative starts.
         */
        private SpannableStringBuilder createSpannableString(String inputText, int startIndex, int length) {
            SpannableStringBuilder spanRet = new SpannableStringBuilder(inputText);

            BackgroundColorSpan backgroundColourSpan = new BackgroundColorSpan(Color.rgb(255, 255, 0));
            StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);

            spanRet.setSpan(backgroundColourSpan, startIndex, startIndex + length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanRet.setSpan(boldStyleSpan, startIndex, startIndex + length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            return spanRet;
        } // End method: createSpannableString

        /**
         * Runs again for every row that scrolls into view. Because rows are recycled, this method
         * resets colours, texts, visibilities and listeners each time instead of relying on what
         * the row showed before.
         */
        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Set that we have finished this chapter
            if (position == getItemCount() - 1 && bibleChapter != null) {
                bibleChapter.setRead(context);
            }

            BibleVerse bibleVerse = getBibleVerse(position);

            // Set colours first
            holder.verseDescriptionTextView.setTextColor(Color.argb(97, 0, 0, 0));
            // Colours are set on every bind, before any content, so a recycled row never keeps
            // styling from another verse.
            holder.verseNotesEditor.setTextColor(Color.argb(138, 63, 81, 181));
            holder.verseNotesReadonlyTextView.setTextColor(Color.argb(138, 63, 81, 181));

            SpannableStringBuilder spanText = null;
            SpannableStringBuilder spanDescription = null;
            SpannableStringBuilder spanNotes = null;

            // Each field is highlighted separately. A negative start index means there is no match
            // in that field, and that field then falls back to plain text. All three fields use
            // the same match length.
            if (bibleVerse.isSearchResult()) {
                if (bibleVerse.getSearchStartIndexInText() >= 0) {
                    spanText = createSpannableString(
                            bibleVerse.getText(),
                            bibleVerse.getSearchStartIndexInText(),
                            bibleVerse.getSearchLength());
                }

                if (bibleVerse.getSearchStartIndexInDescription() >= 0) {
                    spanDescription = createSpannableString(
                            bibleVerse.getDescription(),
                            bibleVerse.getSearchStartIndexInDescription(),
                            bibleVerse.getSearchLength());
                }

                if (bibleVerse.getSearchStartIndexInNotes() >= 0) {
                    // The shown note is the title string, a space, then the note, so the match
                    // offset is moved by the prefix length. For example, a 5-character title gives
                    // a 6-character prefix, and a notes match at index 3 is highlighted from index
                    // 9.
                    String notePrefix = context.getString(R.string.reading_note_title) + " ";
                    spanNotes = createSpannableString(
                            notePrefix + bibleVerse.getNotes(context),
                            notePrefix.length() + bibleVerse.getSearchStartIndexInNotes(),
                            bibleVerse.getSearchLength());
                } // End if: We found a notes search result
            } // End if: We were passed a search result

            // A null span means either no search or no match in the text, and both show the plain
            // verse text.
            if (spanText == null) {
                TextHelper.setSizeAndContent(context, holder.verseTextView, contentSize, TextHelper.TextStyles.VerseText, bibleVerse.getText());
            } else {
                TextHelper.setSizeAndContent(context, holder.verseTextView, contentSize, TextHelper.TextStyles.VerseText, spanText);
            } // End if: Was there a search result found in the main text

            if (spanDescription == null) {
                TextHelper.setSizeAndContent(context, holder.verseDescriptionTextView, contentSize, TextHelper.TextStyles.VerseDescription, bibleVerse.getDescription());
            } else {
                TextHelper.setSizeAndContent(context, holder.verseDescriptionTextView, contentSize, TextHelper.TextStyles.VerseDescription, spanDescription);
            } // End if: Was there a search result found in the title

            // Favourite image
            holder.favouriteImageView.setImageResource(
                    bibleVerse.isFavourite(context) ?
                            R.drawable.ic_verse_favourite_selected :
                            R.drawable.ic_verse_favourite);

            // Do we have a note?
            holder.verseNotesEditor.setVisibility(View.GONE);
            // The editor was just hidden unconditionally because a recycled row may still show it
            // from another verse. Null and empty notes both hide the separator and the read-only
            // note.
            String bibleVerseNotes = bibleVerse.getNotes(context);
            if (bibleVerseNotes != null && !bibleVerseNotes.isEmpty()) {
                holder.separatorLine.setVisibility(View.VISIBLE);
                holder.verseNotesReadonlyTextView.setVisibility(View.VISIBLE);
                // spanNotes exists only for a notes search match. Otherwise the same
                // title-plus-space prefix is built here from the note just read.
                if (spanNotes == null) {
                    TextHelper.setSizeAndContent(context, holder.verseNotesReadonlyTextView, contentSize, TextHelper.TextStyles.VerseNotes, context.getString(R.string.reading_note_title) + " " + bibleVerseNotes);
                } else {
                    TextHelper.setSizeAndContent(context, holder.verseNotesReadonlyTextView, contentSize, TextHelper.TextStyles.VerseNotes, spanNotes);
                } // End if: Was there a search result found in the notes
            } else {
                holder.separatorLine.setVisibility(View.GONE);
                holder.verseNotesReadonlyTextView.setVisibility(View.GONE);
            } // Do we have a current note?

            // New listeners are made on every bind so they hold this position's verse and this
            // row's views. Each one replaces whatever listener the recycled row had from its
            // previous verse.
            AddNoteOnClickListener addNoteOnClickListener = new AddNoteOnClickListener(
                    context, bibleVerse, holder.separatorLine,
                    holder.verseNotesEditor, holder.verseNotesReadonlyTextView);
            EditNoteFinishedListener editNoteFinishedListener = new EditNoteFinishedListener(
                    context, bibleVerse, holder.separatorLine,
                    holder.verseNotesEditor, holder.verseNotesReadonlyTextView);

            // Add notes
            holder.notesImageView.setOnClickListener(addNoteOnClickListener);
            // Tapping the shown note opens the editor as the notes icon does.
            holder.verseNotesReadonlyTextView.setOnClickListener(addNoteOnClickListener);

            // Share
            holder.shareImageView.setOnClickListener(
                    new ShareOnClickListener(context, bibleVerse));

            // Favourite
            holder.favouriteImageView.setOnClickListener(
                    new FavouriteOnClickListener(context, bibleVerse, holder.favouriteImageView));

            // One listener object ends editing for the IME Done action, for the Enter key and for
            // the back key.
            holder.verseNotesEditor.setOnEditorActionListener(editNoteFinishedListener);
            holder.verseNotesEditor.setOnKeyListener(editNoteFinishedListener);

            // Only list mode wires the card to open the reading screen. The null check skips
            // wiring if the card id is not in the row.
            if (bibleChapter == null) {
                GoToReadingPageOnClickListener goToReadingPageOnClickListener = new GoToReadingPageOnClickListener(context, bibleVerse);
                CardView bibleVerseCard = (CardView) holder.itemView.findViewById(R.id.bible_chapter_item_card);
                if (bibleVerseCard != null) {
                    bibleVerseCard.setOnClickListener(goToReadingPageOnClickListener);
                }
            } // End if: We are running in favourites / search mode
        } // End method: onBindViewHolder

        @Override
        public int getItemCount() {
            // An empty list gives no rows, so onBindViewHolder is never called.
            return bibleVerseList.size();
        } // End method: getItemCount

        @Override
        public int getItemViewType(int index) {
            // Every row uses the same layout, so all rows share one recycling pool.
            return 0;
        } // End method: getItemViewType

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        } // End method: onAttachedToRecyclerView
    } // End class: RecyclerViewAdapter

    /**
     * Toggles the verse's stored favourite state and swaps the row's icon to match. The state is
     * read from storage at click time, so repeated taps alternate.
     */
    private class FavouriteOnClickListener implements View.OnClickListener {

        private Context context = null;
        private BibleVerse bibleVerse = null;
        private ImageView favouriteImageView = null;

        public FavouriteOnClickListener(Context context, BibleVerse bibleVerse, ImageView favouriteImageView) {
            this.context = context;
            this.bibleVerse = bibleVerse;
            this.favouriteImageView = favouriteImageView;
        } // End method: FavouriteOnClickListener

        @Override
        public void onClick(View view) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle firebaseAnalyticsParams = new Bundle();
            // The event is logged with an empty parameter bundle before the toggle, whichever way
            // the toggle goes.
            firebaseAnalytics.logEvent("READ_ACTION_FAVOURITE", firebaseAnalyticsParams);

            if (bibleVerse.isFavourite(context)) {
                bibleVerse.clearFavourite(context);
                favouriteImageView.setImageResource(R.drawable.ic_verse_favourite);
            } else {
                bibleVerse.setFavourite(context);
                favouriteImageView.setImageResource(R.drawable.ic_verse_favourite_selected);
            } // End if: Is this currently a favourite?
        } // End method: onClick
    } // End class: FavouriteOnClickListener

    /**
     * Builds the share texts from its verse when clicked and hands them to ShareManager.
     */
    private class ShareOnClickListener implements View.OnClickListener {

        private Context context = null;
        private BibleVerse bibleVerse = null;
        private PreferencesManager preferencesManager = null;

        private String getShareSubject() {
            // The verse description fills the format argument of the subject string.
            return String.format(context.getString(R.string.share_verse_subject), bibleVerse.getDescription());
        } // End method: getShareSubject

        private String getFullContent() {
            // Gives "description: text", the untrimmed form used for full-content sharing.
            return bibleVerse.getDescription() + ": " + bibleVerse.getText();
        } // End method: getFullContent

        /**
         * Builds a short tweet in this order: an opening quote, the description and ": ", then the
         * verse and "\" " where it fits, else as many whole words of it as fit and " …\" ", then
         * the suffix text. The budget is 140 minus the prefix, the suffix and 6, which covers the
         * 4-character " …\" " joiner.
         * Example: a 9-character description gives a 12-character prefix. With a 20-character
         * suffix, the verse may use up to 102 characters.
         */
        private String getTwitterText() {
            StringBuilder stringBuilder = new StringBuilder();
            int approxMaxLength = 140;

            stringBuilder.append('\"');
            stringBuilder.append(bibleVerse.getDescription());
            stringBuilder.append(": ");

            String lastWords = context.getString(R.string.share_verse_twitter_suffix_text);
            int maxAllowedWordsLength = approxMaxLength - stringBuilder.length() - lastWords.length() - 6;
            // A prefix and suffix that together exceed 134 characters leave a negative budget. The
            // tweet is then the suffix alone, with no verse or description.
            if (maxAllowedWordsLength < 0) {
                return lastWords;
            }

            // A verse that fits the budget is kept whole. Otherwise this takes the last space at or
            // before the budget, so the cut falls between words and firstWords is at most
            // maxAllowedWordsLength long.
            boolean isWholeVerse = bibleVerse.getText().length() <= maxAllowedWordsLength;
            // lastIndexOf searches backwards from the budget index. For example, with a budget of
            // 102 and a 150-character verse whose last space before that index is at 98, the kept
            // words are the first 98 characters.
            int lastSpaceIndex = isWholeVerse ? bibleVerse.getText().length() : bibleVerse.getText().lastIndexOf(" ", maxAllowedWordsLength);
            // This is reached only on the cut path. For example, a first word longer than the
            // budget has no space to cut at, so only the suffix is returned.
            if (lastSpaceIndex < 0) {
                return lastWords;
            }

            String firstWords = bibleVerse.getText().substring(0, lastSpaceIndex);
            stringBuilder.append(firstWords);
            // A whole verse closes the quote directly, and a cut verse gets the ellipsis joiner.
            stringBuilder.append(isWholeVerse ? "\" " : " …\" ");
            stringBuilder.append(lastWords);

            return stringBuilder.toString();
        } // End method: getTwitterText

        public ShareOnClickListener(Context context, BibleVerse bibleVerse) {
            this.context = context;
            this.bibleVerse = bibleVerse;
            // Kept for ShareManager, which is constructed on each click.
            this.preferencesManager = PreferencesManager.getInstance(context);
        } // End method: ShareOnClickListener

        @Override
        public void onClick(View view) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle firebaseAnalyticsParams = new Bundle();
            firebaseAnalytics.logEvent("READ_ACTION_SHARE", firebaseAnalyticsParams);

            // A new ShareManager is made for every click, using the holder's snackBarView.
            ShareManager shareEngine = new ShareManager(context, snackBarView, preferencesManager);

            String linkToApp = "https://play.google.com/store/apps/details?id=com.pribevia.bible.free";
            // All texts, including the shortened tweet, are rebuilt on each click from the verse's
            // current description and text.
            shareEngine.showShareOptionsDialog(
                    getShareSubject(),
                    getFullContent(),
                    context.getString(R.string.app_name),
                    bibleVerse.getText(),
                    linkToApp,
                    "http://www.app-vendor.example/home/BibleIcon.jpg",
                    getTwitterText(),
                    context.getString(R.string.share_app_link_instructions));
        } // End method: onClick
    } // End class: ShareOnClickListener

    /**
     * Opens ReadingActivity at this verse's book, chapter and verse. These values travel as intent
     * extras, so the receiver must read them by the same string keys.
     */
    private class GoToReadingPageOnClickListener implements View.OnClickListener {

        private Context context = null;
        private BibleVerse bibleVerse = null;

        public GoToReadingPageOnClickListener(Context context, BibleVerse bibleVerse) {
            this.context = context;
            this.bibleVerse = bibleVerse;
        } // End method: GoToReadingPageOnClickListener

        @Override
        public void onClick(View view) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle firebaseAnalyticsParams = new Bundle();
            firebaseAnalytics.logEvent("READ_ACTION_GO_TO_READING", firebaseAnalyticsParams);

            Intent intent = new Intent(context, ReadingActivity.class);
            intent.putExtra("book_id", bibleVerse.getBookId());
            intent.putExtra("chapter", bibleVerse.getChapterIndex());
            intent.putExtra("verse", bibleVerse.getVerseIndex());
            context.startActivity(intent);
        } // End method: onClick
    } // End class: GoToReadingPageOnClickListener

    /**
     * Ends note editing for one row. It is attached to the editor on every bind.
     */
    private class EditNoteFinishedListener implements TextView.OnEditorActionListener, View.OnKeyListener {

        private Context context = null;
        private BibleVerse bibleVerse = null;
        private View separatorLine = null;
        private EditText verseNotesEditor = null;
        private TextView verseNotesReadonlyTextView = null;

        public EditNoteFinishedListener(
                Context context, BibleVerse bibleVerse,
                View separatorLine,
                EditText verseNotesEditor,
                TextView verseNotesReadonlyTextView) {
            this.context = context;
            this.bibleVerse = bibleVerse;
            this.separatorLine = separatorLine;
            this.verseNotesEditor = verseNotesEditor;
            this.verseNotesReadonlyTextView = verseNotesReadonlyTextView;
        } // End constructor: EditNoteFinishedListener

        /**
         * Stores the editor text as typed, including an empty string. An empty note hides the
         * separator and the read-only note. Otherwise it shows the titled note and leaves the
         * separator as the add-note click set it. Then it hides the editor and the keyboard.
         */
        private void finishEditing() {
            String verseNoteText = verseNotesEditor.getText().toString();
            bibleVerse.setNotes(context, verseNoteText);
            if (verseNoteText == null || verseNoteText.isEmpty()) {
                separatorLine.setVisibility(View.GONE);
                verseNotesReadonlyTextView.setVisibility(View.GONE);
            } else {
                String noteText = context.getString(R.string.reading_note_title) + " " + verseNoteText;
                verseNotesReadonlyTextView.setText(noteText);
                verseNotesReadonlyTextView.setVisibility(View.VISIBLE);
            } // End if: Is the note empty?
            verseNotesEditor.setVisibility(View.GONE);

            // Hide keyboard
            InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(verseNotesEditor.getWindowToken(), 0);
        } // End method: finishEditing

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // keyEvent is null for a plain IME action, so it is checked before use. Returning true
            // consumes the action, so the editor does not also add a newline.
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    (keyEvent != null &&
                            keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                            keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                finishEditing();
                return true;
            } // End if actionId is either Action_Done or "Enter" key
            return false;
        } // End method: onEditorAction

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Only the key code is checked, not the action, so both the down and the up events of
            // a back press match.
            if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                finishEditing();
                return true;
            } // End if: The back key was pressed
            return false;
        } // End method: onKey
    } // End class: EditNoteFinishedListener

    /**
     * Opens the note editor for one row, pre-filled with the stored note.
     */
    private class AddNoteOnClickListener implements View.OnClickListener {

        private Context context = null;
        private BibleVerse bibleVerse = null;
        private View separatorLine = null;
        private EditText verseNotesEditor = null;
        private TextView verseNotesReadonlyTextView = null;

        public AddNoteOnClickListener(
                Context context, BibleVerse bibleVerse,
                View separatorLine,
                EditText verseNotesEditor,
                TextView verseNotesReadonlyTextView) {
            this.context = context;
            this.bibleVerse = bibleVerse;
            this.separatorLine = separatorLine;
            this.verseNotesEditor = verseNotesEditor;
            this.verseNotesReadonlyTextView = verseNotesReadonlyTextView;
        } // End contructor: AddNoteOnClickListener

        @Override
        public void onClick(View view) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle firebaseAnalyticsParams = new Bundle();
            firebaseAnalytics.logEvent("READ_ACTION_ADD_NOTE", firebaseAnalyticsParams);

            // Shows the separator and the editor, hides the read-only note, then loads the current
            // stored note so an existing note is edited rather than replaced.
            separatorLine.setVisibility(View.VISIBLE);
            verseNotesReadonlyTextView.setVisibility(View.GONE);
            verseNotesEditor.setVisibility(View.VISIBLE);
            verseNotesEditor.setText(bibleVerse.getNotes(context));
            // A new focus listener is set on each click and replaces the previous one. On focus
            // loss it repeats finishEditing's save and view swap, but does not hide the keyboard.
            verseNotesEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        // Editor lost focus - save the note details
                        String verseNoteText = verseNotesEditor.getText().toString();
                        bibleVerse.setNotes(context, verseNoteText);
                        if (verseNoteText == null || verseNoteText.isEmpty()) {
                            separatorLine.setVisibility(View.GONE);
                            verseNotesReadonlyTextView.setVisibility(View.GONE);
                        } else {
                            String noteText = context.getString(R.string.reading_note_title) + " " + verseNoteText;
                            verseNotesReadonlyTextView.setText(noteText);
                            verseNotesReadonlyTextView.setVisibility(View.VISIBLE);
                        } // Is text empty?
                        verseNotesEditor.setVisibility(View.GONE);
                    } // End if: No longer focussed on editor
                } // End method: onFocusChange
            }); // End class: OnFocusChangeListener
            // Focus is requested before asking for the keyboard, since showSoftInput targets the
            // focused editor.
            verseNotesEditor.requestFocus();

            // Set keyboard to popup
            InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard request is skipped when no input method manager is returned.
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(verseNotesEditor, InputMethodManager.SHOW_IMPLICIT);
            } // End if: Were we able to get the input method manager
        } // End method: onClick
    } // End class: AddNoteOnClickListener
} // End class: BibleChapterViewHolder
