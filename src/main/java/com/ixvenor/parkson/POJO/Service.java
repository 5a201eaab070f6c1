package com.ixvenor.parkson.POJO;

/**
 * 客服信息
 */
public class Service {
}
