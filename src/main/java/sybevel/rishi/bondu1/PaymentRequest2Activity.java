/*
 * Sends a payment request for the user's number and level, with the payment method chosen in a
 * radio group. A submit click takes the checked button's label as pm, uses the mobile number as
 * pv, and starts AsyncSendRequest. That task calls "SendPaymentRequest" off the main thread behind
 * a dialog the user cannot dismiss. Exactly "Yes" closes the screen with a confirmation toast; any
 * other reply is shown as is and the screen stays open for another try.
 */
package sybevel.rishi.bondu1;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import sybevel.rishi.bondu1.codelogic.BonduWebServiceCall;

public class PaymentRequest2Activity extends AppCompatActivity {
    private RadioGroup radioGroup; private RadioButton radioButton; Button btn1;
    /**
     * Built with "util", unlike the login and registration screens, which use "user".
     */
    BonduWebServiceCall bb= new BonduWebServiceCall("util");
    String mob=""; String lev=""; String pm=""; String pv="";
    @Override
    protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_request2); setTitle("Select/Update Payment Options");
        Intent ii= getIntent(); mob=ii.getStringExtra("mob"); lev=ii.getStringExtra("lev");
        radioGroup=(RadioGroup) findViewById(R.id.rg_pr2_pmthod); btn1=(Button) findViewById(R.id.btn_pr2_submit);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedId =radioGroup.getCheckedRadioButtonId();
                radioButton= (RadioButton) findViewById(selectedId);
                // The payment value sent is always the mobile number itself, whatever method is
                // selected.
                pm= radioButton.getText().toString(); pv=mob;
                Toast.makeText(getApplicationContext(), pm , Toast.LENGTH_LONG).show();
                new AsyncSendRequest().execute(mob,lev,pm,pv);
            }
        });
    }
    class AsyncSendRequest extends AsyncTask<String, Void , String>
    {
        ProgressDialog pp = new ProgressDialog(PaymentRequest2Activity.this);
        @Override
        protected String doInBackground(String... params) {
            // Names match params by position, so the call must pass mob, lev, pm and pv in that
            // order, as onClick does.
            String[] vars = new String[]{"mobno","userlevel","pmethod","pvalue"};
            return bb.executeBSMethod("SendPaymentRequest",vars , params);
        }

        @Override
        protected void onPostExecute(String result) {
            if (pp.isShowing()) pp.cancel();
            // The comparison is exact and case-sensitive, so a reply such as "yes" is shown as an
            // error message.
            if(result.equals("Yes"))
            {
                Toast.makeText(getApplicationContext(),"Your request has been submitted",Toast.LENGTH_LONG).show();
                finish();
            }
            else
            {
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
