/*
 * Adds a result-page fragment to an activity, then shows it in a later step.
 * ResultPageBuilder.willShowIn picks a ResultPageFragment subclass from the MetaDataProvider's
 * entrance type and adds it under a fixed tag. It also records a report key for that activity in
 * the shared static pageKeys. showResultPage then posts a ShowTask, which finds the fragment by
 * the same tag, calls show and clears the key; if no fragment is found, it reports a state dump
 * instead. Style and StyleBuilder carry the page's look into the fragment, and MetaDataProvider
 * carries the scene name and entrance type.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;
import android.util.SparseArray;

import com.duapps.resultcard.EntranceType;
import com.duapps.scene.SceneConfigManager;
import com.duapps.scene.SceneContextProvider;
import com.duapps.scene.SceneType;
import com.duapps.util.DebugLog;
import com.duapps.util.DensityUtil;
import com.duapps.util.Preconditions;
import com.duapps.util.SceneReport;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结果页主类
 */

public class ResultPage {

    /**
     * Maps activity.hashCode() to "sceneName#ENTRANCE_TYPE". willShowIn writes the entry and
     * ShowTask deletes it after a successful show, so the failure report can tell which scene and
     * entrance asked for the page.
     */
    private static SparseArray<String> pageKeys;
    /**
     * new Handler() binds to the looper of the thread that first loads this class; tasks posted
     * from showResultPage run on that looper.
     */
    private static Handler handler;

    static {
        pageKeys =  new SparseArray<String>(3);
        handler = new Handler();
    }

    /**
     * Showing is posted, not done inline. The add transaction that willShowIn committed is
     * asynchronous, so it may not be applied yet when this method is called.
     */
    public static void showResultPage(Activity activity) {
        Preconditions.checkNotNull(activity);
        DensityUtil.checkMainThread();

        // 放到handler的下一个消息中再显示结果页
        handler.post(new ShowTask(activity));
    }

    /**
     * Keeps the activity only until the posted run; by then the add transaction committed in
     * willShowIn has usually been applied.
     */
    private static class ShowTask implements Runnable {
        private Activity activity;

        ShowTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The activity can finish between post and run; in that case nothing is shown and the
            // pageKeys entry is left in place.
            if (isActivityGone(activity)) {
                DebugLog.debug("ResultPage", "show result page but activity has been destroyed ");
                return;
            }
            FragmentManager fragmentManager = activity.getFragmentManager();
            ResultPageFragment fragment = findResultPageFragment(fragmentManager);
            if (fragment != null) {
                fragment.show();
                // The key is dropped only after show, so a later failed show for the same activity
                // reports a null rpt_key unless willShowIn runs again.
                pageKeys.delete(activity.hashCode());

                DebugLog.debug("ResultPage", "show result page, "+fragment.getName());
            }else {
                // In release builds a missing fragment is only reported. In debug builds it also
                // throws, so a missing willShowIn call shows up early.
                reportStateDump();

                if (DebugLog.isDebug()) {
                    throw new IllegalStateException("did you call willShowIn() before call me");
                }
            }
        }

        /**
         * Gathers the activity's and its fragment manager's dump text, along with the stored key,
         * into one JSON event named "rst_exp". This lets a missing result page be diagnosed from
         * reports.
         */
        private void reportStateDump() {
            String actState;
            String fmState;
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter, true);
            // Activity.dump writes its state to the PrintWriter; autoflush is on, so the text is
            // already in stringWriter when it is read.
            activity.dump("", null,printWriter, null);
            actState = stringWriter.toString();
            printWriter.close();

            printWriter = new PrintWriter(stringWriter, true);
            activity.getFragmentManager().dump("", null, printWriter, null);
            fmState = stringWriter.toString();
            printWriter.close();

