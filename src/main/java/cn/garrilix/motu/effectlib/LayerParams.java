package cn.garrilix.motu.effectlib;

public class LayerParams extends EffectBase {
    public String getEffectName(){
        return name;
    }

    public int getSubType() {
        return subType;
    }

    public int getLayerType() {
        return layerType;
    }

    public int getAlpha(){
        return mAlpha;
    }

    private int subType;
    private int layerType;
    private int mAlpha = 255;
    private String name;

    /**
     * Expects name, layerType 1..3, subType 1..11, and alpha -1..255, where -1 becomes 255.
     * The length check comes before any index is read, so a null array, a length other than four,
     * or a non-numeric field marks the object uninitialized.
     */
    public LayerParams(String[] params){
        super(params);

        // A null array or a length other than four is rejected before any index is read.
        if(params == null || params.length != 4){
            this.setInitialized(false);
            return;
        }
        name = params[0];
        try {
            layerType = Integer.parseInt(params[1]);
            if(layerType > 3 || layerType < 1){
                this.setInitialized(false);
                return;
            }
            subType = Integer.parseInt(params[2]);
            if (subType > 11 || subType < 1) {
                this.setInitialized(false);
                return;
            }
            mAlpha = Integer.parseInt(params[3]);
        } catch (NumberFormatException e) {
            this.setInitialized(false);
            return;
        }
        if(mAlpha > 255 || mAlpha < -1){
            this.setInitialized(false);
            return;
        }
        if(mAlpha == -1){
            mAlpha = 255;
        }
        this.setInitialized(true);

    }


}
