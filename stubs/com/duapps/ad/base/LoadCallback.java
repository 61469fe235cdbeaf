// Stand-in for the DU ad SDK's load callback (com.duapps.ad.base.LoadCallback).
package com.duapps.ad.base;

public interface LoadCallback<T> {
    void onStart();

    void onSuccess(int status, T data);

    void onFail(int status, String message);
}
