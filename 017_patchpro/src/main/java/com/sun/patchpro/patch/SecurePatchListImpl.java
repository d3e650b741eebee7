package com.sun.patchpro.patch;

/**
 * A patch list requested by an authenticated user, who may be entitled to
 * patches that others are not.
 */
public class SecurePatchListImpl extends PatchListImpl
{
    private String user;
    private String password;

    public SecurePatchListImpl(String user, String password, String text)
    {
        super(text);
        this.user = user;
        this.password = password;
    }
}
