/*
 * Parses makeup settings from a string array according to the makeup type: one or two strings, a
 * parsed color, a line width and an optional trailing alpha. The alpha is read from the last slot
 * only when the array holds exactly one more element than the type needs. It falls back to 255
 * when out of range and is stored as a fraction of 255. Instances order by the type's priority.
 */
package cn.garrilix.motu.effectlib;

import android.graphics.Color;
import android.graphics.Point;

public class MakeupParams extends EffectBase implements Comparable{

    private float mAlpha = 1.0F;

    private boolean selected = false;

    private int lineWidth = 2;

    public MakeupConstants.MakeupType getMakeupType() {
        return makeupType;
    }

    private MakeupConstants.MakeupType makeupType;

    public MakeupParams(MakeupConstants.MakeupType makeupType, String[] params){

        super(params);

        this.makeupType = makeupType;

        // The default of 255 gives a stored alpha of 1.0 when no alpha is supplied.
        int a = 255;
        switch(makeupType){
            case EYESHADOW:
                // EYESHADOW stores params[0] as the shadow and params[1] as the eye, which land in
                // secondString and firstString respectively.
                this.setShadowString(params[0]);
                this.setEyeString(params[1]);
                if(params.length == 3) {
                    a = Integer.parseInt(params[2]);
                }
                break;
            case EYELINE:
            case EYELASH:
            case BLUSH:
                this.setFirstString(params[0]);
                if(params.length == 2) {
                    a = Integer.parseInt(params[1]);
                }
                break;
            case COOLEYE:
                this.setFirstString(params[0]);
                this.setSecondString(params[1]);
                if(params.length == 3) {
                    a = Integer.parseInt(params[2]);
                }
                break;
            case FOUNDATION:
            case HAIR:
                // Color.parseColor accepts forms such as #RRGGBB and throws
                // IllegalArgumentException for a color it does not recognize.
                this.setColor(Color.parseColor(params[0]));
                if(params.length == 2) {
                    a = Integer.parseInt(params[1]);
                }
                break;
            case LIPSTICK:
                this.setColor(Color.parseColor(params[0]));
                this.setLineWidth(Integer.parseInt(params[1]));
                if(params.length == 3) {
                    a = Integer.parseInt(params[2]);
                }
                break;
            // Types not listed here leave the object uninitialized, with alpha at its default of
            // 1.0.
            default:
                this.setInitialized(false);
                return;

        }

        // An out-of-range alpha falls back to 255 rather than failing; e.g. 128 gives 128/255,
        // about 0.502, while 300 or -1 gives 1.0.
        if(a>255 || a<0){
            a = 255;
        }
        this.setAlpha((float)a / (float)255);

        this.setInitialized(true);
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(float a) {
        this.mAlpha = a;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    private int color;

    public String getFirstString() {
        return firstString;
    }

    public void setFirstString(String firstString) {
        this.firstString = firstString;
    }

    public String getSecondString() {
        return secondString;
    }

    public void setSecondString(String secondString) {
        this.secondString = secondString;
    }

    /**
     * The eye and shadow accessors share firstString and secondString with the first and second
     * accessors, so setting one pair overwrites the other.
     */
    public String getEyeString(){
        return this.firstString;
    }
    public void setEyeString(String eyeString){
        this.firstString = eyeString;
    }
    public String getShadowString(){
        return this.secondString;
    }
    public void setShadowString(String shadowString){
        this.secondString = shadowString;
    }

    private String firstString;
    private String secondString;
    private Point startPoint = new Point();

    private Point endPoint = new Point();

    /**
     * This accepts another MakeupParams or a MakeupType and subtracts the priorities; e.g.
     * priorities 3 and 5 give -2. Any other argument compares equal.
     */
    @Override
    public int compareTo(Object another) {
        int result = 0;

        if (another instanceof MakeupParams) {
            MakeupParams preset = (MakeupParams) another;
            result = this.makeupType.getPriority() - preset.makeupType.getPriority();
        }
        else {
            if (another instanceof MakeupConstants.MakeupType) {
                MakeupConstants.MakeupType mtype = (MakeupConstants.MakeupType)another;
                result = this.makeupType.getPriority() - mtype.getPriority();
            }
        }
        return result;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    private byte[] data = null;
}
