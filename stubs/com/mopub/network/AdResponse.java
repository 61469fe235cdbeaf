// Stand-in for MoPub's ad server reply (com.mopub.network.AdResponse).
package com.mopub.network;

import org.json.JSONObject;

public class AdResponse {
    private final JSONObject mJsonBody;

    public AdResponse(JSONObject jsonBody) {
        mJsonBody = jsonBody;
    }

    public boolean hasJson() {
        return mJsonBody != null;
    }

    public JSONObject getJsonBody() {
        return mJsonBody;
    }
}
