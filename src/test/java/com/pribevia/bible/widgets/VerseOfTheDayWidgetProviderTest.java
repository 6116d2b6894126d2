package com.pribevia.bible.widgets;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pribevia.bible.Device;
import com.pribevia.bible.R;
import com.pribevia.bible.activities.MainActivity;
import com.pribevia.bible.content.BibleManager;
import com.pribevia.bible.content.BibleVerse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VerseOfTheDayWidgetProviderTest
{
    @Test
    public void placedWidgetShowsTheVerseOfTheDayAndOpensTheApp() throws Exception
    {
        // The app is opened first: Home copies the default version's books.
        Device.prepare();
        Device.openApp();
        Application context = RuntimeEnvironment.getApplication();

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int widgetId = widgets.createWidget(VerseOfTheDayWidgetProvider.class, R.layout.desktop_widget_verse_of_the_day);
        View widget = widgets.getViewFor(widgetId);
        BibleVerse verse = BibleManager.getInstance().getBibleVerseOfTheDay(context).Verse;
        assertEquals(verse.getText(), ((TextView) widget.findViewById(R.id.widget_text)).getText().toString());
        assertEquals(verse.getDescription(), ((TextView) widget.findViewById(R.id.widget_verse_description_text)).getText().toString());

        shadowOf(context).clearNextStartedActivities();
        widget.findViewById(R.id.widget_text).performClick();
        Intent launch = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(widgetId, launch.getIntExtra("com.pribevia.bible.widget_id", -1));
    }
}
