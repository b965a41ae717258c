/*
 * Mutable record of an app's display name, package name and status text, filled by the
 * three-argument constructor or the setters with no checks on the values.
 */
package sybevel.rishi.bondu1.codelogic;

public class AppList
{
    //Holds app list details
    private String _aname,_pname,_status;

    public AppList()
    {}

    public AppList(String aname, String pname, String status)
    {
        this._aname = aname;
        this._pname = pname;
        this._status = status;
    }

    public void setAppName(String aname)
    {
        this._aname = aname;
    }

    public String getAppName()
    {
        return _aname;
    }

    public void setPackageName(String pname)
    {
        this._pname = pname;
    }

    public String getPackageName()
    {
        return _pname;
    }

    public void setStatus(String status)
    {
        this._status = status;
    }

    public String getStatus()
    {
        return _status;
    }
}
