/*
 * Shows a two-tab pager of videos being compressed and already compressed, binds to
 * VideocompressingService and registers itself as that service's ProcessListener, so that service
 * callbacks decide when the next queued job starts. onCreate builds the tabs and toolbar handlers
 * and then binds. onServiceConnected fetches the queue from the app component and refreshes the
 * compressing tab. onQueueUpdated and onCompressionFinished both go through startProcessing, which
 * hands the MultiProcess at the queue's current index to CompressingFragment. cancelAll clears the
 * status preference, caches, both tabs and the queue, then unbinds; views are looked up through
 * findCachedView.
 */
package com.dorledor.videocompressor.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.arthenica.mobileffmpeg.Config;
import com.google.android.material.tabs.TabLayout;
import com.dorledor.videocompressor.MyApplication;
import com.dorledor.videocompressor.R;
import com.dorledor.videocompressor.Utilities.CacheCleanupTask;
import com.dorledor.videocompressor.Utilities.CleanupTask;
import com.dorledor.videocompressor.model.MultiProcess;
import com.dorledor.videocompressor.services.FFmpegService;
import com.dorledor.videocompressor.services.VideocompressingService;
import com.dorledor.videocompressor.utils.PreferenceUtils;

import hd.CompletedFragment;
import hd.CompressingFragment;
import hd.ToolbarClickListener;

import id.QueueCallback;
import id.QueueController;
import id.QueuePagerAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import queue.ActionBarItem;

