/*
 * Sends blocking HTTP GET requests to the caller-ID server: one number lookup and feedback logs.
 * Each call supplies an anonymous Request with a path and query. buildUrl joins them onto
 * CallerConfig.serverUrl with the language, package name and device info. httpGet fetches the
 * body, and NumberInfoParser turns a lookup body into a NumberInfo. Every method does network I/O
 * on the calling thread, which Android rejects on the main thread. All failures are printed and
 * turned into null or silence rather than thrown.
 */
package com.renrelix.callmonitor.api;

import android.text.TextUtils;

import com.renrelix.callmonitor.CallerConfig;
import com.renrelix.callmonitor.RenreLixSdk;
import com.renrelix.callmonitor.model.NumberInfo;
import com.renrelix.callmonitor.util.LocaleUtil;
import com.renrelix.callmonitor.util.Logger;
import com.renrelix.callmonitor.util.RegionUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class NumberQueryApi {
    /**
     * 查询号码信息
     * */
    public static NumberInfo querySingleNumber(String number) {
        // Stays null when the body is empty or null, or when the JSON cannot be read.
        NumberInfo numberInfo = null;
            // Example URL: serverUrl +
            // "/whosthat/searchsdk?la=en&number=...&country=...&ts=...&form=<package>&env=<deviceInfo>".
            final    String bodyStr = httpGet(buildUrl(new Request() {
                @Override
                public String getPath() {
                    return "/whosthat/searchsdk";
                }

                @Override
                public String getQuery() {
                    StringBuilder sb = new StringBuilder();
                    try {
                        sb.append("number=").append(URLEncoder.encode(number, "utf-8"));
                        sb.append("&country=").append(URLEncoder.encode(RegionUtil.getCountryCode(), "utf-8"));
                        // The current time in milliseconds makes every lookup URL distinct.
                        sb.append("&ts=").append(URLEncoder.encode(String.valueOf(System.currentTimeMillis()), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return sb.toString();
                }
            }));
        Logger.debug("NumberQueryApi"," doQuerySingleNumber bodyStr > "+bodyStr);
            if (!TextUtils.isEmpty(bodyStr)) {
                try {
                    JSONObject jsonObject = new JSONObject(bodyStr);

                        NumberInfoParser numberInfoParser = new NumberInfoParser();
                        numberInfo = numberInfoParser.parse(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        return numberInfo;
    }

    /**
     * 举报电话号码
     *
     * @param number
     */
    public static  void reportFeedback(final String number){
        // -1 is negative, so a plain report is sent without the value parameter.
        sendFeedbackLog(number,-1);
    }
    /**
     * 发送电话号码反馈日志，action 大于等于 0 时附带 value
     *
     * @param number
     * @param action
     */
    private static void sendFeedbackLog(final String number,final int action) {
        // The response body is ignored, so a feedback log that fails gives no sign to the caller.
        httpGet(buildUrl(new Request() {
            @Override
            public String getPath() {
                return "/whosthat/log";
            }

            @Override
            public String getQuery() {
                StringBuilder sb = new StringBuilder();
                try {
                    sb.append("action=feedbackcard");
                    sb.append("&type=").append(URLEncoder.encode(String.valueOf(android.R.attr.type), "utf-8"));
                    sb.append("&e164=").append(URLEncoder.encode(number, "utf-8"));
                    sb.append("&cc=").append(URLEncoder.encode(RegionUtil.getCountryCode(), "utf-8"));
                    sb.append("&from=").append(URLEncoder.encode(RenreLixSdk.appContext.getPackageName(), "utf-8"));
                    // Only non-negative actions add value, so reportFeedbackFlag sends 1 or 0
                    // while reportFeedback sends no value.
                    if (action >= 0) {
                        sb.append("&value=").append(action);
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return sb.toString();
            }
        }));
    }
    /**
     * 标记 是否是骚扰电话  isSpam，是为 1，否为 0
     */
    public static void reportFeedbackFlag(String number, boolean isSpam) {
        // The boolean becomes value=1 for spam and value=0 otherwise; both are non-negative, so
        // value is always sent.
        if(isSpam){
            sendFeedbackLog(number,1);
        }else {
            sendFeedbackLog(number,0);
        }
    }



    /**
     * Returns the body only for HTTP 200; any other status or any exception returns null.
     */
    private static String httpGet(String urlStr) {
        String resultStr;
        try {
            Logger.debug("NumberQueryApi"," doQuerySingleNumber urlStr > "+urlStr);
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connecting may wait up to 20 s, and each read may wait up to 30 s, so a slow server
            // can hold the thread for a long time.
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(20000);
            conn.setRequestMethod("GET");
            // Non-200 responses fall through to return null without reading the error stream.
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
                inputStream.close();
                output.close();
                byte[] result = output.toByteArray();
                // Bytes are decoded with the platform default charset.
                resultStr = new String(result);
                return resultStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parameter order is fixed: la first, then the request's own query, then form and env.
     */
    private static String buildUrl(Request request) {
        StringBuilder sb = new StringBuilder(CallerConfig.serverUrl);
        sb.append(request.getPath());
        try {
            String langCode;
            // The language is the locale's code, for example "en", giving "?la=en".
            langCode = URLEncoder.encode(LocaleUtil.getLocale().getLanguage(), "utf-8");
            sb.append("?la=").append(langCode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // The fallback appends the language unencoded so the la parameter is never dropped.
            sb.append("?la=").append(LocaleUtil.getLocale().getLanguage());
        }
        // getQuery must not begin with "&" or "?", because a separator is added here.
        sb.append("&").append(request.getQuery());
        sb.append("&form=").append(RenreLixSdk.appContext.getPackageName());
        sb.append("&env=").append(CallerConfig.deviceInfo);
        Logger.debug("whosdk", "getURL:" + sb.toString());
        return sb.toString();
    }

    /**
     * getPath should start with "/" because it is appended directly to serverUrl.
     */
    public interface Request {
        String getPath();

        String getQuery();
    }
}
