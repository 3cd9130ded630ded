package com.evrotia.goscreenlock.theme.cache;

/**
 * 主题对应的组或文件对象的基类
 * 
 */
public abstract class BaseTheme {
}
