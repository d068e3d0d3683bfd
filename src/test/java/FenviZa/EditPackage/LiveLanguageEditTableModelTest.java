/*
 * Tests of LiveLanguageEditTableModel's jobs on .lng families written to a temporary folder:
 * opening, adding and removing languages, editing, row changes, saving and deleting.
 */
package FenviZa.EditPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test starts from the three files setUp writes into a fresh folder, so whatever one test
 * writes, moves or deletes never reaches another.
 */
public class LiveLanguageEditTableModelTest {

    /**
     * JUnit creates a new temporary folder before each test and deletes it and its contents
     * afterwards.
     */
    @Rule
    public TemporaryFolder m_Folder = new TemporaryFolder();

    protected File m_Directory;
    protected LiveLanguageEditTableModel m_Model;

    /**
     * Writes app.lng, app_de.lng and app_fr.lng and opens the family on app_de.lng; no installed
     * list exists until a test writes one.
     */
    @Before
    public void setUp() throws Exception {
        // Column titles are built from display names, and Locale display names depend on the
        // default locale; English makes the expected titles such as "German " hold on any machine.
        Locale.setDefault(Locale.ENGLISH);
        m_Directory = m_Folder.getRoot();
        write("app.lng", "title=Title\nok=OK\n");
        write("app_de.lng", "title=Titel\nok=Gut\n");
        write("app_fr.lng", "title=Titre\nok=D'accord\n");
        m_Model = new LiveLanguageEditTableModel();
        // The rows come from the keys title and ok, and the columns are key, default and German.
        assertTrue(m_Model.setLanguageFile(new File(m_Directory, "app_de.lng")));
    }

    /**
     * Creates missing parent folders so nested names such as "other/lib/app.lng" work, and writes
     * UTF-8 to match LiveLanguage.DEFAULTCHARSET_FILE.
     */
    protected File write(String p_Name, String p_Text) throws Exception {
        File o_File = new File(m_Directory, p_Name);
        o_File.getParentFile().mkdirs();
        Files.write(o_File.toPath(), p_Text.getBytes(StandardCharsets.UTF_8));
        return o_File;
    }

