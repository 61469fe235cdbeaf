/*
 * Holds an effect's title, class name and tag, set only in the constructor and read back through
 * getters.
 */
package cn.garrilix.motu.effectlib;

public class EffectDescriptor {
    private String title;
    private String mClassName;
    private String mTag;

    public EffectDescriptor(String title, String className, String tag){
        this.title = title;
        mClassName = className;
        mTag = tag;
    }

    public String getTitle(){
        return title;
    }

    public String getClassName(){
        return mClassName;
    }

    public String getTag(){
        return mTag;
    }

}
