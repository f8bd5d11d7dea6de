/*
 * Names four ways a request can combine fetching from the network with the local cache.
 */
package com.ixletro.net;

public enum CacheMode
{
    REFRESH_ONLY,

    /** 先请求数据,然后再把数据缓存下来 */
    REFRESH_AND_CACHE,

    /** 先加载本地缓存的数据并显示,接着去服务器请求数据覆盖本地数据，用于用户期望数据尽快呈现，同时数据仍要更新的场景 */
    CACHE_AND_REFRESH,

    /** 先加载缓存里的数据,没有则从网络获取后缓存 */
    CACHE_OR_REFRESH
}
