/*
 * Lists the device's apps in two tabs, user-installed first and system second, and lets the user
 * copy the APK files of selected apps one after another, passing each result on to the transfer
 * queue. onCreate starts a coroutine that reads the package manager, builds name-sorted beans into
 * categories, then switches to the main dispatcher to attach the ViewPager, tabs and pager
 * adapter. Selection state in the pager adapter drives the options menu, the title and the back
 * key. The extract action turns the current tab's selected positions into pendingPackages, resets
 * currentIndex and calls extractPackage. ExtractCallback and its coroutines then update
 * progressDialog and progressView, and call advanceToNextPackage until the queue is used up.
 */
package com.system.filetransfer.ui.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.system.filetransfer.R;
import com.system.filetransfer.adapter.ApplicationListFragmentPagerAdapter;
import com.system.filetransfer.adapter.MultiSelectAdapter;
import com.system.filetransfer.adapter.viewholder.MultiSelectAdapterViewHolder;
import com.system.filetransfer.bean.ApplicationInformationBean;
import com.system.filetransfer.bean.ApplicationListCategoryBean;

import app.select.MultiSelectItemListener;
import app.filetransfer.ui.task.ExtractAppTask;
import app.clipboard.CoroutineUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.internal.MainDispatcherLoader;

public final class ApplicationListActivity extends AppCompatActivity implements MultiSelectItemListener {
    /**
     * Layout inflated into the progress dialog; its progressBar is updated by the progress and
     * completion coroutines, and it is nulled together with progressDialog.
     */
    public View progressView;
    /**
     * Non-null while an extraction dialog exists; showProgressDialog builds a new dialog only when
     * this is null, so every path that dismisses it also sets it to null.
     */
    public AlertDialog progressDialog;
    /**
     * Package names queued by the extract action; it starts as an empty list so that size checks
     * work before anything is selected.
     */
    public List<String> pendingPackages = (List) EmptyList.INSTANCE;
    public List<ApplicationListCategoryBean> categories = (List) EmptyList.INSTANCE;
    /**
     * Index in pendingPackages of the package being extracted; the callbacks compare currentIndex
     * + 1 with the queue size to decide between finishing and advancing.
     */
    public int currentIndex;
    /**
     * Stays null until ShowCategoriesCoroutine has run, so every use checks it first.
     */
    public ApplicationListFragmentPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_application_list);
        // Must come after setContentView, because findCachedView looks the toolbar up in the
        // inflated layout.
        setSupportActionBar((Toolbar) findCachedView(R.id.toolbar));
        // Reads the installed packages in the background, then builds the tabs on the main thread
        @DebugMetadata(c = "com.system.filetransfer.ui.activity.ApplicationListActivity$onCreate$1", f = "ApplicationListActivity.kt", l = {}, m = "invokeSuspend")
        final class LoadPackagesCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
            public CoroutineScope scope;

            @Override
            public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
                // Builds a fresh coroutine bound to the given scope and runs its body at once,
                // returning Unit.
                LoadPackagesCoroutine coroutine = new LoadPackagesCoroutine(completion);
                coroutine.scope = value;
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }

            @Override
            public final Object invokeSuspend(Object result) {
                CoroutineUtils.throwOnFailure(result);
                CoroutineScope currentScope = scope;
                List<PackageInfo> installedPackages = ApplicationListActivity.this.getPackageManager().getInstalledPackages(0);
                ArrayList<ApplicationInformationBean> installedApps = new ArrayList<>();
                ArrayList<ApplicationInformationBean> systemApps = new ArrayList<>();
                for (PackageInfo info : installedPackages) {
                    String label = info.applicationInfo.loadLabel(ApplicationListActivity.this.getPackageManager())
                            .toString();
                    String packageName = info.packageName;
                    // A missing package name becomes an empty string, so each bean carries a
                    // non-null name.
                    if (packageName == null) {
                        packageName = "";
                    }
                    Drawable icon = info.applicationInfo.loadIcon(ApplicationListActivity.this.getPackageManager());
                    String versionName = info.versionName;
                    String publicSourceDir = info.applicationInfo.publicSourceDir;
                    // The size is the byte length of the APK at publicSourceDir; File.length gives
                    // 0 when that path does not exist.
                    long length = new File(publicSourceDir).length();
                    ApplicationInformationBean bean = new ApplicationInformationBean(label, packageName, icon,
                            versionName, length);
                    // Apps whose FLAG_SYSTEM bit is clear go into the installed list and all
                    // others into the system list, so each package lands in exactly one tab.
                    if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        installedApps.add(bean);
                        continue;
                    }
                    systemApps.add(bean);
                }
                // Lists with zero or one entry are already in order, so only longer ones are
                // sorted by name.
                if (installedApps.size() > 1) {
                    CoroutineUtils.sortWith(installedApps, new ApplicationNameComparator<>(0));
                }
                if (systemApps.size() > 1) {
                    CoroutineUtils.sortWith(systemApps, new ApplicationNameComparator<>(1));
                }
                String installedTitle = ApplicationListActivity.this.getString(R.string.send_extract_category_installed);
                ApplicationListCategoryBean installedCategory = new ApplicationListCategoryBean(installedTitle, installedApps);
                String systemTitle = ApplicationListActivity.this.getString(R.string.send_extract_category_system);
                ApplicationListCategoryBean systemCategory = new ApplicationListCategoryBean(systemTitle, systemApps);
                // Installed comes before system, and this order must match the tab order, because
                // onOptionsItemSelected and onItemClick index categories with the ViewPager's
                // current item.
                ApplicationListActivity.this.categories = CollectionsKt.listOf(new ApplicationListCategoryBean[]{installedCategory, systemCategory});
                @DebugMetadata(c = "com.system.filetransfer.ui.activity.ApplicationListActivity$onCreate$1$4", f = "ApplicationListActivity.kt", l = {}, m = "invokeSuspend")
                final class ShowCategoriesCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
                    public CoroutineScope scope;

                    @Override
                    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
                        ShowCategoriesCoroutine coroutine = new ShowCategoriesCoroutine(completion);
                        coroutine.scope = value;
                        Unit unit = Unit.INSTANCE;
                        coroutine.invokeSuspend(unit);
                        return unit;
                    }

                    @Override
                    public final Object invokeSuspend(Object result) {
                        CoroutineUtils.throwOnFailure(result);
                        ApplicationListActivity activity = ApplicationListActivity.this;
                        List<ApplicationListCategoryBean> categories = activity.categories;
                        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                        activity.pagerAdapter = new ApplicationListFragmentPagerAdapter(categories, activity, supportFragmentManager, 1);
                        // Reached through the main dispatcher launch, so all view work in this
                        // body happens on the main thread.
                        ViewPager pager = (ViewPager) ApplicationListActivity.this.findCachedView(R.id.viewPager);
                        pager.setAdapter(ApplicationListActivity.this.pagerAdapter);
                        ((ViewPager) ApplicationListActivity.this.findCachedView(R.id.viewPager))
                                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                // Any scroll or page change clears the selection. Extracted
                                // positions are always resolved against the current tab's
                                // category, so a selection left on another tab would map to the
                                // wrong apps.
                                ApplicationListFragmentPagerAdapter adapter = ApplicationListActivity.this.pagerAdapter;
                                if (adapter != null && adapter.hasSelectedItems()) {
                                    adapter.clearSelections();
                                }
                            }

                            @Override
                            public void onPageSelected(int position) {
                                ApplicationListFragmentPagerAdapter adapter = ApplicationListActivity.this.pagerAdapter;
                                if (adapter != null && adapter.hasSelectedItems()) {
                                    adapter.clearSelections();
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {}
                        });
                        ((TabLayout) ApplicationListActivity.this.findCachedView(R.id.tabLayout))
                                .setupWithViewPager((ViewPager) ApplicationListActivity.this.findCachedView(R.id.viewPager));
                        // The loading bar is hidden only once the pager and tabs are ready.
                        ProgressBar bar = (ProgressBar) ApplicationListActivity.this.findCachedView(R.id.loadingProgressBar);
                        bar.setVisibility(View.GONE);
                        return Unit.INSTANCE;
                    }

                    public ShowCategoriesCoroutine(Continuation completion) {
                        super(2, completion);
                    }

                    @Override
                    public final Continuation create(Object value, Continuation completion) {
                        ShowCategoriesCoroutine coroutine = new ShowCategoriesCoroutine(completion);
                        coroutine.scope = (CoroutineScope) value;
                        return coroutine;
                    }
                }
                // categories is assigned before this launch, so the main-thread coroutine always
                // sees the complete two-tab list.
                CoroutineUtils.launch(currentScope, MainDispatcherLoader.dispatcher, null, new ShowCategoriesCoroutine(null), 2, null);
                return Unit.INSTANCE;
            }

            public LoadPackagesCoroutine(Continuation completion) {
                super(2, completion);
            }

            @Override
            public final Continuation create(Object value, Continuation completion) {
                LoadPackagesCoroutine coroutine = new LoadPackagesCoroutine(completion);
                coroutine.scope = (CoroutineScope) value;
                return coroutine;
            }
        }
        // Loading starts as soon as the activity is created; until it finishes, categories is
        // empty and pagerAdapter is null.
        CoroutineUtils.launch(GlobalScope.INSTANCE, null, null, new LoadPackagesCoroutine(null), 3, null);
    }

    /**
     * Builds and shows the dialog only when none exists, so successive packages in one batch reuse
     * the same dialog. It cannot be cancelled, so it stays up until a callback dismisses it;
     * ExtractProgressCoroutine later replaces its title with a counter.
     */
    public final void showProgressDialog() {
        if (this.progressDialog == null) {
            this.progressView = View.inflate(this, R.layout.layout_progress_bar, null);
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.send_extract_dialog_message).setMessage(R.string.send_extract_dialog_message).setCancelable(false).setView(this.progressView).create();
            this.progressDialog = dialog;
            if (dialog != null) {
                dialog.show();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        ApplicationListFragmentPagerAdapter applicationListFragmentPagerAdapter;
        int itemId = menuItem.getItemId();
        // The toolbar's up arrow closes the screen.
        if (itemId == android.R.id.home) {
            finish();
        }
        else if (itemId != R.id.action_extract) {
            // Select-all acts only on the tabs whose adapter is already in selection mode, so it
            // extends an existing selection and never starts a new one.
            if (itemId == R.id.action_select_all && (applicationListFragmentPagerAdapter = this.pagerAdapter) != null) {
                boolean firstSelectionMode = applicationListFragmentPagerAdapter.firstFragment.adapter != null ? applicationListFragmentPagerAdapter.firstFragment.adapter.isSelectionMode() : false;
                if (firstSelectionMode) {
                    if (applicationListFragmentPagerAdapter.firstFragment.adapter != null) {
                        applicationListFragmentPagerAdapter.firstFragment.adapter.selectAll();
                    }
                }

                MultiSelectAdapter lastAdapter = applicationListFragmentPagerAdapter.lastFragment.adapter;
                boolean lastSelectionMode = lastAdapter != null ? lastAdapter.isSelectionMode() : false;
                if (lastSelectionMode) {
                    if (applicationListFragmentPagerAdapter.lastFragment.adapter != null) {
                        applicationListFragmentPagerAdapter.lastFragment.adapter.selectAll();
                    }
                }

            }
        } else {
            // Positions come from the first tab if its adapter is in selection mode, and from the
            // last tab otherwise; page changes clear selections, so at most one tab normally holds
            // any.
            ApplicationListFragmentPagerAdapter extractAdapter = this.pagerAdapter;
            Iterable selectedPositions = null;
            if (extractAdapter != null) {
                boolean firstSelectionMode = extractAdapter.firstFragment.adapter != null ? extractAdapter.firstFragment.adapter.isSelectionMode() : false;
                if (firstSelectionMode) {
                    if (extractAdapter.firstFragment.adapter != null) {
                        selectedPositions = extractAdapter.firstFragment.adapter.getSelectedPositions();
                    }
                } else {
                    MultiSelectAdapter lastAdapter = extractAdapter.lastFragment.adapter;
                    boolean lastSelectionMode = lastAdapter != null ? lastAdapter.isSelectionMode() : false;
                    if (lastSelectionMode) {
                        if (extractAdapter.lastFragment.adapter != null) {
                            selectedPositions = extractAdapter.lastFragment.adapter.getSelectedPositions();
                        }
                    }

                }
            }

            // The selection is cleared on both tabs once the positions have been read, which also
            // leaves selection mode before extraction begins.
            ApplicationListFragmentPagerAdapter clearedAdapter = this.pagerAdapter;
            if (clearedAdapter != null) {
                clearedAdapter.clearSelections();
            }
            if (selectedPositions != null) {
                int size = this.categories.size();
                ViewPager viewPager = (ViewPager) findCachedView(R.id.viewPager);
                // Guards against the categories still being empty when the current page index is
                // read.
                if (size > viewPager.getCurrentItem()) {
                    ApplicationListCategoryBean applicationListCategoryBean = this.categories.get(((ViewPager) findCachedView(R.id.viewPager)).getCurrentItem());
                    List<String> packageNames = new ArrayList<>();
                    Iterator it = selectedPositions.iterator();
                    while (it.hasNext()) {
                        // Each selected position indexes the current tab's list. For example,
                        // positions [0, 2] on the system tab queue the first and third system
                        // apps.
                        packageNames.add(((ApplicationInformationBean) applicationListCategoryBean.getList().get(((Number) it.next()).intValue())).getPackageName());
                    }
                    // The queue is reset before the first extraction starts; the following
                    // packages are started by advanceToNextPackage from the callbacks.
                    this.currentIndex = 0;
                    this.pendingPackages = packageNames;
                    String firstPackage = CollectionsKt.firstOrNull(packageNames);
                    if (firstPackage != null) {
                        extractPackage(firstPackage);
                    }
                }
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The menu holding the extract and select-all actions is inflated only while something is
     * selected; onItemChecked calls invalidateOptionsMenu so that this runs again after each
     * change.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        ApplicationListFragmentPagerAdapter applicationListFragmentPagerAdapter = this.pagerAdapter;
        if (applicationListFragmentPagerAdapter != null && applicationListFragmentPagerAdapter.hasSelectedItems()) {
            getMenuInflater().inflate(R.menu.menu_application_list, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        ApplicationListFragmentPagerAdapter applicationListFragmentPagerAdapter = this.pagerAdapter;
        // With items selected, the first back press only clears the selection, and a second one
        // leaves the screen.
        if (applicationListFragmentPagerAdapter != null && applicationListFragmentPagerAdapter.hasSelectedItems()) {
            applicationListFragmentPagerAdapter.clearSelections();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSelectionChanged(MultiSelectAdapter<ApplicationInformationBean> adapter, List<Integer> selectedPositions) {
        String title;
        boolean isSelectionMode = adapter.isSelectionMode();
        if (isSelectionMode) {
            Collection dataList = adapter.getDataList();
            int size = dataList.size();
            // In selection mode the title shows selected over total; for example, 3 picked out of
            // 40 apps gives "3/40". An empty or null selection falls back to the default title.
            if (selectedPositions != null && (selectedPositions.size() > 0)) {
                ActionBar supportActionBar = getSupportActionBar();
                if (supportActionBar != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(selectedPositions.size());
                    sb.append("/");
                    sb.append(size);
                    supportActionBar.setTitle(sb.toString());
                    return;
                }
                return;
            }
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(getString(R.string.title_applications));
                return;
            }
            return;
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            title = getString(R.string.title_applications);
            supportActionBar.setTitle(title);
            return;
        }
    }

    /**
     * A plain tap extracts just the tapped app through ExtractAppTask on the IO dispatcher; it
     * does not use pendingPackages or currentIndex.
     */
    @Override
    public void onItemClick(Object holder, int position) {
        MultiSelectAdapterViewHolder multiSelectAdapterViewHolder = (MultiSelectAdapterViewHolder) holder;
        int size = this.categories.size();
        ViewPager viewpager = (ViewPager) findCachedView(R.id.viewPager);
        if (size > viewpager.getCurrentItem()) {
            ApplicationListCategoryBean categoryBean = this.categories.get(((ViewPager) findCachedView(R.id.viewPager))
                    .getCurrentItem());
            // Skips positions past the end of the current tab's list.
            if (categoryBean.getList().size() > position) {
                String packageName = ((ApplicationInformationBean) categoryBean.getList().get(position)).getPackageName();
                showProgressDialog();
                CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), null, new ExtractAppTask(this, packageName, null), 2, null);
            }
        }
    }

    @Override
    public void onItemChecked(MultiSelectAdapter<ApplicationInformationBean> adapter, int mode) {
        String title;
        // Rebuilds the options menu so that it appears or disappears with the selection.
        invalidateOptionsMenu();
        if (!adapter.isSelectionMode()) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                title = getString(R.string.title_applications);
                supportActionBar.setTitle(title);
            }
        }
    }

    /**
     * Shows or reuses the progress dialog on the calling thread, then runs the export of one
     * package on the IO dispatcher.
     */
    public final void extractPackage(String packageName) {
        showProgressDialog();
        CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), null, new ExtractPackageCoroutine(this, packageName, null), 2, null);
    }

    /**
     * Moves to the next queued package when one remains. For example, with 3 queued and
     * currentIndex going from 2 to 3, nothing more starts; the callbacks handle finishing
     * themselves.
     */
    public final void advanceToNextPackage() {
        this.currentIndex++;
        if (this.pendingPackages.size() > this.currentIndex) {
            extractPackage(this.pendingPackages.get(this.currentIndex));
        }
    }

    /**
     * Maps view ids to views and is created on first use; a lookup that returned null is stored
     * too, but it is looked up again on the next call because get returns null.
     */
    public HashMap viewCache;

    // Looks up a view once and keeps it for later calls
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }
}
