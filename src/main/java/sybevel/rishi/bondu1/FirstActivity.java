/*
 * Startup screen that runs two server checks in a chain and then routes the user. onCreate
 * computes the device id and starts the system-status task. If the server reports "running" and
 * the installed app is current, the device check runs with that id. That check leads to
 * RegisterActivity for an unknown device, or to LoginActivity with mob and status for a known one.
 * An out-of-date app opens the store page, and a server that is not running shows its message and
 * closes the activity. The text view reports each step.
 */
package sybevel.rishi.bondu1;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import sybevel.rishi.bondu1.codelogic.BonduWebServiceCall;
import sybevel.rishi.bondu1.codeutil.AppUtil_Package;
import sybevel.rishi.bondu1.codeutil.AppUtil_UniqueID;

public class FirstActivity extends AppCompatActivity {
    TextView tv;
    String uid="";
    BonduWebServiceCall bb=new BonduWebServiceCall("user");
    BonduWebServiceCall bb2=new BonduWebServiceCall("util");

    String tp_id="--NA--", serial_id="--NA--", dev_id="--NA--";
    String mob="", status="";

    ArrayList<String> plist=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        tv=(TextView)findViewById(R.id.tv_info);

        // The id is only used by AsyncCheckDevice, which starts after the status check passes.
        uid = AppUtil_UniqueID.getDeviceUniqueID(this);
        plist=new ArrayList<>();

        new AsyncSystemStatus().execute();
    }

    class AsyncCheckDevice extends AsyncTask<String,Void,String>{
        ProgressDialog pp=new ProgressDialog(FirstActivity.this);
        @Override
        protected String doInBackground(String[] params) {
            String vars[]={"uid"};
            return bb.executeBSMethod("IsRegisteredDevice", vars, params);
        }

        @Override
        protected void onPostExecute(String result) {
            if (pp.isShowing()){
                pp.cancel();
            }
            // A reply that is neither "No" nor starts with "Yes" leaves the screen as it is, with
            // the dialog closed.
            if(result.equals("No")){
                tv.setText("New device found...");
                Intent ii=new Intent(FirstActivity.this,RegisterActivity.class);
                startActivity(ii);
                finish();
            }
            else if(result.startsWith("Yes")){
                tv.setText("Device found...");
                // Expects "Yes,<mob>,<status>". For example, "Yes,111,A" gives mob "111" and
                // status "A". Both are passed on to LoginActivity.
                String[] cols=result.split(",");
                mob=cols[1];
                status=cols[2];
                Intent ii=new Intent(FirstActivity.this,LoginActivity.class);
                ii.putExtra("mob",mob);
                ii.putExtra("status",status);
                startActivity(ii);
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            pp.setTitle("Checking Device Status");
            pp.setCancelable(false);
            pp.show();
            tv.setText("Checking device status...");
        }
    }

    class AsyncSystemStatus extends AsyncTask<String,Void,String>{
        ProgressDialog pp=new ProgressDialog(FirstActivity.this);
        @Override
        protected String doInBackground(String[] params) {
            String vars[]=null;
            return bb.executeBSMethod("GetSystemStatus", vars, params);
        }

        @Override
        protected void onPostExecute(String result) {
            if (pp.isShowing()){
                pp.cancel();
            }
            Log.i("system status",result);
            // The reply has three fields: state, message, and a value passed to
            // AppUtil_Package.isAppUptoDate. For example, "running,ok,5" checks against "5". Any
            // other field count does nothing.
            String[] cols=result.split(",");
            if(cols.length==3){
                if(cols[0].equals("running")){
                    tv.setText("Server is running...");
                    boolean isUptoDate= AppUtil_Package.isAppUptoDate(getPackageManager(),false,cols[2]);
                    if(isUptoDate){
                        tv.setText("Bondu is up to date...");
                        // This is the only place AsyncCheckDevice is started, so the device check
                        // never runs when the server is not running or the app is out of date.
                        new AsyncCheckDevice().execute(uid);
                    }
                    else{
                        tv.setText("A new version found...\nUpdate bondu to the latest version!");
                        AppUtil_Package.openAppFromPlaystore(getApplicationContext(),"com.example.bondu1");
                    }
                }
                else{
                    tv.setText(cols[1]+"...");

                    Toast.makeText(getApplicationContext(),cols[1],Toast.LENGTH_LONG).show();
                    // Closing the activity here means startup stops with only the server's message
                    // shown.
                    finish();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            pp.setTitle("Connecting To Server");
            pp.setCancelable(false);
            pp.show();
            tv.setText("Checking server status...");
        }
    }
}
