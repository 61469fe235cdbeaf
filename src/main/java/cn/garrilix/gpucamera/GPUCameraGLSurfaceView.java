/*
 * A GLSurfaceView whose code-created form redraws only when asked, while the XML-inflated form
 * keeps GLSurfaceView's default continuous rendering. setSurfaceSize stores a size and asks for a
 * new layout pass.
 */
package cn.garrilix.gpucamera;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GPUCameraGLSurfaceView extends GLSurfaceView{
	
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	
	
    public GPUCameraGLSurfaceView(Context context) {
        super(context);
        
        
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }
    
    public GPUCameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
    public void setSurfaceSize(int surfaceWidth, int surfaceHeight) {
    	this.surfaceWidth = surfaceWidth;
    	this.surfaceHeight = surfaceHeight;
    	
    	//Should trigger onMeasure
    	requestLayout();
    }
}
