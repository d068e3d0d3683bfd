/*
 * Backs a Swing table that edits a family of .lng translation files side by side: column 0 holds
 * property keys, column 1 the default file's text, and each further column one locale's text.
 * setLanguageFile must be called first; it derives the base name, directory and default file from
 * a chosen file, then createModel reads key=value lines into rows and openLanguage adds the first
 * locale column. Four column-parallel lists and a row-parallel list of keys as last loaded or
 * saved must stay in step through every edit. Saving writes each changed column to its own file,
 * rewrites the installed files when keys or row order change, and records saved locales in a
 * basis_installed.lng list.
 */
package FenviZa.EditPackage;

import FenviZa.LiveLanguagePackage.LiveLanguage;
import FenviZa.LiveLanguagePackage.LiveLanguageResourceBundle;
import FenviZa.LocalePackage.LiveLangageLocaleHandling;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.PropertyResourceBundle;

import javax.swing.table.AbstractTableModel;

public class LiveLanguageEditTableModel extends AbstractTableModel {

    // Members

    protected String m_ColumnDefaultNames[] = new String[] {"", "Default"};

    /**
     * One entry per column, null for the two fixed columns, so indexOf on a real Locale gives its
     * column index directly.
     */
    protected ArrayList<Locale> m_ColumnLocales;
    protected ArrayList<String> m_ColumnNames;
    /**
     * Dirty flag per column; index 0 is set by any key edit, row insert, delete or move, and is
     * what triggers saveColumn0 to rewrite every installed file.
     */
    protected ArrayList<Boolean> m_ColumnChanged;
    /**
     * Each row holds one string per column, cell 0 being the key; openLanguage appends cells and
     * removeLanguage removes them so row width matches the column count.
     */
    protected ArrayList<ArrayList<String>> m_RowData;
    /**
     * Parallel to m_RowData: each row's key as read from disk or as last saved, used to look up
     * existing translations after a key is renamed; new rows get "" here.
     */
    protected ArrayList<String> m_ArrayListOldPropertyKeys;
    /**
     * Default file located by setLanguageFile, or null when none of the searched places held one.
     */
    protected File m_LanguageDefaultFile;
    /**
     * File name stem with ".lng" and any locale suffix removed, e.g. "app" for "app_de_DE.lng",
     * from which every sibling file name is built.
     */
    protected String m_LanguageFileNameBasis;
    protected File m_LanguageParentDirectory;
    /**
     * Null means file names are built relative to the working directory.
     */
    protected String m_LanguageParentDirectoryPath;


    // Constructor

    public LiveLanguageEditTableModel() {

        // Two null entries line up with the key and default columns so all column lists share
        // indexes from the start.
        m_ColumnLocales = new ArrayList<Locale>();
        m_ColumnLocales.add(null);
        m_ColumnLocales.add(null);

        m_ColumnChanged = new ArrayList<Boolean>();
        m_ColumnChanged.add(Boolean.FALSE);
        m_ColumnChanged.add(Boolean.FALSE);

        m_ColumnNames = new ArrayList<String>();
        for (int intColumn = 0; intColumn < m_ColumnDefaultNames.length; intColumn++) {
            m_ColumnNames.add(m_ColumnDefaultNames[intColumn]);
        }

        m_RowData = new ArrayList<ArrayList<String>>();
        m_ArrayListOldPropertyKeys = new ArrayList<String>();

    }


    // Abstract Table Model Implementation

    @Override
    public String getColumnName(int p_ColumnIndex) {
        // Out-of-range indexes give an empty header instead of throwing.
        if ((p_ColumnIndex < 0) || (p_ColumnIndex >= m_ColumnNames.size())) {
            return "";
        }
        return m_ColumnNames.get(p_ColumnIndex);
    }

    public int getRowCount() {
        return m_RowData.size();
    }

    public int getColumnCount() {
        return m_ColumnNames.size();
    }

    /**
     * Returns null instead of throwing when the row or column is outside the model.
     */
    public Object getValueAt(int row, int col) {
        if ((row < 0) || (row >= m_RowData.size())) {
            return null;
        }
        if ((col < 0) || (col >= m_ColumnNames.size())) {
            return null;
        }
        return m_RowData.get(row).get(col);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Every cell, the key column included, is editable; a key edit sets flag 0 in setValueAt.
        return true;		
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        // Old value is compared so that re-entering the same text leaves the column clean.
        String stringOldValue = (String) getValueAt(row,col);
        String stringNewValue = (String) value;
        if (!stringOldValue.equals(stringNewValue)) {
            m_ColumnChanged.set(col,Boolean.TRUE);
        }
        // Keys are trimmed so stray spaces typed around them do not reach the written key=value
        // lines.
        if (col == 0) {
            m_RowData.get(row).set(col,value.toString().trim());
        }
        else {
            m_RowData.get(row).set(col,value.toString());
        }
        fireTableCellUpdated(row, col);
    }


