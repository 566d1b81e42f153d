package com.pelneren.wikidsanimals.wikidslib;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * The app's content: the terms of assets/terms.plist, an array of dicts with the keys Title,
 * Text, Category, Trial and Related (three titles).
 *
 * The lists asked for "for the grid" hold every term of a category or letter, in the file's
 * order. The other lists are what the term pager pages through: the same terms in the full
 * version, only the trial terms in trial mode.
 */
public class PlistReader {

    private static PlistReader content;
    private final ArrayList<Term> terms = new ArrayList<>();
    private final Random random = new Random();

    /**
     * Reads the content file on the first call and returns the loaded content.
     */
    public static synchronized PlistReader LoadContent(Context context) {
        if (content == null) {
            PlistReader reader = new PlistReader();
            try (InputStream in = context.getAssets().open("terms.plist")) {
                reader.read(in);
            } catch (IOException | XmlPullParserException e) {
                Log.e("PlistReader", "Could not read the content file: " + e.getMessage());
            }
            content = reader;
        }
        return content;
    }

    private void read(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        Term term = null;
        String key = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if (tag.equals("dict")) {
                    term = new Term();
                } else if (term != null && tag.equals("key")) {
                    key = parser.nextText();
                } else if (term != null && tag.equals("true") && key.equals("Trial")) {
                    term.isTrial = true;
                } else if (term != null && tag.equals("string")) {
                    String value = parser.nextText();
                    if (key.equals("Title"))
                        term.title = value;
                    else if (key.equals("Text"))
                        term.text = value;
                    else if (key.equals("Category"))
                        term.category = value;
                    else if (key.equals("Related"))
                        term.relatedTitles.add(value);
                }
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals("dict")) {
                terms.add(term);
                term = null;
            }
        }
        for (Term each : terms) {
            for (String title : each.relatedTitles)
                each.relatedTerms.add(GetFullTermByTermTitle(title));
        }
    }

    public ArrayList<IGridDisplayItem> GetTermsPerCategory(String category) {
        return GetTermsPerCategory(category, false);
    }

    public ArrayList<IGridDisplayItem> GetTermsPerCategory(String category, boolean forGrid) {
        ArrayList<IGridDisplayItem> list = new ArrayList<>();
        for (Term term : terms) {
            if (term.category.equals(category) && (forGrid || isOpen(term)))
                list.add(term);
        }
        return list;
    }

    public ArrayList<IGridDisplayItem> GetTermsPerLetter(String letter) {
        return GetTermsPerLetter(letter, false);
    }

    public ArrayList<IGridDisplayItem> GetTermsPerLetter(String letter, boolean forGrid) {
        ArrayList<IGridDisplayItem> list = new ArrayList<>();
        for (Term term : terms) {
            if (getLetter(term).equals(letter) && (forGrid || isOpen(term)))
                list.add(term);
        }
        return list;
    }

    /**
     * The term at a grid position of the category.
     */
    public Term GetTermByPositionInCategory(int position, String category) {
        return (Term) GetTermsPerCategory(category, true).get(position);
    }

    public Term GetTermByPositionInLetter(int position, String letter) {
        return (Term) GetTermsPerLetter(letter, true).get(position);
    }

    /**
     * The term's index in its category's pager list.
     */
    public int GetTermPositionInCategory(String title) {
        Term term = GetFullTermByTermTitle(title);
        return GetTermsPerCategory(term.category).indexOf(term);
    }

    public String GetTermCategory(String title) {
        return GetFullTermByTermTitle(title).category;
    }

    /**
     * The title of a random term that the user may open.
     */
    public String GetRandomTerm() {
        ArrayList<Term> open = new ArrayList<>();
        for (Term term : terms) {
            if (isOpen(term))
                open.add(term);
        }
        return open.get(random.nextInt(open.size())).title;
    }

    public Term GetFullTermByTermTitle(String title) {
        for (Term term : terms) {
            if (term.title.equals(title))
                return term;
        }
        return null;
    }

    /**
     * A term's letter is the first character of its title in lower case.
     */
    private static String getLetter(Term term) {
        return term.title.substring(0, 1).toLowerCase();
    }

    private static boolean isOpen(Term term) {
        return Utils.GetIsFullVersion() || term.isTrial;
    }
}
