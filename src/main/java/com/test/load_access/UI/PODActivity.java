/*
 * Lets a driver attach a proof-of-delivery photo, from the camera or the gallery, to a shipment
 * and upload it with notes, time and location. onCreate reads the shipment number and id from the
 * intent and, once camera and storage permissions are granted, initUI wires the buttons. Picked or
 * captured images come back through onActivityResult, are scaled to fit 1000×1000 and kept in the
 * shared bitmap field, which the upload button, the image view and onDestroy all use. Uploading
 * encodes that bitmap as Base64 PNG, posts it with company and user ids from SharedPrefManager,
 * locks the orientation until the reply arrives, and ends in an alert whose OK button closes the
 * screen.
 */
package com.test.load_access.UI;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.test.load_access.R;
import com.test.load_access.Utils.Globals;
import com.test.load_access.Utils.ScalingUtilities;
import com.test.load_access.Utils.SharedPrefManager;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PODActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Distinct request codes tell the permission callback and the two activity results apart.
     */
    public static final int REQUEST_CAMERA_PERMISION = 5;
    public static final int REQ_CAMERA_IMAGE = 7;
    public static final int REQ_GALLARY_IMAGE = 8;

    /**
     * Set to the MediaStore row that openCamera inserts before launching the camera.
     */
    Uri imageUri;
    ImageView imageView;
    /**
     * The one image currently selected; each new pick replaces it, and it is recycled when
     * replaced from the gallery and in onDestroy.
     */
    Bitmap bitmap;
    TextView back;
    EditText notes;

    /**
     * Both come from the launching intent's extras; Shipment_N is sent as SHIPMENT_N and is part
     * of the image name.
     */
    String Shipment_N, id;

    SharedPrefManager sharedPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        back = findViewById(R.id.nav_back);
        back.setOnClickListener(this);

        sharedPrefManager = new SharedPrefManager(this);

        Shipment_N = getIntent().getStringExtra("SHIPMENT_N");
        id = getIntent().getStringExtra("ID");

        // Permissions are granted at install below API 23, so the buttons are wired straight away
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheckCamera = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);

            int permissionCheckExternalStorage = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);


            if (permissionCheckCamera != PackageManager.PERMISSION_GRANTED
                    || permissionCheckExternalStorage != PackageManager.PERMISSION_GRANTED) {
                // If the user denies either permission, onRequestPermissionsResult never calls
                // initUI and only the back button works.
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        }, REQUEST_CAMERA_PERMISION);

            } else {
                initUI();
            }
        } else {
            initUI();
        }
    }

    /**
     * Until this runs, the camera, gallery and upload buttons have no listener, and notes and
     * imageView stay null.
     */
    private void initUI() {
        Button btnGallary = findViewById(R.id.btn_gallery);
        Button btnCamera = findViewById(R.id.btn_camera);
        Button btnUpload = findViewById(R.id.btn_upload);
        notes = findViewById(R.id.et_notes);
        imageView = findViewById(R.id.imageview);

        btnGallary.setOnClickListener(this);
        btnCamera.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
    }

    private void openGallery() {
        // KitKat and below use a generic openable image chooser; later versions pick directly from
        // the external image store.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Intent i = new Intent();
            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(i, REQ_GALLARY_IMAGE);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQ_GALLARY_IMAGE);
        }
    }

    private void openCamera() {
        // Reserves a new image entry in the shared media store, whose uri is kept in imageUri.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // Each setFlags call replaces the previous flags rather than adding to them.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityForResult(intent, REQ_CAMERA_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture leaves the previous bitmap untouched.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQ_GALLARY_IMAGE) {
                Uri selectedImageUri = data.getData();
                // Turns the content uri into a file path, which the path overload of decodeFile
                // needs.
                String selectedImagePath = getRealPathFromURI(selectedImageUri);
                bitmap = decodeFile(selectedImagePath, 1000, 1000);
                if (bitmap != null)
                    setBitmaptoImageView();

            } else if (requestCode == REQ_CAMERA_IMAGE) {
                // Reads the bitmap the camera returns in its "data" extra.
                Bitmap photo = (Bitmap) data.getExtras().get("data");

                bitmap = decodeFile(photo, 1000, 1000);
                if (bitmap != null)
                    setBitmaptoImageView();

            }
        }
    }


    /**
     * Reads the DATA column of the first row the resolver returns for the uri.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }


    /**
     * Recycles the current image first, so a failed decode leaves no usable image and
     * onActivityResult stores null.
     */
    private Bitmap decodeFile(String path, int DESIREDWIDTH, int DESIREDHEIGHT) {
        if (bitmap != null)
            bitmap.recycle();
        Bitmap scaledBitmap = null;
        try {
            // A result already within the bounds is returned as is; a larger one is scaled once
            // more with FIT.
            Bitmap b = ScalingUtilities.decodeFile(path, DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT);
            if (b.getWidth() <= DESIREDWIDTH && b.getHeight() <= DESIREDHEIGHT)
                return b;

            scaledBitmap = ScalingUtilities.createScaledBitmap(b, DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT);
        } catch (Throwable e) {
            Toast.makeText(this, "Unable to load the image, please try again", Toast.LENGTH_SHORT).show();
        }
        return scaledBitmap;
    }

    /**
     * Same two-step fit as the path overload, starting from an in-memory bitmap; the current image
     * is not recycled here.
     */
    private Bitmap decodeFile(Bitmap unscaleBitmap, int DESIREDWIDTH, int DESIREDHEIGHT) {

        Bitmap scaledBitmap = null;
        try {
            Bitmap b = ScalingUtilities.createScaledBitmap(unscaleBitmap, DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT);
            if (b.getWidth() <= DESIREDWIDTH && b.getHeight() <= DESIREDHEIGHT)
                return b;

            scaledBitmap = ScalingUtilities.createScaledBitmap(b, DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT);
        } catch (Throwable e) {
            Toast.makeText(this, "Unable to load the image, please try again", Toast.LENGTH_SHORT).show();
        }
        return scaledBitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISION:
                // Results arrive in request order, so index 0 is CAMERA and index 1 is
                // WRITE_EXTERNAL_STORAGE; both must be granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    initUI();
                }
                break;
        }
    }




    /**
     * Sends the encoded image and its metadata; the caller's progress dialog is dismissed when the
     * reply arrives.
     */
    private void UploadImage(final ProgressDialog progressDialog, String imgString, String companyId, String userId, String shipment_N, String notes) {
        // Locks the screen to its current orientation so a rotation cannot recreate the activity
        // mid-upload; the callback unlocks it.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // Both strings come from the same instant: one is sent as DeliveryTime, the other makes
        // the image name unique.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat timeStampSDF = new SimpleDateFormat("yyyyMMddHHmmss");
        String formattedDate = df.format(c.getTime());
        String timeStamp = timeStampSDF.format(c.getTime());

        // Reads Globals.lastLocation; the no-argument UploadImage runs the location check before
        // calling this.
        double lat = Globals.lastLocation.getLatitude();
        double longt = Globals.lastLocation.getLongitude();
        String address = "";

        // If the address lookup throws, the upload still goes ahead with an empty Location.
        try {
            address = Globals.getCompleteAddressString(getApplicationContext(), lat, longt);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The image name joins user id, shipment and timestamp: user 12 and shipment S9 give
        // "img_12S9_" followed by the 14-digit timestamp.
        Ion.with(getApplicationContext()).load(Globals.API_SaveBOLImage)
                .setBodyParameter("ImgString", imgString)
                .setBodyParameter("CompId", companyId)
                .setBodyParameter("UserId", userId)
                .setBodyParameter("SHIPMENT_N", shipment_N)
                .setBodyParameter("ImageType", "POD")
                .setBodyParameter("ImageName", "img_" + userId + shipment_N + "_" + timeStamp)
                .setBodyParameter("Location", address)
                .setBodyParameter("Latitude", String.valueOf(lat))
                .setBodyParameter("Longitude", String.valueOf(longt))
                .setBodyParameter("DeliveryTime", formattedDate)
                .setBodyParameter("Notes", notes)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Returns control of orientation to the sensor whether the upload
                        // succeeded or not.
                        PODActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        if (e == null && result != null) {


                            try {

                                JSONObject jsonObject = new JSONObject(result);
                                // This reply uses a capitalised "Message" key; a reply without it
                                // is treated like no reply.
                                String msg = jsonObject.getString("Message");
                                Toast.makeText(PODActivity.this, msg, Toast.LENGTH_SHORT).show();
                                // The alert cannot be cancelled, and its OK button finishes the
                                // activity.
                                showAlert(msg);


                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Toast.makeText(PODActivity.this, "Server Not Responding , Please try again later", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(PODActivity.this, "Server Not Responding , Please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * PNG is lossless, so the quality value of 80 has no effect; DEFAULT Base64 inserts line
     * breaks in the output.
     */
    static String convertBitmapToBase64(Bitmap signatureBitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        signatureBitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        String encodedImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        Log.e("Base64Image", encodedImage);
        return encodedImage;
    }

    /**
     * Entry point from the upload button: checks location and image, shows the dialog, then hands
     * off to the overload.
     */
    private void UploadImage() {
        if (sharedPrefManager == null)
            sharedPrefManager = new SharedPrefManager(this);
        // When Globals.isLocationMissing reports true, nothing is sent and no dialog is shown.
        if (Globals.isLocationMissing(this))
            return;
        if (bitmap != null) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Uploading");
            progressDialog.setMessage("Please Wait....");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The dialog is shown before encoding, so it is up while the PNG is compressed on the
            // main thread.
            String imageBase64 = convertBitmapToBase64(bitmap);
            if (imageBase64 != null) {
                UploadImage(progressDialog, imageBase64, sharedPrefManager.getCompanyId(), sharedPrefManager.getUserId(), Shipment_N, notes.getText().toString());
            } else {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Toast.makeText(this, "Base64 Null", Toast.LENGTH_SHORT).show();
            }

        } else
            Toast.makeText(this, "Bitmap Null", Toast.LENGTH_SHORT).show();
    }

    private void setBitmaptoImageView() {
        // Both checks matter: imageView stays null until initUI runs.
        if (bitmap != null && imageView != null)
            imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_back:
                // Hides the keyboard opened by the notes field before closing the screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                finish();
                break;

            case R.id.btn_upload:
                // Guards against uploading before any image was picked or captured.
                if (bitmap != null)
                    UploadImage();
                else
                    Toast.makeText(this, "Take or Select Photo!", Toast.LENGTH_SHORT).show();
                break;

            case R.id.btn_camera:
                openCamera();
                break;

            case R.id.btn_gallery:
                openGallery();
                break;


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the image's pixel memory when the screen is destroyed.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Shows the server's message in a modal dialog; confirming it closes the screen.
     */
    private void showAlert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }


}
