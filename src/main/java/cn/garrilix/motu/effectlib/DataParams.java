/*
 * Holds two or three strings taken in order from a parameter array, plus a fixed data key; only a
 * length of two or three marks it initialized.
 */
package cn.garrilix.motu.effectlib;

public class DataParams extends EffectBase {

    private String first = null;
    private String second = null;
    private String third = null;

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    public String getDataKey() {
        return dataKey;
    }

    private String dataKey = "mvc.data";


    public DataParams(String[] params) {
        super(params);
        // A null array or any other length leaves every field null, and setInitialized is not
        // called here.
        if (params != null && (params.length == 2 || params.length == 3)) {
            this.first = params[0];
            this.second = params[1];
            if (params.length == 3) {
                this.third = params[2];
            }
            this.setInitialized(true);
        }
    }
}
