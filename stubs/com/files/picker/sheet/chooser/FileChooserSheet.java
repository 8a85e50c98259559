// Stand-in for the file chooser sheet library (not served here): a plain dialog that lists a folder's
// folders and files; a folder opens, a file goes to the listener.
package com.files.picker.sheet.chooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.Arrays;

public class FileChooserSheet {
    public interface OnFileChosenListener {
        void onFileChosen(String path, File pathFile);
    }

    private Activity activity;
    private String rootPath;
    private OnFileChosenListener listener;

    public FileChooserSheet setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public FileChooserSheet setRootPath(String rootPath) {
        this.rootPath = rootPath;
        return this;
    }

    public FileChooserSheet setOnFileChosenListener(OnFileChosenListener listener) {
        this.listener = listener;
        return this;
    }

    public FileChooserSheet build() {
        return this;
    }

    public void show() {
        show(new File(rootPath));
    }

    private void show(File folder) {
        File[] listed = folder.listFiles();
        final File[] files = listed == null ? new File[0] : listed;
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].isDirectory() ? files[i].getName() + "/" : files[i].getName();
        }
        new AlertDialog.Builder(activity)
                .setTitle(folder.getPath())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (files[which].isDirectory()) {
                            show(files[which]);
                        } else {
                            listener.onFileChosen(files[which].getPath(), files[which]);
                        }
                    }
                })
                .show();
    }
}
