package com.fenvevo.emergency.download;

import android.content.Context;

import com.daldato.library.dxbase.ProxyConfig;

import java.lang.reflect.Method;

import org.apache.http.HttpHost;

public class ProxyHelper {

	private static Method proxyMethod;

	static {
		try {
			Class proxyClass = ClassLoader.getSystemClassLoader().loadClass("android.net.Proxy");
			proxyMethod = proxyClass.getDeclaredMethod("getPreferredHttpHost",
					Context.class, String.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wrapper of <code>android.net.Proxy.getPreferredHttpHost(Context, String)</code>,
	 * called through reflection.
	 *
	 * @param context
	 * @param url
	 * @return the proxy host, or null if there is none or proxy lookup is off
	 */
	public static final HttpHost getPreferredHost(Context context, String url) {
		HttpHost proxyHost = null;

		// A disabled proxy config returns null before any reflective call is made.
		if (!ProxyConfig.isProxyEnabled()) {
			return proxyHost;
		}

		// Any reflection failure is swallowed and yields null, meaning a direct connection.
		if (proxyMethod != null) {
			try {
				proxyHost = (HttpHost) proxyMethod.invoke(null, context, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return proxyHost;
	}

}
