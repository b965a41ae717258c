/*
 * Serializable row for one task: action id and name, total available, completed count, daily
 * limit, action URL, help URL and status. Only the completed count and status can change after
 * construction. The task fragments use the status to decide what a click does and forward the id,
 * name and URLs to the action screens.
 */
package sybevel.rishi.bondu1.codelogic;

import java.io.Serializable;

//Holds the values of one task list row
public class DailyTaskTab implements Serializable
{
    private String aid,aname,total,limit,completed,url,help,status;

    public DailyTaskTab()
    {}

    /**
     * Parameter order puts _completed fourth and _limit fifth, unlike the field declaration order,
     * so callers must pass them in that order.
     */
    public DailyTaskTab(String _aid, String _aname, String _total, String _completed, String _limit, String _url, String _help, String _status)
    {
        this.aid = _aid;
        this.aname = _aname;
        this.total = _total;
        this.completed = _completed;
        this.limit = _limit;
        this.url = _url;
        this.help = _help;
        this.status = _status;
    }

    public String getActionID()
    {
        return aid;
    }

    public String getActionName()
    {
        return aname;
    }

    public String getTotal()
    {
        return total;
    }

    public void setCompleted(String _completed)
    {
        this.completed = _completed;
    }

    public String getCompleted()
    {
        return completed;
    }

    public String getDailyLimit()
    {
        return limit;
    }

    public String getActionURL()
    {
        return url;
    }

    public String getHelpURL()
    {
        return help;
    }

    /**
     * The task fragments and DailyTaskTabAdapter act only on the exact values "Completed" and
     * "Pending".
     */
    public void setStatus(String _status)
    {
        this.status = _status;
    }

    public String getStatus()
    {
        return status;
    }
}
