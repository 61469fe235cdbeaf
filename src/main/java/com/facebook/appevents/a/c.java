package com.facebook.appevents.a;

import java.util.UUID;

class c {
    private UUID biW;

    public UUID Lq() {
        return biW;
    }
}
