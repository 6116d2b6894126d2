package com.pribevia.bible.widgets;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pribevia.bible.Device;
import com.pribevia.bible.R;
import com.pribevia.bible.activities.MainActivity;
import com.pribevia.bible.activities.ReadingActivity;
import com.pribevia.bible.content.BibleManager;
import com.pribevia.bible.content.BibleVerse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

        // The app opens the verse once the splash is gone, and not again when the screen is rotated.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        Intent reading = shadowOf(context).getNextStartedActivity();
        assertEquals(ReadingActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals(verse.getVerseIndex(), reading.getIntExtra("verse", -1));
        main.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