public final class AddToQueueVideoListActivity extends BaseActivity implements ServiceConnection, VideocompressingService.ProcessListener {
    public static final Companion Companion = new Companion();
    public CompletedFragment completedFragment;
    /**
     * Read from the FROM_NOTIFICATION_KEY extra and used only by onBackPressed to decide whether
     * to return to the home screen.
     */
    public boolean fromNotification;
    public boolean isSelectionMode;
    /**
     * Same extra as fromNotification, but it is also copied into CompressingFragment and cleared
     * by the first onQueueUpdated after binding.
     */
    public boolean openedFromNotification;
    /**
     * When true, every onQueueUpdated call restarts processing; cancelAll sets it back to false.
     */
    public boolean pendingRefresh;
    /**
     * Set in onServiceConnected and checked by onDestroy and onQueueUpdated; an unbind inside
     * onServiceConnected or cancelAll leaves it true.
     */
    public boolean serviceBound;
    public VideocompressingService service;
    /**
     * Makes sure the first queue update after creation starts processing once, even when not
     * opened from a notification.
     */
    public boolean firstLoad = true;
    /**
     * Queue obtained from the app component; stays null until onServiceConnected runs, and
     * startProcessing does nothing while it is null.
     */
    public ActionBarItem processManager;
    public CompressingFragment compressingFragment;
    /**
     * Maps view ids (Integer) to views found by findCachedView, so each id is searched only once.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is kept on while this screen is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.fromNotification = getIntent().getBooleanExtra("FROM_NOTIFICATION_KEY", false);
        setContentView(R.layout.activity_add_to_queue_video_list);
        ((LinearLayout) findCachedView(R.id.ly_delete_convertedvideo_container)).setVisibility(View.GONE);
        ((ImageView) findCachedView(R.id.ic_reverse)).setVisibility(View.GONE);
        ((ImageView) findCachedView(R.id.ic_selectall)).setVisibility(View.GONE);
        ((ImageView) findCachedView(R.id.ic_deleteconfirm)).setVisibility(View.GONE);
        ((ImageView) findCachedView(R.id.ic_videodelete)).setVisibility(View.GONE);
        // Tab order matches pager positions: index 0 is the compressing tab and index 1 the
        // compressed tab, which is why setCurrentItem(1) and onPageSelected(1) refer to the
        // compressed list.
        String[] titles = {getString(R.string.compressing), getString(R.string.compressed)};
        this.compressingFragment = new CompressingFragment();
        this.completedFragment = new CompletedFragment();
        ((ImageView) findCachedView(R.id.ic_deleteconfirm)).setOnClickListener(new ToolbarClickListener(this, 0));
        ((ImageView) findCachedView(R.id.ic_selectall)).setOnClickListener(new ToolbarClickListener(this, 1));
        ((ImageView) findCachedView(R.id.ic_reverse)).setOnClickListener(new ToolbarClickListener(this, 2));
        ((ImageView) findCachedView(R.id.ic_videodelete)).setOnClickListener(new ToolbarClickListener(this, 3));
        this.openedFromNotification = getIntent().getBooleanExtra("FROM_NOTIFICATION_KEY", false);
        // Passed to the fragment before the adapter is attached, so the flag is already set when
        // the pager creates the page.
        this.compressingFragment.openedFromNotification = this.openedFromNotification;
        FragmentManager fragmentManager = getSupportFragmentManager();
        QueuePagerAdapter queuePagerAdapter = new QueuePagerAdapter(fragmentManager, titles);
        // The adapter is given the same instances this activity holds, so later calls on
        // compressingFragment and completedFragment act on the fragments the adapter serves.
        queuePagerAdapter.compressingFragment = this.compressingFragment;
        queuePagerAdapter.completedFragment = this.completedFragment;
        ViewPager viewPager = (ViewPager) findCachedView(R.id.queue_viewpager);
        viewPager.setAdapter(queuePagerAdapter);
        TabLayout tabLayout = (TabLayout) findCachedView(R.id.tab_layout_videolist);
        tabLayout.setupWithViewPager(viewPager);
        // After a successful compression the pager opens on the compressed tab instead of the
        // default compressing tab.
        if (getIntent().getBooleanExtra("compressSuccess", false)) {
            viewPager.setCurrentItem(1);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public final void onPageScrollStateChanged(int i) {
            }

            @Override
            public final void onPageSelected(int i) {
                // On the compressed tab the delete bar appears only when the list has entries;
                // with an empty list the bar stays hidden.
                if (i == 1) {
                    CompletedFragment completedFragment = AddToQueueVideoListActivity.this.completedFragment;
                    if (completedFragment.list.size() > 0) {
                        AddToQueueVideoListActivity.this.setupDeleteBar();
                    }
                    return;
                }
                ((ImageView) AddToQueueVideoListActivity.this.findCachedView(R.id.ic_videodelete)).setVisibility(View.GONE);
                ((LinearLayout) AddToQueueVideoListActivity.this.findCachedView(R.id.ly_delete_convertedvideo_container)).setVisibility(View.GONE);
                // Leaving the compressed tab hides the delete controls and turns off drag and
                // swipe on the completed list.
                CompletedFragment completedFragment = AddToQueueVideoListActivity.this.completedFragment;
                // Leave selection mode on the completed list when switching away from it
                try {
                    // If the list adapter does not exist yet, it is built with init() and filled,
                    // but only when factory is set; otherwise nothing more is done. Any exception
                    // in this block is caught and ignored, so it never propagates out of the page
                    // switch.
                    if (completedFragment.adapter == null) {
                        if (completedFragment.factory == null) {
                            return;
                        }
                        completedFragment.init();
                        QueueController queueController = completedFragment.adapter;
                        if (queueController != null) {
                            queueController.setItems(completedFragment.list);
                        }
                    }
                    QueueController queueController2 = completedFragment.adapter;
                    if (queueController2 != null) {
                        queueController2.dragEnabled = false;
                    }
                    if (queueController2 != null) {
                        queueController2.swipeEnabled = false;
                    }
                    if (queueController2 != null) {
                        queueController2.refresh();
                    }
                } catch (Exception unused) {
                }
            }
        });
        // BIND_AUTO_CREATE creates the service if it is not running; the result arrives in
        // onServiceConnected.
        bindService(new Intent(this, VideocompressingService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public final void onDestroy() {
        if (this.serviceBound) {
            // The listener is cleared only if it still points at this activity, so a listener
            // registered by another instance is left in place.
            if (this.service != null && this.service.listener == this) {
                this.service.listener = null;
            }
            // unbindService throws IllegalArgumentException if already unbound, which can happen
            // here because onServiceConnected and cancelAll may unbind while serviceBound stays
            // true; the catch absorbs that case.
            try {
                unbindService(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.serviceBound = false;
        }
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        // After arriving from a notification or a successful compression, the home screen is
        // started with CLEAR_TOP and NEW_TASK before finishing; in every other case the activity
        // just finishes.
        if (this.fromNotification || getIntent().getBooleanExtra("compressSuccess", false)) {
            Intent intent = new Intent(this, HomeScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder must be an FFmpegService.LocalBinder whose service is a
        // VideocompressingService, or these casts throw ClassCastException.
        this.service = (VideocompressingService) ((FFmpegService.LocalBinder) iBinder).getService();
        this.service.listener = this;
        this.service.updateNotificationTarget(true);
        this.serviceBound = true;
        // If the service reports a stop request, the activity stays bound and only refreshes the
        // compressing tab. Otherwise it cancels the notification, unbinds at once, refreshes the
        // tab and, when the queue count is 0, sets multiple_process_status_active to false.
        if (this.service.getStopRequested()) {
            this.processManager = getAppComponent().processQueue();
            CompressingFragment compressingFragment = this.compressingFragment;
            if (compressingFragment != null) {
                compressingFragment.refresh();
            }
        } else {
            this.service.notifier.cancelNotification();
            unbindService(this);
            this.processManager = getAppComponent().processQueue();
            CompressingFragment compressingFragment2 = this.compressingFragment;
            if (compressingFragment2 != null) {
                compressingFragment2.refresh();
            }
            ActionBarItem actionBarItem = this.processManager;
            if (actionBarItem != null && actionBarItem.count() == 0) {
                MyApplication application = MyApplication.getInstance();
                if (application != null) {
                    PreferenceUtils.setBoolean(application, "multiple_process_status_active", Boolean.FALSE);
                }
            }
        }
    }

    /**
     * Called with isNext true after a job finishes and false for the other cases. With a non-empty
     * queue it passes the entry at the current index plus the whole list; if the index is past the
     * end, for example index 3 with three entries, nothing is started.
     */
    public final void startProcessing(boolean isNext) {
        ActionBarItem actionBarItem = this.processManager;
        if (actionBarItem == null) {
            return;
        }
        if (actionBarItem.count() != 0) {
            ArrayList items = (ArrayList) this.processManager.processes();
            // A non-zero count with an empty processes() list falls through to the call with null
            // and an empty list.
            if (!(items != null && items.size() == 0)) {
                if (this.processManager.getCurrentIndex() < this.processManager.processes().size()) {
                    MultiProcess multiProcess = this.processManager.processes().get(this.processManager.getCurrentIndex());
                    this.compressingFragment.startProcessing(isNext, multiProcess, (ArrayList) this.processManager.processes());
                }
                return;
            }
        }
        // Reached when the queue count is 0 or processes() is empty, so the fragment is always
        // told there is nothing left.
        this.compressingFragment.startProcessing(isNext, null, new ArrayList());
    }

