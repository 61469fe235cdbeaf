package com.daldato.library.notify.data;

public class NotifyItem {

    public String key;

    public String mCategory;
}
