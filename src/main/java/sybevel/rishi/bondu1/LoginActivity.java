/*
 * Signs in a user whose mobile number arrives from the previous screen, then opens the home page.
 * onCreate reads the "mob" and "status" extras and locks the number field. The sign-in button is
 * enabled only when status is "Yes"; with "No" a status notice shows and the button stays
 * disabled. A click with both fields non-empty starts AsyncLogin, which calls "doLogin" off the
 * main thread. A reply shaped like a JSON object is saved to levelinfo.txt before HomePageActivity
 * starts with the same number; any other reply is shown as a toast.
 */
package sybevel.rishi.bondu1;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import sybevel.rishi.bondu1.codelogic.BonduWebServiceCall;
import sybevel.rishi.bondu1.codeutil.AppUtil_Date;

public class LoginActivity extends AppCompatActivity {
    /**
     * Built with "user"; every AsyncLogin started here uses this one instance.
     */
    BonduWebServiceCall bb = new BonduWebServiceCall("user");
    Button btn1; EditText txtmob; EditText txtpwd; TextView tvstatus;

    String mob=""; String pwd=""; String status="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("User Login");
        Intent ii= getIntent(); mob=ii.getStringExtra("mob");   status=ii.getStringExtra("status");

        tvstatus=(TextView) findViewById(R.id.tv_login_status);
        // The number comes from the launching intent and is locked, so the login is always for
        // that number.
        txtmob=(EditText) findViewById(R.id.txt_login_mobno); txtmob.setText(mob); txtmob.setEnabled(false);
        txtpwd=(EditText) findViewById(R.id.txt_login_pwd);
        btn1= (Button) findViewById(R.id.btn_login_signin);

        // A status other than "No" or "Yes" leaves the layout's default visibility and button
        // state.
        if(status.equals("No"))
        {
            tvstatus.setVisibility(View.VISIBLE);
            btn1.setEnabled(false);
        }
        else if(status.equals("Yes"))
        {
            tvstatus.setVisibility(View.GONE);
            btn1.setEnabled(true);
        }

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tmob=txtmob.getText().toString();
                String tpwd=txtpwd.getText().toString();
                if(tmob.length()>0 && tpwd.length()>0)
                {
                    // Stored in fields because onPostExecute reads mob after the request finishes.
                    mob=tmob; pwd=tpwd;
                    AppUtil_Date.getCurrentDate();
                    new AsyncLogin().execute(mob,pwd);
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Pls fill all fields",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Overwrites fn in app-private storage; a failure is printed and shown as a short toast
     * instead of thrown, so the caller carries on either way.
     */
    public void saveFile(String fn,String data)
    {
        try
        {
            FileOutputStream fileout=openFileOutput(fn, MODE_PRIVATE);
            OutputStreamWriter outputWriter=new OutputStreamWriter(fileout);
            outputWriter.write(data);
            outputWriter.close();
        }
        catch (Exception e)
        { e.printStackTrace(); Toast.makeText(getBaseContext(), e.getMessage(),Toast.LENGTH_SHORT).show(); }
    }

    class AsyncLogin extends AsyncTask<String,Void,String>
    {
        /**
         * Created per task, so each execute shows its own non-cancelable dialog from onPreExecute
         * until onPostExecute.
         */
        ProgressDialog pp = new ProgressDialog(LoginActivity.this);

        @Override
        protected String doInBackground(String... params) {
            String[] vars = new String[]{"mobno","pwd"};
            // Names pair with params by position, so params must be mob then pwd, as passed in
            // onClick.
            return bb.executeBSMethod("doLogin",vars,params);
        }

        @Override
        protected void onPostExecute(String result) {
            if (pp.isShowing()) pp.cancel();
            // Only a reply starting with "{" and ending with "}" counts as success; a plain text
            // reply is toasted instead.
            if(result.startsWith("{") && result.endsWith("}"))
            {
                txtpwd.setText("");
                saveFile("levelinfo.txt",result);
                Intent intent =new Intent(LoginActivity.this,HomePageActivity.class);
                intent.putExtra("mob",mob);
                startActivity(intent);
            }
            else Toast.makeText(getApplicationContext(),result,Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPreExecute() {
            pp.setTitle("Request Processing");
            pp.setCancelable(false);
            pp.show();
        }
    }
}
