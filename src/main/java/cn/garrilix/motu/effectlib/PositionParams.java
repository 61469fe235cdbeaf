/*
 * Pairs a given position with the effect name in params[0], which must exist, and always marks
 * itself initialized.
 */
package cn.garrilix.motu.effectlib;

public class PositionParams extends EffectBase {

    public int getPosition(){
        return mPosition;
    }

    private int mPosition;

    private int mAlpha = 255;

    public PositionParams(int position, String[] params){

        super(params);

        mPosition = position;
        name = params[0];
        this.setInitialized(true);
    }

    public String getEffectName(){
        return name;
    }

    private String name;


}