    /**
     * Empties the model before a new file is loaded: rows and old keys go first with a delete
     * event, then locale columns are dropped from the end down to index 2 with a structure event.
     */
    protected void clearModel() {

        int intRows = m_RowData.size();
        int intCols = m_ColumnNames.size();

        // Old keys are cleared together with the rows to keep the two lists the same length.
        if (m_RowData.size() > 0) {
            m_RowData.clear();
            m_ArrayListOldPropertyKeys.clear();
            fireTableRowsDeleted(0,intRows-1);
        }

        if (intCols>m_ColumnDefaultNames.length) {
            // Removing from the highest index down keeps lower indexes valid while the three
            // parallel lists shrink.
            for (int intColumn=intCols-1; (intColumn>=m_ColumnDefaultNames.length); intColumn--) {
                 m_ColumnNames.remove(intColumn);
                 m_ColumnLocales.remove(intColumn);
                 m_ColumnChanged.remove(intColumn);
            }
            fireTableStructureChanged();
        }
        // The fixed columns' flags are reset whether or not locale columns were present.
        for (int intColumn=0; (intColumn<m_ColumnDefaultNames.length); intColumn++) {
             m_ColumnChanged.set(intColumn,Boolean.FALSE);
        }

    }
    /**
     * Inserts an empty row next to p_Line, or at an end when p_Line is out of range. With 5 rows,
     * (2,false) inserts at 3, (2,true) at 2, (-1,true) at 0 and (9,false) at 5.
     */
    public void addRow(int p_Line, boolean p_Before) {

        int intCol;
        int intLine;

        ArrayList<String> o_ArrayListRow = new ArrayList<String>();
        // The new row gets one empty cell per current column so getValueAt never runs past its
        // end.
        for (intCol=0; intCol<m_ColumnNames.size(); intCol++) {
            o_ArrayListRow.add("");
        }

        if ((p_Line >= 0) && (p_Line < m_RowData.size())) {
            if (p_Before) {
                intLine = p_Line;
            }
            else {
                intLine = p_Line + 1;
            }
        }
        else {
            if (p_Before) {
                intLine = 0;
            }
            else {
                intLine = m_RowData.size();
            }
        }

        // Row layout changed, so flag 0 is set and the next save rewrites every installed file in
        // the new order.
        m_ColumnChanged.set(0,Boolean.TRUE);
        m_RowData.add(intLine,o_ArrayListRow);
        // The empty old key means saveColumn0 finds no stored translation for this row and writes
        // "" in the locale files.
        m_ArrayListOldPropertyKeys.add(intLine,"");
        fireTableRowsInserted(intLine,intLine);
    }

    /**
     * Removes one row and its old key; out-of-range indexes are ignored.
     */
    public void deleteRow(int p_Line) {

        if ((p_Line < 0) || (p_Line >= m_RowData.size())) {
            return;
        }

        // Marking column 0 makes the next save drop this row from all installed files.
        m_ColumnChanged.set(0,Boolean.TRUE);
        m_RowData.remove(p_Line);
        m_ArrayListOldPropertyKeys.remove(p_Line);
        fireTableRowsDeleted(p_Line,p_Line);

    }

    /**
     * Swaps the selected row with the one above by removing it and reinserting it one place
     * higher; the first row and invalid indexes are ignored.
     */
    public void moveRowUp(int p_SelectedRow) {

        ArrayList<String> o_ArrayListRow;
        String stringOldPropertyKey;

        if (p_SelectedRow < 0) { 
            return;
        }
        if (p_SelectedRow >= m_RowData.size()) { 
            return;
        }
        if (p_SelectedRow == 0) { 
            return;
        }

        m_ColumnChanged.set(0,Boolean.TRUE);
        o_ArrayListRow = m_RowData.get(p_SelectedRow);
        // The old key travels with its row so later lookups still find this row's translations.
        stringOldPropertyKey = m_ArrayListOldPropertyKeys.get(p_SelectedRow);
        m_RowData.remove(p_SelectedRow);
        m_ArrayListOldPropertyKeys.remove(p_SelectedRow);
        // A delete event followed by an insert event lets the table redraw both affected rows.
        fireTableRowsDeleted(p_SelectedRow,p_SelectedRow);

        m_RowData.add(p_SelectedRow-1,o_ArrayListRow);
        m_ArrayListOldPropertyKeys.add(p_SelectedRow-1,stringOldPropertyKey);
        fireTableRowsInserted(p_SelectedRow-1,p_SelectedRow-1);

    }

    /**
     * Mirror of moveRowUp: reinserts the row one place lower, ignoring the last row and invalid
     * indexes.
     */
    public void moveRowDown(int p_SelectedRow) {

        ArrayList<String> o_ArrayListRow;
        String stringOldPropertyKey;

        if (p_SelectedRow < 0) { 
            return;
        }
        if (p_SelectedRow >= m_RowData.size()) { 
            return;
        }
        if (p_SelectedRow == m_RowData.size()-1) { 
            return;
        }


        m_ColumnChanged.set(0,Boolean.TRUE);
        o_ArrayListRow = m_RowData.get(p_SelectedRow);
        stringOldPropertyKey = m_ArrayListOldPropertyKeys.get(p_SelectedRow);
        m_RowData.remove(p_SelectedRow);
        m_ArrayListOldPropertyKeys.remove(p_SelectedRow);
        fireTableRowsDeleted(p_SelectedRow,p_SelectedRow);

        m_RowData.add(p_SelectedRow+1,o_ArrayListRow);
        m_ArrayListOldPropertyKeys.add(p_SelectedRow+1,stringOldPropertyKey);
        fireTableRowsInserted(p_SelectedRow+1,p_SelectedRow+1);

    }

