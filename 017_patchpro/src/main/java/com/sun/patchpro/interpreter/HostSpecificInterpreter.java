package com.sun.patchpro.interpreter;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.SessionData;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.PatchList;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Evaluates patch list expressions against the session data of one host.
 * An expression is a parenthesized list of items separated by blanks; an
 * item is a patch id, a nested list, or the name of one of the host's
 * session lists:
 * <code>required</code>, <code>downloaded</code>, <code>notdownloaded</code>,
 * <code>installed</code>, <code>notinstalled</code>.
 * E.g. "(required 111711-02)".  The exit code of a list name is 0 if the
 * list is empty and 1 otherwise.
 */
public class HostSpecificInterpreter
{
    private static final String[] LIST_NAMES = {
        "required", "downloaded", "notdownloaded", "installed", "notinstalled"};

    private Host host;

    public HostSpecificInterpreter(Host host)
    {
        this.host = host;
    }

    /**
     * Returns the patch ids an expression stands for, in order.
     */
    public String[] getPatchList(String expression) throws ParseError
    {
        if (expression == null)
            throw new ParseError("Expression is null.");
        StringTokenizer st = new StringTokenizer(expression, "() \t", true);
        Vector ids = new Vector();
        int depth = 0;
        boolean opened = false;
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            if (token.equals("("))
            {
                depth++;
                opened = true;
            }
            else if (token.equals(")"))
            {
                if (--depth < 0)
                    throw new ParseError("Unbalanced \")\" in " + expression);
            }
            else if (token.trim().length() > 0)
            {
                if (depth == 0)
                    throw new ParseError("\"" + token + "\" is outside a list in " + expression);
                PatchList list = namedList(token);
                if (list == null)
                    addOnce(ids, token);
                else
                    for (int i = 0; i < list.size(); i++)
                    {
                        try
                        {
                            addOnce(ids, list.getPatchAt(i).getPatchID().getPatchID());
                        }
                        catch (NoSuchPatchException e)
                        {
                        }
                    }
            }
        }
        if (depth != 0 || !opened)
            throw new ParseError("Unbalanced expression " + expression);
        return (String[]) ids.toArray(new String[ids.size()]);
    }

    /**
     * Returns the exit code of a session list: 0 if it is empty, else 1.
     */
    public int getExitCode(String exitCodeTitle) throws ParseError
    {
        if (!isListName(exitCodeTitle))
            throw new ParseError("Unknown exit code " + exitCodeTitle + ".");
        PatchList list = namedList(exitCodeTitle);
        return (list == null || list.size() == 0) ? 0 : 1;
    }

    private static boolean isListName(String name)
    {
        for (int i = 0; i < LIST_NAMES.length; i++)
            if (LIST_NAMES[i].equals(name))
                return true;
        return false;
    }

    // The session list of a name, an empty one if not made yet, or null if
    // the name is no list name.
    private PatchList namedList(String name)
    {
        for (int i = 0; i < LIST_NAMES.length; i++)
        {
            if (LIST_NAMES[i].equals(name))
            {
                PatchList list = host.getSessionData().getPatchList(i + SessionData.PATCHES_REQUIRED);
                return (list == null) ? new com.sun.patchpro.patch.PatchListImpl() : list;
            }
        }
        return null;
    }

    private static void addOnce(Vector v, String id)
    {
        if (!v.contains(id))
            v.addElement(id);
    }
}