    @Override
    public final void onCompressionFinished(int returnCode) {
        // startProcessing runs on whichever thread the service calls this from; only
        // ProgressUiRunnable is posted to the UI thread.
        startProcessing(true);
        runOnUiThread(new ProgressUiRunnable(this));
    }

    @Override
    public final void onQueueUpdated(int queueSize) {
        // Registers this activity again if the service's listener has been cleared.
        if (this.service.listener == null) {
            this.service.listener = this;
        }
        // Checks run in order: the notification case starts processing and returns at once.
        // Otherwise, if firstLoad and pendingRefresh are both true, startProcessing(false) runs
        // twice in one call.
        if (this.serviceBound && this.openedFromNotification) {
            this.openedFromNotification = false;
            startProcessing(false);
            return;
        }
        if (this.firstLoad) {
            this.firstLoad = false;
            startProcessing(false);
        }
        if (this.pendingRefresh) {
            startProcessing(false);
        }
    }

    /**
     * Puts the toolbar back into non-selection mode: the container is visible, the delete icon
     * shows only for a non-empty list, and the select-all icon is reset and hidden along with the
     * reverse and confirm icons.
     */
    public final void setupDeleteBar() {
        ((LinearLayout) findCachedView(R.id.ly_delete_convertedvideo_container)).setVisibility(View.VISIBLE);
        if (this.completedFragment.list.size() > 0) {
            ((ImageView) findCachedView(R.id.ic_videodelete)).setVisibility(View.VISIBLE);
        }
        ((ImageView) findCachedView(R.id.ic_reverse)).setVisibility(View.GONE);
        ((ImageView) findCachedView(R.id.ic_selectall)).setImageResource(R.drawable.ic_delete_select_all);
        ((ImageView) findCachedView(R.id.ic_selectall)).setVisibility(View.GONE);
        ((ImageView) findCachedView(R.id.ic_deleteconfirm)).setVisibility(View.GONE);
        this.isSelectionMode = false;
    }

