/*
 * Keeps a multi-step undo history of the edited image. Each checkpoint is a TempImageSaver that
 * writes its bitmap asynchronously. mPosition points at the newest checkpoint, and undo reloads
 * the checkpoint at that position without moving it. The class also records the saved state and
 * the URI of the last save; adding a checkpoint clears the URI because the image has changed.
 */
package cn.garrilix.motu.photowonder;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import cn.garrilix.motu.layout.EditorPanel;

import com.baidu.motucommon.log.MotuLog;

import java.util.ArrayList;

/**
 * 
 * 多步undo的操作队列
 * 
 */
public class OperationQueue implements View.OnClickListener {

	/**
	 * 当前的指针位置
	 */
	private int mPosition = -1;
	
	/**
	 * 队列中checkpoint的个数
	 */
	private int size = 0;

	private ArrayList<TempImageSaver> checkPoints = new ArrayList<TempImageSaver>();
	
	/* 图片是否已经保存 */
	private boolean saved = false;
	
	public void setSavedState(boolean v, Uri uri) {
		saved = v;
		savedUri = uri;
		// Records which checkpoint was current when the image was saved.
		savedPosition = mPosition;
	}
	
	/* 保存图片的地址 */
	private Uri savedUri = null;
	
	/* 保存图片时的操作 */
	private int savedPosition = 0;

	private EditorPanel editorHost;

	
	public OperationQueue(EditorPanel editorPanel) {
		this.editorHost = editorPanel;
	}

	public void addCheckPoint(Bitmap bitmap) {
		// 最多保存10个checkPoint
		if (mPosition < 9) {
			// Positions run from 0 to 9. Example: after ten checkpoints mPosition is 9, and an
			// eleventh removes index 0, so the new one lands at 9 and the list stays at ten.
			mPosition++;
			size = mPosition + 1;
		} else {
			checkPoints.remove(0);
		}
		TempImageSaver cp = createCheckPoint(mPosition, bitmap);
		checkPoints.add(mPosition, cp);
		savedUri = null;

		MotuLog.log("OperationQueue", String.format("addCheckPoint. pos: %d    num: %d", mPosition, size));
	}

	/**
	 * 获取一个新的checkPoint,备用
	 * 
	 * @return checkPoint
	 */
	private TempImageSaver createCheckPoint(int position, Bitmap bitmap) {
		MotuLog.log("OperationQueue", "getCheckPoint");
		TempImageSaver cp = new TempImageSaver(position, editorHost.getImageEditor());
		cp.saveBitmapAsync(bitmap);
		return cp;
	}

	/**
	 * 恢复到指针位置mPosition处的checkPoint
	 * 
	 * @return true-重置成功； false-重置失败
	 */
	public boolean undo() {
		// Restores the checkpoint at the current position; returns false when the queue is empty,
		// where mPosition is -1.
		if ((0 <= mPosition) && (mPosition <= size)) {
			TempImageSaver cp = checkPoints.get(mPosition);
			restoreCheckPoint(cp);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 释放资源
	 */
	public void release() {
		clearCheckPoints();
		mPosition = -1;
	}

	/**
	 * 重新加载该checkPoint
	 * 
	 * @param tempImageSaver
	 */
	private void restoreCheckPoint(TempImageSaver tempImageSaver) {
		MotuLog.log("OperationQueue", "setCheckPoint");
		// If loading fails, the stack trace is printed and the editor image is handed to
		// CrashSaver instead of the exception propagating.
		try {
			tempImageSaver.finishAndLoad();
		} catch (Exception e) {
			e.printStackTrace();
			CrashSaver.saveCrashImage(editorHost.getImageEditor());
		}
	}

	private void clearCheckPoints() {
		TempImageSaver.clearCache();
	}

	@Override
	public void onClick(View v) {
	}

	public Uri getSavedUri() {
		return savedUri;
	}

}
