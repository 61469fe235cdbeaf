package com.daldato.lockscreen.util;

/**
 * Constants, only some runtime global vars need to record here.
 */
public class Constants {

    /**
     * Shared runtime state that starts at 0 until other code assigns it.
     */
    public static int lockScreenState = 0;

}
