package com.daldato.library.notify.data;

/**
 * The data of one data pipe key (category).
 */
public class CategoryInfo {

    /**
     * The key the reply names. NotifyContext drops a reply whose key differs from the one it asked
     * for.
     */
    public String mCategory;

    public String value;
}
