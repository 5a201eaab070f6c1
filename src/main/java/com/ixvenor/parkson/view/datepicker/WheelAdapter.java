package com.ixvenor.parkson.view.datepicker;

/**
 * Items are fetched by index, and callers should allow getItem to return null.
 */
public interface WheelAdapter {

    /**
     * 获取item 总数
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * 获取item值
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);

    /**
     * 获取最大长度，并非总数
     *  the maximum length of wheel item text
     */
    int getMaximumLength();
}
