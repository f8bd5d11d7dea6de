package com.ixletro.net.core;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

/**
 * Entries are looked up by string key.
 */
public interface Cache
{
	/**
	 * 根据key获取对应的缓存
	 */
	public Entry get(String key);

	/**
	 * 移除缓存
	 */
	public void remove(String key);

	/**
	 * 根据key获取对应的文件
	 */
	public File getFile(String key);

	/**
	 * 清空缓存
	 */
	public void clear();

	/**
	 * 缓存条目
	 */
	class Entry
	{
		/** 响应的缓存内容 */
		public InputStream data;

		/** 响应的缓存长度 */
		public long size;

		/** ETag for cache coherence. */
		public String etag;

		/** 服务器的处理时间 */
		public long serverDate;

		/** 处理过的服务器返回的http 头部信息 */
		public Map<String, String> responseHeaders = Collections.emptyMap();
	}

}