    /**
     * Parses a chosen .lng file name into base name and locale, finds the default file, and
     * rebuilds the model; returns false for null, a short name, another extension or a name stem
     * that is only a locale key, otherwise createModel's result.
     */
    public boolean setLanguageFile(File p_File) {

        int intLanguagePartCount;
        String stringFileName;
        String [] o_FileParts;
        String [] o_LanguageParts;
        Locale o_Locale;
        String stringLocaleKey;

        if (p_File == null) {
            return false;
        }

        stringFileName = p_File.getName();
        // ".lng" alone is 4 characters, so at least one character must come before the extension.
        if ((stringFileName==null)||(stringFileName.length()<5)) {
            return false;
        }

        // The -1 limit keeps trailing empty parts, so only the text after the final dot is checked
        // against "lng".
        o_FileParts = stringFileName.split("\\.",-1);
        if (!o_FileParts[o_FileParts.length-1].equals("lng")) {
            return false;
        }
        stringFileName = stringFileName.substring(0,stringFileName.length()-4);
        // For "app_de_DE" the parts are app, de, DE; the last two are tried as a language_country
        // key first.
        o_LanguageParts = stringFileName.split("_", -1);
        stringLocaleKey = "";
        intLanguagePartCount = o_LanguageParts.length;
        if (intLanguagePartCount >= 2) {
            stringLocaleKey = o_LanguageParts[intLanguagePartCount-2]+"_"+o_LanguageParts[intLanguagePartCount-1];
        }
        // If "de_DE" is rejected the last part alone, such as "de" in "app_de", is tried; when
        // that also fails the key is "" and the whole stem stays as the base name.
        if (!LiveLangageLocaleHandling.isLocaleKeyValid(stringLocaleKey)) {
            stringLocaleKey = o_LanguageParts[intLanguagePartCount-1];
            if (!LiveLangageLocaleHandling.isLocaleKeyValid(stringLocaleKey)) {
                stringLocaleKey = "";
            }
            else {
                // Strips the key and its underscore, e.g. "app_de" minus "de" and "_" gives "app".
                if (stringLocaleKey.length() >= stringFileName.length()) {
                    return false;
                }
                stringFileName = stringFileName.substring(0,stringFileName.length()-(stringLocaleKey.length()+1));
            }
        }
        else {
            if (stringLocaleKey.length() >= stringFileName.length()) {
                return false;
            }
            stringFileName = stringFileName.substring(0,stringFileName.length()-(stringLocaleKey.length()+1));
        }

        m_LanguageParentDirectory = p_File.getParentFile();
        if (m_LanguageParentDirectory != null) {
            m_LanguageParentDirectoryPath = m_LanguageParentDirectory.getPath();
        }
        m_LanguageFileNameBasis = stringFileName;

        // The default file is looked for next to the chosen file, then in a lib subfolder, then in
        // a languages subfolder; the first that exists wins.
        if (m_LanguageParentDirectoryPath == null) {
            stringFileName = m_LanguageFileNameBasis+".lng";
        }
        else {
            stringFileName = m_LanguageParentDirectoryPath+"/"+m_LanguageFileNameBasis+".lng";
        }
        m_LanguageDefaultFile = new File(stringFileName);
        if (!m_LanguageDefaultFile.exists()) {
            if (m_LanguageParentDirectoryPath == null) {
                stringFileName = "lib/"+m_LanguageFileNameBasis+".lng";
            }
            else {
                stringFileName = m_LanguageParentDirectoryPath+"/lib/"+m_LanguageFileNameBasis+".lng";
            }
            m_LanguageDefaultFile = new File(stringFileName);
            if (!m_LanguageDefaultFile.exists()) {
                if (m_LanguageParentDirectoryPath == null) {
                    stringFileName = "languages/"+m_LanguageFileNameBasis+".lng";
                }
                else {
                    stringFileName = m_LanguageParentDirectoryPath+"/languages/"+m_LanguageFileNameBasis+".lng";
                }
                m_LanguageDefaultFile = new File(stringFileName);
                if (!m_LanguageDefaultFile.exists()) {
                    m_LanguageDefaultFile = null;
                }
            }
        }

        // When the default was found in a subfolder, that folder becomes the working directory, so
        // locale files and the installed list are read and written beside it.
        if (m_LanguageDefaultFile != null) {
            m_LanguageParentDirectory = m_LanguageDefaultFile.getParentFile();
            if (m_LanguageParentDirectory != null) {
                m_LanguageParentDirectoryPath = m_LanguageParentDirectory.getPath();
            }
        }

        o_Locale = LiveLangageLocaleHandling.getLocaleFromLocaleKey(stringLocaleKey);
        return createModel(o_Locale);

    }

    /**
     * Rebuilds rows from the default file, or from the locale's own file when no default exists,
     * then adds the locale column; returns false only when the file cannot be opened.
     */
    private boolean createModel(Locale p_Locale) {

        File o_File;
        FileInputStream o_FileInputStream;
        InputStreamReader o_InputStreamReader;
        BufferedReader o_BufferedReader;
        String stringLine;
        String stringCol;
        String [] o_StringResourceParts;
        ArrayList<String> o_ArrayListRow;

        clearModel();

        o_FileInputStream = null;
        o_InputStreamReader = null;
        o_BufferedReader = null;

        // Column 1 shows the raw text of whichever file is read here; no default file means the
        // locale file fills it.
        if (m_LanguageDefaultFile != null) {
            o_File = m_LanguageDefaultFile;
        }
        else {
            if (m_LanguageParentDirectoryPath == null) {
                o_File = new File(m_LanguageFileNameBasis+"_"+p_Locale.toString()+".lng");
            }
            else {
                o_File = new File(m_LanguageParentDirectoryPath+"/"+m_LanguageFileNameBasis+"_"+p_Locale.toString()+".lng");
            }
        }

        try {
            o_FileInputStream = new FileInputStream(o_File);
            o_InputStreamReader = new InputStreamReader(o_FileInputStream,LiveLanguage.DEFAULTCHARSET_FILE);
            o_BufferedReader = new BufferedReader(o_InputStreamReader);
            stringLine = "";
        }
        catch (Exception e) {
            try {
            	if (o_BufferedReader != null) {
                    o_BufferedReader.close();
            	}
            	if (o_InputStreamReader != null) {
                    o_InputStreamReader.close();
            	}
            	if (o_FileInputStream != null) {
                    o_FileInputStream.close();
            	}
            }
            catch (Exception e1) {
            }
            return false;
        }

        // Now, file was opened successfully
        while (stringLine != null) {
            try {
                stringLine = o_BufferedReader.readLine();
            }
            catch (IOException e) {
                stringLine = null;
                break;
            }
            if (stringLine == null) {
                break;
            }
            // The key is the text before the first '=' and the value all text after it, taken
            // literally, so comment or blank lines also become rows, and a line without '=' gets
            // an empty value.
            o_StringResourceParts = stringLine.split("\\=", -1);
            stringCol = "";
            o_ArrayListRow = new ArrayList<String>();
            for (int intPart=0; intPart<2; intPart++) {
            	if (intPart >= o_StringResourceParts.length) {
            		stringCol = "";
            	}
            	else if ((intPart==1) && (o_StringResourceParts.length>2)) {
                    stringCol = stringLine.substring(stringLine.indexOf('=')+1);
            	}
            	else {
                    stringCol = o_StringResourceParts[intPart];
            	}
                o_ArrayListRow.add(stringCol);
            }
            m_RowData.add(o_ArrayListRow);
            // The key as read, trimmed as the bundle parser trims it, becomes the row's old key for
            // bundle lookups in openLanguage and saveColumn0.
            m_ArrayListOldPropertyKeys.add(o_StringResourceParts[0].trim());
            fireTableRowsInserted(m_RowData.size()-1,m_RowData.size()-1);
        }
        try {
        	if (o_BufferedReader != null) {
                o_BufferedReader.close();
        	}
        	if (o_InputStreamReader != null) {
                o_InputStreamReader.close();
        	}
        	if (o_FileInputStream != null) {
                o_FileInputStream.close();
        	}
        }
        catch (Exception e) {
        }

        // The locale from the file name becomes the first locale column; its result is not passed
        // on.
        addLanguage(p_Locale);

        return true;

    }

