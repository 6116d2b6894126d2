/*
 * Holds the single BibleVerse, fixed at construction, that WidgetHelper renders into every widget.
 */
package com.pribevia.bible.widgets;

import com.pribevia.bible.content.BibleVerse;

public final class WidgetContent
{
	private BibleVerse bibleVerse;
	
	public WidgetContent(BibleVerse verse)
	{
		this.bibleVerse = verse;
	}
	
	public BibleVerse getBibleVerse()
	{
		return this.bibleVerse;
	}
}
