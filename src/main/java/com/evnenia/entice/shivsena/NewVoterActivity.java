/*
 * Collects a new voter's details and five camera images, uploads them to a server as one multipart
 * POST, and after the server confirms, stores the name, address and mobile in a local table along
 * with a sync entry. onCreate wires up the form: spinners, a date-of-birth picker that writes into
 * the shared todayDate calendar, five image views that each launch the camera into the same
 * temp.jpg, and a save button that validates input before calling the upload. onActivityResult
 * loads the captured file through the URI remembered for that request code, scales it, rotates it
 * by its EXIF tag, and shows it in the matching image view. The upload later reads those image
 * views' bitmaps back as file parts. The progressDialog field is created by the upload and
 * dismissed by whichever Volley callback fires.
 */
package com.evnenia.entice.shivsena;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.evnenia.entice.shivsena.helpers.VolleyMultipartRequest;
import com.evnenia.entice.shivsena.helpers.dateHelper;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewVoterActivity extends AppCompatActivity {

    EditText txtNvname, txtNvAddress, txtNvMobile, txtPincode, txtPost, txtVillage, txtTaluka, txtDistrict;
    TextView txtNvDob;
    Button btnSaveNvData;
    Spinner spinRelation, spinGender;
    ImageView imgPhoto, imgID, imgAddress, imgOther, imgSign;
    /**
     * Starts at the current moment and is overwritten by the date picker. It is both the picker's
     * starting value and what dateHelper.getDbDate turns into the int dob sent to the server.
     */
    Calendar todayDate;
    Context ctx;
    userFunctions usrFunctions;
    Activity activity;
    private static final int MY_PERRMISSIONS_REQUEST_CAMERA = 51;
    /**
     * Each URI stays null until its image view is tapped, and onActivityResult shows "Cannot Find
     * Captured Image" if a result arrives while the URI is still null. All five point at the same
     * temp.jpg, so only the most recent capture exists on disk, and each result is read before
     * another capture can overwrite it.
     */
    Uri photoURI = null, IDURI = null, AdressURI = null, OtherURI = null, SignURI = null;
    /**
     * onActivityResult dispatches only on these request codes to decide which image view receives
     * the capture, so the codes must stay distinct from each other.
     */
    private static final int CAMERA_PHOTO_REQUEST = 533;
    private static final int CAMERA_ID_REQUEST = 534;
    private static final int CAMERA_ADDRESS_REQUEST = 535, CAMERA_OTHER_REQUEST = 536, CAMERA_SIGN_REQUEST = 538;
    /**
     * Created fresh by each upload and dismissed from both Volley callbacks, which run after
     * saveNewData has returned.
     */
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_voter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ctx = this;
        activity = this;
        usrFunctions = new userFunctions(ctx, activity);
        txtNvname = findViewById(R.id.txtNvName);
        txtNvMobile = findViewById(R.id.txtNvMobile);
        txtNvAddress = findViewById(R.id.txtNvaddress);
        txtPost = findViewById(R.id.txtPost);
        txtVillage = findViewById(R.id.txtVillage);
        txtTaluka = findViewById(R.id.txtTaluka);
        txtDistrict = findViewById(R.id.txtDistrict);
        txtNvDob = findViewById(R.id.txtNvDob);
        txtPincode = findViewById(R.id.txtPincode);
        spinGender = findViewById(R.id.spinGender);
        spinRelation = findViewById(R.id.spinRelation);
        // The selected text is sent as-is in the "relation" field, so renaming an entry changes
        // what the server receives.
        List<String> list1 = new ArrayList<String>();
        list1.add("Father");
        list1.add("Mother");
        list1.add("Husband");
        list1.add("Wife");
        list1.add("Other");

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getApplicationContext(),
                android.R.layout.simple_spinner_dropdown_item, list1);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinRelation.setAdapter(dataAdapter1);

        // The selected text is sent verbatim as "gender".
        List<String> list2 = new ArrayList<String>();
        list2.add("Male");
        list2.add("Female");
        list2.add("Other");
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getApplicationContext(),
                android.R.layout.simple_spinner_dropdown_item, list2);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinGender.setAdapter(dataAdapter2);
        imgID = findViewById(R.id.imgID);
        imgPhoto = findViewById(R.id.imgPhoto);
        imgAddress = findViewById(R.id.imgAddress);
        imgOther = findViewById(R.id.imgOther);
        imgSign = findViewById(R.id.imgSign);
        todayDate = Calendar.getInstance();
        // The initial text is unpadded day/month/year with the zero-based Calendar month shifted
        // by one, e.g. "5/3/1990". The picker later writes a zero-padded form, so the two formats
        // differ until a date is chosen.
        txtNvDob.setText(
                todayDate.get(Calendar.DAY_OF_MONTH) + "/" + (todayDate.get(Calendar.MONTH) + 1) + "/" + todayDate.get(Calendar.YEAR));

        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The authority is the package name plus a fixed suffix, and it must match a
                // FileProvider declared for the app or getUriForFile throws. Because EXTRA_OUTPUT
                // is set, the camera writes the full image to this URI, and onActivityResult reads
                // the file rather than the returned Intent.
                photoURI = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".my.package.name.provider", new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
                camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(camera_intent, CAMERA_PHOTO_REQUEST);
            }
        });

        imgAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Same capture flow as the photo, with the result routed by CAMERA_ADDRESS_REQUEST
                // to imgAddress.
                AdressURI = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".my.package.name.provider", new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
                camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, AdressURI);
                startActivityForResult(camera_intent, CAMERA_ADDRESS_REQUEST);
            }
        });
        imgOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Same capture flow, routed by CAMERA_OTHER_REQUEST to imgOther.
                OtherURI = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".my.package.name.provider", new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
                camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, OtherURI);
                startActivityForResult(camera_intent, CAMERA_OTHER_REQUEST);
            }
        });
        imgSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Same capture flow, routed by CAMERA_SIGN_REQUEST to imgSign.
                SignURI = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".my.package.name.provider", new File(Environment.getExternalStorageDirectory(), "temp.jpg"));

                camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, SignURI);
                startActivityForResult(camera_intent, CAMERA_SIGN_REQUEST);
            }
        });
        imgID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Same capture flow, routed by CAMERA_ID_REQUEST to imgID.
                IDURI = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".my.package.name.provider", new File(Environment.getExternalStorageDirectory(), "temp.jpg"));

                camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, IDURI);
                startActivityForResult(camera_intent, CAMERA_ID_REQUEST);
            }
        });

        btnSaveNvData = findViewById(R.id.btnSaveNewVoter);
        btnSaveNvData.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {

                        // Only name, address and mobile are required. Post, village, taluka,
                        // district and pincode may be empty and are sent as empty strings.
                        if (txtNvAddress.getText().toString().trim().isEmpty() || txtNvMobile.getText().toString().trim().isEmpty() || txtNvname.getText().toString().trim().isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Please Fill Complete Information", Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the trimmed length is checked, so any 10-character text passes
                            // this test.
                            if (txtNvMobile.getText().toString().trim().length() != 10) {
                                Toast.makeText(getApplicationContext(), "Mobile Number should be 10 digits", Toast.LENGTH_LONG).show();
                            } else {
                                // This catch only sees exceptions thrown while building and
                                // queuing the request. Network failures and server replies arrive
                                // later through the Volley listeners.
                                try {
                                    // The arguments are positional strings matching saveNewData's
                                    // parameter order, so swapping two would send the wrong value
                                    // under a field name without any error.
                                    saveNewData(txtNvname.getText().toString().trim(),
                                            txtNvAddress.getText().toString().trim(),
                                            txtNvMobile.getText().toString().trim(),
                                            dateHelper.getDbDate(todayDate),
                                            txtPost.getText().toString().trim(),
                                            txtVillage.getText().toString().trim(),
                                            txtTaluka.getText().toString().trim(),
                                            txtDistrict.getText().toString().trim(),
                                            spinGender.getSelectedItem().toString().trim(),
                                            txtPincode.getText().toString().trim(),
                                            spinRelation.getSelectedItem().toString().trim()
                                    );
                                } catch (Exception ex) {
                                    Toast.makeText(getApplicationContext(), "Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                });
        // The support action bar is non-null here because the toolbar was installed by
        // setSupportActionBar at the start of onCreate.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtNvDob.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The picker opens on todayDate's current values, so reopening it shows
                        // the last chosen date rather than today.
                        int y = todayDate.get(Calendar.YEAR);
                        int m = todayDate.get(Calendar.MONTH);
                        int d = todayDate.get(Calendar.DAY_OF_MONTH);

                        // show a date picker to set the date of birth
                        new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String dateselect = String.valueOf(year);
                                // todayDate is updated before the text is formatted, so the value
                                // saved later follows the picker, not the label.
                                todayDate.set(Calendar.YEAR, year);
                                todayDate.set(Calendar.MONTH, monthOfYear);
                                todayDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                // Worked trace: year 1990, monthOfYear 2, day 5 gives mn 3, then
                                // "03/1990", then "05/03/1990". Day and month are padded to two
                                // digits.
                                int mn = monthOfYear + 1;
                                try {
                                    if (mn < 10) {
                                        dateselect = "0" + mn + "/" + dateselect;
                                    } else {
                                        dateselect = mn + "/" + dateselect;
                                    }
                                    if (dayOfMonth < 10) {
                                        dateselect = "0" + dayOfMonth + "/" + dateselect;
                                    } else {
                                        dateselect = dayOfMonth + "/" + dateselect;
                                    }
                                    txtNvDob.setText(dateselect);
                                } catch (Exception ex) {
                                }
                            }

                        }, y, m, d).show();
                    }
                });
    }

    /**
     * Builds a multipart POST with the form fields and five image parts, shows a blocking progress
     * dialog, and queues the request on the shared Volley queue. The method returns at once, and
     * the outcome is handled in the response or error listener. dob is the int produced from
     * todayDate by dateHelper.getDbDate.
     */
    private void saveNewData(final String voter_name, final String voter_address, final String contact,
                             final int dob, final String post, final String village, final String taluka,
                             final String district, final String gender, final String pincode,
                             final String relation) {
        final Gson gson = new Gson();

        // The dialog cannot be cancelled, so the user stays on this screen until one of the two
        // Volley callbacks dismisses it.
        progressDialog = new ProgressDialog(NewVoterActivity.this);
        progressDialog.setMessage("Uploading...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The endpoint is the configured base URL with a fixed path appended.
        String url = MyConstants.loginUrl + "Android/AddNewVoter";
        RequestQueue rq = MySingleton.getInstance(getApplicationContext()).getRequestQueue();
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<NetworkResponse>() {

                    public void onResponse(NetworkResponse networkResponse) {

                        try {
                            // The body is decoded with the platform default charset and mapped
                            // onto myResults. Any parse or access failure falls into the catch
                            // below and is shown as a toast.
                            myResults results = gson.fromJson(new String(networkResponse.data), myResults.class);
                            if(!results.isException) {
                                // The local copy is written only after the server reports success.
                                // Its boolean result is ignored, so a failed local insert still
                                // shows the success toast.
                                saveNewData();
                                Toast.makeText(getApplicationContext(), "New Voter Registered Successfully", Toast.LENGTH_LONG).show();
                                Intent return_intent = new Intent();
                                setResult(RESULT_OK, return_intent);
                                // The caller receives RESULT_OK with an empty Intent. The dismiss
                                // below still runs because finish() returns normally.
                                finish();
                            }else{
                                Toast.makeText(getApplicationContext(), "Error: " + results.result, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Placed after the try/catch so the dialog is dismissed on success, on a
                        // server-reported error and on a parse failure alike.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Any VolleyError, whatever its cause, is reported with this same
                        // connectivity message.
                        Toast.makeText(getApplicationContext(), "Error: Please check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Plain form fields of the multipart body. app_id comes from MyConstants, and dob
                // is sent as its decimal string.
                Map<String, String> params = new HashMap<>();
                params.put("app_id", String.valueOf(MyConstants.androidapps_id));
                params.put("voter_name", voter_name);
                params.put("voter_address", voter_address);
                params.put("contact", contact);
                params.put("dob", String.valueOf(dob));
                params.put("post", post);
                params.put("village", village);
                params.put("taluka", taluka);
                params.put("district", district);
                params.put("gender", gender);
                params.put("pincode", pincode);
                params.put("relation", relation);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // Every image view's drawable must be a BitmapDrawable for these casts to succeed.
                // All five parts share one timestamp-based file name, e.g. 123456.png, and the
                // server tells them apart only by field name.
                Map<String, DataPart> params = new HashMap<>();
                // get bitmap data from ImageView
                long imagename = System.currentTimeMillis();

                params.put("voter_photo", new DataPart(imagename + ".png",
                        getFileDataFromDrawable(((BitmapDrawable) imgPhoto.getDrawable()).getBitmap())));
                params.put("id_proof", new DataPart(imagename + ".png",
                        getFileDataFromDrawable(((BitmapDrawable) imgID.getDrawable()).getBitmap())));
                params.put("add_proof", new DataPart(imagename + ".png",
                        getFileDataFromDrawable(((BitmapDrawable) imgAddress.getDrawable()).getBitmap())));
                params.put("other_proof", new DataPart(imagename + ".png",
                        getFileDataFromDrawable(((BitmapDrawable) imgOther.getDrawable()).getBitmap())));
                params.put("signature", new DataPart(imagename + ".png",
                        getFileDataFromDrawable(((BitmapDrawable) imgSign.getDrawable()).getBitmap())));
                return params;
            }
        };
        //set retry policy
        int socketTimeout = 25000; // 25 seconds
        // A retry count of zero makes exactly one attempt with a 25-second timeout. A slow server
        // therefore ends in the error listener rather than being re-posted.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        multipartRequest.setRetryPolicy(policy);
        //request add
        rq.add(multipartRequest);
    }

    /**
     * Serialises a bitmap into PNG bytes for a multipart part. PNG is lossless, so the quality
     * value 80 has no effect on the output.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Stores the voter's name, address and mobile from the form into tbl_newvoters, then records a
     * matching "Insert" entry through localSync. Returns true only when both steps finish without
     * an exception. Failures in the first block show a toast, while failures in the second are
     * swallowed and reported only as false.
     */
    private boolean saveNewData() {
        MyDbHelper dbHelper;
        HashMap<String, String> mp;
        try {
            dbHelper = new MyDbHelper(ctx);
            mp = new HashMap<String, String>();
            mp.put("name", txtNvname.getText().toString().trim());
            mp.put("addr", txtNvAddress.getText().toString().trim());
            mp.put("mob", txtNvMobile.getText().toString().trim());
        } catch (Exception e) {
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        try {
            // localSync runs only when insertRecord reports success, so no sync entry exists
            // without a local row.
            if (dbHelper.insertRecord(mp, "tbl_newvoters")) {
                synchData sync = new synchData();
                // The id fields are all zero and whrField is empty for this insert entry.
                sync._id = 0;
                sync.laid = 0;
                sync.partid = 0;
                sync.pdfid = 0;
                sync.queryType = "Insert";
                sync.tbl = "tbl_newvoters";
                sync.whrField = "";
                // tabFields and tabValues are parallel lists, so the order name, addr, mob must
                // match in both.
                sync.tabFields.add("name");
                sync.tabFields.add("addr");
                sync.tabFields.add("mob");
                sync.tabValues.add(txtNvname.getText().toString().trim());
                sync.tabValues.add(txtNvAddress.getText().toString().trim());
                sync.tabValues.add(txtNvMobile.getText().toString().trim());
                dbHelper.localSync(sync);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // angle starts at 0, so if the orientation tag is missing, normal, or unreadable, the
        // matrix below is an identity and the bitmap is shown unrotated.
        int angle = 0;
        Bitmap bitmap = null, rotatedBitmap = null;
        // Each branch handles one request code and fills the matching image view. A result other
        // than RESULT_OK, such as a cancelled capture, matches no branch and leaves the previous
        // image in place.
        if (resultCode == RESULT_OK && requestCode == CAMERA_PHOTO_REQUEST) {
            if (photoURI != null) {
                // The EXIF tag is read from the same temp.jpg that the URI points at, via its file
                // path.
                File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                try {

                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoURI);
                    // The image is forced to 400×400 whatever its aspect ratio. For example, a
                    // 4000×3000 capture shrinks 10× horizontally and 7.5× vertically. Scaling
                    // happens before the EXIF read, but the tag comes from the file, so it is
                    // unaffected.
                    bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
                    try {
                        ExifInterface exif = new ExifInterface(temp.getAbsolutePath());
                        // A missing tag defaults to ORIENTATION_NORMAL. Mirrored or other
                        // orientations also fall to default, leaving angle at 0.
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                angle = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                angle = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                angle = 270;
                                break;
                            case ExifInterface.ORIENTATION_NORMAL:
                            default:
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Matrix mat = new Matrix();
                    mat.postRotate(angle);
                    // Because the bitmap is square, rotating by 90, 180 or 270 keeps it 400×400.
                    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
                    imgPhoto.setImageBitmap(rotatedBitmap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Cannot Find Captured Image", Toast.LENGTH_SHORT).show();
            }
        }  else if (resultCode == RESULT_OK && requestCode == CAMERA_ADDRESS_REQUEST) {
            if (AdressURI != null) {
                File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                try {

                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), AdressURI);

                    bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
                    try {
                        ExifInterface exif = new ExifInterface(temp.getAbsolutePath());
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                angle = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                angle = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                angle = 270;
                                break;
                            case ExifInterface.ORIENTATION_NORMAL:
                            default:
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Matrix mat = new Matrix();
                    mat.postRotate(angle);
                    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
                    imgAddress.setImageBitmap(rotatedBitmap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Cannot Find Captured Image", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK && requestCode == CAMERA_OTHER_REQUEST) {
            if (OtherURI != null) {
                File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                try {

                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), OtherURI);

                    bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
                    try {
                        ExifInterface exif = new ExifInterface(temp.getAbsolutePath());
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                angle = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                angle = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                angle = 270;
                                break;
                            case ExifInterface.ORIENTATION_NORMAL:
                            default:
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Matrix mat = new Matrix();
                    mat.postRotate(angle);
                    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
                    imgOther.setImageBitmap(rotatedBitmap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Cannot Find Captured Image", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK && requestCode == CAMERA_SIGN_REQUEST) {
            if (SignURI != null) {
                File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), SignURI);
                    bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
                    try {
                        ExifInterface exif = new ExifInterface(temp.getAbsolutePath());
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                angle = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                angle = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                angle = 270;
                                break;
                            case ExifInterface.ORIENTATION_NORMAL:
                            default:
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Matrix mat = new Matrix();
                    mat.postRotate(angle);
                    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
                    imgSign.setImageBitmap(rotatedBitmap);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Cannot Find Captured Image", Toast.LENGTH_SHORT).show();
            }
        }
        else if (resultCode == RESULT_OK && requestCode == CAMERA_ID_REQUEST) {
            if (IDURI != null) {
                File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                try {

                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), IDURI);

                    bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
                    try {
                        ExifInterface exif = new ExifInterface(temp.getAbsolutePath());
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                angle = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                angle = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                angle = 270;
                                break;
                            case ExifInterface.ORIENTATION_NORMAL:
                            default:
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Matrix mat = new Matrix();
                    mat.postRotate(angle);
                    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
                    imgID.setImageBitmap(rotatedBitmap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Cannot Find Captured Image", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
