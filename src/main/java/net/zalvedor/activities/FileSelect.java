/*
 * Lets the user walk the external storage folder by folder in a plain ListView and pick one file.
 * showFolder rebuilds the entries list and the adapter's names together, so a click position means
 * the same item in both. A folder click reloads the list in place, and a file click ends the
 * activity with that file's path. selectedIndex is static, so it outlives the activity; it is
 * applied once, after the starting folder is listed.
 */
package net.zalvedor.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A file chooser: lists the folders and config files of a folder, from the external storage down,
 * and returns the chosen file's path in the extra RESULT_PATH. The extra "Notepad" is the title's
 * string resource.
 */
public class FileSelect extends Activity {
    public static final String RESULT_DATA = "RESULT_PATH";
    public static final String WINDOW_TITLE = "Notepad";
    /** The list position of the file chosen last, shown first on the next open; -1 for none. */
    public static int selectedIndex = -1;

    private ListView listView;
    private final List<File> entries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 means no title extra was given, so the default title stays.
        int title = getIntent().getIntExtra(WINDOW_TITLE, 0);
        if (title != 0) {
            setTitle(title);
        }
        listView = new ListView(this);
        setContentView(listView);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            File file = entries.get(position);
            if (file.isDirectory()) {
                showFolder(file);
            } else {
                selectedIndex = position;
                Intent result = new Intent();
                result.putExtra(RESULT_DATA, file.getAbsolutePath());
                setResult(RESULT_OK, result);
                finish();
            }
        });
        showFolder(Environment.getExternalStorageDirectory());
        if (selectedIndex >= 0 && selectedIndex < entries.size()) {
            listView.setSelection(selectedIndex);
        }
    }

    private void showFolder(File folder) {
        entries.clear();
        List<String> names = new ArrayList<>();
        // A folder with no parent gets no ".." entry; everywhere else ".." is position 0 and leads
        // up one level.
        File parent = folder.getParentFile();
        if (parent != null) {
            entries.add(parent);
            names.add("..");
        }
        // listFiles returns null for a folder it cannot read, and that folder then lists only
        // "..".
        File[] files = folder.listFiles();
        if (files != null) {
            // The array is sorted by path, so both passes below come out in name order: folders
            // first, then .ovpn and .conf files, whose extension is matched in any case.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory()) {
                    entries.add(file);
                    names.add(file.getName() + "/");
                }
            }
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".ovpn") || name.endsWith(".conf"))) {
                    entries.add(file);
                    names.add(file.getName());
                }
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
