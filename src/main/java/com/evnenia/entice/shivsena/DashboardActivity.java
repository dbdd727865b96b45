/*
 * Shows a dashboard of menu cards, three to a row, after loading the logged user's assigned parts
 * and an optional stored background image. onCreate calls getAppMenu, which posts to the server
 * for the menu list. On success the list is filtered by user type, rendered by setupMenu and its
 * raw JSON cached in prefManager. On a network error the cached JSON is used instead. Each time
 * setupMenu renders, it calls sendVoterFlags, which uploads flagged voter rows from the local
 * database and deletes them once the server reports no exception.
 */
package com.evnenia.entice.shivsena;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evnenia.entice.shivsena.appRegistration.PartsAssignedCls;
import com.evnenia.entice.shivsena.autoReplyCls.DatabaseHelper;
import com.evnenia.entice.shivsena.uiHelpers.ModifyDisplayMenu;
import com.evnenia.entice.shivsena.uiHelpers.myFunctions;
import com.evnenia.entice.shivsena.webClasses.AppMenu;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DashboardActivity extends AppCompatActivity {
    Gson gson;
    Context ctx;
    /**
     * Shared between getAppMenu and both of its Volley callbacks; it stays null when getAppMenu is
     * called with showProg false and no earlier dialog exists, hence the null checks before
     * dismiss.
     */
    ProgressDialog progressDialog;
    LinearLayout linear;
    CoordinatorLayout coordinatorLayout;
    ConstraintLayout act_dash;
    /**
     * Starts at 0 and is replaced by prefManager.getDBSet() at the end of the success listener in
     * getAppMenu, whether or not the menu parsed.
     */
    int dbVersion=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The designation is appended in parentheses only when it is non-null, e.g. name "A" with
        // designation "B" gives the title "A(B)".
        if(MyConstants.loggedUser.designation==null) {
            setTitle(MyConstants.loggedUser.name);
        }else{
            setTitle(MyConstants.loggedUser.name+"("+MyConstants.loggedUser.designation+")" );
        }
        ctx=this;
        gson=new Gson();

        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        act_dash=(ConstraintLayout)findViewById(R.id.act_dash);
        linear=(LinearLayout)findViewById(R.id.linear);
        // A TypeToken is needed because the generic list type is erased at runtime. The parsed
        // list replaces the shared static MyConstants.lstAssignedParts, and Gson returns null here
        // if boothsJson is null.
        Type type = new TypeToken<ArrayList<PartsAssignedCls>>(){}.getType();
        MyConstants.lstAssignedParts = gson.fromJson(MyConstants.loggedUser.boothsJson, type);
        // The background is set before the menu request goes out, and getAppMenu(true) shows a
        // non-cancelable dialog that blocks the screen until either callback dismisses it.
        loadDashboardImg();
        getAppMenu(true);
    }

    /**
     * Builds the card grid into linear. position counts only the cards actually shown, so hidden
     * items leave no gaps: with seven visible items the rows hold 3, 3 and 1 cards. Every item's
     * actas must be non-null, since equals is called on it.
     */
    private void setupMenu(ArrayList<AppMenu> lstMenu) {
        LinearLayout subLinear = null;
        int position = 0;
        for (final AppMenu obj : lstMenu) {
            // Each of these six app settings hides its matching menu item only when it is 0; any
            // other value shows the item.
            if( (MyConstants.appSettings.complaint==0 && obj.actas.equals("complaints"))||
                    (MyConstants.appSettings.impContacts==0 && obj.actas.equals("contacts"))||
                    (MyConstants.appSettings.newspaper==0 && obj.actas.equals("news"))||
                    (MyConstants.appSettings.jobcard==0 && obj.actas.equals("jobcard"))||
                    (MyConstants.appSettings.gallery==0 && obj.actas.equals("gallery"))||
                    (MyConstants.appSettings.quiz==0 && obj.actas.equals("quiz")) ){
                continue;}
            // A new row starts at visible positions 0, 3, 6 and so on, and the row just filled is
            // attached to linear before being replaced. At position 3, for example, the first row
            // of three is added and a fresh row begins.
            if (position % 3 == 0) {
                if (subLinear != null)
                    linear.addView(subLinear);
                subLinear = new LinearLayout(ctx);
                subLinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                subLinear.setOrientation(LinearLayout.HORIZONTAL);
            }
             CardView cardView=new CardView(ctx);
             // Weight 1 on every card makes the cards in a row share its width equally, so a last
             // row holding a single card stretches it across the full width.
             final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
             params.setMargins(20, 20, 20, 20);
            cardView.setLayoutParams(params);
            cardView.setCardBackgroundColor(getResources().getColor(R.color.TransparentWhite));
            cardView.setRadius(15);
            cardView.setContentPadding(0,15,0,15);
            cardView.setMaxCardElevation(15);
            cardView.setCardElevation(9);
            LinearLayout linearLayout=new LinearLayout(ctx);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            ImageView imageView = new ImageView(this);
            imageView.setPadding(10,10,10,10);
            imageView.setAdjustViewBounds(true);
            imageView.setMaxHeight(200);
            imageView.setMinimumHeight(200);
            // The known actas values use icons bundled with the app. Any other value loads
            // iconImage as a path under webServerUrl, showing the candidate drawable until it
            // arrives. NO_CACHE makes Picasso skip its disk cache, so server icons are fetched
            // again on each render.
            if(obj.actas.equals("search")){
               Picasso.with(ctx).load(R.drawable.ic_voterlist).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.ic_voterlist).into(imageView);
            }else  if(obj.actas.equals("boothGrade")) {
                Picasso.with(ctx).load(R.drawable.ic_grades).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.ic_grades).into(imageView);
            }else  if(obj.actas.equals("cadre")) {
                Picasso.with(ctx).load(R.drawable.ic_cadre).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.ic_cadre).into(imageView);
            }else  if(obj.actas.equals("piform")) {
                Picasso.with(ctx).load(R.drawable.ic_piform).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.ic_piform).into(imageView);
            }else  if(obj.actas.equals("dailyImage")) {
                Picasso.with(ctx).load(R.drawable.ic_dailyimage).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.ic_dailyimage).into(imageView);
            }else  if(obj.actas.equals("socialShare")) {
                Picasso.with(ctx).load(R.drawable.ic_socialshare).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.ic_socialshare).into(imageView);
            }else  if(obj.actas.equals("task")) {
                Picasso.with(ctx).load(R.drawable.ic_task).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.ic_task).into(imageView);
            }else  if(obj.actas.equals("logout")) {
                Picasso.with(ctx).load(R.drawable.ic_logout).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.ic_logout).into(imageView);
            }else  if(obj.actas.equals("prediction")) {
                Picasso.with(ctx).load(R.drawable.ic_prediction).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.ic_prediction).into(imageView);
            }else  if(obj.actas.equals("issue")) {
                Picasso.with(ctx).load(R.drawable.ic_issue).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.ic_issue).into(imageView);
            }else {
                Picasso.with(ctx).load(MyConstants.webServerUrl+obj.iconImage).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.candidate).into(imageView);
            }
            // The image's view id is the card's zero-based visible position, not its index in
            // lstMenu.
            imageView.setId(position);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a status of exactly "Active" (case-sensitive) lets any card open a
                    // screen. Otherwise every card shows the same alert and nothing is started.
                    if(MyConstants.loggedUser.status.equals("Active")){
                        if(obj.actas.equals("complaints")){
                            Intent it=new Intent(ctx,MyComplaintsActivity.class);
                            startActivity(it);
                        }else  if(obj.actas.equals("contacts")) {
                            Intent it=new Intent(ctx,ContactsActivity.class);
                            startActivity(it);
                        }else  if(obj.actas.equals("news")) {
                            Intent it=new Intent(ctx,NewsPaperActivity.class);
                            startActivity(it);
                        }else  if(obj.actas.equals("jobcard")) {
                            // job card menu has no action
                        }else  if(obj.actas.equals("gallery")) {
                            Intent it=new Intent(ctx,GalleryActivity.class);
                            startActivity(it);
                        }else if(obj.actas.equals("search")) {
                            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                            startActivity(intent);
                        }else if(obj.actas.equals("boothGrade")) {
                            Intent intent = new Intent(getApplicationContext(), OverallBoothGradesActivity.class);
                            startActivity(intent);
                        }else if(obj.actas.equals("cadre")) {
                            Intent intent = new Intent(getApplicationContext(), CadreMgmtActivity.class);
                            startActivity(intent);
                        }else if(obj.actas.equals("piform")) {
                            Intent intent = new Intent(getApplicationContext(), PIFormActivity.class);
                            startActivity(intent);
                        }else if(obj.actas.equals("dailyImage")) {
                            Intent intent = new Intent(getApplicationContext(), DailyImageActivity.class);
                            startActivity(intent);
                        }else if(obj.actas.equals("socialShare")) {
                            Intent intent = new Intent(getApplicationContext(), SocialShareActivity.class);
                            startActivity(intent);
                        }else if(obj.actas.equals("task")) {
                            Intent intent = new Intent(getApplicationContext(), SocialTasksActivity.class);
                            startActivity(intent);
                        }else if(obj.actas.equals("logout")) {
                            // The stored user is cleared to an empty string before MainActivity
                            // starts, and finish() removes the dashboard from the back stack, so
                            // Back cannot return to it.
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            MyConstants.prefManager.setLoggedUser("");
                            startActivity(intent);
                            finish();
                        }else  if(obj.actas.equals("prediction")) {
                            Intent it=new Intent(getApplicationContext(),PredictionsActivity.class);
                            startActivity(it);
                        }else  if(obj.actas.equals("issue")) {
                            Intent it=new Intent(getApplicationContext(),ReportIssueActivity.class);
                            startActivity(it);
                        }else{
                            // Server-defined items open in the web view. When isUrl is 1, contents
                            // is loaded as the address. Otherwise a page built from the item id is
                            // loaded, e.g. id 12 gives webServerUrl + "displayAppMenu/12".
                            if(obj.isUrl==1){
                                Intent intent = new Intent(ctx, webViewActivity.class);
                                intent.putExtra("title", obj.menuName);
                                intent.putExtra("loadUrl", obj.contents);
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(ctx, webViewActivity.class);
                                intent.putExtra("title", obj.menuName);
                                intent.putExtra("loadUrl", MyConstants.webServerUrl + "displayAppMenu/" + obj.id);
                                intent.putExtra("usedFor", "Social Task");
                                startActivity(intent);
                            }
                        }
                    }else{
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
                        alertDialog.setTitle("User Inactive");
                        alertDialog.setPositiveButton("OK", null);
                        alertDialog.setMessage("Your mobile number is not verified yet!");
                        alertDialog.show();
                    }
                }
            });
            linearLayout.addView(imageView);
            TextView textView=new TextView(ctx);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setPadding(0,0,0,10);
            textView.setText(obj.menuName);
            textView.setBackgroundColor(getResources().getColor(R.color.TransparentWhite));
            textView.setTextColor(getResources().getColor(R.color.black));
            linearLayout.addView(textView);


            cardView.addView(linearLayout);
            // subLinear is non-null here because the first visible item always has position 0,
            // which creates a row.
            subLinear.addView(cardView);
            position++;
        }
        // Attaches the last row, full or partial. If every item was hidden, subLinear is still
        // null and nothing is added.
        if (subLinear != null)
            linear.addView(subLinear);
        // Runs after every render, so queued voter flags are uploaded whether the menu came from
        // the server or from the cache.
        sendVoterFlags();
    }

    /**
     * Posts to getAppMenus with androidapps_id. showProg controls only whether a new progress
     * dialog is created; the callbacks dismiss whatever dialog the field holds.
     */
    private void getAppMenu(boolean showProg) {
        if (showProg) {
            progressDialog = myFunctions.initialiseProgressDialog(progressDialog, ctx, "Please wait");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        String url = MyConstants.webServerUrl + "getAppMenus";
        RequestQueue queue = MySingleton.getInstance(ctx).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The response is an envelope whose result field is itself a JSON string: the
                    // menu array on success, or an error message when isException is true.
                    myResults result = gson.fromJson(response, myResults.class);
                    if (!result.isException) {
                        Type type = new TypeToken<ArrayList<AppMenu>>() {
                        }.getType();
                        ArrayList<AppMenu> lst = gson.fromJson(result.result, type);
                        ArrayList<AppMenu> newList=new ArrayList<>();
                          // userType picks the filter; any value other than "PITeam" or
                          // "Karyakarta" gets the voter menu.
                          if (MyConstants.loggedUser.userType.equals("PITeam")) {
                              newList= ModifyDisplayMenu.menuForPITeam(lst) ;
                            } else if (MyConstants.loggedUser.userType.equals("Karyakarta")) {
                                newList= ModifyDisplayMenu.menuForKarykarta(lst) ;
                            } else {
                                newList= ModifyDisplayMenu.menuForVoter(lst) ;
                            }

                        setupMenu(newList);
                        // The unfiltered server JSON is cached after rendering, so the offline
                        // fallback filters it again by the current user's type.
                        MyConstants.prefManager.setMenuOptions(result.result);
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    } else {
                        // Server-reported errors and any parse failure both end in the catch
                        // below, which shows the message in a snackbar instead of a menu.
                        throw new Exception(result.result);
                    }
                } catch (Exception ex) {
                    myFunctions.showErrorSnackbar(coordinatorLayout, ctx, ex.getMessage());
                }
                // This second dismiss covers the path through the catch, where the dismiss inside
                // the try is skipped.
                if (progressDialog != null)
                    progressDialog.dismiss();
                dbVersion = MyConstants.prefManager.getDBSet();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // fall back to the menu cached from the last successful request
                String dataSet= MyConstants.prefManager.getMenuOptions();
                // With no cached menu, the screen stays empty apart from dismissing the dialog. A
                // cached menu that fails to parse is ignored silently by the empty catch.
                if(!dataSet.isEmpty()){
                    try {


                        Type type = new TypeToken<ArrayList<AppMenu>>() {}.getType();
                        ArrayList<AppMenu> lst = gson.fromJson(dataSet, type);

                        ArrayList<AppMenu> newList=new ArrayList<>();
                        if (MyConstants.loggedUser.userType.equals("PITeam")) {
                            newList= ModifyDisplayMenu.menuForPITeam(lst) ;
                        } else if (MyConstants.loggedUser.userType.equals("Karyakarta")) {
                            newList= ModifyDisplayMenu.menuForKarykarta(lst) ;
                        } else {
                            newList= ModifyDisplayMenu.menuForVoter(lst) ;
                        }

                        setupMenu(newList);

                    } catch (Exception ex) {
                    }

                }
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The app id is the only form parameter; the menu is not requested per user, and
                // filtering by user type happens on the device.
                params.put("androidapps_id",String.valueOf(MyConstants.androidapps_id));
                return params;
            }
        };
        // Both requests in this class use the same retry policy from MyConstants.
        sr.setRetryPolicy(MyConstants.setVolleyPolicy());
        queue.add(sr);
    }
    /**
     * Uses a splash image from the public Pictures/VotersDB folder as the background, if one
     * exists. Any exception, including a splashImage shorter than five characters, leaves the
     * layout's default background unchanged.
     */
    private void loadDashboardImg(){
        try {
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "VotersDB");
            // extension taken from the last characters of the configured splash image name
            String temp=MyConstants.appSettings.splashImage.substring(MyConstants.appSettings.splashImage.length()-5);
            // For "img/photo.jpeg" the last five characters are ".jpeg" and ext becomes "jpeg";
            // for "x.png" they are "x.png" and ext becomes "png". Without a dot, indexOf returns
            // -1, so all five characters are used as the extension.
            String ext=temp.substring(temp.indexOf(".")+1);
            File dir = new File(mediaStorageDir.getPath() + File.separator + "splash."+ext);
            if(dir.exists()) {
                // decodeFile returns null for a file it cannot decode, and the drawable is then
                // built from that null bitmap.
                Bitmap bmp = BitmapFactory.decodeFile(mediaStorageDir.getPath() + File.separator + "splash."+ext);
                Drawable drawable = new BitmapDrawable(bmp);
                act_dash.setBackground(drawable);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Snapshots all flagged voter rows, sending their JSON_DATA texts in one request and
     * remembering their JSON_ID values. JSON_ID must be integer text, or parseInt throws into the
     * caller. With no rows, no request is made.
     */
    private void sendVoterFlags() {
        final ArrayList lstUpDate = new ArrayList();
        final ArrayList lstSentIds = new ArrayList();
        final DatabaseHelper objHelper = DatabaseHelper.getInstance(ctx);

        List<HashMap<String, String>> lst = objHelper.getFlaggedVoters();
        if (lst != null && lst.size() > 0) {
            int size = lst.size();
            for (int i = 0; i < size; i++) {
                HashMap<String, String> map = lst.get(i);
                lstUpDate.add(map.get("JSON_DATA"));
                lstSentIds.add(Integer.parseInt(map.get("JSON_ID")));
            }

            String url = MyConstants.webServerUrl + "saveVoterFlagging";
            RequestQueue queue = MySingleton.getInstance(ctx).getRequestQueue();

            StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        myResults result = gson.fromJson(response, myResults.class);
                        if (!result.isException) {
                            // Only the ids captured before the request are deleted, one row per id
                            // (id 7 gives the clause "_id=7"), so rows flagged while the request
                            // was in flight stay queued for the next send.
                            for (Integer id : (ArrayList<Integer>) lstSentIds) {
                                objHelper.deleteRecord("tbl_voterflagging", "_id=" + id, null);
                            }

                        } else {
                            throw new Exception(result.result);
                        }
                    } catch (Exception ex) {
                        myFunctions.showErrorSnackbar(coordinatorLayout, ctx, ex.getMessage());

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network failure no rows are deleted, so the same records are sent again
                    // the next time setupMenu runs.
                    myFunctions.showErrorSnackbar(coordinatorLayout, ctx, error.toString() + ": " + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The list holds the raw JSON_DATA strings, so Gson sends a JSON array of
                    // strings, each record escaped as a string value rather than embedded as an
                    // object.
                    params.put("voterFlag", gson.toJson(lstUpDate));
                    params.put("userId", String.valueOf(MyConstants.loggedUser.id));
                    params.put("androidapps_id", String.valueOf(MyConstants.androidapps_id));
                    return params;
                }
            };
            sr.setRetryPolicy(MyConstants.setVolleyPolicy());
            queue.add(sr);

        }
    }
}
