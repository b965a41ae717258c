/*
 * Runs one mobile ad action from start to reward. On creation it reads the action details from the
 * intent and asks the web service for an ad; the reply "adname,package,class" fills adname, pname
 * and cname and then enables the start button. Start opens that activity in another installed app
 * for a result. onActivityResult checks the returned flags against the rules for the current
 * action id. When they pass, AsyncTaskMobileActionAdd reports the action,
 * AsyncTaskMobileActionTotal fetches the new count, updateActionInfo writes that count into the
 * JSON task file fn, and the activity finishes.
 */
package sybevel.rishi.bondu1;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import sybevel.rishi.bondu1.codelogic.BonduWebServiceCall;
import sybevel.rishi.bondu1.codelogic.DailyTaskTab;
import sybevel.rishi.bondu1.codeutil.AppUtil_JSONParser;
import sybevel.rishi.bondu1.codeutil.AppUtil_Package;

public class ActionTabMobileActivity extends AppCompatActivity {

    /**
     * btn1 starts the action and stays disabled until the ad loads and while a launched ad
     * activity is open; btn2 plays the help video.
     */
    Button btn1,btn2;
    TextView tv;
    /**
     * One service client, built with "action", is used by all three tasks below.
     */
    BonduWebServiceCall bb = new BonduWebServiceCall("action");

