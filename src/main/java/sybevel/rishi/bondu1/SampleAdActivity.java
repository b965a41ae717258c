/*
 * Simulates an ad screen whose buttons record which ad events happened, then returns them to the
 * caller. Each button sets one flag to "Yes" or stamps a time. Viewing starts the timer t1, and
 * installing records appInstallStartTime in milliseconds and opens a store listing. The layout's
 * back button packs all flags and the elapsed view seconds into an intent returned with result
 * code 2. The caller must start this activity for a result to read these extras.
 */
package sybevel.rishi.bondu1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import sybevel.rishi.bondu1.codeutil.AppUtil_Package;

public class SampleAdActivity extends AppCompatActivity {
    Button btn1, btn2, btn3, btn4, btn5, btn6, btn7;
    String title=""; // An example to measure Ad view time.
    /**
     * Each flag starts as "No" and can only change to "Yes"; the caller receives them as string
     * extras.
     */
    long t1=0, t2=0; String totalViewTime="0"; String isAdViewed="No";
    /**
     * appInstallStartTime stays "-1" when the install button is never pressed.
     */
    String isAdClicked="No", isVideoAdCompleted="No", appInstallStartTime="-1";
    String isSurveyStarted="No", isSurveyCompleted="No";
    ArrayList<String> list=new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_ad); title=getIntent().getStringExtra("title"); setTitle(title);
        btn1=(Button) findViewById(R.id.btn_sample3_view);
        btn2=(Button) findViewById(R.id.btn_sample3_video);
        btn3=(Button) findViewById(R.id.btn_sample3_click);
        btn4=(Button) findViewById(R.id.btn_sample3_install);
        btn5=(Button) findViewById(R.id.btn_sample3_surveystart);
        btn6=(Button) findViewById(R.id.btn_sample3_surveycomplete);
        btn7=(Button) findViewById(R.id.btn_sample3_back);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isAdViewed="Yes";
                // Pressing again restarts the timer, so view time counts from the last press.
                t1=Calendar.getInstance().getTimeInMillis();
                Toast.makeText(getApplicationContext(),"Displaying Ad",Toast.LENGTH_SHORT).show();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isVideoAdCompleted="Yes";
                Toast.makeText(getApplicationContext(),"Video Completed",Toast.LENGTH_SHORT).show();
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isAdClicked="Yes";
                Toast.makeText(getApplicationContext(),"Ad Clicked",Toast.LENGTH_SHORT).show();
            }
        });

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored as a decimal string of epoch milliseconds so it can go out as a string
                // extra.
                appInstallStartTime ="" + Calendar.getInstance().getTimeInMillis();
                AppUtil_Package.openAppFromPlaystore(getApplicationContext(),"com.example.sqlfunction");
                Toast.makeText(getApplicationContext(),"App Installing",Toast.LENGTH_SHORT).show();
            }
        });

        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSurveyStarted="Yes";
                Toast.makeText(getApplicationContext(),"Survey Started",Toast.LENGTH_SHORT).show();
            }
        });

        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSurveyCompleted="Yes";
                Toast.makeText(getApplicationContext(),"Survey Completed",Toast.LENGTH_SHORT).show();
            }
        });

        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent();
                intent.putExtra("isAdViewed" , isAdViewed);
                intent.putExtra("isAdClicked" , isAdClicked);
                intent.putExtra("isVideoAdCompleted" , isVideoAdCompleted);
                intent.putExtra("appInstallStartTime" , appInstallStartTime);
                intent.putExtra("isSurveyStarted" , isSurveyStarted);
                intent.putExtra("isSurveyCompleted" , isSurveyCompleted);
                // Computed at the moment of return, so view time runs up to the press of the back
                // button.
                setTotalViewTime(); intent.putExtra("totalViewTime" , totalViewTime);
                // Code 2 is what the caller receives in onActivityResult along with these extras.
                setResult(2,intent);
                finish();
            }
        });
    }
        /**
         * Sets totalViewTime to the whole seconds between the btn1 press (t1) and now, or to 0
         * when btn1 was never pressed.
         */
        void setTotalViewTime()
        {
            t2=Calendar.getInstance().getTimeInMillis();
            // t1 stays 0 until btn1 is pressed; for example t1=1000 and t2=6500 give 5500 ms.
            long t3= t1 == 0 ? 0 : t2 - t1;
            // Integer division drops the remainder, so 5500 ms becomes 5 seconds.
            long sec= t3 / 1000;
            totalViewTime= "" + sec;
        }

        // Back navigation is disabled; the result is returned through the back button in the layout.
        @Override
        public void onBackPressed()
        {
        }


    /**
     * Only calls the superclass; no state is refreshed when the screen comes back.
     */
    @Override
    public void onResume(){
        super.onResume();
    }
}
