/*
 * Wraps a list of BBSThread objects in a single Serializable holder, exposed through one getter
 * and setter pair.
 */
package com.garberia.community.entity;

import java.io.Serializable;
import java.util.List;

public class SaveBBSThread implements Serializable {

	private static final long serialVersionUID = 1897499093001976813L;

	private List<BBSThread> mBBSThread;

	public List<BBSThread> getmBBSThread() {
		return mBBSThread;
	}

	public void setmBBSThread(List<BBSThread> mBBSThread) {
		this.mBBSThread = mBBSThread;
	}

}