    public boolean addLanguage(Locale p_Locale) {
        return openLanguage(p_Locale);
    }

    /**
     * Appends a column for p_Locale, filled per row from the locale file or, when that file is
     * absent or unreadable, from the default file; returns false for null or an already shown
     * locale.
     */
    private boolean openLanguage(Locale p_Locale) {

        int intRow;
        File o_File;
        FileInputStream o_FileInputStreamDefault;
        FileInputStream o_FileInputStreamLocale;
        InputStreamReader o_InputStreamReaderDefault;
        InputStreamReader o_InputStreamReaderLocale;
        PropertyResourceBundle o_PropertyResourceBundleDefault;
        PropertyResourceBundle o_PropertyResourceBundleLocale;
        String stringPropertyKey;
        String stringResource;

        if (p_Locale == null) {
            return false;
        }

        if (m_ColumnLocales.contains(p_Locale)) {
            return false;
        }

        o_FileInputStreamDefault = null;
        o_InputStreamReaderDefault = null;
        o_PropertyResourceBundleDefault = null;
        try {
            // The default bundle is parsed as a properties file so its values can seed a new
            // locale; any failure leaves it null.
            o_FileInputStreamDefault = new FileInputStream(m_LanguageDefaultFile);
            o_InputStreamReaderDefault = new InputStreamReader(o_FileInputStreamDefault,LiveLanguage.DEFAULTCHARSET_FILE);
            o_PropertyResourceBundleDefault = new PropertyResourceBundle(o_InputStreamReaderDefault);
        }
        catch (Exception e) {
            try {
               	if (o_InputStreamReaderDefault != null) {
               		o_InputStreamReaderDefault.close();
               	}
               	if (o_FileInputStreamDefault != null) {
               		o_FileInputStreamDefault.close();
               	}
            }
            catch (Exception e1) {
            }        	
            o_PropertyResourceBundleDefault = null;
        }

        if (m_LanguageParentDirectoryPath == null) {
            o_File = new File(m_LanguageFileNameBasis+"_"+p_Locale.toString()+".lng");
        }
        else {
            o_File = new File(m_LanguageParentDirectoryPath+"/"+m_LanguageFileNameBasis+"_"+p_Locale.toString()+".lng");
        }

        o_FileInputStreamLocale = null;
        o_InputStreamReaderLocale = null;
        o_PropertyResourceBundleLocale = null;

        // A missing locale file is not an error: the column is still added and seeded from the
        // default text.
        if (o_File.exists()) {
            try {
                o_FileInputStreamLocale = new FileInputStream(o_File);
                o_InputStreamReaderLocale = new InputStreamReader(o_FileInputStreamLocale,LiveLanguage.DEFAULTCHARSET_FILE);
                o_PropertyResourceBundleLocale = new PropertyResourceBundle(o_InputStreamReaderLocale);
            }
            catch (Exception e) {
	        	try {
	               	if (o_InputStreamReaderLocale != null) {
	               		o_InputStreamReaderLocale.close();
	               	}
	               	if (o_FileInputStreamLocale != null) {
	               		o_FileInputStreamLocale.close();
	               	}
	            }
	            catch (Exception e1) {
	            }        	
                o_PropertyResourceBundleLocale = null;
            }
        }

        // The three column lists grow together so a single index addresses name, locale and flag.
        m_ColumnLocales.add(p_Locale);
        // Header text is the locale's display language and country joined by a space.
        m_ColumnNames.add(LiveLangageLocaleHandling.getDisplayLanguage(p_Locale)+" "+LiveLangageLocaleHandling.getDisplayCountry(p_Locale));
        m_ColumnChanged.add(Boolean.FALSE);

        // Lookups use old keys, so rows whose key was edited but not yet saved still find their
        // stored text; rows added since loading have "" and get an empty cell.
        for (intRow = 0; intRow < m_RowData.size(); intRow++) {
            stringPropertyKey = m_ArrayListOldPropertyKeys.get(intRow);
            if (o_PropertyResourceBundleLocale == null) {
                if (o_PropertyResourceBundleDefault == null) {
                    stringResource = "";
                }
                else {
                    try {
                        // A key missing from the default bundle throws, and the catch turns that
                        // into an empty cell.
                        stringResource = o_PropertyResourceBundleDefault.getString(stringPropertyKey);
                        if (stringResource == null) {
                            stringResource = "";
                        }
                    }
                    catch (Exception e) {
                        stringResource = "";
                    }
                }
            }
            else {
                try {
                    stringResource = o_PropertyResourceBundleLocale.getString(stringPropertyKey);
                }
                catch (Exception e) {
                    stringResource = "";
                }
            }
            if (stringResource == null) {
                stringResource = "";
            }
            m_RowData.get(intRow).add(stringResource);

        }

        try {
            if (o_FileInputStreamDefault != null) {
                o_FileInputStreamDefault.close();
            }
            if (o_FileInputStreamLocale != null) {
                o_FileInputStreamLocale.close();
            }
        }
        catch (Exception e) {
        }

        // A structure event is needed because a column was added, not just cells.
        fireTableStructureChanged();

        return true;

    }
    public int getColumnIndex(Locale p_Locale) {
        return m_ColumnLocales.indexOf(p_Locale);
    }

