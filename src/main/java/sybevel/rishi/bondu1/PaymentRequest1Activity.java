/*
 * Counts completed daily tasks across two stored task files and moves on to the payment method
 * screen only when all are done. onCreate takes the file names fn1 and fn2 from the intent.
 * loadTask adds each file's task count to total and its "Completed" entries to comp. Both calls
 * share these counters, so they must run before the "comp / total" text is set. When total is
 * positive and equals comp, PaymentRequest2Activity opens with the number and level, and this
 * screen finishes.
 */
package sybevel.rishi.bondu1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import sybevel.rishi.bondu1.codelogic.DailyTaskTab;
import sybevel.rishi.bondu1.codelogic.DailyTaskTabAdapter;
import sybevel.rishi.bondu1.codeutil.AppUtil_JSONParser;

public class PaymentRequest1Activity extends AppCompatActivity {
    TextView tv1,tv2,tv3; String mob=""; String json=""; String fn1="",fn2="",lev="";
    ArrayList<DailyTaskTab> dailyTaskTabs; DailyTaskTabAdapter adapter;
    int total=0,comp=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_request1); setTitle("Payment Request");
        tv1=(TextView) findViewById(R.id.tv_pr_tv1); tv2=(TextView) findViewById(R.id.tv_pr_tv2); tv3=(TextView) findViewById(R.id.tv_pr_tv3);
        Intent ii= getIntent(); mob=ii.getStringExtra("mob"); lev=ii.getStringExtra("lev"); fn1=ii.getStringExtra("fn1"); fn2=ii.getStringExtra("fn2");
        loadTask(fn1); loadTask(fn2); tv3.setText("" + comp+" / "+total);
        // total > 0 keeps two empty or unreadable files from passing as all done, since 0 equals
        // 0.
        if(total > 0 && total==comp)
        {
            Intent intent= new Intent(PaymentRequest1Activity.this,PaymentRequest2Activity.class);
            intent.putExtra("mob",mob); intent.putExtra("lev",lev); startActivity(intent); finish();
        }
    }
    private void loadTask(String fn)
    {
        json=readFile(fn);
        // A missing file makes readFile return the exception message, which fails this check, so
        // that file adds nothing to either count.
        if(json.startsWith("{") && json.endsWith("}"))
        {
            dailyTaskTabs=AppUtil_JSONParser.parseJSONString_DailyTaskTab(json);
            total+=dailyTaskTabs.size();
            for(int i=0;i<dailyTaskTabs.size();i++)
            {
                DailyTaskTab dd=dailyTaskTabs.get(i);
                // The match is exact and case-sensitive; any other status counts toward total
                // only.
                if(dd.getStatus().equals("Completed")) comp++;
            }

        }
    }
    /**
     * Appends the file in chunks of up to 100 chars until read returns no more; on error it
     * returns the exception message in place of content.
     */
    public String readFile(String fn)
    {
        String s="";
        try
        {
            FileInputStream fileIn=openFileInput(fn);
            InputStreamReader InputRead= new InputStreamReader(fileIn);
            char[] inputBuffer= new char[100];
            int charRead;
            while((charRead=InputRead.read(inputBuffer))>0)
            {
                String readstring=String.copyValueOf(inputBuffer,0,charRead);
                s+=readstring;
            }
            InputRead.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            s=e.getMessage();
        }
        return s;
    }
}
