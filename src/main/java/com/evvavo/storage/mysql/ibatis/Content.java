/*
 * A mutable bean with one getter and setter per column, so a mapper can fill and read it by
 * property name; no method does more than that.
 */
package com.evvavo.storage.mysql.ibatis;

/**
 * One row of the content table: a key (id) of one store and its value.
 */
public class Content {

	private String id;
	private String store;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
