package cn.garrilix.motu.resultpage.ad;

import android.util.SparseArray;

import com.duapps.scene.SceneContextProvider;

/**
 * Keeps one ADCardController per slot id for the life of the process, created on first request
 * with the scene context. The lock makes concurrent first requests share one instance, and entries
 * are never removed.
 */
public class ADCardControllerCache {

	private static SparseArray<ADCardController> controllers = new SparseArray<ADCardController>();
	
	public static synchronized ADCardController getController(int slotId){
		ADCardController controller = controllers.get(slotId);
		if(controller == null){
			controller = new ADCardController(SceneContextProvider.getContext(), slotId);
			controllers.put(slotId, controller);
		}
		return controller;
	}
}
