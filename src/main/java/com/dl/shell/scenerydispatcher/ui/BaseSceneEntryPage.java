/*
 * Abstract Fragment base for a scene prompt page: it inflates one shared layout, binds its views,
 * fills them from ad data or built-in text, and reports the showing. onCreateView fixes the order:
 * initData resolves the launching Intent, recommended package and ad data, and updateContent fills
 * the views from those. setupClick and reportShow, which subclasses implement, then run with
 * everything bound. Subclasses also supply the default icon, texts and button background used when
 * there is no ad, and reportClick records a click for them.
 */
package com.dl.shell.scenerydispatcher.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dl.shell.scenerydispatcher.ResIds;
import com.dl.shell.scenerydispatcher.SceneryLibrary;
import com.dl.shell.scenerydispatcher.ad.AdData2;
import com.dl.shell.scenerydispatcher.caller.CallerMonitor;
import com.dl.shell.scenerydispatcher.report.EntryReporter;
import com.dl.shell.scenerydispatcher.util.DebugLog;
import com.dl.shell.scenerydispatcher.util.PreferenceHelper;
import com.duapps.ad.base.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseSceneEntryPage extends Fragment {
    public static final boolean DEBUG = DebugLog.isEnabled();

    protected View rootView;
    protected ImageView closeButton;
    protected ImageView headerImage;
    protected TextView headerText;
    protected TextView contentView;
    protected LinearLayout googlePlayButton;
    protected TextView installButton;

    protected ImageView warningIcon;
    protected ImageView adView;

    protected Intent mIntent;
    protected AdData2 adData;
    protected String recommendPkg;

    protected ImageLoader imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 复用相同的layout
        rootView = inflater.inflate(ResIds.LayoutIds.shell_dl_dialog_fragment_layout, container, false);

        closeButton = (ImageView) rootView.findViewById(ResIds.ViewIds.dialog_close);
        // Closes the whole hosting Activity, not just this fragment.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击关闭按钮直接关闭当前Activity
                getActivity().finish();
            }
        });
        googlePlayButton = (LinearLayout) rootView.findViewById(ResIds.ViewIds.jump_to_google_play);
        contentView = (TextView) rootView.findViewById(ResIds.ViewIds.dialog_content);
        warningIcon = (ImageView) rootView.findViewById(ResIds.ViewIds.warning_icon_view);
        adView = (ImageView) rootView.findViewById(ResIds.ViewIds.ad_dialogview);
        headerImage = (ImageView) rootView.findViewById(ResIds.ViewIds.image_header);
        headerText = (TextView) rootView.findViewById(ResIds.ViewIds.image_header_textview);
        installButton = (TextView) rootView.findViewById(ResIds.ViewIds.install_btn_textview);

        // Must come before updateContent, setupClick and reportShow, which all read adData or
        // recommendPkg set here.
        initData();
        // 根据是否有广告数据设置界面数据
        updateContent();
        // 设置点击监听事件
        setupClick();
        // 通知展现上报
        reportShow();
        return rootView;
    }

    /**
     * Only takes effect when called before onCreateView; otherwise initData falls back to the
     * Activity's Intent.
     */
    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    /**
     * 获取广告数据和其他参数
     */
    private void initData() {
        // 未设置Intent时使用Activity的Intent
        if (mIntent == null) {
            mIntent = getActivity().getIntent();
        }
        // 取出数据中的参数
        recommendPkg = mIntent.getStringExtra("scenery_extra_recommend_package");
        // A null result switches updateContent and the subclass click handlers to their built-in
        // defaults.
        adData = CallerMonitor.getInstance().findAdData(recommendPkg);
        // 获取ImageLoader
        imageLoader = ImageLoaderHelper.getImageLoader(SceneryLibrary.getContext());

        if (DEBUG) {
            DebugLog.e("ShellScene", "mRecommendPkg = " + recommendPkg);
            DebugLog.e("ShellScene", "mAdData = " + adData);
        }
    }

    /**
     * 更新View显示数据
     */
    private void updateContent() {
        if (adData != null) {
            // Ad texts are parsed as HTML, so markup in them is rendered, not shown literally.
            contentView.setText(Html.fromHtml(adData.contentText));
            installButton.setText(Html.fromHtml(adData.buttonText));

            // With ad data but no image URL the header image is left as the layout defines it,
            // showing neither an ad image nor the page icon.
            if (!TextUtils.isEmpty(adData.imageUrl)) {
                // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha. The page icon is
                // shown while loading, for an empty uri and on failure.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .decodingOptions(new BitmapFactory.Options())
                        .cacheInMemory(false)
                        .cacheOnDisk(true)
                        .showImageOnLoading(getIconRes())
                        .showImageOnFail(getIconRes())
                        .showImageForEmptyUri(getIconRes())
                        .build();
                // Memory caching is off and disk caching on, so each display decodes again from
                // the disk copy; the page icon stands in while loading, on failure and for an
                // empty URI.
                imageLoader.displayImage(adData.imageUrl, headerImage, options);
            }
        } else {
            // Without ad data the icon is set as the view's background, not as its image source as
            // on the ad path.
            headerImage.setBackgroundResource(getIconRes());
            contentView.setText(getContentText());
            installButton.setText(getButtonText());
        }
        // Set on both paths, so the button always uses the subclass background.
        googlePlayButton.setBackgroundResource(getButtonBg());
    }

    /**
     * 上报点击，并记录点击时间和点击入口
     */
    protected void reportClick(Context context, String reportPkg, String entry) {
        // Reports first, then stores the current time and the entry name keyed by the package.
        EntryReporter.reportClick(context, reportPkg, entry);

        PreferenceHelper.saveClickTime(context, reportPkg, System.currentTimeMillis());
        PreferenceHelper.saveEntryClick(context, reportPkg, entry);
    }


    /**
     * Header drawable when there is no ad, and also the placeholder while an ad image loads, fails
     * or has an empty URI.
     */
    protected abstract int getIconRes();

    protected abstract Spanned getContentText();

    protected abstract Spanned getButtonText();

    protected abstract int getButtonBg();

    /**
     * 设置内容区域点击事件监听器
     */
    protected abstract void setupClick();

    /**
     * 进行上报操作
     */
    protected abstract void reportShow();

}
