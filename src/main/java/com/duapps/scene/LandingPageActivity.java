package com.duapps.scene;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldato.library.notify.network.TaskExecutor;
import com.duapps.resultcard.EntranceType;
import com.duapps.resultcard.ui.AdCardManager;
import com.duapps.resultcard.ui.ResultPage;
import com.duapps.scene.appinfo.ProcessItem;
import com.duapps.scene.appinfo.ProcessLister;
import com.duapps.scene.cpucool.CpuCoolManager;
import com.duapps.stats.LandingPageStats;
import com.duapps.view.landingpage.LandingPageRunAppBackView;

import java.util.ArrayList;
import java.util.List;

/**
 * The landing page of a scene notification (all but the CPU cooler, which has its own page): it
 * lists the apps running in the background (for the network scene, the app that used the data),
 * its button stops them, then the result page shows.
 */
public class LandingPageActivity extends FragmentActivity implements View.OnClickListener {

    private SceneType sceneType;
    private EntranceType entranceType;
    private String pkg;
    private List<ProcessItem> processItems = new ArrayList<ProcessItem>();
    private TextView titleView;
    private TextView contentView;
    private Button button;
    private LandingPageRunAppBackView appsView;
    private boolean backReported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(SceneResources.LayoutRes.ds_landing_page_activity);
        titleView = (TextView) findViewById(SceneResources.IdRes.landing_title);
        contentView = (TextView) findViewById(SceneResources.IdRes.landing_content);
        appsView = (LandingPageRunAppBackView) findViewById(SceneResources.IdRes.landing_apps);
        button = (Button) findViewById(SceneResources.IdRes.landing_button);
        button.setOnClickListener(this);
        // Disabled until the app list has loaded, so a click never stops a list that is not yet
        // filled.
        button.setEnabled(false);

        Bundle data = getIntent().getBundleExtra("extra_data");
        sceneType = data == null ? null : SceneType.fromKey(data.getString("scene_type"));
        // With no data or no known scene there is nothing to show, so the page closes at once;
        // onBackPressed relies on sceneType being null then.
        if (sceneType == null) {
            finish();
            return;
        }
        pkg = data.getString("pkg");
        // The same choice as the CPU cooler's page.
        SceneConfigManager.SceneConfig sc = SceneConfigManager.getConfig(this, sceneType);
        // Several cards only when the scene turns single off and multi on; a scene with no config
        // gets the single entrance.
        entranceType = sc != null && !sc.singleEnabled && sc.multiEnabled
                ? EntranceType.INNER_MULTI : EntranceType.INNER_SINGLE;
        AdCardManager.refreshAd(this, entranceType, sceneType);
        titleView.setText(SceneResources.StringRes.landing_page_title_problem_found);
        LandingPageStats.reportShow(this, sceneType);
        loadApps();
    }

    private void loadApps() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Built off the UI thread and handed over whole, so processItems is replaced only
                // on the UI thread.
                final List<ProcessItem> items = new ArrayList<ProcessItem>();
                for (ProcessItem item : ProcessLister.getProcessItems(LandingPageActivity.this)) {
                    // With no package given, every listed app is kept; otherwise only that
                    // package's entries are kept.
                    if (TextUtils.isEmpty(pkg) || pkg.equals(item.pkgName)) {
                        items.add(item);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showApps(items);
                    }
                });
            }
        });
    }

    private void showApps(List<ProcessItem> items) {
        processItems = items;
        appsView.setApps(items);
        if (items.isEmpty()) {
            contentView.setText(SceneResources.StringRes.landing_page_no_apps);
        } else {
            contentView.setText(getString(SceneResources.StringRes.landing_page_apps_running, items.size()));
        }
        button.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Stays disabled so repeat taps start no second round of stopping and no second report.
        button.setEnabled(false);
        LandingPageStats.reportBottomClick(this, sceneType);
        // A snapshot taken on the UI thread; the worker stops exactly these.
        final List<ProcessItem> items = processItems;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CpuCoolManager.killProcesses(LandingPageActivity.this, items);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResultPage();
                    }
                });
            }
        });
    }

    private void showResultPage() {
        // The stopping runs in the background; if the page was left meanwhile, no result page is
        // built.
        if (isFinishing()) {
            return;
        }
        findViewById(SceneResources.IdRes.landing_container).setVisibility(View.GONE);
        titleView.setText(SceneResources.StringRes.landing_page_title_suggestion);
        Bundle args = new Bundle();
        args.putString("scene", sceneType.name());
        // The count is the size of the list handed to the stopper.
        args.putInt("apps_count", processItems.size());
        ResultPage.createBuilder(this)
                .setContainerId(SceneResources.IdRes.result_page)
                .setProvider(new ResultPage.MetaDataProvider(sceneType.key, entranceType))
                .setStyle(new ResultPage.StyleBuilder().setExtras(args).build()).willShowIn();
        ResultPage.showResultPage(this);
    }

    @Override
    public void onBackPressed() {
        // The back click is reported once, and not for a page that closed for want of a scene.
        if (!backReported && sceneType != null) {
            LandingPageStats.reportBackClick(this, sceneType);
            backReported = true;
        }
        finish();
    }
}