    /**
     * The two fixed columns have no locale, so indexes below 2 return null.
     */
    public Locale getLocaleFromIndex(int p_Index) {
        if (p_Index < m_ColumnDefaultNames.length) {
            return null;
        }
        if (p_Index >= m_ColumnLocales.size()) {
            return null;
        }
        return m_ColumnLocales.get(p_Index);
    }

    /**
     * True when any column, key column included, has unsaved changes.
     */
    public boolean getHasChanged() {

        int intColumn;
        boolean boolChanged;

        boolChanged = false;
        for (intColumn=0; intColumn < m_ColumnChanged.size(); intColumn++) {
            if (m_ColumnChanged.get(intColumn)) {
                boolChanged = true;
                break;
            }
        }
        return boolChanged;
    }

    public boolean getHasChanged(int p_ColumnIndex) {

        if (p_ColumnIndex < 0) {
            return false;
        }
        // m_ColumnLocales has the same size as the column list, so this bounds the flag lookup.
        if (p_ColumnIndex >= m_ColumnLocales.size()) {
            return false;
        }
        return m_ColumnChanged.get(p_ColumnIndex);
    }

    public boolean getHasChanged(Locale p_Locale) {

        int intLocaleIndex;

        if (p_Locale == null) {
            return false;
        }
        intLocaleIndex = m_ColumnLocales.indexOf(p_Locale);
        if (intLocaleIndex < 0) {
            return false;
        }
        return m_ColumnChanged.get(intLocaleIndex);
    }

    /**
     * Drops the locale's column from the view only; files on disk are left untouched.
     */
    public boolean removeLanguage(Locale p_Locale) {

        int intLocaleIndex;
        ArrayList<String> o_ArrayListRow;

        if (p_Locale == null) {
            return false;
        }
        intLocaleIndex = m_ColumnLocales.indexOf(p_Locale);
        if (intLocaleIndex < 0) {
            return false;
        }
       // Cells are removed row by row at the same index as the column lists to keep rows as wide
       // as the column count.
       for (int intRow=0; intRow<m_RowData.size(); intRow++) {
            o_ArrayListRow = m_RowData.get(intRow);
            o_ArrayListRow.remove(intLocaleIndex);
        }
        m_ColumnNames.remove(intLocaleIndex);
        m_ColumnLocales.remove(intLocaleIndex);
        m_ColumnChanged.remove(intLocaleIndex);
        fireTableStructureChanged();

        return true;

    }

    /**
     * Column 0 is saved first so key renames and row order reach the files before each changed
     * text column is written over them.
     */
    public void saveLanguages() {

        int intColumn;

        if (m_ColumnChanged.get(0)) {
            saveColumn0();
        }

        for (intColumn=1; intColumn < m_ColumnNames.size(); intColumn++) {
            if (m_ColumnChanged.get(intColumn)) {
                saveLanguageColumn(intColumn);
            }
        }

    }

    public void saveLanguageColumn(Locale p_Locale) {

        int intColumnIndex;

        intColumnIndex = m_ColumnLocales.indexOf(p_Locale);
        if (intColumnIndex < 0) {
            return;
        }

        saveLanguageColumn(intColumnIndex);

    }

