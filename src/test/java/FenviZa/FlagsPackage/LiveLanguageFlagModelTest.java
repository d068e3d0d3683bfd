/*
 * Tests of LiveLanguageFlagModel's jobs: sorting, lookup and removal, flag icons and the renderer.
 */
package FenviZa.FlagsPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Before;
import org.junit.Test;

/**
 * Every model is built from a fresh list of locales, and nothing is shared between tests.
 */
public class LiveLanguageFlagModelTest {

    @Before
    public void setUp() {
        // The renderer's texts and the sort order come from display names, which follow the
        // default locale; English fixes them to names such as "German" and "United States".
        Locale.setDefault(Locale.ENGLISH);
    }

    /**
     * Callers may pass null among the locales, as the sort test does.
     */
    protected LiveLanguageFlagModel createModel(Locale... p_Locales) {
        return new LiveLanguageFlagModel(new ArrayList<Locale>(Arrays.asList(p_Locales)));
    }

    /**
     * The locale keys of the combo's elements, in order.
     */
    protected String keys(LiveLanguageFlagModel p_Model) {
        // Locale.toString gives keys such as "en_US", and the trim drops the space after the last
        // one.
        StringBuilder o_Builder = new StringBuilder();
        for (int intItem=0; intItem<p_Model.getSize(); intItem++) {
            o_Builder.append(p_Model.getElementAt(intItem).getLocale()).append(' ');
        }
        return o_Builder.toString().trim();
    }

    @Test
    public void sortsLanguagesFirstThenCountriesByLanguageAndCountry() {
        LiveLanguageFlagModel o_Model = createModel(Locale.US, null, Locale.GERMAN, Locale.GERMANY,
            Locale.ENGLISH, new Locale("de", "AT"), Locale.FRENCH);
        // The null input is dropped. Locales without a country come first, then those with one, in
        // the order of their English names: English, French, German; German (Austria) before
        // German (Germany).
        assertEquals("en fr de en_US de_AT de_DE", keys(o_Model));

        o_Model.addSorted(new LiveLanguageFlagModel.LanguageFlagItem(Locale.ITALIAN));
        o_Model.addSorted(new LiveLanguageFlagModel.LanguageFlagItem(Locale.FRANCE));
        // French (France) sorts between the English and the German country entries.
        assertEquals("en fr de it en_US fr_FR de_AT de_DE", keys(o_Model));
        // The combo's elements and m_Items stay the same length after adds.
        assertEquals(o_Model.getSize(), o_Model.m_Items.size());
    }

    @Test
    public void looksUpAndRemovesInStep() {
        LiveLanguageFlagModel o_Model = createModel(Locale.GERMAN, Locale.US, Locale.FRENCH);
        // The Locale constructor lower-cases the language and upper-cases the country, so this
        // equals en_US.
        assertTrue(o_Model.contains(new LiveLanguageFlagModel.LanguageFlagItem(new Locale("EN", "us"))));
        assertFalse(o_Model.contains(new LiveLanguageFlagModel.LanguageFlagItem(Locale.ITALIAN)));
        assertEquals(Locale.US, o_Model.getLanguageFlagItem(new Locale("en", "US")).getLocale());
        // Lookup compares the whole locale, so plain English misses the en_US entry.
        assertNull(o_Model.getLanguageFlagItem(Locale.ENGLISH));

        o_Model.removeElement(new LiveLanguageFlagModel.LanguageFlagItem(Locale.GERMAN));
        // Removing an absent item changes nothing.
        o_Model.removeElement(new LiveLanguageFlagModel.LanguageFlagItem(Locale.ITALIAN));
        assertEquals("fr en_US", keys(o_Model));
        assertEquals(2, o_Model.m_Items.size());

        // Clearing empties both the combo elements and m_Items.
        o_Model.clear();
        assertEquals(0, o_Model.getSize());
        assertTrue(o_Model.m_Items.isEmpty());
    }

    @Test
    public void loadsFlagsWithLanguageFallback() {
        assertNotNull(LiveLanguageFlagModel.getFlagFromLocale(Locale.GERMAN));
        assertNotNull(LiveLanguageFlagModel.getFlagFromLocale(Locale.GERMANY));
        // No flag icon is found for Japanese.
        assertNull(LiveLanguageFlagModel.getFlagFromLocale(Locale.JAPANESE));
    }

    @Test
    public void rendersCountryElseLanguageAndUpdatesChangedEntry() {
        LiveLanguageFlagModel.LanguageFlagItem_Created o_Created = new LiveLanguageFlagModel.LanguageFlagItem_Created("de", "DE");
        LiveLanguageFlagModel o_Model = createModel(Locale.GERMAN);
        // A locale with a country sorts after plain German, so the created item becomes element 1.
        o_Model.addSorted(o_Created);
        LiveLanguageFlagModel.LiveImageTextListCellRenderer o_Renderer = new LiveLanguageFlagModel.LiveImageTextListCellRenderer();
        JList<LiveLanguageFlagModel.LanguageFlagItem> o_List = new JList<LiveLanguageFlagModel.LanguageFlagItem>(o_Model);

        JLabel o_Label = (JLabel)o_Renderer.getListCellRendererComponent(o_List, o_Model.getElementAt(0), 0, false, false);
        assertEquals("German", o_Label.getText());
        assertNotNull(o_Label.getIcon());
        // For a locale with a country the text is the country's name, not the language's.
        o_Label = (JLabel)o_Renderer.getListCellRendererComponent(o_List, new LiveLanguageFlagModel.LanguageFlagItem(Locale.US), 0, false, false);
        assertEquals("United States", o_Label.getText());

        // A one-element array lets the anonymous listener record the index.
        int[] intChanged = {-1};
        o_Model.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent p_Event) { }
            public void intervalRemoved(ListDataEvent p_Event) { }
            public void contentsChanged(ListDataEvent p_Event) { intChanged[0] = p_Event.getIndex0(); }
        });
        o_Created.setLocale("fr", "FR");
        o_Model.changedLanguageFlagItem(o_Created);
        // The update fires contentsChanged at the item's index, 1.
        assertEquals(1, intChanged[0]);
        assertEquals(Locale.FRANCE, o_Created.getLocale());
        assertNotNull(o_Created.getIcon());
        o_Label = (JLabel)o_Renderer.getListCellRendererComponent(o_List, o_Created, 1, true, false);
        // After the change, the created item renders "FR" rather than a country name.
        assertEquals("FR", o_Label.getText());
    }
}
