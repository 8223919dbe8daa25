package com.umeng.update;

/**
 * Stand-in for the update SDK's answer: the newer version and its log.
 */
public class UpdateResponse {
	public final String version;
	public final String updateLog;

	public UpdateResponse(String version, String updateLog) {
		this.version = version;
		this.updateLog = updateLog;
	}
}
