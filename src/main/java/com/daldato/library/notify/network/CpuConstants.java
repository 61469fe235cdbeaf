/*
 * Holds the processor count, read once from the runtime at class load.
 */
package com.daldato.library.notify.network;

public class CpuConstants {

    public static final int availableProcessors = Runtime.getRuntime().availableProcessors();
}
