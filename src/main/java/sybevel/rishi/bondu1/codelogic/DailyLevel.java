/*
 * Serializable record of one level row: number, name, amount, validity, payment date, working time
 * and status. All are strings set only through the constructor, and DailyLevelAdapter reads them
 * to fill list rows.
 */
package sybevel.rishi.bondu1.codelogic;

import java.io.Serializable;

//Library class for storing list values
public class DailyLevel implements Serializable
{
    private String lno,lname,amount,validity,payment,worktime,status;

    public DailyLevel()
    {}

    /**
     * Arguments map in field order; _payment is what getPaymentDate returns and _worktime is what
     * getWorkTime returns.
     */
    public DailyLevel(String _lno, String _lname, String _amount, String _validity, String _payment, String _worktime, String _status)
    {
        this.lno = _lno;
        this.lname = _lname;
        this.amount = _amount;
        this.validity = _validity;
        this.payment = _payment;
        this.worktime = _worktime;
        this.status = _status;
    }

    public String getLevelNo()
    {
        return lno;
    }

    public String getLevelName()
    {
        return lname;
    }

    public String getAmount()
    {
        return amount;
    }

    public String getValidity() {
        return validity;
    }

    public String getPaymentDate()
    {
        return payment;
    }

    public String getWorkTime()
    {
        return worktime;
    }

    public String getStatus() {
        return status;
    }
}
