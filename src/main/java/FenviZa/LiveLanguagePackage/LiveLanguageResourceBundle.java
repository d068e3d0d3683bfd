/*
 * Reads one .lng file as a PropertyResourceBundle in LiveLanguage.DEFAULTCHARSET_FILE and holds
 * the file open until close. A file that is absent or cannot be read gives an invalid bundle
 * instead of an exception.
 */
package FenviZa.LiveLanguagePackage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.PropertyResourceBundle;

public class LiveLanguageResourceBundle {

    // Members

    protected FileInputStream m_FileInputStream;
    /**
     * Null when the file could not be read; isValid tells callers so.
     */
    protected PropertyResourceBundle m_PropertyResourceBundle;


    // Constructor

    public LiveLanguageResourceBundle(File p_File) {
        try {
            m_FileInputStream = new FileInputStream(p_File);
            m_PropertyResourceBundle = new PropertyResourceBundle(new InputStreamReader(m_FileInputStream,LiveLanguage.DEFAULTCHARSET_FILE));
        }
        catch (Exception e) {
            close();
            m_PropertyResourceBundle = null;
        }
    }

    public boolean isValid() {
        return (m_PropertyResourceBundle != null);
    }

    public PropertyResourceBundle getPropertyResourceBundle() {
        return m_PropertyResourceBundle;
    }

    /**
     * Releases the file; does nothing when it is already closed or was never opened.
     */
    public void close() {
        if (m_FileInputStream == null) {
            return;
        }
        try {
            m_FileInputStream.close();
        }
        catch (Exception e) {
        }
        m_FileInputStream = null;
    }

}
