package com.cyleto.renyidoctor.utils;

/**
 * 与 JSONUtils 相同的调用
 */
public class JSONUtil extends JSONUtils {
}
