package com.lorvinex.taogg.entity;

import java.util.HashMap;

/**
 * 动态配置里的功能地址（功能名 -> 地址），原样序列化后交给解析页的 init
 */
public class FunctionUrls extends HashMap<String, String> {
}