    /**
     * Writes one column to its file as key=value lines in row order: column 1 to basis.lng, a
     * locale column to basis_locale.lng, then registers the locale in basis_installed.lng.
     */
    public void saveLanguageColumn(int p_Column) {

        boolean boolCreated;
        String stringFileName;
        String stringResource;
        BufferedWriter o_BufferedWriter;
        Locale o_Locale;
        File o_File;
        FileOutputStream o_OutputStream;
        OutputStreamWriter o_OutputStreamWriter;
        ArrayList<String> o_ArrayListOldKey;
        ArrayList<String> o_ArrayListRow;
        PropertyResourceBundle o_PropertyResourceBundle;
        LiveLanguageResourceBundle o_LanguageResourceBundle;
        String stringKey;
        String stringInstalledLanguages;
        boolean boolFound;

        if (p_Column < 0) {
            return;
        }
        if (p_Column >= m_ColumnNames.size()) {
            return;
        }

        // Pending key or row changes are applied to all installed files first; otherwise the
        // column written here would use new keys while sibling files kept old ones.
        if (m_ColumnChanged.get(0)) {
            saveColumn0();
        }

        o_Locale = null;
        o_BufferedWriter = null;
        switch (p_Column) {
        case 1:
            if (m_LanguageParentDirectoryPath == null) {
                stringFileName = m_LanguageFileNameBasis+".lng";
            }
            else {
                stringFileName = m_LanguageParentDirectoryPath+"/"+m_LanguageFileNameBasis+".lng";
            }
            o_File = new File(stringFileName);
            break;
        default:
            o_Locale = m_ColumnLocales.get(p_Column);
            if (m_LanguageParentDirectoryPath == null) {
                stringFileName = m_LanguageFileNameBasis+"_"+o_Locale.toString()+".lng";
            }
            else {
                stringFileName = m_LanguageParentDirectoryPath+"/"+m_LanguageFileNameBasis+"_"+o_Locale.toString()+".lng";
            }
            o_File = new File(stringFileName);
            break;
        }

        // The file is deleted and recreated; if creation fails the method returns and the column
        // stays marked as changed.
        if (o_File.exists()) {
            o_File.delete();
        }
        try {
            boolCreated = o_File.createNewFile();
        }
        catch (Exception e) {
            return;
        }
        if (!boolCreated) {
            return;
        }

        o_OutputStream = null;
        o_OutputStreamWriter = null;
        o_BufferedWriter = null;

        try {
            o_OutputStream = new FileOutputStream(o_File);
            o_OutputStreamWriter = new OutputStreamWriter(o_OutputStream,LiveLanguage.DEFAULTCHARSET_FILE);
            o_BufferedWriter = new BufferedWriter(o_OutputStreamWriter);
        }
        catch (Exception e) {
            try {
                if (o_BufferedWriter != null) {
                    o_BufferedWriter.close();
                }
            }
            catch (Exception e1) {
            }
            return;
        }
        for (int intRow = 0; intRow < m_RowData.size(); intRow++) {
            o_ArrayListRow = m_RowData.get(intRow);
            stringResource = o_ArrayListRow.get(0);
            stringResource += "=";
            // Column 1 is read raw and written as typed; locale columns were unescaped by the
            // bundle parser, so they are escaped again. One line per row.
            if (p_Column >= m_ColumnDefaultNames.length) {
                stringResource += escapeResource(o_ArrayListRow.get(p_Column));
            }
            else {
                stringResource += o_ArrayListRow.get(p_Column);
            }
            stringResource += "\n";
            try {
                o_BufferedWriter.write(stringResource);
            }
            catch (Exception e) {
            }
        }
        try {
            if (o_BufferedWriter != null) {
                o_BufferedWriter.flush();
                o_BufferedWriter.close();
            }
            if (o_OutputStreamWriter != null) {
                o_OutputStreamWriter.close();
            }
            if (o_OutputStream != null) {
                o_OutputStream.close();
            }
        }
        catch (Exception e) {
        }
        // Only after the write is the column marked clean; a failed write of a single line does
        // not prevent this.
        m_ColumnChanged.set(p_Column,Boolean.FALSE);

        // The default column is not listed in the installed file, so the method ends here for
        // column 1.
        if (p_Column < m_ColumnDefaultNames.length) {
            return;
        }

        o_ArrayListOldKey = new ArrayList<String>();

        // The installed list sits beside the language files and holds one locale key per line,
        // which the properties parser reads as keys with empty values.
        if (m_LanguageParentDirectoryPath == null) {
            stringInstalledLanguages = m_LanguageFileNameBasis+"_installed.lng";
        }
        else {
            stringInstalledLanguages = m_LanguageParentDirectoryPath+"/"+m_LanguageFileNameBasis+"_installed.lng";
        }
        o_File = new File(stringInstalledLanguages);
        o_LanguageResourceBundle = new LiveLanguageResourceBundle(o_File);
        if (o_LanguageResourceBundle.isValid()) {
            o_PropertyResourceBundle = o_LanguageResourceBundle.getPropertyResourceBundle();
            for (Enumeration<String> o_Keys = o_PropertyResourceBundle.getKeys(); o_Keys.hasMoreElements();) {
                stringKey = o_Keys.nextElement();
                if (stringKey == null) {
                    continue;
                }
                o_ArrayListOldKey.add(stringKey);
            }
        }
        o_LanguageResourceBundle.close();

        boolFound = false;
        // Comparison ignores case, so "de_DE" and "de_de" count as the same installed locale and
        // no duplicate is appended.
        for (int intOldKey = 0; intOldKey < o_ArrayListOldKey.size(); intOldKey++) {
        	if (o_Locale.toString().toLowerCase().equals(o_ArrayListOldKey.get(intOldKey).toLowerCase())) {
        		boolFound = true;
        		break;
        	}
        }
        if (!boolFound) {
        	o_ArrayListOldKey.add(o_Locale.toString());
        }

        // The installed list is rewritten from scratch with the old entries plus any newly added
        // locale.
        o_File.delete();
        o_OutputStream = null;
        o_OutputStreamWriter = null;
        o_BufferedWriter = null;
        try {
            o_File.createNewFile();
            o_OutputStream = new FileOutputStream(o_File);
            o_OutputStreamWriter = new OutputStreamWriter(o_OutputStream,LiveLanguage.DEFAULTCHARSET_FILE);
            o_BufferedWriter = new BufferedWriter(o_OutputStreamWriter);
        }
        catch (Exception e) {
            try {
                if (o_BufferedWriter != null) {
                    o_BufferedWriter.flush();
                    o_BufferedWriter.close();
                }
                if (o_OutputStreamWriter != null) {
                    o_OutputStreamWriter.close();
                }
                if (o_OutputStream != null) {
                    o_OutputStream.close();
                }
            }
            catch (Exception e1) {
            }
            return;
        }
        for (int intKey = 0; intKey < o_ArrayListOldKey.size(); intKey++) {
            try {
                o_BufferedWriter.write(o_ArrayListOldKey.get(intKey)+"\n");
            }
            catch (Exception e) {
            }
        }
        try {
            if (o_BufferedWriter != null) {
                o_BufferedWriter.flush();
                o_BufferedWriter.close();
            }
            if (o_OutputStreamWriter != null) {
                o_OutputStreamWriter.close();
            }
            if (o_OutputStream != null) {
                o_OutputStream.close();
            }
        }
        catch (Exception e) {
        }

    }

    /**
     * Alias for deleteLanguageColumn by locale.
     */
    public void deleteLanguage(Locale p_Locale) {
    	deleteLanguageColumn(p_Locale);
    }

