/*
 * Stand-in for the stats service's token manager (com.daldato.DXStatService). The service would
 * issue the install's token from its server; this one makes a random token on first use and keeps
 * it in private preferences, so each install keeps one token.
 */
package com.daldato.DXStatService.stat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class TokenManager {

    public static synchronized String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("stats_token", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
