/*
 * Holds locales as entries of a Swing combo-box model, each entry pairing a locale with display
 * names and a flag icon loaded as a .gif class-loader resource. The model keeps its own list
 * m_Items in step with the parent's element list: addSorted, removeElement and clear change both
 * lists, so an entry sits at the same index in each. addSorted keeps entries ordered:
 * language-only entries come first, by display language, and entries with a country follow, by
 * display language and then display country. The nested renderer draws each entry as its flag plus
 * its country name, or its language name when it has no country.
 */
package FenviZa.FlagsPackage;

import FenviZa.LiveLanguagePackage.LiveLanguage;
import FenviZa.LocalePackage.LiveLangageLocaleHandling;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class LiveLanguageFlagModel extends DefaultComboBoxModel<LiveLanguageFlagModel.LanguageFlagItem> {
    /**
     * Mirror of the parent's elements in the same order; addSorted searches this list to pick the
     * insertion index.
     */
    ArrayList<LanguageFlagItem> m_Items;

    public LiveLanguageFlagModel() {
        initMembers();
    }

    /**
     * A null list gives an empty model and null locales are skipped; each entry goes through
     * addSorted, so the input order does not matter.
     */
    public LiveLanguageFlagModel(ArrayList<Locale> p_ArrayListLocales) {
        initMembers();

        if (p_ArrayListLocales == null) {
            return;
        }

        for (int intLocale=0; intLocale<p_ArrayListLocales.size(); intLocale++) {
            Locale o_Locale = p_ArrayListLocales.get(intLocale);
            if (o_Locale != null) {
                LanguageFlagItem o_LanguageImageText = new LanguageFlagItem(o_Locale);
                addSorted(o_LanguageImageText);
            }
        }
    }

    private void initMembers() {
        m_Items = new ArrayList<LanguageFlagItem>();
    }

    /**
     * Removes the tracked entries from the parent one by one before emptying the mirror list, so
     * both lists end empty.
     */
    public void clear() {
        int intSize = m_Items.size();

        for (int intElement=0; intElement<intSize; intElement++) {
            LanguageFlagItem o_LanguageFlagItem = m_Items.get(intElement);
            super.removeElement(o_LanguageFlagItem);
        }
        m_Items.clear();
    }

    /**
     * Inserts before the first existing entry that the new one sorts ahead of, or appends when
     * there is none. All comparisons use display names, ignoring case. For example, with
     * language-only "German" and "English (US)" present, a language-only "French" is not ahead of
     * "German" but is ahead of any entry with a country, so it lands at index 1.
     */
    public void addSorted(LanguageFlagItem p_Item) {
        if (p_Item == null) {
            return;
        }

        int intItem = 0;
        for (intItem=0; intItem< this.m_Items.size(); intItem++) {
            boolean boolSortsBefore = false;
            LanguageFlagItem o_FlagItem = m_Items.get(intItem);

            // A language-only existing entry is passed only by another language-only entry with a
            // smaller language name, which keeps all country entries behind the language-only
            // ones.
            if (o_FlagItem.getDisplayCountry().length() <= 0) {
                if (p_Item.getDisplayCountry().length() <= 0) {
                    if (p_Item.getDisplayLanguage().compareToIgnoreCase(o_FlagItem.getDisplayLanguage()) < 0) {
                        boolSortsBefore = true;
                    }
                }
            } else {
                // A language-only new entry always goes before the first entry with a country.
                if (p_Item.getDisplayCountry().length() <= 0) {
                    boolSortsBefore = true;
                } else {
                    // Same language: the country name decides. Different languages: the language
                    // name decides.
                    if (p_Item.getDisplayLanguage().compareToIgnoreCase(o_FlagItem.getDisplayLanguage()) == 0) {
                        if (p_Item.getDisplayCountry().compareToIgnoreCase(o_FlagItem.getDisplayCountry()) < 0) {
                            boolSortsBefore = true;
                        }
                    } else {
                        if (p_Item.getDisplayLanguage().compareToIgnoreCase(o_FlagItem.getDisplayLanguage()) < 0) {
                            boolSortsBefore = true;
                        }
                    }
                }
            }

            if (boolSortsBefore) { break; }
        }

        // The same index is used in both lists, so they stay aligned.
        m_Items.add(intItem, p_Item);
        super.insertElementAt(p_Item, intItem);
    }

    /**
     * Looks the entry up with equals, so a different object for the same locale also matches;
     * entries not in the mirror list leave both lists untouched.
     */
    public void removeElement(LanguageFlagItem p_LanguageFlagItem) {
        if (p_LanguageFlagItem == null) {
            return;
        }

        int intIndex = m_Items.indexOf(p_LanguageFlagItem);
        if (intIndex < 0) {
            return;
        }

        m_Items.remove(intIndex);
        super.removeElement(p_LanguageFlagItem);
    }

    /**
     * An index outside zero to size minus one returns null instead of reaching the parent.
     */
    public LanguageFlagItem getElementAt( int p_Index ) {
        if (p_Index < 0) {
            return null;
        }

        if (p_Index >= super.getSize()) {
            return null;
        }

        return super.getElementAt( p_Index );
    }

    public LanguageFlagItem getSelectedItem() {
        return (LanguageFlagItem)super.getSelectedItem();
    }

    /**
     * Matches by LanguageFlagItem.equals, that is, by the locale text ignoring case.
     */
    public boolean contains(LanguageFlagItem p_LanguageFlagItem) {
        if (p_LanguageFlagItem == null) {
            return false;
        }

        LanguageFlagItem o_LanguageFlagItem = null;
        for (int intItem=0; intItem < m_Items.size(); intItem++) {
            o_LanguageFlagItem = m_Items.get(intItem);
            if (o_LanguageFlagItem != null) {
                if (o_LanguageFlagItem.equals(p_LanguageFlagItem)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Call after changing an entry in place, for example through
     * LanguageFlagItem_Created.setLocale, so views repaint that row; entries the parent does not
     * hold are ignored.
     */
    public void changedLanguageFlagItem(LanguageFlagItem p_LanguageFlagItem) {
        int intIndex = super.getIndexOf(p_LanguageFlagItem);
        if (intIndex < 0) {
            return;
        }

        fireContentsChanged(this, intIndex, intIndex);
    }

    /**
     * Returns the first entry whose locale text equals the given locale's text ignoring case, or
     * null when none matches.
     */
    public LanguageFlagItem getLanguageFlagItem(Locale p_Locale) {
        if (p_Locale == null) {
            return null;
        }

        LanguageFlagItem o_LanguageFlagItem = null;
        LanguageFlagItem o_ResultFlagItem = null;
        for (int intItem=0; intItem < m_Items.size(); intItem++) {
            o_LanguageFlagItem = m_Items.get(intItem);

            if (o_LanguageFlagItem != null) {
                if (o_LanguageFlagItem.getLocale().toString().toLowerCase().equals(p_Locale.toString().toLowerCase())) {
                    o_ResultFlagItem = o_LanguageFlagItem;
                    break;
                }
            }
        }
        return o_ResultFlagItem;
    }

    /**
     * Tries the flag for the full locale key first and falls back to the language-only locale, so
     * a locale with a country can still show its language's flag.
     */
    public static ImageIcon getFlagFromLocale(Locale p_Locale) {
        if (p_Locale == null) { return null; }

        ImageIcon o_ImageIcon = getFlagFromLanguageKey(LiveLanguage.getLocaleKeyFromLocale(p_Locale));
        if (o_ImageIcon == null) {
            o_ImageIcon = getFlagFromLocaleLanguage(p_Locale);
        }

        return o_ImageIcon;
    }

    public static ImageIcon getFlagFromLocaleLanguage(Locale p_Locale) {
        if (p_Locale == null) { return null; }

        // Drops country and variant, keeping only the language code.
        Locale o_LocaleLanguage = new Locale(p_Locale.getLanguage());
        return getFlagFromLanguageKey(LiveLanguage.getLocaleKeyFromLocale(o_LocaleLanguage));
    }

    /**
     * The resource path is the package name passed through getName_ReplacedPoint, then "/", the
     * key and ".gif". Any exception while building the icon is swallowed and null is returned; a
     * null or empty key returns null at once.
     */
    public static ImageIcon getFlagFromLanguageKey(String p_LanguageKey) {
        if((p_LanguageKey == null) || (p_LanguageKey.length() <= 0)) { return null; }

        String stringFileName = LiveLangageLocaleHandling.getName_ReplacedPoint(LiveLanguageFlagModel.class.getPackage().getName()) + "/" + p_LanguageKey + ".gif";
        ImageIcon o_Image = null;
        try {
            o_Image = new ImageIcon(LiveLanguageFlagModel.class.getClassLoader().getResource(stringFileName));
        } catch (Exception e) {
        }
        return o_Image;
    }

    public static class LanguageFlagItem {
        protected Locale m_Locale;
        protected String m_DisplayLanguage;
        protected String m_DisplayCountry;
        protected ImageIcon m_ImageIcon;

        /**
         * Display names and icon are computed once here; later changes to the locale do not update
         * them, except through LanguageFlagItem_Created.setLocale.
         */
        public LanguageFlagItem(Locale p_Locale) {
            this.m_Locale = p_Locale;
            this.m_DisplayCountry = LiveLangageLocaleHandling.getCountryName(this.m_Locale);
            this.m_DisplayLanguage = LiveLangageLocaleHandling.getLanguageName(this.m_Locale);

            this.m_ImageIcon = getFlagFromLocale(p_Locale);
        }

        public Locale getLocale() {
            return m_Locale;
        }

        public String getLanguage() {
            return m_Locale.getLanguage();
        }

        public String getCountry() {
            return m_Locale.getCountry();
        }

        public String getDisplayLanguage() {
            return m_DisplayLanguage;
        }

        public String getDisplayCountry() {
            return m_DisplayCountry;
        }

        public Icon getIcon() {
            return m_ImageIcon;
        }

        /**
         * Two entries are equal when their locales' toString values match ignoring case; the
         * model's indexOf, contains and getLanguageFlagItem all rely on this.
         */
        public boolean equals( Object p_FlagItem ) {
            if (p_FlagItem instanceof LanguageFlagItem == false) {
                return false;
            }

            LanguageFlagItem o_LanguageFlagItem = (LanguageFlagItem)p_FlagItem;
            if (this.m_Locale.toString().toLowerCase().equals(o_LanguageFlagItem.getLocale().toString().toLowerCase())) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Builds a locale from a language and a country string and shows that raw country string as
     * its display country.
     */
    public static class LanguageFlagItem_Created extends LanguageFlagItem {
        public LanguageFlagItem_Created(String p_Language, String p_DisplayCountry) {
            super(new Locale(p_Language, p_DisplayCountry));
            super.m_DisplayCountry = p_DisplayCountry;
        }

        /**
         * Does nothing if either argument is null. It replaces the locale, the display country and
         * the icon, but keeps the display language computed in the constructor.
         */
        public void setLocale(String p_Language, String p_Country) {
            if ((p_Language == null) || (p_Country == null)) { return; }

            this.m_Locale = new Locale(p_Language, p_Country);
            super.m_DisplayCountry = p_Country;

            this.m_ImageIcon = LiveLanguageFlagModel.getFlagFromLocale(this.m_Locale);
        }
    }

    public static class LiveImageTextListCellRenderer extends JLabel implements ListCellRenderer<LanguageFlagItem> {

        /**
         * Opaque so the background colors set per cell are painted.
         */
        public LiveImageTextListCellRenderer() {
            setOpaque(true);
            setHorizontalAlignment(CENTER);
            setVerticalAlignment(CENTER);
        }

        public Component getListCellRendererComponent(JList list, LanguageFlagItem value, int index, boolean isSelected, boolean cellHasFocus) {

            LanguageFlagItem o_FlagItem = value;

            // A null value, such as an empty combo-box selection, is drawn as a blank label.
            if( o_FlagItem == null ) {
                setIcon( null );
                setText( "" );
                return this;
            }

            // Copies the list's selection or normal colors, because this one label is reused for
            // every cell.
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            Icon o_Icon = o_FlagItem.getIcon();
            String stringText = "";
            // The country name takes priority when present; otherwise the language name is shown.
            if (o_FlagItem.getDisplayCountry().length() > 0) {
                stringText = o_FlagItem.getDisplayCountry();
            } else
            {
                stringText = o_FlagItem.getDisplayLanguage();
            }

            setIcon( o_Icon );
            setText( stringText );
            setFont( list.getFont() );
            // The constructor centers the label, but every non-null cell is drawn left-aligned.
            setHorizontalAlignment(LEFT);
            return this;
        }
    }
}
