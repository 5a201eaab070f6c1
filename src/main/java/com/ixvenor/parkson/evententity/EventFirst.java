/*
 * Plain mutable holder for a tab's id, name, string value and an arbitrary object, filled by one
 * of several constructors and changed through setters. Constructors that take no id leave tabId at
 * 0; the two-string constructor and the string/object one are chosen by the static type of the
 * second argument, so passing a String leaves tabObject null.
 */
package com.ixvenor.parkson.evententity;

public class EventFirst {
	private String tabName;
	private String tabValue;
	private Object tabObject;
	private int tabId = 0;

	public EventFirst(int tabId) {
		this.tabId = tabId;
	}
	public EventFirst(int tabId,String name) {
		this.tabId = tabId;
		this.tabName = name;
	}
	public EventFirst(String name, String value) {
		this.tabName = name;
		this.tabValue = value;
	}
	/**
	 * Takes value before name, the reverse of the two-argument (tabId, name) constructor, so a
	 * caller moving between them must swap the strings.
	 */
	public EventFirst(int tabId,String value, String name) {
		this.tabName = name;
		this.tabValue = value;
		this.tabId = tabId;
	}
	public EventFirst(String name, Object object) {
		this.tabName = name;
		this.tabObject = object;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public String getTabValue() {
		return tabValue;
	}

	public void setTabValue(String tabValue) {
		this.tabValue = tabValue;
	}

	public Object getTabObject() {
		return tabObject;
	}

	public void setTabObject(Object tabObject) {
		this.tabObject = tabObject;
	}
	public int getTabId() {
		return tabId;
	}
	public void setTabId(int tabId) {
		this.tabId = tabId;
	}
}
