/*
 * Loads the administrator messages for one mobile number and shows them in a list. onCreate reads
 * the "mob" extra and starts a background request. A reply shaped as a JSON object is parsed into
 * AdminMsg items and bound through an adapter, and any other reply is shown as a toast. A progress
 * dialog that cannot be cancelled stays up from onPreExecute until onPostExecute.
 */
package sybevel.rishi.bondu1;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import sybevel.rishi.bondu1.codelogic.AdminMsg;
import sybevel.rishi.bondu1.codelogic.AdminMsgAdapter;
import sybevel.rishi.bondu1.codelogic.BonduWebServiceCall;
import sybevel.rishi.bondu1.codeutil.AppUtil_JSONParser;

public class AdminMessageActivity extends AppCompatActivity {
    BonduWebServiceCall bb=new BonduWebServiceCall("util");
    String mob="";
    String json="";
    int tpos=-1;

    ListView mListView;
    ArrayList<AdminMsg> adminMsgs;
    AdminMsgAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_message);
        setTitle("Messages From Bondu");

        mob=getIntent().getStringExtra("mob");
        json="";

        mListView=(ListView)findViewById(R.id.list_adminmsg);

        new AsyncAdminMsg().execute(mob);
    }

    /**
     * doInBackground runs off the UI thread, while onPreExecute and onPostExecute run on it, so
     * the dialog, list and toast are only touched in those two methods.
     */
    class AsyncAdminMsg extends AsyncTask<String,Void,String>{
        ProgressDialog pp=new ProgressDialog(AdminMessageActivity.this);
        @Override
        protected String doInBackground(String[] params) {
            // The single name "mobno" pairs with the single value given to execute, which is the
            // mob extra read in onCreate.
            String vars[]={"mobno"};
            return bb.executeBSMethod("GetAdminMessages", vars, params);
        }

        @Override
        protected void onPostExecute(String result) {
            if (pp.isShowing()){
                pp.cancel();
            }
            json=result;
            Log.e("json - ",json);
            // Only a reply that starts with "{" and ends with "}" is parsed. Any other text, such
            // as a server message, is shown to the user unchanged.
            if(json.startsWith("{") && json.endsWith("}")){
                adminMsgs= AppUtil_JSONParser.parseJSONString_AdminMsg(json);
                adapter=new AdminMsgAdapter(AdminMessageActivity.this,adminMsgs);
                mListView.setAdapter(adapter);
            }
            else{
                Toast.makeText(getApplicationContext(),json,Toast.LENGTH_LONG).show();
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
