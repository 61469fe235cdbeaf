/*
 * Parses one integer from params[0] and checks it against a range chosen by type; types 3 to 7
 * have ranges, and any other type stays uninitialized.
 */
package cn.garrilix.motu.effectlib;

public class RangeParams extends EffectBase {
    private int mType;

    private int value;

    public int getValue(){
        return value;
    }

    public RangeParams(int type, String[] params) {
        super(params);
        mType = type;
        // A non-numeric first element throws NumberFormatException before any range check.
        value = Integer.parseInt(params[0]);
        // Bounds are inclusive; e.g. type 5 accepts -50 to 150, so a value of 120 initializes and
        // -60 does not.
        switch(mType){
            case 3:
                if(value> 150 || value < -150) {
                    this.setInitialized(false);
                    return;
                }
                break;
            case 4:
                if(value> 100 || value < -100) {
                    this.setInitialized(false);
                    return;
                }
                break;
            case 5:
                if(value> 150 || value < -50) {
                    this.setInitialized(false);
                    return;
                }
                break;
            case 6:
                if(value> 100 || value < -100){
                    this.setInitialized(false);
                    return;
                }
                break;
            case 7:
                if(value> 180 || value < -180){
                    this.setInitialized(false);
                    return;
                }
                break;
            default:
                this.setInitialized(false);
                return;
        }
        this.setInitialized(true);
    }
}