    public void deleteLanguageColumn(Locale p_Locale) {

        int intColumnIndex;

        intColumnIndex = m_ColumnLocales.indexOf(p_Locale);
        if (intColumnIndex < 0) {
            return;
        }

        deleteLanguageColumn(intColumnIndex);

    }

    /**
     * Removes a locale column from the model, deletes its file and drops it from the installed
     * list; the key and default columns (indexes below 2) cannot be deleted.
     */
    public void deleteLanguageColumn(int p_Column) {

        String stringFileName;
        BufferedWriter o_BufferedWriter;
        Locale o_Locale;
        File o_File;
        FileOutputStream o_OutputStream;
        OutputStreamWriter o_OutputStreamWriter;
        ArrayList<String> o_ArrayListOldKey;
        PropertyResourceBundle o_PropertyResourceBundle;
        LiveLanguageResourceBundle o_LanguageResourceBundle;
        String stringKey;
        String stringInstalledLanguages;
        boolean boolFound;

        if (p_Column < m_ColumnDefaultNames.length) {
            return;
        }
        if (p_Column >= m_ColumnLocales.size()) {
            return;
        }

        o_BufferedWriter = null;

        // The locale and its file name are taken before removeLanguage shifts the columns.
        o_Locale = m_ColumnLocales.get(p_Column);
            if (m_LanguageParentDirectoryPath == null) {
                stringFileName = m_LanguageFileNameBasis+"_"+o_Locale.toString()+".lng";
            }
            else {
                stringFileName = m_LanguageParentDirectoryPath+"/"+m_LanguageFileNameBasis+"_"+o_Locale.toString()+".lng";
            }
            o_File = new File(stringFileName);

        removeLanguage(o_Locale);

        if (o_File.exists()) {
            try {
                o_File.delete();
            }
            catch (Exception e) {
            }
        }

        o_ArrayListOldKey = new ArrayList<String>();

        if (m_LanguageParentDirectoryPath == null) {
            stringInstalledLanguages = m_LanguageFileNameBasis+"_installed.lng";
        }
        else {
            stringInstalledLanguages = m_LanguageParentDirectoryPath+"/"+m_LanguageFileNameBasis+"_installed.lng";
        }
        o_File = new File(stringInstalledLanguages);
        o_LanguageResourceBundle = new LiveLanguageResourceBundle(o_File);
        if (o_LanguageResourceBundle.isValid()) {
            o_PropertyResourceBundle = o_LanguageResourceBundle.getPropertyResourceBundle();
            for (Enumeration<String> o_Keys = o_PropertyResourceBundle.getKeys(); o_Keys.hasMoreElements();) {
                stringKey = o_Keys.nextElement();
                if (stringKey == null) {
                    continue;
                }
                o_ArrayListOldKey.add(stringKey);
            }
        }
        o_LanguageResourceBundle.close();

        boolFound = false;
        for (int intOldKey = 0; intOldKey < o_ArrayListOldKey.size(); intOldKey++) {
            if (o_Locale.toString().toLowerCase().equals(o_ArrayListOldKey.get(intOldKey).toLowerCase())) {
                boolFound = true;
                break;
            }
        }
        // When a case-insensitive match exists, the entry equal to the locale's own string is
        // removed before the list is rewritten.
        if (boolFound) {
            o_ArrayListOldKey.remove(o_Locale.toString());
        }

        o_File.delete();
        o_OutputStream = null;
        o_OutputStreamWriter = null;
        o_BufferedWriter = null;
        try {
            o_File.createNewFile();
            o_OutputStream = new FileOutputStream(o_File);
            o_OutputStreamWriter = new OutputStreamWriter(o_OutputStream,LiveLanguage.DEFAULTCHARSET_FILE);
            o_BufferedWriter = new BufferedWriter(o_OutputStreamWriter);
        }
        catch (Exception e) {
            try {
                if (o_BufferedWriter != null) {
                    o_BufferedWriter.flush();
                    o_BufferedWriter.close();
                }
                if (o_OutputStreamWriter != null) {
                    o_OutputStreamWriter.close();
                }
                if (o_OutputStream != null) {
                    o_OutputStream.close();
                }
            }
            catch (Exception e1) {
            }
            return;
        }
        for (int intKey = 0; intKey < o_ArrayListOldKey.size(); intKey++) {
            try {
                o_BufferedWriter.write(o_ArrayListOldKey.get(intKey)+"\n");
            }
            catch (Exception e) {
            }
        }
        try {
            if (o_BufferedWriter != null) {
                o_BufferedWriter.flush();
                o_BufferedWriter.close();
            }
            if (o_OutputStreamWriter != null) {
                o_OutputStreamWriter.close();
            }
            if (o_OutputStream != null) {
                o_OutputStream.close();
            }
        }
        catch (Exception e) {
        }

    }

