/*
 * A FirebaseJobDispatcher job that copies its tag into the vale column of tbl_settings row 3. That
 * is the same row the messaging service writes app status to. Any failure is only logged.
 */
package com.evnenia.entice.shivsena;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import java.util.HashMap;

public class MyJobService extends JobService {

    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        try {
            // The job tag carries the value stored in the settings table
            String msg = jobParameters.getTag();

            String settingsId="3";
            MyDbHelper mydb = new MyDbHelper(getApplicationContext());
            HashMap<String,String> values = new HashMap<>();
            values.put("vale",msg);
            mydb.updateRecord(values,"tbl_settings","_id="+settingsId);
        }catch (Exception e){Log.d(TAG,e.getMessage());}
        // Returning false tells the dispatcher the work finished within this call, so no
        // jobFinished call is expected.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks the dispatcher not to reschedule the job if it is stopped early.
        return false;
    }
}