    /**
     * Decodes as UTF-8 so texts like "Überschrift" and "En-tête" compare equal to the literals.
     */
    protected String read(String p_Name) throws Exception {
        return new String(Files.readAllBytes(new File(m_Directory, p_Name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The installed list's lines, sorted, since the properties parser gives them in no fixed
     * order.
     */
    protected List<String> readInstalled() throws Exception {
        // String.split drops the trailing empty string after the last newline, so "de\nfr\n" gives
        // just two lines.
        String [] o_Lines = read("app_installed.lng").split("\n");
        Arrays.sort(o_Lines);
        return Arrays.asList(o_Lines);
    }

    @Test
    public void openFamily() throws Exception {
        assertEquals(2, m_Model.getRowCount());
        // The key column, the default file's column and one column for German.
        assertEquals(3, m_Model.getColumnCount());
        assertEquals("app", m_Model.getLanguageFileNameBasis());
        assertEquals("Default", m_Model.getColumnName(1));
        assertEquals("German ", m_Model.getColumnName(2));
        assertEquals(Locale.GERMAN, m_Model.getLocaleFromIndex(2));
        assertEquals("ok", m_Model.getValueAt(1, 0));
        assertEquals("OK", m_Model.getValueAt(1, 1));
        assertEquals("Gut", m_Model.getValueAt(1, 2));

        // A country suffix is cut off with the language; the default file alone opens no locale.
        assertTrue(m_Model.setLanguageFile(new File(m_Directory, "app_de_DE.lng")));
        // No app_de_DE.lng was written, yet the open succeeds and the full de_DE locale becomes
        // the column's locale.
        assertEquals("app", m_Model.getLanguageFileNameBasis());
        assertEquals(new Locale("de", "DE"), m_Model.getLocaleFromIndex(2));
        assertTrue(m_Model.setLanguageFile(new File(m_Directory, "app.lng")));
        // The default file alone gives only the key column and the default column.
        assertEquals(2, m_Model.getColumnCount());

        // The default file is found in lib/ when it is not beside the chosen file.
        File o_Default = write("other/lib/app.lng", "lib=Lib\n");
        // The folder other/ holds no app.lng, so the default must come from other/lib/app.lng.
        assertTrue(m_Model.setLanguageFile(new File(m_Directory, "other/app_de.lng")));
        assertEquals(o_Default, m_Model.getLanguageDefaultFile());
        assertEquals("Lib", m_Model.getValueAt(0, 1));

        // A file without the .lng extension is refused.
        assertFalse(m_Model.setLanguageFile(new File(m_Directory, "app_de.txt")));
    }

    @Test
    public void addAndRemoveLanguage() throws Exception {
        assertTrue(m_Model.addLanguage(Locale.FRENCH));
        // Columns are now 0 key, 1 default, 2 de and 3 fr.
        assertEquals("Titre", m_Model.getValueAt(0, 3));
        // No app_it.lng: the column is seeded from the default text.
        assertTrue(m_Model.addLanguage(Locale.ITALIAN));
        assertEquals("Title", m_Model.getValueAt(0, 4));
        // A null locale and an already shown locale are both refused.
        assertFalse(m_Model.addLanguage(null));
        assertFalse(m_Model.addLanguage(Locale.GERMAN));

        assertTrue(m_Model.removeLanguage(Locale.FRENCH));
        assertEquals(4, m_Model.getColumnCount());
        // Dropping French at 3 shifts Italian from 4 down to 3.
        assertEquals(3, m_Model.getColumnIndex(Locale.ITALIAN));
        assertEquals("Title", m_Model.getValueAt(0, 3));
        // Removing a column leaves its file on disk, unlike deleteLanguageColumn.
        assertTrue(new File(m_Directory, "app_fr.lng").exists());
    }

    @Test
    public void editCells() throws Exception {
        // The same text again leaves the column clean.
        m_Model.setValueAt("Titel", 0, 2);
        assertFalse(m_Model.getHasChanged());

        m_Model.setValueAt("Überschrift", 0, 2);
        assertTrue(m_Model.getHasChanged());
        assertTrue(m_Model.getHasChanged(2));
        assertTrue(m_Model.getHasChanged(Locale.GERMAN));
        // An edit in column 2 marks only that column, not the key column.
        assertFalse(m_Model.getHasChanged(0));
        assertEquals("Überschrift", m_Model.getValueAt(0, 2));

        m_Model.setValueAt("  caption ", 0, 0);
        // Key cells are stored trimmed.
        assertEquals("caption", m_Model.getValueAt(0, 0));
        assertTrue(m_Model.getHasChanged(0));
    }

    @Test
    public void changeRows() throws Exception {
        write("app_installed.lng", "de\n");
        // The blank row lands after row 0, at index 1, with an empty key and empty texts.
        m_Model.addRow(0, false);
        assertEquals(3, m_Model.getRowCount());
        assertEquals("", m_Model.getValueAt(1, 0));
        assertEquals("", m_Model.getValueAt(1, 2));
        m_Model.deleteRow(1);
        assertEquals(2, m_Model.getRowCount());

        // Rows go from title, ok to ok, title.
        m_Model.moveRowDown(0);
        assertEquals("ok", m_Model.getValueAt(0, 0));
        m_Model.moveRowUp(1);
        // The first move up restores title, ok and the second swaps again to ok, title.
        m_Model.moveRowUp(1);
        assertEquals("ok", m_Model.getValueAt(0, 0));
        // The German text moves together with its key.
        assertEquals("Gut", m_Model.getValueAt(0, 2));

        m_Model.saveLanguages();
        // Saved files follow the table's row order, not the order the files were read in.
        assertEquals("ok=OK\ntitle=Title\n", read("app.lng"));
        assertEquals("ok=Gut\ntitle=Titel\n", read("app_de.lng"));
    }

    @Test
    public void saveLanguages() throws Exception {
        m_Model.addLanguage(Locale.FRENCH);
        m_Model.setValueAt("Kopf", 0, 2);
        m_Model.setValueAt("En-tête", 0, 3);
        m_Model.saveLanguages();
        // A save clears every change flag.
        assertFalse(m_Model.getHasChanged());
        assertEquals("title=Kopf\nok=Gut\n", read("app_de.lng"));
        assertEquals("title=En-tête\nok=D'accord\n", read("app_fr.lng"));

        // A second save of a listed locale does not list it again.
        m_Model.setValueAt("Titel", 0, 2);
        m_Model.saveLanguages();
        // Saving de a second time leaves it listed once; the list is sorted before the compare.
        assertEquals(Arrays.asList("de", "fr"), readInstalled());
    }

    @Test
    public void saveColumn0ToEveryInstalledFile() throws Exception {
        // French is listed as installed but is never added as a column.
        write("app_installed.lng", "de\nfr\n");
        m_Model.setValueAt("caption", 0, 0);
        m_Model.moveRowDown(0);
        m_Model.saveColumn0();
        // Saving the key column clears its change flag.
        assertFalse(m_Model.getHasChanged(0));
        // The renamed key and the new row order reach every file, while each file keeps its own
        // texts.
        assertEquals("ok=OK\ncaption=Title\n", read("app.lng"));
        assertEquals("ok=Gut\ncaption=Titel\n", read("app_de.lng"));
        // app_fr.lng is installed though not shown as a column.
        assertEquals("ok=D'accord\ncaption=Titre\n", read("app_fr.lng"));
    }

    @Test
    public void escapesSurviveARowMoveAndASave() throws Exception {
        // The Java literal puts C:\\temp in the file, which the properties parser reads as
        // C:\temp.
        write("app.lng", "path=C:\\\\temp\nok=OK\n");
        // The file holds C:\\temp\nzwei, read as C:\temp, a newline and zwei.
        write("app_de.lng", "path=C:\\\\temp\\nzwei\nok=Gut\n");
        write("app_installed.lng", "de\n");
        assertTrue(m_Model.setLanguageFile(new File(m_Directory, "app_de.lng")));
        m_Model.moveRowDown(0);
        m_Model.saveColumn0();
        // The text comes back byte for byte, so a backslash read in is escaped again on write.
        assertEquals("ok=OK\npath=C:\\\\temp\n", read("app.lng"));
        m_Model.setValueAt("Gut!", 0, 2);
        // Writes only the German column's file.
        m_Model.saveLanguageColumn(2);
        assertEquals("ok=Gut!\npath=C:\\\\temp\\nzwei\n", read("app_de.lng"));
    }

    @Test
    public void deleteLanguageColumn() throws Exception {
        write("app_installed.lng", "de\nfr\n");
        m_Model.addLanguage(Locale.FRENCH);
        // Unlike removeLanguage, this deletes app_fr.lng and drops fr from the installed list.
        m_Model.deleteLanguageColumn(Locale.FRENCH);
        assertEquals(3, m_Model.getColumnCount());
        assertFalse(new File(m_Directory, "app_fr.lng").exists());
        assertEquals(Arrays.asList("de"), readInstalled());
    }

    @Test
    public void valueKeepsEverySignAfterTheFirstEquals() throws Exception {
        write("app.lng", "url=http://h/?a=b\n");
        write("app_de.lng", "url=http://h/?a=b\n");
        assertTrue(m_Model.setLanguageFile(new File(m_Directory, "app_de.lng")));
        assertEquals("url", m_Model.getValueAt(0, 0));
        // The key ends at the first equals sign, and the value keeps the later one in a=b.
        assertEquals("http://h/?a=b", m_Model.getValueAt(0, 1));
        assertEquals("http://h/?a=b", m_Model.getValueAt(0, 2));
    }

}
