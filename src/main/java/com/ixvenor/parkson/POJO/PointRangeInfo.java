/*
 * Describes one range with integer startPoint and endPpoint bounds, a display string, an order
 * string and a click flag. Nothing here checks that startPoint is at most endPpoint, and both
 * bounds default to 0, so an unset range covers only 0.
 */
package com.ixvenor.parkson.POJO;

public class PointRangeInfo {
	private int endPpoint;
	private int startPoint;
	private String display;
	private String order;
	/**
	 * Defaults to false; it is read via isClick() and written via setIsClick.
	 */
	private boolean isClick;
	
	public int getEndPpoint() {
		return endPpoint;
	}
	public void setEndPpoint(int endPpoint) {
		this.endPpoint = endPpoint;
	}
	public int getStartPoint() {
		return startPoint;
	}
	public void setStartPoint(int startPoint) {
		this.startPoint = startPoint;
	}
	
	public boolean isClick() {
		return isClick;
	}
	public void setIsClick(boolean isClick) {
		this.isClick = isClick;
	}
	
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	
	public String getDisplay() {
		return display;
	}
	public void setDisplay(String display) {
		this.display = display;
	}
	
	

}
