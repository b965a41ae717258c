/*
 * Clears saved level progress when the button is pressed, by deleting the two app-private files
 * named in the fn1 and fn2 extras, then reports and closes. Errors during deletion are ignored, so
 * the toast and finish happen whether or not the files were removed.
 */
package sybevel.rishi.bondu1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

public class ResetLevelActionActivity extends AppCompatActivity {
Button btn1; String fn1=""; String fn2="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {  super.onCreate(savedInstanceState); setContentView(R.layout.activity_reset_level_action);
        setTitle("Reset Level To Default");
        Intent intent= getIntent(); fn1=intent.getStringExtra("fn1"); fn2=intent.getStringExtra("fn2");
        btn1=(Button) findViewById(R.id.btn_reset_clear);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    File file= getBaseContext().getFileStreamPath(fn1);
                    // A file that does not exist is skipped.
                    if (file.exists())  file.delete();
                    File file2= getBaseContext().getFileStreamPath(fn2);
                    if (file2.exists())  file2.delete();

                }
                catch(Exception e){}
                Toast.makeText(getApplicationContext(),"Reset Finish",Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
    /**
     * Checks the same app-private file location that the reset deletes from.
     */
    public boolean fileExist(String fname){
        File file = getBaseContext().getFileStreamPath(fname);
        return file.exists();
    }
}
