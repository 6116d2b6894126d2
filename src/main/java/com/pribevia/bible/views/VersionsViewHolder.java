/*
 * Builds a list of Bible versions with one header per language, and handles taps on its rows. The
 * constructor flattens the language list into a single version list plus section start positions.
 * It then wraps a RecyclerViewAdapter in a SimpleSectionedRecyclerViewAdapter, which supplies the
 * headers. Each bound row gets an ItemOnClickListener that holds the row's downloaded and active
 * state as it was at bind time. A tap either activates a downloaded version and refreshes the
 * whole list, or starts a BibleVersionDownloader behind a progress dialog, or shows a storage
 * error snackbar. The listener refreshes rows through the outer recyclerView field, which is why
 * it is an inner class.
 */
package com.pribevia.bible.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevia.bible.R;
import com.pribevia.bible.content.BibleManager;
import com.pribevia.bible.content.BibleVersion;
import com.pribevia.bible.content.BibleVersionDownloader;
import com.pribevia.bible.content.BibleVersionLanguage;
import com.pribevia.bible.content.BibleVersionManager;
import com.pribevia.bible.content.ContentSizes;
import com.pribevia.bible.helpers.StorageHelper;
import com.pribevia.bible.helpers.TextHelper;
import com.pribevia.bible.preferences.PreferencesManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class VersionsViewHolder {

    /**
     * Created once in the constructor. Callers use it as the view to display, and tap handlers use
     * it to redraw every row.
     */
    private RecyclerView recyclerView;

    /**
     * snackBarView is the view that every snackbar from this list anchors to. The same view is
     * also passed to the downloader.
     */
    public VersionsViewHolder(Context context, View snackBarView) {

        // Get fonts size
        ContentSizes contentSize = PreferencesManager.getInstance(context).getContentSize();

        // Create RecyclerView
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // It is inflated with no parent because the caller attaches the returned RecyclerView
        // itself.
        recyclerView = (RecyclerView) layoutInflater.inflate(R.layout.versions_layout, null, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Get all bible versions, with one section per language
        List<BibleVersionLanguage> bibleVersionLanguageList = BibleVersionManager.getInstance().getBibleVersionLanguageList();
        List<BibleVersion> bibleVersionList = new ArrayList<>();
        List<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();
        // count is where the next language's versions start in the flat list, and header rows are
        // not counted. For example, languages with 3 and 2 versions give sections at 0 and 3 and a
        // flat list of 5 versions.
        for (int i = 0, count = 0; i < bibleVersionLanguageList.size(); i++) {
            BibleVersionLanguage bibleVersionLanguage = bibleVersionLanguageList.get(i);
            sections.add(new SimpleSectionedRecyclerViewAdapter.Section(count, bibleVersionLanguage.getLanguage()));
            List<BibleVersion> versionList = bibleVersionLanguage.getBibleVersionList();
            bibleVersionList.addAll(versionList);
            count += versionList.size();
        }
        // The array is sized to the section count, so toArray fills it and returns it without
        // allocating a new one.
        SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];
        // The version adapter only knows the flat version list. The wrapping adapter inserts the
        // language headers at the section positions.
        SimpleSectionedRecyclerViewAdapter mSectionedAdapter = new SimpleSectionedRecyclerViewAdapter(context, R.layout.recycler_view_section, R.id.section_text, new RecyclerViewAdapter(context, snackBarView, bibleVersionList, contentSize));
        mSectionedAdapter.setSections(sections.toArray(dummy));
        recyclerView.setAdapter(mSectionedAdapter);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * RecyclerView Adapter.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ItemViewHolder> {

        private Context context;
        private View snackBarView;
        /**
         * This is the flat list in language order, and it must match the section start positions
         * built in the constructor.
         */
        private List<BibleVersion> bibleVersionList;
        private ContentSizes contentSize;

        // Constructor
        public RecyclerViewAdapter(Context context, View snackBarView, List<BibleVersion> bibleVersionList, ContentSizes contentSize) {
            this.context = context;
            this.snackBarView = snackBarView;
            this.bibleVersionList = bibleVersionList;
            this.contentSize = contentSize;
        }

        @Override
        public int getItemCount() {
            // Counts versions only. Header rows come from the sectioned wrapper.
            return bibleVersionList.size();
        }

        @Override
        public RecyclerViewAdapter.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.versions_item, viewGroup, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerViewAdapter.ItemViewHolder viewHolder, int i) {
            BibleManager bibleManager = BibleManager.getInstance();
            // i indexes bibleVersionList directly.
            BibleVersion bibleVersion = bibleVersionList.get(i);
            String bibleBookVersion = bibleVersion.getBibleBookVersion();
            // Both flags are recomputed on every bind, so a notifyDataSetChanged after activation
            // or download redraws the rows with the current state.
            boolean downloaded = bibleManager.isBibleBookVersionDownloaded(context, bibleBookVersion);
            // The version code is compared with the saved preference ignoring case.
            boolean activeVersion = bibleBookVersion.equalsIgnoreCase(PreferencesManager.getInstance(context).getBibleBookVersion());

            TextHelper.setSizeAndContent(context, viewHolder.titleTextView, contentSize, TextHelper.TextStyles.VersionTitle, bibleVersion.getDescription());

            // A downloaded version shows a radio button that is checked only for the active
            // version. A version that is not downloaded shows the download icon instead.
            if (downloaded) {
                viewHolder.selectedImageView.setVisibility(View.VISIBLE);
                viewHolder.selectedImageView.setImageResource(activeVersion ? R.drawable.ic_radio_button_checked : R.drawable.ic_radio_button_unchecked);
                viewHolder.stateImageView.setVisibility(View.GONE);
            } else {
                viewHolder.selectedImageView.setVisibility(View.GONE);
                viewHolder.stateImageView.setVisibility(View.VISIBLE);
                viewHolder.stateImageView.setImageResource(R.drawable.ic_download_bible_version);
            }

            // A new listener is created on each bind and freezes the flags computed above. A row's
            // click behaviour only changes once the row is rebound.
            viewHolder.itemView.setOnClickListener(new ItemOnClickListener(context, snackBarView, bibleVersion, downloaded, activeVersion));
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView view) {
            super.onAttachedToRecyclerView(view);
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same layout, so there is a single view type, 0.
            return 0;
        }

        // ItemViewHolder
        public class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView titleTextView;
            ImageView stateImageView;
            ImageView selectedImageView;

            ItemViewHolder(View itemView) {
                super(itemView);
                titleTextView = (TextView) itemView.findViewById(R.id.version_title);
                selectedImageView = (ImageView) itemView.findViewById(R.id.version_selected_image);
                stateImageView = (ImageView) itemView.findViewById(R.id.version_state_image);
            }
        }
    }

    /**
     * Handles a tap on one version row, using the state captured when that row was last bound.
     */
    private class ItemOnClickListener implements View.OnClickListener {

        private Context context;
        private View snackBarView;
        private BibleVersion bibleVersion;
        private boolean downloaded;
        private boolean activeVersion;

        public ItemOnClickListener(Context context, View snackBarView, BibleVersion bibleVersion, boolean downloaded, boolean activeVersion) {
            this.context = context;
            this.snackBarView = snackBarView;
            this.bibleVersion = bibleVersion;
            this.downloaded = downloaded;
            this.activeVersion = activeVersion;
        }

        @Override
        public void onClick(View view) {

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            String bibleBookVersion = bibleVersion.getBibleBookVersion();

            // There are four outcomes. Downloaded and active does nothing. Downloaded and inactive
            // activates the version. Not downloaded starts a download if external storage is
            // writable, and otherwise shows an error snackbar.
            if (downloaded) {
                if (!activeVersion) {
                    // Analytics
                    firebaseAnalytics.logEvent("VERSION_ACTIVATE_" + bibleBookVersion, new Bundle());

                    // Activate version
                    PreferencesManager.getInstance(context).setBibleBookVersion(bibleBookVersion);
                    Snackbar.make(snackBarView, String.format(context.getString(R.string.versions_activated), bibleVersion.getDescription()), Snackbar.LENGTH_LONG).show();
                    // Rebinding every row moves the checked radio button to the newly active
                    // version and gives each row a listener with fresh flags.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            } else {
                // A download is started only when external storage is writable.
                if (StorageHelper.isExternalStorageWritable()) {
                    // Analytics
                    firebaseAnalytics.logEvent("VERSION_DOWNLOAD_" + bibleBookVersion, new Bundle());

                    // Download version
                    ProgressDialog dialog = new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));
                    // The horizontal progress bar runs on a 0 to 100 scale.
                    dialog.setMax(100);
                    dialog.setMessage(String.format(context.getString(R.string.versions_downloading), bibleVersion.getDescription()));
                    dialog.setTitle(context.getString(R.string.versions_downloading_title));
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setIcon(R.drawable.ic_download_bible_version);
                    // The back button can cancel the dialog, but a tap outside it cannot.
                    dialog.setCancelable(true);
                    // disable dismiss by tapping outside of the dialog
                    dialog.setCanceledOnTouchOutside(false);

                    // The downloader is handed the version together with the dialog, the snackbar
                    // anchor and the list view.
                    final BibleVersionDownloader downloader = new BibleVersionDownloader(context, bibleVersion, snackBarView, recyclerView, dialog);

                    // cancel the download when the dialog is cancelled
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the dialog cancels the download. The false argument is
                            // passed through to the downloader's cancel.
                            downloader.cancel(false);
                        }
                    });

                    // Start download
                    dialog.show();
                    // The dialog is already showing when the download starts.
                    downloader.execute();
                } else {
                    // External storage is not writeable
                    Snackbar.make(snackBarView, String.format(context.getString(R.string.error_downloading_version), bibleVersion.getDescription()), Snackbar.LENGTH_LONG)
                            .setActionTextColor(Color.WHITE)
                            .setAction(context.getString(R.string.error_view_details), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Show dialog with details
                                    AlertDialog.Builder dialogBuilder;
                                    // On Lollipop and later the dialog uses the Material light
                                    // alert theme. On older versions it uses the default theme.
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        dialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
                                    } else {
                                        dialogBuilder = new AlertDialog.Builder(context);
                                    }
                                    // The close button has no listener, so tapping it only
                                    // dismisses the dialog.
                                    dialogBuilder.setPositiveButton(R.string.error_view_details_close, null);
                                    dialogBuilder.setMessage(context.getString(R.string.error_storage_not_available_writing_details));

                                    AlertDialog dialog = dialogBuilder.create();
                                    dialog.show();
                                }
                            }).show();
                }
            }
        }
    }
}
