package com.dl.shell.scenerydispatcher.ad;

/**
 * What an entry page shows for a recommended package instead of its built-in texts. An action of
 * "usedefault" opens the package itself; any other action is a uri to open.
 */
public class AdData2 {
    public String pkg;
    public String contentText;
    public String buttonText;
    public String imageUrl;
    public String action;
}
