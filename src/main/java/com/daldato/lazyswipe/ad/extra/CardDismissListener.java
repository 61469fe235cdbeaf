package com.daldato.lazyswipe.ad.extra;

/**
 * 卡片移除监听
 *
 */
public interface CardDismissListener {
    /**
     * 卡片移除回调接口
     */
    public void onDismiss();
}
