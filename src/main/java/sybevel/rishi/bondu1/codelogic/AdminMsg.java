/*
 * Serializable holder for one admin notice: title, level, date and message, set together by the
 * four-argument constructor and then only read.
 */
package sybevel.rishi.bondu1.codelogic;

import java.io.Serializable;

public class AdminMsg implements Serializable
{
    //Stores Admin Notice details
    private String title,level,date,msg;

    public AdminMsg()
    {}

    public AdminMsg(String _title, String _level, String _date, String _msg)
    {
        this.title = _title;
        this.level = _level;
        // Each " 12:00:00 AM" in the date text is removed, so a midnight timestamp keeps only its
        // date part; other times are kept, and _date must not be null.
        this.date = (_date.contains(" 12:00:00 AM"))?_date.replace(" 12:00:00 AM",""):_date;
        this.msg = _msg;
    }

    public String getTitle()
    {
        return this.title;
    }

    public String getLevel()
    {
        return this.level;
    }

    public String getDate()
    {
        return this.date;
    }

    public String getMsg()
    {
        return this.msg;
    }
}
