/*
 * Keeps one static map of parameters that is merged into every POST request built by
 * newPostRequest. The caller's first map gets the globals and becomes the request parameters, and
 * an optional second map becomes the headers.
 */
package com.ixletro.net.cache;

import com.ixletro.net.core.PageRequest;
import com.ixletro.net.ParamsValidator;

import java.util.Map;

public class GlobalParams
{

    private static Map<String, String> globalParams;

    public static void setGlobalParams(Map<String, String> params)
    {
        // The reference is stored, not a copy. Later edits to the caller's map show up here, and
        // clearGlobalParams empties the caller's map as well.
        globalParams = params;
    }

    public static boolean isGlobalParamsEmpty()
    {
        return globalParams == null || globalParams.isEmpty();
    }

    public static void clearGlobalParams()
    {
        if (globalParams != null)
        {
            globalParams.clear();
            globalParams = null;
        }
    }

    public static Map<String, String> mergeGlobalParams(Map<String, String> params)
    {
        if (globalParams != null && !globalParams.isEmpty())
        {
            // Globals overwrite same-named keys, and params itself is changed and returned. For
            // example, {page=1} merged with globals {page=2} gives {page=2}.
            params.putAll(globalParams);
        }

        return params;
    }


    public static <T> PostRequest<T> newPostRequest(String url, Class<?> responseType, Map<String, String>... params)
    {
        // Three or more maps throw IllegalArgumentException before any request is built.
        ParamsValidator.validateParamCount(params);

        PostRequest<T> request = new PostRequest<T>(PageRequest.Method.POST, url, responseType);
        // With a null or empty array neither branch runs. The request then gets no parameters, and
        // the globals are not added.
        if (ParamsValidator.hasOneParam(params))
        {
            request.setParams(GlobalParams.mergeGlobalParams(params[0]));
        }
        else if (ParamsValidator.hasTwoParams(params))
        {
            request.setParams(GlobalParams.mergeGlobalParams(params[0]));
            request.setHeaders(params[1]);
        }

        return request;
    }

}
