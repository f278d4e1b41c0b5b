/*
 * Serializable bean for one user mentioned in a feed. It travels inside a serialized
 * FeedContentInfoNew, so it must stay Serializable along with it.
 */
package com.quatetix.info;

import java.io.Serializable;

/**
 * 动态中@到的微吧用户：v8Id为"-1"时没有对应的用户
 */
public class AtV8Infos implements Serializable {

	private static final long serialVersionUID = 1L;

	private String v8Id;
	private String v8Name;
	private String v8Type;

	public String getV8Id() {
		return v8Id;
	}

	public void setV8Id(String v8Id) {
		this.v8Id = v8Id;
	}

	public String getV8Name() {
		return v8Name;
	}

	public void setV8Name(String v8Name) {
		this.v8Name = v8Name;
	}

	public String getV8Type() {
		return v8Type;
	}

	public void setV8Type(String v8Type) {
		this.v8Type = v8Type;
	}
}
