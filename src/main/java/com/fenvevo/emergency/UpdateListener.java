package com.fenvevo.emergency;

public interface UpdateListener {
	void onDataApplied();
}
