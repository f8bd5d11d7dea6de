package com.ixletro.net;

/**
 * Both callbacks get the request's tag, so one listener can tell requests apart.
 */
public interface ResponseListener<T>
{
    /**
     * @param response 服务器返回的数据
     */
    public void onSuccess(Object tag, T response);

    /**
     * @param error 错误信息
     */
    public void onError(Object tag, Throwable error);
}
