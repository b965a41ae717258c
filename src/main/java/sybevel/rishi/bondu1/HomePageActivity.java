/*
 * Home screen that lists daily levels read from the cached file levelinfo.txt, whose JSON object
 * is parsed into DailyLevel items. The first level with status "Running" sets lev to its 1-based
 * position and names that level's two task cache files. Tapping the running level opens
 * TaskMainActivity. If either cache file is missing, two chained background tasks first download
 * and save the web and mobile task JSON. The menu passes mob, lev and the file names on to the
 * message, payment-request and reset screens, and also offers sharing and rating.
 */
package sybevel.rishi.bondu1;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import sybevel.rishi.bondu1.codelogic.BonduWebServiceCall;
import sybevel.rishi.bondu1.codelogic.DailyLevel;
import sybevel.rishi.bondu1.codelogic.DailyLevelAdapter;
import sybevel.rishi.bondu1.codeutil.AppUtil_JSONParser;
import sybevel.rishi.bondu1.codeutil.AppUtil_Package;

public class HomePageActivity extends AppCompatActivity {
    BonduWebServiceCall bb=new BonduWebServiceCall("task");
    String mob="";
    String json="";
    /**
     * lev, fn1 and fn2 stay empty when no level is "Running", and the menu then passes those empty
     * strings on.
     */
    String lev="";
    String fn1="";
    String fn2="";
    /**
     * Position of the last tapped row. It is kept in a field because AsyncTaskMobile reads it
     * later when it starts the task screen.
     */
    int tpos=-1;

    ListView mListView;
    ArrayList<DailyLevel> dailyLevels;
    DailyLevelAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle("Bondu - Home Page");

        mob=getIntent().getStringExtra("mob");
        // When reading fails, readFile returns the exception message. That text fails the brace
        // check below and is shown as a toast instead.
        json=readFile("levelinfo.txt");
        mListView=(ListView)findViewById(R.id.listView_homepage);

