package com.pribevia.bible.widgets;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/** Verse of the Day widget **/
public final class VerseOfTheDayWidgetProvider extends AppWidgetProvider
{	
	/**
	 * Any broadcast refreshes all widgets after base dispatch; any error is swallowed here.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try {
			super.onReceive(context, intent);
			WidgetHelper.updateWidgets(context);	
		} catch (Throwable ex) {
			// Widget update failures are ignored
		}
	}
}
