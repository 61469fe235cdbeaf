// Stand-in for the Baidu mobula report SDK's settings (com.baidu.mobula.reportsdk.ReportConfig).
package com.baidu.mobula.reportsdk;

public class ReportConfig {
    private static String sEnv = "prod";

    /** The server environment reports go to: "prod" or "dev". */
    public static void setEnv(String env) {
        sEnv = env;
    }
}
