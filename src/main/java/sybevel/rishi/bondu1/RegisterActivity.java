/*
 * Registers a new account from a mobile number, a password typed twice and a checked terms box. A
 * hint shows only while the number field has focus, and the checkbox text turns green when checked
 * and red when cleared. On submit the checks run in order: empty fields or an unchecked box give
 * one message, then a password mismatch gives another. Only after both pass is a device ID read
 * and WebAsync run with "doRegister". The reply "Success" opens FirstActivity and closes this
 * screen; any other reply is shown as a toast.
 */
package sybevel.rishi.bondu1;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import sybevel.rishi.bondu1.codelogic.BonduWebServiceCall;
import sybevel.rishi.bondu1.codeutil.AppUtil_UniqueID;

public class RegisterActivity extends AppCompatActivity {

    BonduWebServiceCall bb = new BonduWebServiceCall("user");
    Button btn1; CheckBox chb; EditText txtmob, txtpwd, txtrpwd; TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    setContentView(R.layout.activity_register); setTitle("User Registration");
        tv = (TextView) findViewById(R.id.tv_register_info);
        txtmob = (EditText) findViewById(R.id.txt_register_mobno);   txtpwd = (EditText) findViewById(R.id.txt_register_pwd);   txtrpwd = (EditText) findViewById(R.id.txt_register_rpwd);
        // btn1 is looked up again below; only the register button gets the click listener.
        chb=(CheckBox) findViewById(R.id.chb_register_tc);   btn1 = (Button) findViewById(R.id.btn_login_signin);
        txtmob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            if(b)   {  tv.setVisibility(View.VISIBLE);  }
            else {  tv.setVisibility(View.GONE); }
            } });
        chb.setOnClickListener( new View.OnClickListener() { public void onClick(View view) {  if(chb.isChecked()) { chb.setTextColor(Color.parseColor("#0c4404")); }
            else  { chb.setTextColor(Color.parseColor("#bd100a")); }  }
        } );
        btn1= (Button) findViewById(R.id.btn_register_register);
        btn1.setOnClickListener(new View.OnClickListener() {  public void onClick(View view) {
        String mob = txtmob.getText().toString();  String pwd = txtpwd.getText().toString(); String rpwd = txtrpwd.getText().toString();
        // Only mob and pwd lengths are checked; an empty retyped password is caught by the
        // equality test instead.
        if(mob.length() > 0  && pwd.length() > 0 && chb.isChecked())
        {    if(pwd.equals(rpwd))
        {  String uid = AppUtil_UniqueID.getDeviceUniqueID(RegisterActivity.this);  new WebAsync().execute(mob,pwd,uid); }
            else  {    Toast.makeText(getApplicationContext(), "Password and Re-type password does not match",Toast.LENGTH_LONG).show();  }  }
        else  {   Toast.makeText(getApplicationContext(),"Pls fill all fields",Toast.LENGTH_LONG).show();   }  } } );
   }   class WebAsync extends AsyncTask<String,Void,String>
    {
        ProgressDialog pp = new ProgressDialog(RegisterActivity.this);
        /**
         * params must arrive as mob, pwd, uid to line up with vars by position.
         */
        @Override    protected String doInBackground(String... params) {  String[] vars = new String[]{"mobno","pwd","uid"};  return bb.executeBSMethod("doRegister",vars,params); }
        /**
         * Finishing after starting FirstActivity removes this screen from the back stack.
         */
        @Override    protected void onPostExecute(String result) {   if (pp.isShowing()) pp.cancel();  if(result.equals("Success"))
           {  startActivity(new Intent(RegisterActivity.this,FirstActivity.class)); finish();}
           else  {   Toast.makeText(getApplicationContext(),result,Toast.LENGTH_LONG).show();  } }
        @Override   protected void onPreExecute() {  pp.setTitle("Request Processing");  pp.setCancelable(false);  pp.show();  }  }
}
