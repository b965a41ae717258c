/*
 * Downloads a list of required apps, shows each with an install status, and lets the user continue
 * to login only once every listed app is installed. The background task turns a comma-separated
 * reply of name@package pairs into appLists and builds the adapter. verifyAppInstall then marks
 * the installed entries. It runs again on each resume after loading, so statuses refresh when the
 * user comes back from the store. Tapping an uninstalled entry opens its store page, and the
 * verify button compares the installed count with the list size before starting LoginActivity with
 * the mob and status extras.
 */
package sybevel.rishi.bondu1;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import sybevel.rishi.bondu1.codelogic.AppList;
import sybevel.rishi.bondu1.codelogic.AppListAdapter;
import sybevel.rishi.bondu1.codelogic.BonduWebServiceCall;
import sybevel.rishi.bondu1.codeutil.AppUtil_Package;

public class AppListManagerActivity extends AppCompatActivity{
    BonduWebServiceCall bb=new BonduWebServiceCall("util");
    List<AppList> appLists =new ArrayList<>();
    String mob="";
    String status="";
    String apps="";
    /**
     * Becomes true only after the first list has been parsed and bound; onResume checks it before
     * re-verifying.
     */
    boolean isLoadCompleted=false;

    private ListView mListView;
    AppListAdapter adapter;

    Button btn1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list_manager);
        this.setTitle("App Install Verification");
        mob=getIntent().getStringExtra("mob");
        status=getIntent().getStringExtra("status");

        mListView=(ListView)findViewById(R.id.listView_app_list);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The adapter is created in onPostExecute. The status text "Installed" is the same
                // one that verifyAppInstall writes.
                AppList app=(AppList) adapter.getItem(position);
                String pname=app.getPackageName();
                if(app.getStatus().equals("Installed")){
                    Toast.makeText(getApplicationContext(),"The selected application already installed",Toast.LENGTH_LONG).show();
                }
                else{
                    AppUtil_Package.openAppFromPlaystore(AppListManagerActivity.this,pname);
                }
            }
        });

        btn1=(Button)findViewById(R.id.btn_app_manager_verify);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int k=verifyAppInstall();
                // Continues only when the count equals the list size. For example, 3 entries with
                // 2 installed gives k=2, so nothing happens. An empty list gives 0==0 and
                // continues.
                if(k==appLists.size()){
                    Intent ii=new Intent(AppListManagerActivity.this,LoginActivity.class);
                    ii.putExtra("mob",mob);
                    ii.putExtra("status",status);
                    startActivity(ii);
                    finish();
                }
            }
        });

        new AsyncLoadAppList().execute();
    }

    /**
     * Returns how many entries are installed right now. Each one found is set to "Installed" and
     * the adapter is refreshed. Entries not found keep whatever status they already hold.
     */
    private int verifyAppInstall(){
        int k=0;
        if(appLists!=null && appLists.size()>0){
            for(int i=0; i< appLists.size(); i++){
                AppList app=appLists.get(i);
                boolean isInstall= AppUtil_Package.isAppInstalled(AppListManagerActivity.this,app.getPackageName());
                if(isInstall){
                    app.setStatus("Installed");
                    adapter.notifyDataSetChanged();
                    k++;
                }
            }
        }
        return k;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Rechecks after the user returns, for example from a store page opened by a tap.
        if(isLoadCompleted){
            verifyAppInstall();
        }
    }

    class AsyncLoadAppList extends AsyncTask<String,Void,String>{
        ProgressDialog pp=new ProgressDialog(AppListManagerActivity.this);
        @Override
        protected String doInBackground(String[] params) {
            // execute() is called with no arguments, so both the names and the values are empty
            // and the request carries no parameters.
            String vars[]=null;
            return bb.executeBSMethod("GetAppList", vars, params);
        }

        @Override
        protected void onPostExecute(String result) {
            if (pp.isShowing()){
                pp.cancel();
            }
            Log.e("app result - ",result);
            String[] rows=result.split(",");
            // split returns at least one element for any string, so this block runs on every
            // reply. It builds an empty list when no row matches.
            if(rows.length>0){
                for(int i=0; i< rows.length; i++){
                    String[] cols=rows[i].split("@");
                    if(cols.length==2){
                        AppList app=new AppList();
                        app.setAppName(cols[0]);
                        app.setPackageName(cols[1]);
                        app.setStatus("Click here to install");
                        appLists.add(app);
                    }
                }
                adapter=new AppListAdapter(getApplicationContext(), appLists);
                mListView.setAdapter(adapter);

                // Marks apps that are already on the device before the user acts on the list.
                verifyAppInstall();

                isLoadCompleted=true;
            }
        }

        @Override
        protected void onPreExecute() {
            pp.setTitle("Loading app list");
            pp.setCancelable(false);
            pp.show();
        }
    }
}
