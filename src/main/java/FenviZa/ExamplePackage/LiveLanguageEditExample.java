/*
 * The example that starts the library: a window with a table on a LiveLanguageEditTableModel
 * loaded from the .lng file named by the first argument, a combo box of locales on a
 * LiveLanguageFlagModel, and buttons that add the chosen locale as a column and save.
 */
package FenviZa.ExamplePackage;

import FenviZa.EditPackage.LiveLanguageEditTableModel;
import FenviZa.FlagsPackage.LiveLanguageFlagModel;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class LiveLanguageEditExample {

    public static void main(String[] p_Args) {
        File o_File = new File(p_Args[0]);
        SwingUtilities.invokeLater(() -> showFrame(o_File));
    }

    /**
     * Builds the window on the Swing thread; a file that cannot be opened leaves the table empty.
     */
    private static void showFrame(File p_File) {
        LiveLanguageEditTableModel o_TableModel = new LiveLanguageEditTableModel();
        o_TableModel.setLanguageFile(p_File);

        LiveLanguageFlagModel o_FlagModel = new LiveLanguageFlagModel(new ArrayList<Locale>(Arrays.asList(
            Locale.ENGLISH, Locale.GERMAN, Locale.FRENCH, Locale.US)));
        JComboBox<LiveLanguageFlagModel.LanguageFlagItem> o_ComboBox = new JComboBox<LiveLanguageFlagModel.LanguageFlagItem>(o_FlagModel);
        o_ComboBox.setRenderer(new LiveLanguageFlagModel.LiveImageTextListCellRenderer());
        o_ComboBox.setSelectedIndex(0);

        JButton o_ButtonAdd = new JButton("Add language");
        o_ButtonAdd.addActionListener(e -> {
            if (o_FlagModel.getSelectedItem() != null) {
                o_TableModel.addLanguage(o_FlagModel.getSelectedItem().getLocale());
            }
        });
        JButton o_ButtonSave = new JButton("Save");
        o_ButtonSave.addActionListener(e -> o_TableModel.saveLanguages());

        JPanel o_Panel = new JPanel();
        o_Panel.add(o_ComboBox);
        o_Panel.add(o_ButtonAdd);
        o_Panel.add(o_ButtonSave);

        JFrame o_Frame = new JFrame("Live language edit: "+p_File.getName());
        o_Frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        o_Frame.add(o_Panel, BorderLayout.NORTH);
        o_Frame.add(new JScrollPane(new JTable(o_TableModel)), BorderLayout.CENTER);
        o_Frame.setSize(700, 300);
        o_Frame.setVisible(true);
    }

}
