/*
 * Shows a complaint form that either registers a new complaint or displays an existing one
 * read-only. The mode depends on a "COMPLAINT" intent extra holding JSON. onCreate wires up three
 * things: an image picker offering gallery or camera, an address field whose right-hand icon fills
 * in a GPS address, and a save button. Picked or captured images arrive in onActivityResult, which
 * scales them to 400x400 and stores them in the shared bitmap field. The save path checks that
 * field and uploads it. sendComplaint posts the text fields plus the bitmap as a PNG multipart
 * part, and on a non-exception reply it finishes with RESULT_OK.
 */
package com.evnenia.entice.shivsena;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnenia.entice.shivsena.helpers.VolleyMultipartRequest;
import com.evnenia.entice.shivsena.helpers.location.GPSTracker;
import com.evnenia.entice.shivsena.uiHelpers.CustomEditText;
import com.evnenia.entice.shivsena.uiHelpers.DrawableClickListener;
import com.evnenia.entice.shivsena.uiHelpers.myFunctions;
import com.evnenia.entice.shivsena.webClasses.complaint;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ComplaintsActivity extends AppCompatActivity{
    EditText txtHeader,txtDetails,txtComplaintOn,txtCurrentStatus;
    CustomEditText txtAddress;
    /**
     * Request codes that tell onActivityResult whether a result came from the camera or from the
     * gallery.
     */
    private static final int CAMERA_REQUEST = 533;
    private static final int GALLERY_PICTURE = 960;
    ImageView complaintImage;
    Context ctx;
    Gson gson;
    Button btnSave;
    CoordinatorLayout coordinatorLayout;
    GPSTracker gpsTracker;
    ProgressDialog progressDialog;
    /**
     * The last picked or captured image, already scaled. It stays null until one arrives, and save
     * refuses to proceed while it is null.
     */
    Bitmap bitmap;
    /**
     * When this is non-null the screen is in view mode: assignData fills it in and hides Save.
     */
    complaint objEdit = null;
   LinearLayout layoutEdit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaints);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ctx = this;
        gson = new Gson();
        gpsTracker = new GPSTracker(ctx);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        txtHeader = findViewById(R.id.txtHeader);
        txtDetails = findViewById(R.id.txtDetails);
        txtAddress = findViewById(R.id.txtAddress);
        txtComplaintOn = findViewById(R.id.txtComplaintOn);
        txtCurrentStatus = findViewById(R.id.txtCurrentStatus);
        complaintImage = findViewById(R.id.complaintImage);
        layoutEdit = findViewById(R.id.layoutEdit);

        complaintImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
                alertDialog.setTitle("Upload Image");
                alertDialog.setMessage("How do you want to get your picture?");
                alertDialog.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears any earlier camera URI. Only the camera branch of
                        // onActivityResult reads photoURI.
                        photoURI =null;
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
                        startActivityForResult(intent, GALLERY_PICTURE);
                    }
                });
                alertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera app writes the full-size photo into temp.jpg on external
                        // storage through this FileProvider content URI. onActivityResult reopens
                        // the same file path to read its EXIF orientation. getUriForFile needs a
                        // provider registered under this exact authority.
                        photoURI = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".my.package.name.provider", new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,photoURI);
                        startActivityForResult(intent, CAMERA_REQUEST);
                    }
                });
                alertDialog.show();
            }
        });
        // Only a tap on the right-hand drawable refetches the address; taps elsewhere are ignored.
        txtAddress.setDrawableClickListener(new DrawableClickListener() {
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        getAddress();
                        break;

                    default:
                        break;
                }
            }

        });
        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title and details must be non-blank before the image is checked, so a form
                // missing both text and image reports the text first.
                if(txtDetails.getText().toString().trim().isEmpty() || txtHeader.getText().toString().trim().isEmpty()) {
                    myFunctions.showErrorSnackbar(coordinatorLayout, ctx, "Please Fill Complete Information");
                }
                else if(bitmap == null){
                    myFunctions.showErrorSnackbar(coordinatorLayout, ctx, "Please select Image");
                }
                else{
                    complaint obj = new complaint();
                    obj.app_id = MyConstants.androidapps_id;
                    obj.complaintId = 0;
                    obj.msg = txtDetails.getText().toString().trim();
                    obj.title = txtHeader.getText().toString().trim();
                    obj.address = txtAddress.getText().toString().trim();
                    // getParams does not send obj.userId; the server receives
                    // MyConstants.loggedUser.id instead.
                    obj.userId = MyConstants.loggedUser.mobile;
                    obj.status = "Registered";
                    // Coordinates are whatever gpsTracker holds at the moment Save is tapped.
                    obj.lat = gpsTracker.latitude;
                    obj.lng = gpsTracker.longitude;
                    try {
                        // Re-reads the image from the ImageView. If the drawable is not a
                        // BitmapDrawable, the cast throws and a snackbar appears, but
                        // sendComplaint still runs with the bitmap stored earlier.
                        bitmap = ((BitmapDrawable)complaintImage.getDrawable()).getBitmap();
                    }
                    catch (Exception ex){
                        myFunctions.showErrorSnackbar(coordinatorLayout, ctx, ex.getMessage());
                    }

                    sendComplaint(obj);
                }
            }
        });
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            try {
                // An absent or empty extra, or JSON that Gson cannot parse, leaves objEdit null,
                // so the screen opens in new-complaint mode.
                String arg = extras.getString("COMPLAINT", "");
                if (!arg.isEmpty()) {
                    objEdit = gson.fromJson(arg, complaint.class);
                }
            }catch (Exception ex){
                objEdit = null;
            }
        }

        if(objEdit == null){
            layoutEdit.setVisibility(View.GONE);
            // New mode hides the status section and prefills the address straight away.
            getAddress();
        }
        else{
            assignData();
        }
    }

    /**
     * Copies objEdit into the fields, hides Save, shows the status section, and makes every text
     * field display-only by clearing both clickable and focusable. The image loads through
     * Picasso, with the camera icon shown while loading and on failure. An empty image_path leaves
     * the layout's own image in place.
     */
    private  void assignData(){
        txtHeader.setText(objEdit.title);
        txtAddress.setText(objEdit.address);
        txtDetails.setText(objEdit.msg);
        btnSave.setVisibility(View.GONE);
        layoutEdit.setVisibility(View.VISIBLE);
        txtComplaintOn.setText(objEdit.complaintOn);
        txtCurrentStatus.setText(objEdit.status);
        if(!objEdit.image_path.isEmpty()) {
            Picasso.with(ctx).load(objEdit.image_path)
                    .placeholder(R.drawable.ic_camera)
                    .error(R.drawable.ic_camera)
                    .into(complaintImage);
        }
        txtHeader.setClickable(false);
        txtAddress.setClickable(false);
        txtDetails.setClickable(false);
        txtComplaintOn.setClickable(false);
        txtCurrentStatus.setClickable(false);

        txtHeader.setFocusable(false);
        txtAddress.setFocusable(false);
        txtDetails.setFocusable(false);
        txtComplaintOn.setFocusable(false);
        txtCurrentStatus.setFocusable(false);

        // read-only view: the image can no longer be changed
        complaintImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Fetches the address line synchronously from the tracker when tracking is enabled, and
     * otherwise shows the tracker's settings alert.
     */
    private void getAddress(){
        if (gpsTracker.getIsGPSTrackingEnabled()) {
            Toast.makeText(getApplicationContext(), "Getting Location Address" , Toast.LENGTH_SHORT).show();
            String addressLine = gpsTracker.getAddressLine(ctx);
            if (addressLine == null) {
                // On a null address the tracker is replaced. A later retry, or the save step
                // reading latitude and longitude, then uses the new instance.
                gpsTracker = new GPSTracker(ctx);
                Toast.makeText(getApplicationContext(), "Cannot Fetch address please verify your GPS or try again" , Toast.LENGTH_SHORT).show();
            } else {
                txtAddress.setText(addressLine);
            }
        }
        else{
            gpsTracker.showSettingsAlert();
        }
    }

    /**
     * Stamps complaintOn with today's date as a four-digit year, two-digit month and two-digit day
     * joined by hyphens. A non-cancelable progress dialog then blocks further taps until the
     * success or error listener dismisses it.
     */
    private void sendComplaint( final complaint obj){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        obj.complaintOn = df1.format(c.getTime()) ;
        progressDialog = myFunctions.initialiseProgressDialog(progressDialog, ctx, "Registering Complaint");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = MyConstants.webServerUrl + "registerComplaint";
        RequestQueue requestQueue = MySingleton.getInstance(getApplicationContext()).getRequestQueue();
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The body is decoded with the platform default charset into the myResults
                        // wrapper. isException being false means the server accepted the
                        // complaint.
                        String resultResponse = new String(response.data);
                        try {
                            myResults objResult = gson.fromJson(resultResponse, myResults.class);
                            if(!objResult.isException) {
                                Toast.makeText(getApplicationContext(), "Complaint Registered Successfully" , Toast.LENGTH_LONG).show();
                                Intent intentService = new Intent();
                                // An empty result intent; the caller only learns RESULT_OK.
                                setResult(RESULT_OK, intentService);
                                finish();
                            }
                            else{
                                myFunctions.showErrorSnackbar(coordinatorLayout, ctx, "Error: " + objResult.result);
                            }
                        }
                        catch (Exception ex){
                            myFunctions.showErrorSnackbar(coordinatorLayout, ctx, "Error: " + ex.getMessage());
                        }
                        // Runs after both the success and the failure branch, so the dialog is
                        // closed even when parsing throws.
                        if(progressDialog !=  null ){
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(progressDialog !=  null){
                            progressDialog.dismiss();
                        }
                        // The VolleyError detail is not shown; the user always sees the same
                        // network message.
                        myFunctions.showErrorSnackbar(coordinatorLayout, ctx, "Error in Network Communication");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("title", obj.title);
                params.put("msg", obj.msg);
                params.put("complaintOn",obj.complaintOn);
                // The status sent is the literal "Registered", not read from obj.status. The
                // remark is always "-".
                params.put("status", "Registered");
                params.put("androidapps_id", String.valueOf(MyConstants.androidapps_id));
                params.put("address", obj.address);
                params.put("userId", String.valueOf(MyConstants.loggedUser.id));
                params.put("lat", String.valueOf(obj.lat));
                params.put("lng", String.valueOf(obj.lng));
                params.put("remark", "-");
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The part's file name is the current millisecond count, so a count of 1234 gives
                // "1234.png".
                long imagename = System.currentTimeMillis();
                // The bitmap field is read when Volley builds the body, not when sendComplaint is
                // called.
                params.put("image_path", new DataPart(imagename + ".png", getFileDataFromDrawable(bitmap)));
                return params;
            }
        };
        request.setRetryPolicy(MyConstants.setVolleyPolicy());
        requestQueue.add(request);
    }

    /**
     * Encodes the bitmap as PNG into memory. PNG is lossless, so Android ignores the quality value
     * of 80.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
        return bos.toByteArray();
    }

   /**
    * Set when the camera option is chosen and read back when the camera result arrives.
    */
   Uri photoURI = null;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK falls through both branches and does nothing. The
        // gallery "Cancelled" toast only appears for an OK result that carries no data.
        if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST) {
            if (photoURI != null) {
                File photoFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoURI);
                    // Forces 400x400 whatever the source aspect ratio: a 4000x3000 photo is
                    // squeezed to a square.
                    bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
                    int rotate = 0;
                    try {
                        ExifInterface exif = new ExifInterface(photoFile.getAbsolutePath());
                        int orientation = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                        // Only the three rotate orientations change rotate. Other values, or a
                        // failure to read the EXIF data, leave it at 0, so the matrix is an
                        // identity.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotate = 270;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotate = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotate = 90;
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotate);
                    // Applies the rotation. Width and height are both 400 here, so the square
                    // keeps its size even when turned 90 or 270 degrees.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    complaintImage.setImageBitmap(bitmap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Cannot Find Captured Image", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK && requestCode == GALLERY_PICTURE) {

            if (data != null) {
                Uri contentURI = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Looks up the file path in the MediaStore DATA column and decodes the file
                // directly. A missing cursor, row or file is reported by a toast.
                Cursor cursor = getContentResolver().query(contentURI, filePathColumn, null, null, null);
                try {
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    bitmap = BitmapFactory.decodeFile(picturePath);
                    // Scales to 400x400 without filtering. Unlike the camera path, it applies no
                    // EXIF rotation.
                    bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, false);
                    complaintImage.setImageBitmap(bitmap);
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "Cannot Find Picked Image", Toast.LENGTH_SHORT).show();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
