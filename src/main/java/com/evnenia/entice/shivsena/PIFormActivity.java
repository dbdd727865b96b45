/*
 * Builds and submits a multi-step survey form for one village. Loading starts in onCreate with
 * getVillages. Its list fills the village spinner. Each village selection calls getPiForm, which
 * fetches that village's questions and hands them to createForm. createForm builds one section per
 * step, giving each question a widget whose view id is the question id. Widget listeners write
 * answers back into the shared lstQuestions through assignAnswer. The submit button shows one
 * section per click, then collects every answer into piFormAnswers records and posts them as JSON
 * through saveAnswers.
 */
package com.evnenia.entice.shivsena;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evnenia.entice.shivsena.spinnerAdapters.villagesSpinnerAdapter;
import com.evnenia.entice.shivsena.uiHelpers.myFunctions;
import com.evnenia.entice.shivsena.webClasses.FormQuestions;
import com.evnenia.entice.shivsena.webClasses.Villages;
import com.evnenia.entice.shivsena.webClasses.piFormAnswers;
import com.evnenia.entice.shivsena.widget.MultiSelectSpinner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PIFormActivity extends AppCompatActivity {


    /**
     * Holds the activity itself, so anonymous listeners can build views, dialogs and requests
     * without qualifying the outer instance.
     */
    Context ctx;
    Gson gson;//for parsing json
    /**
     * Set only by the village spinner listener; getPiForm reads it for its request and the submit
     * handler reads it for every answer record.
     */
    Villages selectedVillage = null;//this is for choosing the village
    CoordinatorLayout coordinatorLayout;
    /**
     * One dialog reference shared by all three requests; each request re-initialises it through
     * myFunctions and each of its callbacks dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Shared by every date question, so a date picker opens at the last date chosen in any date
     * field, or today before any choice.
     */
    Calendar myCalendar;//only used for date
    LinearLayout layMain;//the main layout where all questions and sections are to be created

    /**
     * Stays null until the first questions load, and is replaced on every village change. Its
     * givenAnswer fields are the live answer store written by widget listeners.
     */
    ArrayList<FormQuestions> lstQuestions;
    /**
     * The visibility loops read entry a-1 as the section for step a. That matches when questions
     * arrive ordered by step, because createForm appends one section for each change of step
     * number.
     */
    ArrayList<LinearLayout> lstSections;

    /**
     * Largest stepNo found by createForm; it stays 1 when no question has a step above 1.
     */
    int maxStep=1;
    /**
     * One-based index of the visible section; a value of maxStep+1 means the form is being
     * submitted.
     */
    int currentStep=1;

    Spinner spinVillages;
    Button btnSubmit;
    NestedScrollView layScroll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piform);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Created before any request runs, because createForm and the visibility loops only clear
        // and index this list.
        lstSections=new ArrayList<>();
        ctx=this;
        gson=new Gson();
        coordinatorLayout=findViewById(R.id.coordinatorLayout);
        myCalendar = Calendar.getInstance();//this is for date
        layMain=findViewById(R.id.layMain);
        spinVillages=findViewById(R.id.spinVillages);
        btnSubmit=findViewById(R.id.btnSubmit);
        layScroll=findViewById(R.id.layScroll);

        // The step is increased before the branch is chosen. With maxStep=3, clicks move 1→2
        // ("Next", show 2), 2→3 ("Submit", show 3), then 3→4 (send). With maxStep=1 the first
        // click goes straight to sending.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // No form yet (the questions did not load): there is nothing to show or send.
                    if(lstQuestions==null){return;}

                    currentStep++;
                    // Resets the scroll so the newly shown section starts at its first card rather
                    // than at the old scroll offset.
                    layScroll.scrollTo(0,0);
                    //so we are still on some section, let's check at which step we are and if needed, show next or submit
                    if(currentStep< maxStep){
                        btnSubmit.setText("Next");

                        for(int a=1;a<=maxStep;a++){

                            //for current step we have to show rest hide. If max=3 and current=2 then show 2 hide 1 3
                            if(a!=currentStep){lstSections.get(a-1).setVisibility(View.GONE);}
                            else{lstSections.get(a-1).setVisibility(View.VISIBLE);}
                        }
                    }
                    else if(currentStep== maxStep){
                        btnSubmit.setText("Submit");


                        for(int a=1;a<=maxStep;a++){

                            //for current step we have to show rest hide. If max=3 and current=3 then show 3 hide 1 2
                            if(a!=currentStep){lstSections.get(a-1).setVisibility(View.GONE);}
                            else{lstSections.get(a-1).setVisibility(View.VISIBLE);}
                        }
                    }
                    else {

                        //final submission, show all hide none of sections
                        for(int a=1;a<=maxStep;a++){
                            // Every section is shown again before collecting answers, so the whole
                            // form is on screen while the request runs.
                            lstSections.get(a-1).setVisibility(View.VISIBLE);
                        }

                        //now create FormAnswers
                        ArrayList<piFormAnswers> lst=new ArrayList<piFormAnswers>();
                        // Builds one record per question, whether or not the user touched it. An
                        // untouched field sends whatever givenAnswer already holds.
                        for(FormQuestions fq:lstQuestions){

                            //process multiple choice answers
                            if(fq.ansType.equals("Multiple Choice")){
                                // The lookup works because createForm gave this widget the
                                // question id. Sections hidden with GONE stay in the view tree, so
                                // the lookup still finds them.
                                MultiSelectSpinner multiSelectSpinner=findViewById(fq.id);
                                List<String> items=multiSelectSpinner.getSelectedStrings();
                                String answers="";
                                for(String item:items){
                                    answers+=item+",";
                                }
                                fq.givenAnswer=answers;
                            }



                            piFormAnswers fa=new piFormAnswers();
                            fa.androidapps_id=MyConstants.androidapps_id;
                            fa.questionId=fq.id;
                            fa.userId=MyConstants.loggedUser.id;
                            // Every answer is saved with the village the spinner shows.
                            fa.villageId=selectedVillage.id;

                            fa.answer=fq.givenAnswer;
                            lst.add(fa);
                        }

                        // The whole list goes as one JSON array string, which saveAnswers sends as
                        // a single form field.
                        String json=gson.toJson(lst);
                        // If saving fails, currentStep stays above maxStep, so the next click
                        // lands in this branch again and resends.
                        saveAnswers(json);
                    }

            }
        });

        getVillages();

    }

    /*
        This creates the form from the loaded questions. Every step gets its own section layout,
        each question is shown in a card inside the section of its step.
     */

    private void createForm() {
        //1 remove old sections
        lstSections.clear();
        // Reset so that a village with fewer steps does not inherit the step count of the form
        // built before it.
        maxStep=1;

        /*
        In LinearLayout, on the main activity, we will add so many questions. This is the main layout.
        On top of that, we will add a new item. This will be another layout with all the questions of the current section.
        This new layout will be created in loop. It does not need to be saved here.
        So, we will clear the old sections on main layout and then create new layouts per section
         */

        layMain.removeAllViews();


        //this is for the sections

        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The first section begins empty and is only attached to layMain when the step number
        // changes or the loop ends.
        LinearLayout laySection=new LinearLayout(ctx);
        laySection.setOrientation(LinearLayout.VERTICAL);


        //the below is used to create step separately
        int currentStepNo=1;


        for(FormQuestions q:lstQuestions){

            //create a new layout to hold everything
            LinearLayout myLayout=new LinearLayout(ctx);
            myLayout.setOrientation(LinearLayout.VERTICAL);

            //create a cardview out of it
            CardView card = new CardView(ctx);
            // Each question sits in its own card with 20 px margins, so cards stay visually
            // separate inside a section.
            LinearLayout.LayoutParams cardParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1);
            cardParams.setMargins(20,20,20,20);
            card.setLayoutParams(cardParams);
            card.setRadius(9);
            card.setContentPadding(15, 15, 15, 15);
            card.setMaxCardElevation(15);
            card.setCardElevation(9);

            //create max step
            if(maxStep<q.stepNo){maxStep=q.stepNo;}

            //step changed, close the current section
            if(currentStepNo!=q.stepNo){
                currentStepNo=q.stepNo;
                layMain.addView(laySection);//save it and create a new field
                lstSections.add(laySection);

                //start a new layout for the next section
                laySection=new LinearLayout(ctx);
                laySection.setOrientation(LinearLayout.VERTICAL);
            }





            //add question
            TextView tempValue=new TextView(ctx);
            tempValue.setText(q.question);
            tempValue.setPadding(20,20,20,5);
            LinearLayout.LayoutParams questionParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            questionParams.setMargins(20,20,20,5);
            tempValue.setLayoutParams(questionParams);
            myLayout.addView(tempValue);


            // Maps the server's answer-type text to a widget kind. Any text not listed stays -1
            // and falls to the default free-text field.
            int ansType=-1;
            switch(q.ansType){
                case "Date":
                    ansType=2;
                    break;
                case "Multiple Choice":
                    ansType=1;
                    break;
                case "Select":
                    ansType=0;
                    break;
                case "Time":
                    ansType=3;
                    break;
            }

            switch(ansType){
                case 0:
                    //select, options come from .ansValues.split("\n")
                    String[] arr=q.ansValues.split("\n");
                    List<String> lst = new ArrayList<String>();
                    for(String temp : arr){lst.add(temp);}

                    final Spinner spin = new Spinner(ctx);
                    spin.setPadding(10,10,10,10);

                    // The view id doubles as the question key. assignAnswer and the submit-time
                    // findViewById rely on it, so question ids must be distinct.
                    spin.setId(q.id);
                    spin.setPrompt("Select");
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_dropdown_item, lst);
                    spin.setAdapter(adapter);
                    LinearLayout.LayoutParams spinParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    spinParams.setMargins(10,10,10,10);
                    spin.setLayoutParams(spinParams);

                    // The Spinner also reports its initial selection, so the first option can be
                    // recorded as the answer even if the user never opens the list.
                    spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // The trimmed option text is stored, not its position.
                            assignAnswer(spin.getId(),spin.getSelectedItem().toString().trim());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    myLayout.addView(spin);

                    break;
                case 1:
                    //multiple, options come from .ansValues.split("\n")
                    String[] choices=q.ansValues.split("\n");


                    // The choices are passed as the array split from ansValues. The selection is
                    // read from this widget only at final submit.
                    final MultiSelectSpinner mySpin=new MultiSelectSpinner(ctx);
                    mySpin.setPrompt("Select");
                    mySpin.setItems(choices);
                    mySpin.setId(q.id);

                    mySpin.setPadding(10,10,10,10);
                    LinearLayout.LayoutParams multiSpinParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    multiSpinParams.setMargins(10,10,10,10);
                    mySpin.setLayoutParams(multiSpinParams);

                    myLayout.addView(mySpin);



                    break;
                case 2:
                    //date
                    final TextView valueTDate = new TextView(ctx);
                    valueTDate.setText("Select Date");
                    valueTDate.setId(q.id);
                    valueTDate.setPadding(10,10,10,10);
                    LinearLayout.LayoutParams dateParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    dateParams.setMargins(10,10,10,10);
                    valueTDate.setLayoutParams(dateParams);

                    final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            // monthOfYear from the picker is zero-based, as Calendar.MONTH
                            // expects, so month index 2 is formatted as "03".
                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, monthOfYear);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            // A fixed dd/MM/yyyy pattern with Locale.US gives ASCII digits
                            // whatever the device language is.
                            String myFormat = "dd/MM/yyyy";
                            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                            // The same formatted string is stored as the answer and shown on the
                            // label, so what the user sees is what gets sent.
                            assignAnswer(valueTDate.getId(),sdf.format(myCalendar.getTime()));
                            valueTDate.setText(sdf.format(myCalendar.getTime()));

                        }

                    };

                    valueTDate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog opens at the shared calendar's current value, which is
                            // today at first and later the last date set in any date question.
                            new DatePickerDialog(ctx, date, myCalendar
                                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                        }
                    });

                    myLayout.addView(valueTDate);




                    break;
                case 3:
                    //time

                    final TextView valueTime = new TextView(ctx);
                    valueTime.setText("Select Time");
                    valueTime.setId(q.id);
                    valueTime.setPadding(10,10,10,10);
                    LinearLayout.LayoutParams timeParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    timeParams.setMargins(10,10,10,10);
                    valueTime.setLayoutParams(timeParams);

                    valueTime.setOnClickListener(new View.OnClickListener() {

                        @Override

                        public void onClick(View v) {
                            // Unlike the date picker, this always opens at the current clock time,
                            // not at the previously chosen value.
                            Calendar mcurrentTime = Calendar.getInstance();
                            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                            int minute = mcurrentTime.get(Calendar.MINUTE);
                            TimePickerDialog mTimePicker;
                            mTimePicker = new TimePickerDialog(ctx, new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                    // Hour and minute are joined without zero padding, so 9 and 5
                                    // give "9:5".
                                    assignAnswer(valueTime.getId(),selectedHour+":"+selectedMinute);
                                    valueTime.setText( selectedHour + ":" + selectedMinute);
                                }
                            }, hour, minute, true);//24 hour time
                            mTimePicker.setTitle("Select Time");
                            mTimePicker.show();

                        }
                    });


                    myLayout.addView(valueTime);
                    break;
                default:
                    //text
                    final EditText myEditText=new EditText(ctx);
                    myEditText.setId(q.id);
                    myEditText.setPadding(10,10,10,10);
                    LinearLayout.LayoutParams textParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textParams.setMargins(10,10,10,10);
                    myEditText.setLayoutParams(textParams);

                    myEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                            // Every keystroke overwrites the stored answer with the full trimmed
                            // text, so the last edit always wins.
                            assignAnswer(myEditText.getId(),charSequence.toString().trim());
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });

                    myLayout.addView(myEditText);

                    break;
            }


            // The card holds the question label and its widget and is added to the section of the
            // current step.
            card.addView(myLayout);
            laySection.addView(card);
        }

        //add the last step to layMain
        layMain.addView(laySection);
        lstSections.add(laySection);



    }



    /**
     * Linear scan for the first question with this id. An id with no match leaves every answer
     * unchanged.
     */
    private void assignAnswer(int id, String answer){
        for(FormQuestions fq:lstQuestions){
            if(fq.id==id){
                fq.givenAnswer=answer;
                break;
            }
        }
    }



    /**
     * The adapter is attached only after the village list arrives, which is what triggers the
     * first automatic selection.
     */
    private void attachVillageAdapter(ArrayList<Villages> lstVillages) {
        villagesSpinnerAdapter villageAdapter = new villagesSpinnerAdapter(ctx, lstVillages);
        spinVillages.setAdapter(villageAdapter);

        spinVillages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Every selection rebuilds the form through getPiForm, including the one made when
                // the adapter is attached. Changing village discards answers already entered,
                // because lstQuestions is replaced.
                selectedVillage = (Villages)adapter.getAdapter().getItem(position);

                getPiForm();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg) {

            }
        });
    }
    /**
     * Requests the village list by GET, with the logged user's laid appended to the path.
     */
    public void getVillages(){
        progressDialog = myFunctions.initialiseProgressDialog(progressDialog, ctx, "Please wait");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The logged user's laid is appended as a path segment.
        String url = MyConstants.webServerUrl + "getPIVillages/"+String.valueOf(MyConstants.loggedUser.laid);
        RequestQueue queue = MySingleton.getInstance(ctx).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Responses share one envelope. isException flags a server error and result
                    // carries either its message or the payload as a JSON string.
                    myResults res=gson.fromJson(response,myResults.class);
                    // A server-side error is turned into an exception so that the catch shows its
                    // message in a snackbar.
                    if(res.isException){throw new Exception(res.result);}

                    Type t = new TypeToken<ArrayList<Villages>>() {
                    }.getType();
                    // The payload is a JSON string inside the envelope, so it is parsed a second
                    // time with a list type token.
                    ArrayList<Villages> lstVillages=gson.fromJson(res.result, t);

                    attachVillageAdapter(lstVillages);

                    if(progressDialog!=null)
                        progressDialog.dismiss();
                } catch (Exception ex) {
                    myFunctions.showErrorSnackbar(coordinatorLayout,ctx, ex.getMessage());
                }
                // Repeats the dismiss so the dialog also closes on the catch path, where the
                // earlier dismiss was skipped.
                if(progressDialog!=null){progressDialog.dismiss();}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {

                if(progressDialog!=null)
                    progressDialog.dismiss();
                // Network or HTTP failures only show a snackbar; the village spinner then stays
                // without an adapter.
                myFunctions.showErrorSnackbar(coordinatorLayout, ctx, e.toString() + " " + e.getMessage());

            }
        });

        // Each request uses the shared retry policy from MyConstants.
        stringRequest.setRetryPolicy(MyConstants.setVolleyPolicy());
        queue.add(stringRequest);
    }
    /**
     * Fetches the questions for the selected village by POST. Its form parameters carry the
     * village id and the laid from appSettings, not the one from loggedUser.
     */
    public void getPiForm(){
        progressDialog = myFunctions.initialiseProgressDialog(progressDialog, ctx, "Please wait");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = MyConstants.webServerUrl + "getPiFormQuestions";
        RequestQueue queue = MySingleton.getInstance(ctx).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    myResults res=gson.fromJson(response,myResults.class);
                    if(res.isException){throw new Exception(res.result);}

                    Type t = new TypeToken<ArrayList<FormQuestions>>() {
                    }.getType();
                    // The new list replaces the old one before createForm, which reads
                    // lstQuestions and recomputes maxStep from it.
                    lstQuestions=gson.fromJson(res.result, t);
                    createForm();


                    // Reset after createForm so that each freshly loaded form starts at its first
                    // section.
                    currentStep=1;
                    // With only one step every section stays visible and the button text is left
                    // unchanged here.
                    if (maxStep != currentStep) {
                        btnSubmit.setText("Next");
                        //more than 1 sections, we will hide all other sections except 1st one
                        for (int a = 1; a <= maxStep; a++) {
                            // New sections are created visible, so every section except the first
                            // is hidden here.
                            if (a != currentStep) {
                                lstSections.get(a - 1).setVisibility(View.GONE);
                            }
                        }
                    }

                    if(progressDialog!=null)
                        progressDialog.dismiss();
                } catch (Exception ex) {
                    myFunctions.showErrorSnackbar(coordinatorLayout,ctx, ex.getMessage());
                }
                if(progressDialog!=null){progressDialog.dismiss();}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {

                if(progressDialog!=null)
                    progressDialog.dismiss();
                myFunctions.showErrorSnackbar(coordinatorLayout, ctx, e.toString() + " " + e.getMessage());

            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                // The selected village, the same one stored in each answer.
                params.put("villageId",String.valueOf(selectedVillage.id));
                // This laid comes from appSettings; getVillages takes its laid from loggedUser.
                params.put("laid",String.valueOf(MyConstants.appSettings.laid));
                return params;
            }

        };

        stringRequest.setRetryPolicy(MyConstants.setVolleyPolicy());
        queue.add(stringRequest);
    }
    /**
     * Posts the JSON answer array as the single form field "answers".
     */
    public void saveAnswers(final String json){
        progressDialog = myFunctions.initialiseProgressDialog(progressDialog, ctx, "Please wait");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = MyConstants.webServerUrl + "savePiFormAnswers";
        RequestQueue queue = MySingleton.getInstance(ctx).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    myResults res=gson.fromJson(response,myResults.class);
                    if(res.isException){throw new Exception(res.result);}

                    // Shows the server's success message from the envelope's result field.
                    Toast.makeText(ctx, res.result, Toast.LENGTH_LONG).show();
                    if(progressDialog!=null)
                        progressDialog.dismiss();


                    // Closes the screen only after the server reports success. On any error the
                    // activity stays open with the form filled in.
                    PIFormActivity.this.finish();


                } catch (Exception ex) {
                    myFunctions.showErrorSnackbar(coordinatorLayout,ctx, ex.getMessage());
                }
                // Dismisses again so the dialog also closes when the catch path skipped the first
                // dismiss.
                if(progressDialog!=null){progressDialog.dismiss();}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {

                if(progressDialog!=null)
                    progressDialog.dismiss();
                // A transport failure leaves currentStep past maxStep, so the next button click
                // resends the same answers.
                myFunctions.showErrorSnackbar(coordinatorLayout, ctx, e.toString() + " " + e.getMessage());

            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("answers",json);
                return params;
            }

        };

        // The answer post uses the same shared retry policy as the two load requests.
        stringRequest.setRetryPolicy(MyConstants.setVolleyPolicy());
        queue.add(stringRequest);
    }




}
