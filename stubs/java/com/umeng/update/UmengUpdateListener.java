package com.umeng.update;

/**
 * Stand-in for the update SDK's listener (the SDK is not served by any registry).
 * updateStatus: 0 has update, 1 no update, 3 time out.
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
