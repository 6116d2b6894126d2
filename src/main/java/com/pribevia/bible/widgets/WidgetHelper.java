/*
 * Fills every placed Verse of the Day widget with the same verse. The one-argument updateWidgets
 * looks up all widget ids bound to VerseOfTheDayWidgetProvider. The three-argument form fetches
 * the day's verse once from BibleManager and wraps it in a WidgetContent. The private form then
 * builds a RemoteViews for each id with the verse text, its description and a tap action that
 * opens MainActivity. Exceptions from the lookup propagate to the caller, and the provider's
 * onReceive discards them.
 */
package com.pribevia.bible.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.pribevia.bible.R;
import com.pribevia.bible.activities.MainActivity;
import com.pribevia.bible.content.BibleManager;
import com.pribevia.bible.content.BibleVerse;
import com.pribevia.bible.content.BibleVerseOfTheDay;

public final class WidgetHelper
{
	// Requires caller to pass in the verse to show
	private static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, WidgetContent widgetContent)
	{
		// An empty id array, as when no widget is placed, leaves this loop with nothing to do.
		for (int i = 0; i < appWidgetIds.length; i++)
		{	
			// Layout that is shared between all widgets in this app
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.desktop_widget_verse_of_the_day);
			
			Intent launchIntent = new Intent(context, MainActivity.class);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// Unique data so that each widget gets its own PendingIntent
			int widgetId = appWidgetIds[i];
			launchIntent.setData(Uri.withAppendedPath(Uri.parse("http://widget/id/"), String.valueOf(widgetId)));
			
			// MainActivity can also read the id as a plain int extra.
			launchIntent.putExtra("com.pribevia.bible.widget_id", widgetId);
	        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
			
			// All five views get the same intent, so a tap on any of them opens the app.
			remoteViews.setOnClickPendingIntent(R.id.widget_app_title, pendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.widget_content_layout, pendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.widget_icon, pendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.widget_text, pendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.widget_verse_description_text, pendingIntent);
			
			BibleVerse bibleVerse = widgetContent.getBibleVerse();
			remoteViews.setTextViewText(R.id.widget_text, bibleVerse.getText());
			remoteViews.setTextViewText(R.id.widget_verse_description_text, bibleVerse.getDescription());
			
			// Tell the widget manager to update
			appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
		}
	}

    /** Called to update the given widgets **/
    public static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) throws Exception
    {
    	BibleVerseOfTheDay bibleVerseOfTheDay = BibleManager.getInstance().getBibleVerseOfTheDay(context);
    	WidgetContent widgetContent = new WidgetContent(bibleVerseOfTheDay.Verse);    	
    	updateWidgets(context, appWidgetManager, appWidgetIds, widgetContent);
    }
	
    /** Called to update all app widgets **/
	public static void updateWidgets(Context context) throws Exception
	{
		ComponentName thisWidget = new ComponentName(context, VerseOfTheDayWidgetProvider.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		updateWidgets(context, appWidgetManager, appWidgetIds);
	}
}
