package com.facebook.appevents.a;

public class b {
    public static int Lp() {
        return 60;
    }
}
