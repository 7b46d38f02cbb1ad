package com.normeno.lib.base;

/**
 * 描述：M层基类
 */
public class BaseModel {
}
