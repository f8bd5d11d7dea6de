/*
 * Holds the status, message and typed data of a server reply. Only status 1 counts as success.
 */
package com.ixletro.net.cache;

public class Result<T>
{
    private int status;

    private String msg = "";

    private T      data;

    public void setMsg(String msg)
    {
        // Null becomes "" and other text is trimmed, so getMsg never returns null.
        this.msg = msg == null ? "" : msg.trim();
    }

    public String getMsg()
    {
        return msg;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public int getStatus()
    {
        return status;
    }

    public void setData(T data)
    {
        this.data = data;
    }

    public T getData()
    {
        return data;
    }

    public boolean isSuccess()
    {
        return status == 1;
    }
}