        if(json.startsWith("{") && json.endsWith("}")){
            dailyLevels= AppUtil_JSONParser.parseJSONString_DailyLevel(json);
            adapter=new DailyLevelAdapter(this,dailyLevels);
            mListView.setAdapter(adapter);

            if(dailyLevels!=null){
                for(int i=0; i<dailyLevels.size(); i++){
                    DailyLevel dd=dailyLevels.get(i);
                    // For example, statuses Completed, Running, Locked stop at i=1, giving lev
                    // "2", fn1 "webtaskinfo_2.txt" and fn2 "mobiletaskinfo_2.txt". break keeps
                    // only the first match.
                    if(dd.getStatus().equals("Running")){
                        lev=""+(i+1);
                        fn1="webtaskinfo_"+lev+".txt";
                        fn2="mobiletaskinfo_"+lev+".txt";
                        break;
                    }
                }
            }
        }
        else{
            Toast.makeText(getApplicationContext(),json,Toast.LENGTH_LONG).show();
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Stored before the status check, so it holds the tapped row even when the tap
                // only shows a toast.
                tpos=position;
                DailyLevel dd=(DailyLevel)adapter.getItem(tpos);
                String st=dd.getStatus();
                if(st.equals("Completed")){
                    Toast.makeText(getApplicationContext(),"The selected level has been completed!", Toast.LENGTH_LONG).show();
                }
                else if(st.equals("Locked")){
                    Toast.makeText(getApplicationContext(),"The selected level has been locked for you!", Toast.LENGTH_LONG).show();
                }
                else if(st.equals("Running")){
                    boolean b1=fileExist(fn1);
                    boolean b2=fileExist(fn2);
                    // If both cached task files exist, the task screen opens without a download.
                    // Otherwise both files are fetched in order, web tasks first and then mobile
                    // tasks.
                    if(b1 && b2){
                        Intent intent=new Intent(HomePageActivity.this,TaskMainActivity.class);
                        intent.putExtra("mob",mob);
                        intent.putExtra("pos",tpos);
                        intent.putExtra("fn1",fn1);
                        intent.putExtra("fn2",fn2);
                        intent.putExtra("lev",lev);
                        startActivity(intent);
                    }
                    else {
                        // no cached task files for this level yet: fetch web tasks, then mobile tasks
                        new AsyncTaskWeb().execute(lev);
                    }
                }
            }
        });

    }

    /**
     * MODE_PRIVATE writes into app-private storage and replaces any earlier content of the file.
     * Errors are printed and not reported to the caller.
     */
    public void saveFile(String fn, String data){
        try
        {
            FileOutputStream fileout= openFileOutput(fn,MODE_PRIVATE);
            OutputStreamWriter outputWriter= new OutputStreamWriter(fileout);
            outputWriter.write(data);
            outputWriter.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file in chunks of 100 chars, so 250 chars arrive as 100, 100 and 50. An
     * empty file returns "". On any exception it returns the exception's message, so callers tell
     * real content apart by its JSON-object shape.
     */
    public String readFile(String fn){
        String s="";
        try{
            FileInputStream fileIn=openFileInput(fn);
            InputStreamReader InputRead= new InputStreamReader(fileIn);
            char[] inputBuffer= new char[100];
            int charRead;
            while ((charRead = InputRead.read(inputBuffer)) > 0) {
                // char to string conversion
                String readstring = String.copyValueOf(inputBuffer,0,charRead);
                s += readstring;
            }
            InputRead.close();
            return s;
        }catch(Exception e) {
            e.printStackTrace();
            s=e.getMessage();
        }
        return s;
    }

    /**
     * getFileStreamPath resolves the name in the same private directory that openFileOutput writes
     * to, so this finds files created by saveFile.
     */
    public boolean fileExist(String fname){
        File file = getBaseContext().getFileStreamPath(fname);
        return file.exists();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_homepage, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item falls through to return true, and unknown ids go to the superclass.
        int id = item.getItemId();

        if (id == R.id.action_message) {
            Intent intent=new Intent(HomePageActivity.this,AdminMessageActivity.class);
            intent.putExtra("mob",mob);
            startActivity(intent);
        }
        else if (id == R.id.action_send_payment_request) {
            Intent intent=new Intent(HomePageActivity.this,PaymentRequest1Activity.class);
            intent.putExtra("mob",mob);
            intent.putExtra("lev",lev);
            intent.putExtra("fn1",fn1);
            intent.putExtra("fn2",fn2);
            startActivity(intent);
        }
        else if (id == R.id.action_reset_level) {
            // The reset screen receives only the two file names, without mob or lev.
            Intent intent=new Intent(HomePageActivity.this,ResetLevelActionActivity.class);
            intent.putExtra("fn1",fn1);
            intent.putExtra("fn2",fn2);
            startActivity(intent);
        }
        else if (id == R.id.action_share) {
            String text="Bondu is a money making application. You can earn real money as much you want by completing simple tasks. You can download it by clicking the link https://play.google.com/store/apps/details?id=com.example.bondu1 from google play store.";
            Intent i=new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Bondu App");
            i.putExtra(android.content.Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(i, "Share Bondu via"));
        }
        else if(id==R.id.action_rate){
            AppUtil_Package.openAppFromPlaystore(getApplicationContext(),"com.example.bondu1");
        }
        else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Second step of the download chain. Only AsyncTaskWeb starts it, after the web task file is
     * saved. It saves fn2 and then opens the task screen.
     */
    class AsyncTaskMobile extends AsyncTask<String,Void,String> {
        ProgressDialog pp=new ProgressDialog(HomePageActivity.this);
        @Override
        protected String doInBackground(String[] params) {
            String[] vars={"level"};
            return bb.executeBSMethod("GetMobileTaskForLevel", vars, params);
        }

        @Override
        protected void onPostExecute(String result) {
            if (pp.isShowing()){
                pp.cancel();
            }
            // If this reply is not JSON, fn1 stays saved but fn2 does not. The next tap then finds
            // b2 false and downloads both again.
            if(result.startsWith("{") && result.endsWith("}")) {
                saveFile(fn2, result);
                Intent intent=new Intent(HomePageActivity.this,TaskMainActivity.class);
                intent.putExtra("mob",mob);
                intent.putExtra("pos",tpos);
                intent.putExtra("fn1",fn1);
                intent.putExtra("fn2",fn2);
                intent.putExtra("lev",lev);
                startActivity(intent);
            }
            else{
                Toast.makeText(getApplicationContext(),result,Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            pp.setTitle("Request Processing");
            pp.setCancelable(false);
            pp.show();
        }
    }

    /**
     * First step of the download chain, started by a tap on the running level when either cache
     * file is missing.
     */
    class AsyncTaskWeb extends AsyncTask<String,Void,String> {
        ProgressDialog pp=new ProgressDialog(HomePageActivity.this);
        @Override
        protected String doInBackground(String[] params) {
            String[] vars={"level"};
            return bb.executeBSMethod("GetWebTaskForLevel", vars, params);
        }

        @Override
        protected void onPostExecute(String result) {
            if (pp.isShowing()){
                pp.cancel();
            }
            if(result.startsWith("{") && result.endsWith("}")) {
                saveFile(fn1,result);
                // Starting the mobile request here makes it wait for a valid web result. lev is
                // sent again as its "level" value.
                new AsyncTaskMobile().execute(lev);
            }
            else{
                Toast.makeText(getApplicationContext(),result,Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            pp.setTitle("Request Processing");
            pp.setCancelable(false);
            pp.show();
        }
    }
}
