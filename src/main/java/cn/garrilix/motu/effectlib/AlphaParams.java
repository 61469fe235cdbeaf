/*
 * Reads an effect name and an optional alpha from a string array, accepting alpha -1 to 255 and
 * turning -1 into 255.
 */
package cn.garrilix.motu.effectlib;

public class AlphaParams extends EffectBase {

    public AlphaParams(String[] params) {
        super(params);

        if(params.length > 0){
            name = params[0];
        }

        // Alpha is parsed only when exactly two values are given; otherwise it stays 255, and a
        // non-numeric value throws NumberFormatException.
        if (params.length == 2) {
            mAlpha = Integer.parseInt(params[1]);
            if(mAlpha > 255 || mAlpha < -1){
                this.setInitialized(false);
                return;
            }
        }
        if(mAlpha == -1){
            mAlpha = 255;
        }
        this.setInitialized(true);
    }

    public String getEffectName(){
        return name;
    }

    public int getAlpha(){
        return mAlpha;
    }

    private int mAlpha = 255;
    private String name;
}
