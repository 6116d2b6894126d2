/*
 * Builds, once per process, the fixed catalogue of downloadable translations grouped by language.
 * The private constructor fills the list through addLanguage, which puts the group matching the
 * device language first and appends the rest in construction order. getInstance creates the single
 * instance lazily under a lock, and every caller shares the list it exposes.
 */
package com.pribevia.bible.content;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BibleVersionManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static BibleVersionManager instance;
    /**
     * Guards the lazy creation, so two threads calling getInstance at once cannot build two
     * instances.
     */
    private static final Object lockObj = new Object();

    /**
     * Language code of the default locale, read once at construction.
     */
    private String currentLanguageCode;
    private List<BibleVersionLanguage> bibleVersionLanguageList;
    private void addLanguage(BibleVersionLanguage bibleVersionLanguage, String languageCode) {
        // Only the group whose code equals the device language, ignoring case, goes to index 0;
        // since the codes passed are all distinct, at most one does. On a device set to "de",
        // german comes first and the rest keep their order starting from english.
        if ((this.currentLanguageCode != null) && (this.currentLanguageCode.equalsIgnoreCase(languageCode)))
            this.bibleVersionLanguageList.add(0, bibleVersionLanguage);
        else
            this.bibleVersionLanguageList.add(bibleVersionLanguage);
    }
    private BibleVersionManager() {
        this.bibleVersionLanguageList = new ArrayList<>();
        // Read once, so a later change of the device language does not reorder the list, because
        // the instance is built only once.
        this.currentLanguageCode = Locale.getDefault().getLanguage();

        //english
        BibleVersionLanguage english = new BibleVersionLanguage("english");
        english.addBibleVersion(new BibleVersion("english", "kjv", "King James Version"));
        english.addBibleVersion(new BibleVersion("english", "asv", "American Standard Version"));
        english.addBibleVersion(new BibleVersion("english", "bbe", "Basic English Bible"));
        english.addBibleVersion(new BibleVersion("english", "dby", "The Darby Translation"));
        english.addBibleVersion(new BibleVersion("english", "rhe", "Douay-Rheims Catholic Bible"));
        english.addBibleVersion(new BibleVersion("english", "wbt", "The Webster Bible"));
        english.addBibleVersion(new BibleVersion("english", "web", "World English Bible"));
        english.addBibleVersion(new BibleVersion("english", "ylt", "Young's Literal Translation"));
        this.addLanguage(english, "en");

        //croatian
        BibleVersionLanguage croatian = new BibleVersionLanguage("hrvatski");
        croatian.addBibleVersion(new BibleVersion("croatian", "croatian", "Hrvatski"));
        this.addLanguage(croatian, "hr");

        //czech
        BibleVersionLanguage czech = new BibleVersionLanguage("český");
        czech.addBibleVersion(new BibleVersion("czech", "bkr", "Czech Bible Kralicka"));
        czech.addBibleVersion(new BibleVersion("czech", "cep", "Český Ekumenický Překlad"));
        this.addLanguage(czech, "cs");

        //danish
        BibleVersionLanguage danish = new BibleVersionLanguage("dansk");
        danish.addBibleVersion(new BibleVersion("danish", "danish", "Dansk"));
        this.addLanguage(danish, "da");

        //dutch
        BibleVersionLanguage dutch = new BibleVersionLanguage("nederlands");
        dutch.addBibleVersion(new BibleVersion("dutch", "svv", "Statenvertaling"));
        this.addLanguage(dutch, "nl");

        //finnish
        BibleVersionLanguage finnish = new BibleVersionLanguage("suomalainen");
        // Version codes may contain underscores, so this one becomes "finnish_pr_1938" and its
        // files "finnish_pr_1938_<book id>.txt".
        finnish.addBibleVersion(new BibleVersion("finnish", "pr_1938", "Pyhä Raamattu 1933/1938"));
        finnish.addBibleVersion(new BibleVersion("finnish", "pr_1992", "Pyhä Raamattu 1992"));
        this.addLanguage(finnish, "fi");

        //french
        BibleVersionLanguage french = new BibleVersionLanguage("français");
        french.addBibleVersion(new BibleVersion("french", "darby", "Darby"));
        french.addBibleVersion(new BibleVersion("french", "lsg", "Louis Segond (1910)"));
        french.addBibleVersion(new BibleVersion("french", "martin_1744", "Martin (1744)"));
        this.addLanguage(french, "fr");

        //german
        BibleVersionLanguage german = new BibleVersionLanguage("deutsch");
        german.addBibleVersion(new BibleVersion("german", "elb", "Elberfelder (1905)"));
        german.addBibleVersion(new BibleVersion("german", "lut", "Luther (1912)"));
        german.addBibleVersion(new BibleVersion("german", "sch", "Schlachter (1951)"));
        this.addLanguage(german, "de");

        //italian
        BibleVersionLanguage italian = new BibleVersionLanguage("italiano");
        italian.addBibleVersion(new BibleVersion("italian", "riveduta", "Riveduta (1927)"));
        this.addLanguage(italian, "it");

        //korean
        BibleVersionLanguage korean = new BibleVersionLanguage("한국의");
        korean.addBibleVersion(new BibleVersion("korean", "korean", "한국의"));
        this.addLanguage(korean, "ko");

        //portuguese
        BibleVersionLanguage portuguese = new BibleVersionLanguage("português");
        portuguese.addBibleVersion(new BibleVersion("portuguese", "jfa", "João Ferreira de Almeida"));
        portuguese.addBibleVersion(new BibleVersion("portuguese", "portuguese", "Almeida Atualizada"));
        this.addLanguage(portuguese, "pt");

        //russian
        BibleVersionLanguage russian = new BibleVersionLanguage("русский");
        russian.addBibleVersion(new BibleVersion("russian", "synodal1876", "Синодальный перевод"));
        this.addLanguage(russian, "ru");

        //spanish
        BibleVersionLanguage spanish = new BibleVersionLanguage("español");
        spanish.addBibleVersion(new BibleVersion("spanish", "rv1909", "Reina Valera (1909)"));
        spanish.addBibleVersion(new BibleVersion("spanish", "se1569", "Sagradas Escrituras (1569)"));
        this.addLanguage(spanish, "es");

        //swedish
        BibleVersionLanguage swedish = new BibleVersionLanguage("svensk");
        swedish.addBibleVersion(new BibleVersion("swedish", "swedish", "1917 Års Bibelöversättning"));
        this.addLanguage(swedish, "sv");

        //thai
        BibleVersionLanguage thai = new BibleVersionLanguage("ไทย");
        thai.addBibleVersion(new BibleVersion("thai", "thai_kjv", "ไทยฉบับคิงเจมส์"));
        this.addLanguage(thai, "th");

        //turkish
        BibleVersionLanguage turkish = new BibleVersionLanguage("türk");
        turkish.addBibleVersion(new BibleVersion("turkish", "turkish", "İncil'in Çağdaş Türkçe Çevirisi"));
        this.addLanguage(turkish, "tr");
    }

    /**
     * Every call takes the lock, so creation happens at most once and later calls get the same
     * object.
     */
    public static BibleVersionManager getInstance() {
        synchronized (lockObj) {
            if (instance == null)
                instance = new BibleVersionManager();
            return instance;
        }
    }

    /**
     * Returns the internal list, not a copy, so all callers share it.
     */
    public List<BibleVersionLanguage> getBibleVersionLanguageList() {
        return this.bibleVersionLanguageList;
    }
}