    /**
     * Apart from adname these come from the intent extras; adname is filled from the ad-load reply
     * and is later sent when the completed action is reported.
     */
    String mob="",aid="",aname="",fn="",lev="",url="",help="",adname="";
    /**
     * Package and activity class of the ad app, taken from the same reply; they stay empty until
     * the load succeeds.
     */
    String pname="",cname="";
    boolean isAppExist=false;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_action_tab_mobile );

        Intent ii = getIntent();
        mob = ii.getStringExtra( "mob" );
        aid = ii.getStringExtra( "aid" );
        aname = ii.getStringExtra( "aname" );
        fn = ii.getStringExtra( "fn" );
        lev = ii.getStringExtra( "lev" );
        url = ii.getStringExtra( "url" );
        help = ii.getStringExtra( "help" );

        setTitle( aname );

        tv = (TextView) findViewById( R.id.tv_action_tabmobile_msg );
        btn1 = (Button) findViewById( R.id.btn_action_tabmobile_start );
        // Kept disabled so a click cannot try to launch with empty pname and cname before
        // AsyncTaskLoadNewAd fills them.
        btn1.setEnabled( false );
        btn2 = (Button) findViewById( R.id.btn_action_tabmobile_help );


        // The values must stay in this order because the task pairs them with the names mobno,
        // userlevel and type.
        new AsyncTaskLoadNewAd().execute( mob , lev , aid );


        btn1.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        // The check runs on every click, so an app removed after the ad loaded is
                        // caught here.
                        isAppExist=AppUtil_Package.isAppInstalled(getApplicationContext(),pname);
                        if(isAppExist)
                        {
                            // onActivityResult enables it again, which blocks a second launch
                            // while the ad activity is still open.
                            btn1.setEnabled(false);
                            openAppWithAnyActivityWithResult(getApplicationContext(),pname,cname,adname);
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(),"Package Not Found",Toast.LENGTH_LONG).show();

                            // When the package is missing, the user is sent to the app list screen
                            // with the mobile number and status "Yes".
                            Intent ii = new Intent(ActionTabMobileActivity.this,AppListManagerActivity.class);
                            ii.putExtra("mob",mob);
                            ii.putExtra("status","Yes");
                            startActivity(ii);
                        }
                    }
                } );

        btn2.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        // "n/a" marks that there is no help video; any other value is used as a
                        // video id.
                        if(help.equals("n/a")==true)
                        {
                            Toast.makeText( getApplicationContext() , "Help not available! Please check back a day or two!" , Toast.LENGTH_LONG ).show();
                        }
                        else
                        {
                            startHelpVideo(help);
                        }
                    }
                } );
    }


        /**
         * The package's launch intent is used only to check that the package can be launched; the
         * activity actually started is packageName + "." + className. For example, package "a.b"
         * and class "AdActivity" give "a.b.AdActivity". The ad name goes in extra "title", and
         * request code 2 matches the check in onActivityResult.
         */
        public void openAppWithAnyActivityWithResult(Context context, String packageName,String className,String title) {
            PackageManager manager = context.getPackageManager();
            try
            {
                Intent i = manager.getLaunchIntentForPackage(packageName);
                if(i==null)
                {
                    Toast.makeText(context,"Not Found",Toast.LENGTH_LONG).show();
                }
                else
                {
                    try
                    {
                        Intent intent = new Intent();
                        intent.setClassName(packageName, packageName+"."+className);
                        intent.putExtra("title", title);
                        startActivityForResult(intent, 2);

                        Log.e("Start - " , "Started");
                    }
                    catch(Exception ee)
                    {
                        Log.e("Start - " , ee.getMessage());
                        Toast.makeText(context,ee.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            }
            catch (ActivityNotFoundException e)
            {
            }
        }


        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            super.onActivityResult(requestCode, resultCode, data);
            // Enabled again for every result, including a cancelled launch or a null data intent,
            // so the user can retry.
            btn1.setEnabled(true);

            // check if the request code is same as what is passed  here it is 2
            if(data!=null && requestCode==2)
            {
                // Stays false unless one of the branches below accepts the returned flags; only
                // then is the action reported to the service.
                boolean isActionCompleted=false;

                String adview =data.getStringExtra("isAdViewed");
                String adclick =data.getStringExtra("isAdClicked");
                String advideocompleted =data.getStringExtra("isVideoAdCompleted");
                String appinstalltime =data.getStringExtra("appInstallStartTime");
                // This value is not read from the reply; it becomes "Yes" only when the package
                // manager check below confirms a new install.
                String appinstall = "No";
                String surveystart =data.getStringExtra("isSurveyStarted");
                String surveycompleted =data.getStringExtra("isSurveyCompleted");
                String viewtime = data.getStringExtra( "totalViewTime" );

                Log.e("Ad View - ",adview);
                Log.e("Ad Click - ",adclick);
                Log.e("Video Complete - ",advideocompleted);
                Log.e("App Install - ",appinstall);
                Log.e("Survey Start - ",surveystart);
                Log.e("Survey Complete - ",surveycompleted);
                Log.e("Total View Time - ",viewtime);

                // Rich media ads with prefix "R-" need a viewed ad and a totalViewTime above 10,
                // so "10" fails and "11" passes. Ads with prefix "V-" need a viewed ad and a
                // completed video.
                if(aid.equals("mobile-richmedia")==true)
                {
                    if(adname.startsWith("R-")==true && adview.equals("Yes")==true)
                    {
                        if(Long.parseLong( viewtime )>10)
                        {
                            isActionCompleted=true;
                        }
                        else
                        {
                            tv.setText( "You must view the ad at least 10 second(s)!" );
                        }
                    }
                    else if(adname.startsWith("V-")==true && adview.equals("Yes")==true)
                    {
                        Log.e("video view - ","Yes");

                        if(advideocompleted.equals("Yes")==true)
                        {
                            isActionCompleted=true;
                            Log.e("video complete - ","Yes");
                        }
                        else
                        {
                            Log.e("video complete - ","No");
                            tv.setText("You did not watch the complete video!");
                        }
                    }
                }
                else if(aid.equals("mobile-appinstall")==true && appinstalltime.equals("-1")!=true)
                {
                    String st=AppUtil_Package.isNewlyAppInstalled(getPackageManager(),false,Long.parseLong(appinstalltime));
                    if(st.startsWith("Yes")==true)
                    {
                        appinstall="Yes";

                        // Both ad kinds need a view, a click and a confirmed install; "V-" ads
                        // also need a completed video.
                        if(adname.startsWith("R-")==true && adview.equals("Yes")==true && adclick.equals("Yes")==true && appinstall.equals("Yes")==true)
                        {
                            isActionCompleted=true;
                        }
                        else if(adname.startsWith("V-")==true && adview.equals("Yes")==true && advideocompleted.equals("Yes")==true && adclick.equals("Yes")==true && appinstall.equals("Yes")==true )
                        {
                            isActionCompleted=true;
                        }
                    }
                    else if(st.startsWith("No")==true)
                    {
                        tv.setText("You did not install an app!");
                        Toast.makeText(getApplicationContext(),"You did not install an app!",Toast.LENGTH_LONG).show();
                    }
                }
                else if(aid.equals("mobile-survey")==true)
                {
                    // A survey counts only when it was both started and completed; any other
                    // combination, apart from completed "No", leaves the message unchanged.
                    if(surveystart.equals("Yes")==true && surveycompleted.equals("Yes")==true)
                    {
                        isActionCompleted=true;
                    }
                    else if(surveycompleted.equals("No")==true)
                    {
                        tv.setText("You did not complete the survey!");
                    }
                }

                if(isActionCompleted == true)
                {
                    // Starts the chain: add the action, then fetch the new total and store it in
                    // fn.
                    new AsyncTaskMobileActionAdd().execute(mob,lev,aid,adname);
                }
            }
        }


    /**
     * Tries the YouTube app's URI scheme first; if no activity handles it, the same id is opened
     * as a web watch URL.
     */
    private void startHelpVideo( String vid )
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + vid));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        catch (ActivityNotFoundException ex)
        {
            Intent i = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://youtube.com/watch?v=" + vid ) );
            startActivity(i);
        }

    }


    /**
     * Rewrites the task list in fn. The entry whose action id equals aid gets comp as its
     * completed count and is marked "Completed" when comp equals its total, for example total "5"
     * and comp "5". Only the first match is changed. Both the text read and the text regenerated
     * must start with "{" and end with "}". A failed read returns an exception message, which
     * fails this test, so nothing is written.
     */
    private void updateActionInfo( String comp )
    {
        String json1 = readFile( fn );
        Log.e( "Read File - " , "Completed" );

        if(json1.startsWith( "{" )==true && json1.endsWith( "}" )==true)
        {
            ArrayList< DailyTaskTab > list = AppUtil_JSONParser.parseJSONString_DailyTaskTab( json1 );
            Log.e( "Convert - " , "JSON To List" );

            if(list!=null && list.size()>0)
            {
                for ( int i=0;i<list.size();i++ )
                {
                    DailyTaskTab dd=list.get( i );
                    String aid2=dd.getActionID();
                    String tot=dd.getTotal();

                    if(aid.equals( aid2 )==true)
                    {
                        dd.setCompleted( comp );
                        if(tot.equals( comp )==true)
                        {
                            dd.setStatus( "Completed" );
                        }
                        list.set( i,dd );
                        Log.e( "Updated - " , "List" );
                        break;
                    }
                }
            }
            // Also runs when no entry matched, so the list is then written back unchanged.
            String json2 = AppUtil_JSONParser.convertArrayListToJSON( list );
            Log.e( "Convert - " , "List To JSON" );

            if(json2.startsWith( "{" )==true && json2.endsWith( "}" )==true)
            {
                saveFile( fn,json2 );
                Log.e( "Save File - " , "Completed" );
            }
        }
    }


    /**
     * Overwrites the file in the app's private storage; on failure the exception message is shown
     * in a toast and is not passed on.
     */
    public void saveFile( String fn , String data )
    {
        try
        {
            FileOutputStream fileout=openFileOutput( fn , MODE_PRIVATE );
            OutputStreamWriter outputWriter=new OutputStreamWriter(fileout);
            outputWriter.write( data );
            outputWriter.close();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            Toast.makeText( getBaseContext() , e.getMessage() , Toast.LENGTH_SHORT ).show();
        }
    }


    /**
     * Reads the whole file in chunks of up to 100 characters and joins them. On any exception it
     * returns the exception message instead of the content, so callers must check the shape of the
     * result.
     */
    public String readFile( String fn )
    {
        String s="";

        try
        {
            FileInputStream fileIn=openFileInput( fn );
            InputStreamReader InputRead= new InputStreamReader(fileIn);
            char[] inputBuffer= new char[100];
            int charRead;

            while ( (charRead=InputRead.read( inputBuffer ))>0 )
            {
                // char to string conversion
                String readstring=String.copyValueOf( inputBuffer,0,charRead );
                s=s+readstring;
            }
            InputRead.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            s=e.getMessage();
        }

        return s;
    }


    /**
     * Reports the completed action; params must be mob, lev, aid and adname, in that order, to
     * line up with the four names.
     */
    class AsyncTaskMobileActionAdd extends AsyncTask< String,Void,String >
    {
        ProgressDialog pp=new ProgressDialog( ActionTabMobileActivity.this );

        @Override
        protected String doInBackground( String... params )
        {
            String[] vars={ "mobno" , "userlevel" , "type" , "adname"};
            return bb.executeBSMethod( "AddMobileAction" , vars, params );
        }

        @Override
        protected void onPostExecute( String result )
        {
            if ( pp.isShowing() )
            {
                pp.cancel();
            }

            // Only the exact reply "Yes" counts as success; any other reply is shown to the user
            // and no total is fetched.
            if(result.equals( "Yes" )==true)
            {
                new AsyncTaskMobileActionTotal().execute(mob,lev,aid);
            }
            else
            {
                Toast.makeText( getApplicationContext() , result , Toast.LENGTH_LONG ).show();
            }
        }

        @Override
        protected void onPreExecute()
        {
            pp.setTitle( "Action Adding" );
            pp.setCancelable( false );
            pp.show();
        }
    }


    /**
     * Fetches the new completed count for this action, passes it to updateActionInfo and then
     * closes the activity, whether or not the file was updated.
     */
    class AsyncTaskMobileActionTotal extends AsyncTask<String,Void,String>
    {
        ProgressDialog pp=new ProgressDialog( ActionTabMobileActivity.this );

        @Override
        protected String doInBackground(String... params) {
            String[] vars = {"mobno","userlevel","type"};
            return bb.executeBSMethod("GetMobileActionTotal",vars,params);
        }

        @Override
        protected void onPostExecute(String result)
        {
            if(pp.isShowing()==true)
            {
                pp.cancel();
            }
            // The reply is used as the completed count as it comes and is compared with the
            // entry's total as a string.
            updateActionInfo( result );
            finish();
        }

        @Override
        protected void onPreExecute()
        {
            pp.setTitle("Action Updating");
            pp.setCancelable(false);
            pp.show();
        }
    }


    /**
     * Expects a reply with exactly three comma-separated parts: ad name, package and class. For
     * example, "R-x,a.b,AdActivity" fills the three fields and enables Start. Any other number of
     * parts is shown as a toast, and Start stays disabled.
     */
    class AsyncTaskLoadNewAd extends AsyncTask<String,Void,String>
    {
        ProgressDialog pp=new ProgressDialog(ActionTabMobileActivity.this);

        @Override
        protected String doInBackground(String... params) {
            String[] vars = {"mobno","userlevel","type"};
            return bb.executeBSMethod("LoadNewMobileAd",vars,params);
        }

        @Override
        protected void onPostExecute(String result)
        {
            if(pp.isShowing()==true)
            {
                pp.cancel();
            }

            String[] cols= result.split(",");
            if(cols.length==3)
            {
                adname=cols[0];
                pname=cols[1];
                cname=cols[2];

                btn1.setEnabled(true);
            }
            else
            {
                Toast.makeText(getApplicationContext(),result,Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute()
        {
            pp.setTitle("Request Processing");
            pp.setCancelable(false);
            pp.show();
        }
    }
}
