/*
 * Describes why an ad card was not shown. It is sent as JSON with the entrance key under "page",
 * the position under "pos" and the error code under "error". The Builder collects these values,
 * and build rejects a missing page type or an error code that is not positive. The position is not
 * checked, so an unset one is sent as -100.
 */
package com.duapps.resultcard;

import android.content.Context;

import com.duapps.scene.SceneContextProvider;
import com.duapps.util.DebugLog;
import com.duapps.util.SceneReport;

import org.json.JSONException;
import org.json.JSONObject;

public class CardFailReport {
    final String errorKey = "error"; // 失败错误码
    final String posKey = "pos"; // 展现位置
    final String pageKey = "page";
    private int errorCode = -1;
    private int pos;
    private EntranceType pageType;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setPageType(EntranceType pageType) {
        this.pageType = pageType;
    }

    /**
     * JSON errors are only printed, so a failed report never reaches the caller.
     */
    public void reportFailure(String reportKey) {
        try {
            JSONObject data = new JSONObject();
            data.put(pageKey, pageType.getKey());
            data.put(posKey, pos);
            data.put(errorKey, errorCode);

            Context context = SceneContextProvider.getContext();
            if (DebugLog.isDebug()) {
                DebugLog.debug("ResultCard", "Card Fail Report "
                        + " key: " + reportKey
                        + " " + data.toString()
                );
            }
            SceneReport.getInstance(context).reportEvent(reportKey, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static class Builder {
        /**
         * -1 fails validation, so a positive code must be set before build.
         */
        int errorCode = -1;
        /**
         * Value sent when no position was given.
         */
        int pos = -100;
        EntranceType pageType;

        public Builder withErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder withPos(int pos) {
            this.pos = pos;
            return this;
        }

        public Builder withPageType(EntranceType type) {
            this.pageType = type;
            return this;
        }

        public CardFailReport build() {
            validate();

            CardFailReport report = new CardFailReport();
            report.setErrorCode(errorCode);
            report.setPos(pos);
            report.setPageType(pageType);
            return report;
        }

        private void validate() {
            if (errorCode <= 0) {
                throw new IllegalArgumentException("Missed [errorCode]!");
            }

            if (pageType == null) {
                throw new IllegalArgumentException("Missed [pageType]!");
            }
        }
    }
}
