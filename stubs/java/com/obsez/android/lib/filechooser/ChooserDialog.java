// Stand-in for the file chooser library's ChooserDialog (com.obsez.android.lib.filechooser), which
// no registry serves: a dialog that walks the phone's storage from its root folder ("..", then the
// folders, and the files unless dirOnly) and hands the folder shown on OK, or a file tapped, to
// the chosen listener.
package com.obsez.android.lib.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ChooserDialog {
    public interface Result {
        void onChoosePath(String path, File pathFile);
    }

    private Context context;
    private boolean dirOnly, allowHidden;
    private int titleRes, okRes, cancelRes;
    private Result result;
    private AlertDialog dialog;
    private ArrayAdapter<String> adapter;
    private final ArrayList<File> entries = new ArrayList<>();
    private File current;

    public ChooserDialog with(Context context) {
        this.context = context;
        return this;
    }

    public ChooserDialog withFilter(boolean dirOnly, boolean allowHidden) {
        this.dirOnly = dirOnly;
        this.allowHidden = allowHidden;
        return this;
    }

    public ChooserDialog withResources(int titleRes, int okRes, int cancelRes) {
        this.titleRes = titleRes;
        this.okRes = okRes;
        this.cancelRes = cancelRes;
        return this;
    }

    public ChooserDialog withChosenListener(Result result) {
        this.result = result;
        return this;
    }

    public ChooserDialog build() {
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File picked = entries.get(position);
                if (picked.isDirectory()) {
                    open(picked);
                } else {
                    dialog.dismiss();
                    result.onChoosePath(picked.getAbsolutePath(), picked);
                }
            }
        });
        dialog = new AlertDialog.Builder(context).setTitle(titleRes).setView(list)
                .setPositiveButton(okRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        result.onChoosePath(current.getAbsolutePath(), current);
                    }
                })
                .setNegativeButton(cancelRes, null).create();
        open(Environment.getExternalStorageDirectory());
        return this;
    }

    public ChooserDialog show() {
        dialog.show();
        return this;
    }

    private void open(File folder) {
        current = folder;
        entries.clear();
        adapter.clear();
        if (folder.getParentFile() != null) {
            entries.add(folder.getParentFile());
            adapter.add("..");
        }
        File[] children = folder.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if ((dirOnly && !child.isDirectory()) || (!allowHidden && child.isHidden()))
                    continue;
                entries.add(child);
                adapter.add(child.getName() + (child.isDirectory() ? "/" : ""));
            }
        }
        dialog.setTitle(context.getString(titleRes) + ": " + folder.getAbsolutePath());
    }
}
