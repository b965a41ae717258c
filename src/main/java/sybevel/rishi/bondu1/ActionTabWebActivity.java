/*
 * Runs one web action and credits it when the user comes back. Start either opens an .aspx page
 * with the user's ids in the query, or fetches a YouTube video id from the service and plays it;
 * both paths set isbtnClicked. When the activity resumes, onResume measures the whole seconds
 * since the click. For "web-youtubevideo" it needs at least 40 seconds before asking for the new
 * total; other actions ask at once. The total task writes the count into the JSON task file fn and
 * finishes the activity.
 */
package sybevel.rishi.bondu1;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;

import sybevel.rishi.bondu1.codelogic.BonduWebServiceCall;
import sybevel.rishi.bondu1.codelogic.DailyTaskTab;
import sybevel.rishi.bondu1.codeutil.AppUtil_JSONParser;

public class ActionTabWebActivity extends AppCompatActivity {

    Button btn1,btn2;
    BonduWebServiceCall bb = new BonduWebServiceCall("action");

    /**
     * Filled from the intent extras; url decides what Start does.
     */
    String mob="",aid="",aname="",fn="",lev="",url="",help="";

    /**
     * Set only just before the user leaves for the page or the video, so onResume reacts only to
     * returns from those; onResume clears it on each such return.
     */
    boolean isbtnClicked=false;
    String youtubeid="";

    /**
     * time1 holds the click time in milliseconds and time2 the resume time; their difference gives
     * the viewing time.
     */
    long time1=0,time2=2;


    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_action_tab_web );

        Intent ii = getIntent();
        mob = ii.getStringExtra( "mob" );
        aid = ii.getStringExtra( "aid" );
        aname = ii.getStringExtra( "aname" );
        fn = ii.getStringExtra( "fn" );
        lev = ii.getStringExtra( "lev" );
        url = ii.getStringExtra( "url" );
        help = ii.getStringExtra( "help" );

        setTitle( aname );

        btn1 = (Button) findViewById( R.id.btn_action_tabweb_start );
        btn2 = (Button) findViewById( R.id.btn_action_tabweb_help );

        btn1.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        // Recorded on every click, including the unavailable case; it is used only
                        // when isbtnClicked is later true.
                        time1= Calendar.getInstance().getTimeInMillis();

                        // "n/a" means the action is unavailable, an http URL ending in ".aspx"
                        // opens a page, and a URL ending in "youtubeid" fetches a video id. Any
                        // other url does nothing.
                        if ( url!=null && url.equals( "n/a" )==true)
                        {
                            String ss = "The action '" + aname + "' not available, please check back a day or two!";
                            Toast.makeText( getApplicationContext() , ss , Toast.LENGTH_LONG ).show();
                        }
                        else if(url!=null && url.startsWith( "http" )==true && url.endsWith( ".aspx" )==true)
                        {
                            isbtnClicked=true;
                            // The id joins the mobile number, level and action id with commas; mob
                            // "123", lev "1" and aid "web-x" give "?id=123,1,web-x".
                            String url2=url+"?id="+mob+","+lev+","+aid;
                            startBrowser(url2);
                        }
                        else if(url!=null && url.endsWith( "youtubeid" )==true)
                        {
                            // isbtnClicked is not set here; the task sets it only after it
                            // receives a non-empty id.
                            new AsyncTaskWebYoutubeID().execute();
                        }
                    }
                } );

        btn2.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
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
     * Tries one browser package first; if it is not installed, the package is cleared so any app
     * that handles VIEW can open the URL.
     */
    private void startBrowser(String url)
    {
        Intent i = new Intent( Intent.ACTION_VIEW, Uri.parse(url) );
        i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        i.setPackage( "com.android.chrome" );

        try
        {
            startActivity( i );
        }
        catch( ActivityNotFoundException e )
        {
            i.setPackage( null );
            startActivity( i );
        }
    }

    /**
     * Tries the YouTube app scheme, then falls back to the web watch URL for the same id.
     */
    private void startHelpVideo(String vid)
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
     * Stores comp as the completed count of the first entry matching aid in fn, and marks it
     * "Completed" when comp equals its total. It writes only when both the old and the new JSON
     * text are wrapped in braces.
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
     * Overwrites the private file; failures are shown as a toast and are not passed on.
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
     * Reads the file in chunks of up to 100 characters; on an exception it returns the exception
     * message, which updateActionInfo rejects by its shape.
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
     * Also runs on first start, when isbtnClicked is still false, so nothing happens until the
     * user returns from a started page or video.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if(isbtnClicked==true)
        {
            time2= Calendar.getInstance().getTimeInMillis();

            // Example: click at 1000 ms and resume at 45500 ms give 44500 ms, which is 44 s,
            // enough for the 40-second rule. A gap of 39999 ms gives 39 s and fails.
            long time3=time2-time1;

            // whole seconds elapsed since the start button was clicked
            long sec=time3/1000;

            if(aid.equals("web-youtubevideo")==true)
            {
                if(sec>=40)
                {
                    isbtnClicked=false;
                    youtubeid="";
                    new AsyncTaskWebActionTotal().execute(mob,lev,aid);
                }
                else
                {
                    isbtnClicked=false;
                    youtubeid="";
                    Toast.makeText(getApplicationContext(),"You must watch a video atleast 40 seconds!",Toast.LENGTH_LONG).show();
                }
            }
            else if(aid.equals("web-youtubevideo")!=true)
            {
                isbtnClicked=false;
                youtubeid="";
                new AsyncTaskWebActionTotal().execute(mob,lev,aid);
            }
        }
    }


    /**
     * Sends only the method name; a non-empty reply is taken as the video id, marks the click and
     * plays it, while an empty reply is shown as a toast.
     */
    class AsyncTaskWebYoutubeID extends AsyncTask< String,Void,String >
    {
        ProgressDialog pp=new ProgressDialog( ActionTabWebActivity.this );

        @Override
        protected String doInBackground( String... params )
        {
            String[] vars=null;
            return bb.executeBSMethod( "GetYoutubeVideoID" , vars , params );
        }

        @Override
        protected void onPostExecute( String result )
        {
            if ( pp.isShowing() )
            {
                pp.cancel();
            }

            if( result!=null && result.length()>0 )
            {
                youtubeid=result;

                if( youtubeid!=null && youtubeid.length()>0 )
                {
                    Toast.makeText( getApplicationContext() , "Start - " + youtubeid , Toast.LENGTH_LONG ).show();

                    isbtnClicked=true;
                    startHelpVideo(youtubeid);
                }
            }
            else
            {
                Toast.makeText( getApplicationContext() , result , Toast.LENGTH_LONG ).show();
            }
        }

        @Override
        protected void onPreExecute()
        {
            pp.setTitle( "Request Processing" );
            pp.setCancelable( false );
            pp.show();
        }
    }


    /**
     * Sends mob, lev and aid, stores the reply as the completed count through updateActionInfo,
     * then finishes the activity.
     */
    class AsyncTaskWebActionTotal extends AsyncTask<String,Void,String>
    {
        ProgressDialog pp=new ProgressDialog(ActionTabWebActivity.this);

        @Override
        protected String doInBackground(String... params) {
            String[] vars = {"mobno","userlevel","type"};
            return bb.executeBSMethod("GetWebActionTotal",vars,params);
        }

        @Override
        protected void onPostExecute(String result)
        {
            if(pp.isShowing()==true)
            {
                pp.cancel();
            }
            updateActionInfo( result );
            finish();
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
