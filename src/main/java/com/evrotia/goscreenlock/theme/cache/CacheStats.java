/*
 * Serializable counters of cache hits and misses, plus the last access time, all starting at zero.
 */
package com.evrotia.goscreenlock.theme.cache;

import java.io.Serializable;

/**
 * 缓存的统计信息类 <br>
 * <br>
 */
public class CacheStats implements Serializable {
	/** 命中数目（使用缓存） */
	public int hits;

	/** 未命中数目（缓存未找到） */
	public int misses;

	/** 最后一次访问的系统时间 */
	public long lastAccess;

	public CacheStats() {
		hits = 0;
		misses = 0;
		lastAccess = 0;
	}
}
