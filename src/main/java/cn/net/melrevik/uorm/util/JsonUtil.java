package cn.net.melrevik.uorm.util;

/**
 * json数据处理
 */
public class JsonUtil {
}
