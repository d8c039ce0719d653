/*
 * Lets the user browse directories under external storage and return one chosen folder path to the
 * caller, with the option to create a subfolder first. Navigation always goes through loadFiles,
 * which fills fileList with the non-hidden entries of a directory, and then refreshList, which
 * gives that list to the adapter and shows currentDirectory's path. The item click listener, the
 * up button and back all move currentDirectory this way. rootPath is set once storage can be read;
 * going up stops there and the screen closes instead. The root is loaded when storage permission
 * is granted, and again by a coroutine launched at the end of onCreate.
 */
package com.system.filetransfer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.R;
import com.system.filetransfer.adapter.FolderPickerRecyclerViewAdapter;
import com.system.filetransfer.ui.fragment.NewFolderDialogFragment;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

import app.media.notify.ToastRunnable;
import app.ui.handlers.PathCallback;
import app.filetransfer.ui.task.FileNameComparator;
import app.filetransfer.ui.task.StoragePermissions;
import app.clipboard.CoroutineUtils;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import permissions.dispatcher.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class FolderPickerActivity extends AppCompatActivity {

    /**
     * Lazily created map from view id to the view found for it; see getCachedView.
     */
    public HashMap viewCache;

    /**
     * Visible entries of currentDirectory, sorted. Adapter positions index into this list, so it
     * should change only together with a refreshList call that hands the same list to the adapter.
     * Starts empty.
     */
    public List<? extends File> fileList = EmptyList.INSTANCE;
    /**
     * Null until onCreate builds it, which is why refreshList checks it before use.
     */
    public FolderPickerRecyclerViewAdapter folderAdapter;

    /* Storage root; going up stops here. */
    public String rootPath;

    /**
     * Directory being shown. It is null until loadRootDirectory succeeds, and while it is null,
     * save and new-folder do nothing.
     */
    public File currentDirectory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_picker);
        FolderPickerActivity activity = this;
        String[] permissions = StoragePermissions.permissions;
        if (PermissionUtils.hasSelfPermissions(activity, Arrays.copyOf(permissions, permissions.length))) {
            // When permission is already held, this runs before folderAdapter exists, so
            // refreshList here only sets the path text. The coroutine launched at the end of
            // onCreate refreshes again once the adapter is attached.
            loadRootDirectory();
            refreshList();
        } else {
            // Request code 1 is matched in onRequestPermissionsResult, which loads the root only
            // if the grants verify.
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }
        RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.recyclerView);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerView");
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        this.folderAdapter = new FolderPickerRecyclerViewAdapter(activity, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object holder, int position) {
                // position indexes fileList, which lines up with the adapter's rows because
                // refreshList gives the adapter that same list.
                File file = fileList.get(position);
                // Taps on plain files are ignored; only directories are entered.
                if (file.isDirectory()) {
                    currentDirectory = file;
                    loadFiles(file);
                    refreshList();
                }
            }
        }, null);
        this.folderAdapter.setSelectable(false);
        RecyclerView recyclerView2 = (RecyclerView) getCachedView(R.id.recyclerView);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "recyclerView");
        recyclerView2.setAdapter(this.folderAdapter);
        setSupportActionBar((Toolbar) getCachedView(R.id.toolbar));
        // Runs loadRootDirectory and refreshList through LoadFoldersCoroutine on the main
        // dispatcher, after the adapter is attached. This happens whether or not permission was
        // granted; a directory that can't be read just yields an empty list.
        CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), null, new LoadFoldersCoroutine(activity, null), 2, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_folder_picker, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String currentPath;
        Intrinsics.checkNotNullParameter(item, "item");
        String path = null;
        // Every branch falls through to super.onOptionsItemSelected, whose value is returned.
        switch (item.getItemId()) {
            case R.id.action_new:
                File file = this.currentDirectory;
                // A missing directory or path leaves currentPath null, and an empty path is
                // rejected below, so the dialog opens only for a non-empty path.
                if (file == null || (currentPath = file.getPath()) == null) {
                    currentPath = null;
                }
                if (currentPath != null && currentPath.length() > 0) {
                    path = currentPath;
                }
                if (path != null) {
                    NewFolderDialogFragment fragment = new NewFolderDialogFragment();
                    final String parentPath = path;
                    // The dialog reports the typed name through this callback; cancelling does
                    // nothing.
                    fragment.listener = new PathCallback() {
                        @Override
                        public void onPathSelected(String name) {
                            Intrinsics.checkNotNullParameter(name, "name");
                            // Joins parent and name with a slash. For example, parent
                            // "/storage/emulated/0" and name "Docs" give
                            // "/storage/emulated/0/Docs".
                            String folderPath = String.format("%s/%s", Arrays.copyOf(new Object[]{parentPath, name}, 2));
                            // mkdir below creates only the last path element. A name like "a/b"
                            // therefore fails unless "a" already exists, and ends in the failure
                            // toast.
                            File newFolder = new File(folderPath);
                            try {
                                // An existing folder with that name counts as success and is
                                // opened.
                                if (newFolder.isDirectory() || newFolder.mkdir()) {
                                    // On success the picker moves into the new folder and lists
                                    // its contents.
                                    currentDirectory = newFolder;
                                    loadFiles(newFolder);
                                    refreshList();
                                    // A toast must be shown from the main looper, so off it the
                                    // message is posted there.
                                    if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                                        Toast.makeText(FolderPickerActivity.this, "Folder creation success", Toast.LENGTH_LONG).show();
                                    } else {
                                        new Handler(Looper.getMainLooper())
                                                .post(new ToastRunnable(FolderPickerActivity.this, "Folder creation success"));
                                    }
                                } else {
                                    if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                                        Toast.makeText(FolderPickerActivity.this, "Folder creation failed", Toast.LENGTH_LONG).show();
                                    } else {
                                        new Handler(Looper.getMainLooper())
                                                .post(new ToastRunnable(FolderPickerActivity.this, "Folder creation failed"));
                                    }
                                }
                            } catch (SecurityException e) {
                                // A SecurityException from the directory check or mkdir shows its
                                // own localized message instead of the fixed texts.
                                String localizedMessage = e.getLocalizedMessage();
                                if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                                    Toast.makeText(FolderPickerActivity.this, localizedMessage, Toast.LENGTH_LONG).show();
                                } else {
                                    new Handler(Looper.getMainLooper())
                                            .post(new ToastRunnable(FolderPickerActivity.this, localizedMessage));
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    };
                    // "create_folder" is the fragment tag used for the dialog.
                    fragment.show(getSupportFragmentManager(), "create_folder");
                    break;
                }
                break;
            case R.id.action_save:
                File file2 = this.currentDirectory;
                // Same path rules as action_new: a null or empty path returns nothing, and the
                // picker stays open.
                if (file2 == null || (currentPath = file2.getPath()) == null) {
                    currentPath = null;
                }
                if (currentPath != null && currentPath.length() > 0) {
                    path = currentPath;
                }
                if (path != null) {
                    Intent data = new Intent();
                    data.putExtra("currentPath", path);
                    // The path goes back in "currentPath".
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                }
                break;
            case android.R.id.home:
                File file3 = this.currentDirectory;
                // At the storage root, or when currentDirectory and rootPath are both null, the up
                // button closes the picker. Otherwise it moves to the parent directory, and closes
                // if there is none.
                if (!Intrinsics.areEqual(file3 != null ? file3.getPath() : null, this.rootPath)) {
                    File file4 = this.currentDirectory;
                    File parentDir = file4 != null ? file4.getParentFile() : null;
                    if (parentDir != null) {
                        // loadFiles runs before currentDirectory is updated. refreshList needs
                        // both, so it comes last.
                        loadFiles(parentDir);
                        this.currentDirectory = parentDir;
                        refreshList();
                        break;
                    } else {
                        finish();
                        break;
                    }
                } else {
                    finish();
                    break;
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        File file = this.currentDirectory;
        // Back mirrors the up button. At rootPath, or with nothing loaded so that both sides are
        // null, the default back handling runs; otherwise the picker steps to the parent
        // directory.
        if (Intrinsics.areEqual(file != null ? file.getPath() : null, this.rootPath)) {
            super.onBackPressed();
            return;
        }
        File file2 = this.currentDirectory;
        File parentDir = null;
        if (file2 != null) {
            parentDir = file2.getParentFile();
        }
        if (parentDir != null) {
            loadFiles(parentDir);
            this.currentDirectory = parentDir;
            refreshList();
            return;
        }
        // A directory with no parent also falls back to the default back handling.
        super.onBackPressed();
    }

    public final void loadRootDirectory() {
        String path;
        // Any RuntimeException while reading the storage location leaves path null. In that case
        // rootPath and currentDirectory keep their old values and nothing is loaded.
        try {
            File storageDirectory = Environment.getExternalStorageDirectory();
            Intrinsics.checkNotNullExpressionValue(storageDirectory, "Environment.getExternalStorageDirectory()");
            path = storageDirectory.getPath();
        } catch (RuntimeException e) {
            path = null;
        }
        if (path != null) {
            File rootDirectory = new File(path);
            loadFiles(rootDirectory);
            // rootPath is the exact string compared with currentDirectory.getPath() by the up
            // button and back, so both come from the same getPath call here.
            this.rootPath = path;
            this.currentDirectory = rootDirectory;
        }
    }

    public final void loadFiles(File directory) {
        List list;
        // listFiles returns null when the path can't be read or isn't a directory; that ends in an
        // empty list rather than an error.
        File[] listFiles = directory.listFiles();
        Iterable files = listFiles != null ? CoroutineUtils.asList(listFiles) : null;
        if (files != null) {
            ArrayList visibleFiles = new ArrayList();
            for (Object element : files) {
                // Hidden entries are dropped; plain files are kept along with folders.
                if (!((File) element).isHidden()) {
                    visibleFiles.add(element);
                }
            }
            // The displayed order comes from FileNameComparator.
            list = CollectionsKt.sortedWith((List) visibleFiles, new FileNameComparator<>());
        } else {
            list = null;
        }
        if (list == null) {
            list = EmptyList.INSTANCE;
        }
        this.fileList = list;
    }

    /**
     * Shows fileList in the adapter if one is attached. It also sets the path label to
     * currentDirectory's path, or to an empty string when there is no current directory.
     */
    public final void refreshList() {
        BaseRecyclerAdapter baseRecyclerAdapter = this.folderAdapter;
        if (baseRecyclerAdapter != null) {
            baseRecyclerAdapter.setDataList(this.fileList);
        }
        TextView textView = (TextView) getCachedView(R.id.pathTextView);
        Intrinsics.checkNotNullExpressionValue(textView, "pathTextView");
        File file = this.currentDirectory;
        String path = "";
        if (file != null) {
            String path2 = file.getPath();
            if (path2 != null) {
                path = path2;
            }
        }
        textView.setText(path);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FolderPickerActivity activity = this;
        // Only the request made in onCreate, code 1, is handled; other codes do nothing here.
        if (requestCode == 1) {
            if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                loadRootDirectory();
                refreshList();
                return;
            }
            String message = "No Permission!";
            if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } else {
                new Handler(Looper.getMainLooper()).post(new ToastRunnable(activity, message));
            }
        }
    }

    /**
     * Returns the view for id, looking it up once and caching it. A null lookup is stored but
     * treated as a miss, so the next call searches again.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View findViewById = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), findViewById);
            return findViewById;
        }
        return view;
    }
}
