/*
 * Serializable record of one package's process data; the constructor starts pids as an empty list,
 * so callers can add IDs without a null check.
 */
package com.dl.shell.scenerydispatcher.trigger.cooler;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @desc 描述进程的结构
 */
public class ProcessItem implements Serializable {
    /**
     * Fixed so serialized forms stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 7812261183770300071L;

    public String pkgName;
    public String label;

    /**
     * List of process IDs belonging to this package
     */
    public ArrayList<Integer> pids;

    public int uid;
    public Drawable icon;
    public boolean sys;

    public ProcessItem() {
        pids = new ArrayList<Integer>();
    }
}