            // This reads the key that willShowIn stored as "sceneName#ENTRANCE_TYPE". It is null
            // if willShowIn was never called for this activity or returned early.
            String key = pageKeys.get(activity.hashCode());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("rpt_key", key);
                jsonObject.put("act_state", actState);
                jsonObject.put("fm_state", fmState);
                SceneReport.getInstance(SceneContextProvider.getContext()).reportEvent("rst_exp", jsonObject);
            } catch (JSONException e) {
                if (DebugLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when no fragment holds the tag, even after pending transactions are run. Throws
     * if some other Fragment type holds the tag, so callers get either the result page or nothing.
     */
    private static ResultPageFragment findResultPageFragment(FragmentManager fragmentManager) {
        // The tag must match the one used in willShowIn, or the fragment is never found.
        Fragment fragment = fragmentManager.findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG");
        // not found yet: run the pending transactions and look again
        if (fragment == null) {
            // executePendingTransactions returns true only if something was run; when it returns
            // false a second lookup could not find anything new, so it is skipped.
            boolean executed =fragmentManager.executePendingTransactions();
            if (executed) {
                fragment = fragmentManager.findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG");
            }
            if (fragment == null) {
                return null;
            }
        }

        if (!(fragment instanceof ResultPageFragment)) {
            throw new IllegalStateException("you have previously add a fragment with the same tag which named com.duapps.resultcard.ui.ResultPageFragment.TAG");
        }

        return (ResultPageFragment) fragment;
    }

    /**
     * Counts the page as shown only when the fragment exists and reports content. Any exception,
     * including the tag clash thrown by findResultPageFragment, yields false. The lookup may run
     * pending transactions as a side effect.
     */
    public static boolean isResultPageShown(Activity activity) {
        try {
            ResultPageFragment fragment = findResultPageFragment(activity.getFragmentManager());
            return fragment != null && fragment.hasContent();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                DebugLog.error("ResultPage", "catch exception in isResultPageShown, ", e);
            }
            return false;
        }
    }

    public static ResultPageBuilder createBuilder(Activity activity) {
        Preconditions.checkNotNull(activity);
        DensityUtil.checkMainThread();

        return new ResultPageBuilder(activity);
    }


    /**
     * Fields left unset keep their defaults: containerId 0, style null, provider null. willShowIn
     * reads provider.entranceType when it creates a new fragment, so setProvider must be called
     * first.
     */
    public static class ResultPageBuilder {

        private MetaDataProvider provider;
        private int containerId;
        private Style style;
        private Activity activity;

        ResultPageBuilder(Activity activity) {
            this.activity = activity;
        }

        public ResultPageBuilder setContainerId(int containerId) {
            this.containerId = containerId;
            return this;
        }

        public ResultPageBuilder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public ResultPageBuilder setProvider(MetaDataProvider provider) {
            this.provider = provider;
            return this;
        }

        /**
         * 1. 先调用此方法添加结果页； 2. 之后再调用 {@link ResultPage#showResultPage(Activity)} 显示
         */
        public void willShowIn() {
            Preconditions.checkNotNull(activity);

            ResultPageFragment fragment = null;
            // In release builds a finished or destroyed activity makes this a silent no-op, and no
            // key is stored.
            if (isActivityGone(activity)) {
                if (DebugLog.isDebug()) {
                    throw new IllegalStateException("activity has been finish or destroyed");
                }
            } else {
                FragmentManager fragmentManager = activity.getFragmentManager();
                Fragment f = fragmentManager.findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG");
                // Only the first call per activity adds a fragment; if the tag is already taken by
                // a result page, this builder's style and provider are ignored.
                if (f == null) {

                    // A switch on a null entranceType throws NullPointerException, and any value
                    // without a case leaves fragment null, which the check below rejects with its
                    // message.
                    switch (provider.entranceType) {
                        case OUTER_SCENE:
                            // 场景的结果页直接显示单view, 不管有无配置过场景
                            fragment = new SingleCardResultFragment();
                            break;

                        case INNER_MULTI:
                            fragment = new MultiCardResultFragment();
                            break;

                        // inner_single: 配置了场景的用内部单卡结果页, 没有配置的显示单view
                        case INNER_SINGLE:
                            // For example, a configured scene gets InnerSingleResultFragment, and
                            // an unconfigured one falls back to SingleCardResultFragment, the same
                            // as the outer entrances.
                            SceneType sceneType = SceneType.fromKey(provider.sceneName);
                            boolean isConfiged = SceneConfigManager.isSceneConfigured(activity, sceneType);
                            if (isConfiged) {
                                fragment = new InnerSingleResultFragment();
                            } else {
                                fragment = new SingleCardResultFragment();
                            }

                            break;
                        case OUTER_FUNC:
                            // 直接显示单view
                            fragment = new SingleCardResultFragment();
                            break;
                    }
                    Preconditions.checkNotNullWithMessage(fragment, "wrong entranceType in MetaDataProvider");

                    fragment.setStyle(style);
                    fragment.metaDataProvider = provider;

                    // activity可能在此期间已被销毁, 再检查一次
                    if (isActivityGone(activity)) {
                        DebugLog.debug("ResultPage", "init resultPage but activity has been destroyed");
                        return;
                    }
                    // commitAllowingStateLoss does not throw if the activity has already saved its
                    // state, but the add is queued rather than applied now; ShowTask copes with
                    // this by running pending transactions.
                    fragmentManager.beginTransaction().add(containerId, fragment, "com.duapps.resultcard.ui.ResultPageFragment.TAG").commitAllowingStateLoss();

                    // For example, sceneName "boost" with INNER_MULTI stores "boost#INNER_MULTI";
                    // a null sceneName becomes "null#INNER_MULTI".
                    pageKeys.put(activity.hashCode(), provider.sceneName+"#"+provider.entranceType.name());

                } else {
                    if (!(f instanceof ResultPageFragment)) {
                        throw new IllegalStateException("you have previously add a fragment with the same tag which named com.duapps.resultcard.ui.ResultPageFragment.TAG");
                    }
                }
            }
        }

    }


    /**
     * Only the colours, the two texts and extras go into the Parcel. The drawables and
     * dualDrawables are not written, so a Style rebuilt from a Parcel has them null. The read
     * order in Style(Parcel) must match writeToParcel field for field.
     */
    public static class Style implements Parcelable {
        int backgroundColor; // 背景色
        int titleColor; // 标题颜色
        int subtitleColor; // 副标题颜色
        int buttonColor; // 按钮文字颜色
        String titleText; // 标题文字
        String subtitleText; // 副标题文字
        int dividerColor; // 分割线颜色
        Drawable backgroundDrawable; // 背景图片
        Drawable iconDrawable; // 图标
        Pair<Drawable, Drawable> dualDrawables; // 两个view时对应的drawable，先第一个后第二个
        Drawable buttonDrawable; // 按钮背景图片
        Bundle extras;                 // 某些特定样式所需的参数

        public Style() {
        }

        protected Style(Parcel in) {
            backgroundColor = in.readInt();
            titleColor = in.readInt();
            subtitleColor = in.readInt();
            buttonColor = in.readInt();
            titleText = in.readString();
            subtitleText = in.readString();
            dividerColor = in.readInt();
            extras = in.readBundle();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(backgroundColor);
            dest.writeInt(titleColor);
            dest.writeInt(subtitleColor);
            dest.writeInt(buttonColor);
            dest.writeString(titleText);
            dest.writeString(subtitleText);
            dest.writeInt(dividerColor);
            dest.writeBundle(extras);
        }

        public static final Creator<Style> CREATOR = new Creator<Style>() {
            public Style createFromParcel(Parcel in) {
                return new Style(in);
            }

            public Style[] newArray(int size) {
                return new Style[size];
            }
        };
    }


    /**
     * Zero means "not set" for every colour and resource id, and a drawable object wins over a
     * resource id for the same slot. Texts and extras are copied as they are, null included.
     */
    public static class StyleBuilder {

        int titleColor;
        int subtitleColor;
        String titleText;
        String subtitleText;
        int buttonColor;    // 按钮文字颜色

        private int backgroundColor;
        private int backgroundResId;
        private int iconResId;
        private int dividerColor;
        private Drawable backgroundDrawable;
        private Drawable iconDrawable;
        private Drawable buttonDrawable;
        private int buttonResId;
        private Pair<Drawable, Drawable> dualDrawables;
        private Bundle extras;

        public StyleBuilder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Style build() {
            Style style = new Style();
            //map to style----------------------------------------------------------------------------
            Resources resources = SceneContextProvider.getContext().getResources();
            // With iconResId set and iconDrawable non-null, the resource is loaded first and then
            // replaced by iconDrawable; the same order applies to the background and button.
            if (iconResId != 0) {
                style.iconDrawable = resources.getDrawable(iconResId);
            }
            if (iconDrawable != null) {
                style.iconDrawable = iconDrawable;
            }
            if (backgroundColor != 0) {
                style.backgroundColor = backgroundColor;
            }
            style.titleText = titleText;
            style.subtitleText = subtitleText;
            if (backgroundResId != 0) {
                style.backgroundDrawable = resources.getDrawable(backgroundResId);
            }
            if (backgroundDrawable != null) {
                style.backgroundDrawable = backgroundDrawable;
            }
            if (buttonColor != 0) {
                style.buttonColor = buttonColor;
            }
            if (titleColor != 0) {
                style.titleColor = titleColor;
            }
            if (subtitleColor != 0) {
                style.subtitleColor = subtitleColor;
            }
            // A pair is copied only when both drawables are present; otherwise style.dualDrawables
            // stays null.
            if ((dualDrawables != null) && (dualDrawables.first != null) && (dualDrawables.second != null)) {
                style.dualDrawables = dualDrawables;
            }
            if (buttonResId != 0) {
                style.buttonDrawable = resources.getDrawable(buttonResId);
            }
            if (buttonDrawable != null) {
                style.buttonDrawable = buttonDrawable;
            }
            if (dividerColor != 0) {
                style.dividerColor = dividerColor;
            }

            style.extras = extras;
            return style;
        }
    }

    public static class MetaDataProvider implements Parcelable {
        EntranceType entranceType;
        String sceneName;

        public MetaDataProvider(String sceneName, EntranceType entranceType) {
            this.sceneName = sceneName;
            this.entranceType = entranceType;
        }

        /**
         * Reads the same four values in the order writeToParcel wrote them: scene name, enum name,
         * result sid, then ad-unlock sid.
         */
        MetaDataProvider(Parcel in) {
            sceneName = in.readString();
            String name = in.readString();
            int resultCardBid = in.readInt();
            int reloadBid = in.readInt();
            // valueOf throws IllegalArgumentException for a name that is not a constant.
            entranceType = EntranceType.valueOf(name);
            // The sids are set on the enum constant itself. An enum constant is a single shared
            // instance, so unparceling changes these values for every user of that constant in the
            // process.
            entranceType.setAdUnlockSid(reloadBid);
            entranceType.setResultSid(resultCardBid);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(sceneName);
            dest.writeString(entranceType.name());
            dest.writeInt(entranceType.getResultSid());
            dest.writeInt(entranceType.getAdUnlockSid());
        }

        public static final Creator<MetaDataProvider> CREATOR = new Creator<MetaDataProvider>() {
            public MetaDataProvider createFromParcel(Parcel in) {
                return new MetaDataProvider(in);
            }

            public MetaDataProvider[] newArray(int size) {
                return new MetaDataProvider[size];
            }
        };
    }

    /**
     * On API 17 and later, an activity counts as gone if it is destroyed or finishing. If
     * isDestroyed is missing there, debug builds rethrow the error and release builds fall back to
     * isFinishing alone.
     */
    private static boolean isActivityGone(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return activity.isDestroyed() || activity.isFinishing();
            }
        } catch (NoSuchMethodError e) {
            if (DebugLog.isDebug()) {
                throw new NoSuchMethodError(e.toString());
            }
        }

        // 低版本没有isDestroyed, 只判断isFinishing
        return activity.isFinishing();
    }
}