    @Override
    public final void cancelAll() {
        // Marks multi-process status as inactive before anything else, so the flag is cleared even
        // if a later step fails.
        MyApplication application = MyApplication.getInstance();
        if (application != null) {
            PreferenceUtils.setBoolean(application, "multiple_process_status_active", Boolean.FALSE);
        }
        try {
            // Each cleanup task runs on its own new thread and is not awaited, so cancelAll
            // continues while they run.
            new Thread(CacheCleanupTask.INSTANCE).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new Thread(CleanupTask.INSTANCE).start();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        CompressingFragment compressingFragment = this.compressingFragment;
        if (compressingFragment != null) {
            Dialog dialog = compressingFragment.mProgressDialog;
            if (dialog != null && dialog.isShowing()) {
                // The dialog is dismissed only when the host activity exists and is not finishing;
                // the XOR with true negates isFinishing(). Otherwise a "something went wrong"
                // toast is shown instead.
                if (compressingFragment.getActivity() != null && ((compressingFragment.getActivity() == null ? null : Boolean.valueOf(compressingFragment.getActivity().isFinishing())).booleanValue() ^ true)) {
                    Dialog dialog2 = compressingFragment.mProgressDialog;
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                    try {
                        AddToQueueVideoListActivity activity = (AddToQueueVideoListActivity) compressingFragment.getActivity();
                        activity.pendingRefresh = false;
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                } else {
                    MyApplication toastApplication = MyApplication.getInstance();
                    Context context = MyApplication.getInstance();
                    Resources resources;
                    String message;
                    // If the application instance is null, message stays null.
                    if (context != null && (resources = context.getResources()) != null) {
                        message = resources.getString(R.string.something_went_wrong);
                    } else {
                        message = null;
                    }
                    Toast.makeText(toastApplication, message, Toast.LENGTH_SHORT).show();
                }
            }
            // An empty result list is delivered so that the compressing fragment's callback
            // receives no remaining entries.
            QueueCallback queueCallback = compressingFragment.callback;
            if (queueCallback != null) {
                queueCallback.onResult(new ArrayList());
            }
        }
        CompletedFragment completedFragment = this.completedFragment;
        if (completedFragment != null) {
            completedFragment.reset();
        }
        // After cancelling, the pager switches to the compressed tab.
        ViewPager viewPager = (ViewPager) findCachedView(R.id.queue_viewpager);
        viewPager.setCurrentItem(1);
        ActionBarItem actionBarItem = this.processManager;
        if (actionBarItem != null) {
            actionBarItem.reset();
        }
        // The service may already have been unbound in onServiceConnected, so a failing unbind is
        // only logged.
        try {
            unbindService(this);
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        // Removes the mobile-ffmpeg statistics callback and clears the statistics it collected, so
        // no progress from the cancelled run is reported.
        Config.enableStatisticsCallback(null);
        Config.resetStatistics();
    }

    /**
     * On the first call for an id, findViewById is used and the result is cached; later calls
     * return the cached view. A missing view (null) is not cached, so the next call searches
     * again.
     */
    public final View findCachedView(int id) {
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                this.viewCache.put(Integer.valueOf(id), view);
            } else {
                view = null;
            }
        }
        return view;
    }

    // Empty companion object holder
    public static final class Companion {
    }
}
