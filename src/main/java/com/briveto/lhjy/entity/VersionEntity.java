/*
 * Version reply whose sort field is parsed as the latest version code.
 */
package com.briveto.lhjy.entity;

public class VersionEntity extends BaseSingleResult<VersionEntity> {

	public String sort;
	public String url;
	public String text;
	public String title;

	public String getVersionText() {
		return text;
	}

	public int getLatestVersionCode() {
		int result = 0;
		try {
			// A missing or non-numeric sort gives 0.
			result = Integer.parseInt(sort);
		} catch (Exception e) {
		}
		return result;
	}

}
