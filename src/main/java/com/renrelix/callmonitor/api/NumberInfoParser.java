/*
 * Turns a number-lookup JSON response into a NumberInfo. When status.code is 0 it copies six
 * fields from the data object. Any other code, a missing key or a wrong type yields null.
 */
package com.renrelix.callmonitor.api;

import com.renrelix.callmonitor.model.NumberInfo;

import org.json.JSONObject;

public class NumberInfoParser {

    public NumberInfo parse(JSONObject jsonObject) {
        NumberInfo number = null;
        try {
            JSONObject statusJSONObject = jsonObject.getJSONObject("status");
            int code = statusJSONObject.getInt("code");
            // A non-zero code leaves number null, so the caller cannot tell a server refusal from
            // a failed parse.
            if (code == 0) {
                number = new NumberInfo();
                JSONObject dataJSONObject = jsonObject.getJSONObject("data");
                number.title = dataJSONObject.getString("title");
                number.tag = dataJSONObject.getString("tag");
                number.location = dataJSONObject.getString("loc");
                number.carrier = dataJSONObject.getString("carrier");
                number.type = dataJSONObject.getInt("type");
                number.number = dataJSONObject.getString("e164");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A field that fails after the object is created still discards the partly filled
            // result.
            number = null;
        }
        return number;
    }
}