    /**
     * Propagates key edits and row order to every installed file: each file is re-read, each row's
     * value is looked up by its old key, and the file is rewritten with the current keys in
     * current row order.
     */
    public void saveColumn0() {

        String stringFileName;
        String stringLocaleKey;
        BufferedWriter o_BufferedWriter;
        String stringResource;
        File o_File;
        FileOutputStream o_OutputStream;
        OutputStreamWriter o_OutputStreamWriter;
        ArrayList<String> o_ArrayListResources;
        ArrayList<String> o_ArrayListInstalledKey;
        PropertyResourceBundle o_PropertyResourceBundle;
        LiveLanguageResourceBundle o_LiveLanguageResourceBundle;
        LiveLanguageResourceBundle o_LanguageResourceBundleInstalled;
        PropertyResourceBundle o_PropertyResourceBundleInstalled;

        if (!m_ColumnChanged.get(0)) {
            return;
        }

        o_ArrayListResources = new ArrayList<String>();
        o_ArrayListInstalledKey = new ArrayList<String>();
        o_BufferedWriter = null;
        // The flag is cleared first, so any file skipped below is not retried by a later save.
        m_ColumnChanged.set(0,Boolean.FALSE);
        // The empty key stands for the default file itself, so basis.lng is rewritten alongside
        // each installed locale file.
        o_ArrayListInstalledKey.add("");

        if (m_LanguageParentDirectoryPath == null) {
            stringFileName = m_LanguageFileNameBasis+"_installed.lng";
        }
        else {
            stringFileName = m_LanguageParentDirectoryPath+"/"+m_LanguageFileNameBasis+"_installed.lng";
        }
        o_File = new File(stringFileName);
        o_LanguageResourceBundleInstalled = new LiveLanguageResourceBundle(o_File);
        if (o_LanguageResourceBundleInstalled.isValid()) {
            o_PropertyResourceBundleInstalled = o_LanguageResourceBundleInstalled.getPropertyResourceBundle();
            for (Enumeration<String> o_Keys = o_PropertyResourceBundleInstalled.getKeys(); o_Keys.hasMoreElements();) {
                stringLocaleKey = o_Keys.nextElement();
                o_ArrayListInstalledKey.add(stringLocaleKey);
            }
            o_LanguageResourceBundleInstalled.close();
        }

        for (int intLanguageKey = 0; intLanguageKey < o_ArrayListInstalledKey.size(); intLanguageKey++) {
            stringLocaleKey = o_ArrayListInstalledKey.get(intLanguageKey);
            // A non-empty key gets a leading underscore: "de_DE" yields basis_de_DE.lng, "" yields
            // basis.lng.
            if (stringLocaleKey.length() > 0) {
                stringLocaleKey = "_"+stringLocaleKey;
            }
            if (m_LanguageParentDirectoryPath == null) {
                stringFileName = m_LanguageFileNameBasis+stringLocaleKey+".lng";
            }
            else {
                stringFileName = m_LanguageParentDirectoryPath+"/"+m_LanguageFileNameBasis+stringLocaleKey+".lng";
            }
            o_File = new File(stringFileName);
            o_LiveLanguageResourceBundle = new LiveLanguageResourceBundle(o_File);
            // Files that are absent or fail to load are skipped, so only existing files are
            // rewritten.
            if (o_LiveLanguageResourceBundle.isValid()) {
                o_ArrayListResources.clear();
                o_PropertyResourceBundle = o_LiveLanguageResourceBundle.getPropertyResourceBundle();
                for (int intProperty = 0; intProperty < m_RowData.size(); intProperty++) {
                    String stringPropertyKey = m_ArrayListOldPropertyKeys.get(intProperty);
                    try {
                        // Example: a row renamed from "title" to "caption" keeps old key "title",
                        // so the stored text for "title" is written out under "caption".
                        stringResource = o_PropertyResourceBundle.getString(stringPropertyKey);
                    }
                    catch (Exception eResource) {
                        stringResource = "";
                    }
                    if (stringResource == null) {
                        stringResource = "";
                    }
                    o_ArrayListResources.add(stringResource);
                }
                // The bundle is closed before the same file is deleted and recreated.
                o_LiveLanguageResourceBundle.close();
                if (o_File.exists()) {
                    o_File.delete();
                }
                o_OutputStream = null;
                o_OutputStreamWriter = null;
                o_BufferedWriter = null;
                try {
                    o_File.createNewFile();
                    o_OutputStream = new FileOutputStream(o_File);
                    o_OutputStreamWriter = new OutputStreamWriter(o_OutputStream,LiveLanguage.DEFAULTCHARSET_FILE);
                    o_BufferedWriter = new BufferedWriter(o_OutputStreamWriter);
                }
                catch (Exception e) {
                    try {
                        if (o_BufferedWriter != null) {
                            o_BufferedWriter.flush();
                            o_BufferedWriter.close();
                        }
                        if (o_OutputStreamWriter != null) {
                            o_OutputStreamWriter.close();
                        }
                        if (o_OutputStream != null) {
                            o_OutputStream.close();
                        }
                    }
                    catch (Exception e1) {
                    }
                    // If this file cannot be reopened for writing, the remaining files are still
                    // processed.
                    continue;
                }
                for (int intProperty = 0; intProperty < m_RowData.size(); intProperty++) {
                    try {
                        // Values come from the file just read, not from the table, so unsaved
                        // edits in locale columns are left for saveLanguageColumn to write.
                        o_BufferedWriter.write(m_RowData.get(intProperty).get(0)+"="+escapeResource(o_ArrayListResources.get(intProperty))+"\n");
                    }
                    catch (Exception eWrite) {
                    }
                }
                try {
                    if (o_BufferedWriter != null) {
                        o_BufferedWriter.flush();
                        o_BufferedWriter.close();
                    }
                    if (o_OutputStreamWriter != null) {
                        o_OutputStreamWriter.close();
                    }
                    if (o_OutputStream != null) {
                        o_OutputStream.close();
                    }
                }
                catch (Exception e) {
                }

            }

        }

        // Current keys become the old keys so later lookups match what was just written to disk.
        m_ArrayListOldPropertyKeys.clear();
        for (int intProperty = 0; intProperty < m_RowData.size(); intProperty++) {
            m_ArrayListOldPropertyKeys.add(m_RowData.get(intProperty).get(0));
        }
        o_LanguageResourceBundleInstalled.close();

    }

    /**
     * Escapes a value that the bundle parser unescaped, so it reads back the same: backslash,
     * newline and carriage return, e.g. C:\temp becomes C:\\temp.
     */
    private static String escapeResource(String p_Resource) {
        return p_Resource.replace("\\","\\\\").replace("\n","\\n").replace("\r","\\r");
    }

    public File getLanguageDefaultFile() {
        return m_LanguageDefaultFile;
    }

    public File getLanguageParentDirectory() {
        return m_LanguageParentDirectory;
    }

    public String getLanguageFileNameBasis() {
        return m_LanguageFileNameBasis;
    }

}
