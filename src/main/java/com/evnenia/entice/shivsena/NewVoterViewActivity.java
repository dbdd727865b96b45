/*
 * Shows one voter's name, mobile number and address, taken as strings from the launching intent's
 * extras, in three text views under a toolbar that has an up button.
 */
package com.evnenia.entice.shivsena;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

public class NewVoterViewActivity extends AppCompatActivity {
    TextView txtNvname,txtNvMobile,txtNvAddress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_voter_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txtNvname=(TextView)findViewById(R.id.txtNvName);
        txtNvMobile=(TextView)findViewById(R.id.txtNvMobile);
        txtNvAddress=(TextView)findViewById(R.id.txtNvaddress);
        // With no extras at all, the views keep their layout text. A missing key sets an empty
        // string rather than null.
        Bundle intentBundle=getIntent().getExtras();
        if(intentBundle!=null){
            txtNvname.setText(intentBundle.getString("nvName",""));
            txtNvMobile.setText(intentBundle.getString("nvMobile",""));
            txtNvAddress.setText(intentBundle.getString("nvAddress",""));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

}
