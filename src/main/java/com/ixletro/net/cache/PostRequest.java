package com.ixletro.net.cache;

import com.ixletro.net.core.PageRequest;

/**
 * Built by GlobalParams.newPostRequest, which merges the global params into its params.
 */
public class PostRequest<T> extends PageRequest<T>
{

    /**
     * @param responseType the class the JSON body is parsed into.
     */
    public PostRequest(Method method, String url, Class<?> responseType)
    {
        super(method, url, responseType);
    }

}
