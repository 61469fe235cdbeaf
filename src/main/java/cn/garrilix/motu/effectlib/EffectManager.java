/*
 * Builds effects by class name through reflection and applies them to bitmaps. createEffect
 * searches this package first and then the one-key filter package, trying a constructor that takes
 * an EditorPanel before a no-argument one. createCurrentEffect wraps filter results in
 * OneKeyEffectImpl and records the outcome in the static currentEffect. applyEffect and
 * releaseEffect catch out-of-memory errors and pass the controller to CrashSaver.saveCrashImage.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.reflect.Constructor;

import cn.garrilix.lib.filters.OneKeyFilter;
import cn.garrilix.motu.image.ImageTouchController;
import cn.garrilix.motu.layout.EditorPanel;
import cn.garrilix.motu.photowonder.CrashSaver;

/**
 * 用来统一控制Effect的类
 *
 * 当前职能:
 * 1.创建Effect
 *
 */
public class EffectManager {
    private static EffectManager instance = null;

    public static Effect currentEffect = null;

    private EffectManager(Context context) {
    }

    public static synchronized EffectManager getInstance(Context context) {
        if (instance == null) {
            instance = new EffectManager(context);
        }
        return instance;
    }

    /**
     * 如果成功创建则返回, 否则返回null
     *
     * @param tag effect tag
     * @return effect if created, null otherwise
     */
    public Effect createCurrentEffect(String effectName, String tag, EditorPanel editorPanel) {
        Effect effect = null;
        try {
            Object object = createEffect(effectName, editorPanel);
            // A null from createEffect casts to null without error; an object that is not an
            // Effect throws ClassCastException, which is caught and gives null.
            if (object instanceof OneKeyFilter) {
                effect = new OneKeyEffectImpl(editorPanel, (OneKeyFilter) object);
            } else {
                effect = (Effect) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
            effect = null;
        }
        // This is set even on failure, so a failed creation clears the previous current effect.
        currentEffect = effect;
        return effect;
    }

    /**
     * 使特效生效
     */
    public void releaseEffect(Effect efft, ImageTouchController itc) {
        try {
            if (efft != null) {
                efft.apply();
            }
            // This line is reached only if apply did not throw, and it also runs when efft is
            // null.
            itc.setInteractionLocked(true);
        } catch (OutOfMemoryError e) {
            CrashSaver.saveCrashImage(itc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 如果成功应用则返回Bitmap结果，如果其中出现了异常或OOM则返回null
     */
    public Bitmap applyEffect(Context context, Object effect, Bitmap bmp, ImageTouchController itc) {
        try {
            // A filter's returned bitmap is passed back; a OneKeyEffect is given bmp through
            // applyFilter, and the same reference is returned. Any other type fails the cast and
            // gives null.
            if (effect instanceof OneKeyFilter) {
                bmp = ((OneKeyFilter) effect).apply(context, bmp);
                return bmp;
            }
            ((OneKeyEffect) effect).applyFilter(context, bmp);
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (itc != null) {
                CrashSaver.saveCrashImage(itc);
            }
        }
        bmp = null;
        return bmp;
    }

    public static Object createEffect(String effectName, EditorPanel editorPanel) {
        Class<?> effectClass = null;
        try { // 尝试获取Effect路径下的类
            // For example, effectName Sharpen tries cn.garrilix.motu.effectlib.Sharpen, then
            // cn.garrilix.lib.filters.onekey.Sharpen, and returns null if neither exists.
            effectClass = Class.forName("cn.garrilix.motu.effectlib." + effectName);
        } catch (ClassNotFoundException e1) {
            try { // 尝试获取filter路径下的类
                effectClass = Class.forName("cn.garrilix.lib.filters.onekey." + effectName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
        Object object = null;
        if (editorPanel != null) {
            object = newEffectWithParams(effectClass, editorPanel);
        }
        // 使用参数列表为空的构造方法创建Effect
        if (object == null) {
            object = newEffectInstance(effectClass);
        }
        return object;
    }

    /**
     * 使用带参数的构造方法创建Effect
     */
    private static Object newEffectWithParams(Class<?> effectClass, EditorPanel editorPanel) {
        try {
            Constructor<?> ctor = effectClass.getConstructor(EditorPanel.class);
            return ctor.newInstance(editorPanel);
        } catch (NoSuchMethodException e) { // 如果没有获取到则可能是参数列表为空的构造方法
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 使用参数列表为空的构造方法创建Effect
     */
    private static Object newEffectInstance(Class<?> effectClass) {
        try {
            Constructor<?> ctor = effectClass.getConstructor();
            return ctor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
