/*
 * onCreate reads the IsPickup, SHIPMENT_N and ID extras and puts a SignatureView into the pad. The
 * upload button goes on only after a stroke has been drawn. UploadSignature then checks location,
 * shows a blocking dialog and posts the bitmap as Base64 with position, address and time. A JSON
 * reply with a Message closes the screen with RESULT_OK; any error or unreadable reply leaves it
 * open to try again.
 */
package com.test.load_access.UI;

import android.content.Context;
import android.content.Intent;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.test.load_access.R;
import com.test.load_access.Utils.Globals;
import com.test.load_access.Utils.SharedPrefManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The driver signs for a pickup or a delivery. The signature is uploaded as the order's PKUP or DLV
 * image with var2 PKUP_OUT or DLV_OUT, and the order's new status goes back to the orders list in
 * the "IsPickup" extra, with its id in "ID".
 */
public class SignActivity extends AppCompatActivity implements View.OnClickListener {

    boolean isPickup;
    String Shipment_N, id;
    SignatureView signatureView;
    SharedPrefManager sharedPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);

        sharedPrefManager = new SharedPrefManager(this);
        // Defaults to true, so a caller that sends no IsPickup extra is handled as a pickup.
        isPickup = getIntent().getBooleanExtra("IsPickup", true);
        Shipment_N = getIntent().getStringExtra("SHIPMENT_N");
        id = getIntent().getStringExtra("ID");

        // Added in code because SignatureView has only a Context constructor, which layout
        // inflation cannot use.
        signatureView = new SignatureView(this);
        ((FrameLayout) findViewById(R.id.sign_pad)).addView(signatureView);
        findViewById(R.id.nav_back).setOnClickListener(this);
        findViewById(R.id.btn_upload).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_back:
                finish();
                break;
            case R.id.btn_upload:
                // isSigned turns true only after at least one drag, so a single tap on the pad
                // does not count.
                if (signatureView.isSigned())
                    UploadSignature();
                else
                    Toast.makeText(this, "Please sign first!", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void UploadSignature() {
        // Runs before any dialog or request. When it returns true, nothing is uploaded and no
        // dialog is left showing.
        if (Globals.isLocationMissing(this))
            return;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Uploading");
        progressDialog.setMessage("Please Wait....");
        // Not cancelable, so the screen stays blocked until the callback dismisses the dialog.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // One Calendar reading feeds both formats, so DeliveryTime and the image name carry the
        // same second. For example, user 2 and shipment 55 give a name of sign_255_ followed by
        // the 14-digit stamp.
        Calendar c = Calendar.getInstance();
        String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(c.getTime());
        double lat = Globals.lastLocation.getLatitude();
        double longt = Globals.lastLocation.getLongitude();
        String address = "";
        try {
            // If the lookup throws, the address stays empty and the upload goes ahead.
            address = Globals.getCompleteAddressString(getApplicationContext(), lat, longt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The status that ViewOrdersFragment.parseJson gives an order whose latest image has this var2.
        final String status = isPickup ? "DELIVERY Arrival" : "DELIVERED";
        String userId = sharedPrefManager.getUserId();

        // Every value is sent as a form field. Latitude and longitude go as Double text, such as
        // 41.26 and -95.93.
        Ion.with(getApplicationContext()).load(Globals.API_SaveBOLImage)
                .setBodyParameter("ImgString", PODActivity.convertBitmapToBase64(signatureView.getBitmap()))
                .setBodyParameter("CompId", sharedPrefManager.getCompanyId())
                .setBodyParameter("UserId", userId)
                .setBodyParameter("SHIPMENT_N", Shipment_N)
                .setBodyParameter("ImageType", isPickup ? Globals.ImageType_PickUP : Globals.ImageType_Delivery)
                .setBodyParameter("ImageName", "sign_" + userId + Shipment_N + "_" + timeStamp)
                .setBodyParameter("Location", address)
                .setBodyParameter("Latitude", String.valueOf(lat))
                .setBodyParameter("Longitude", String.valueOf(longt))
                .setBodyParameter("DeliveryTime", formattedDate)
                .setBodyParameter("Notes", "")
                .setBodyParameter("var2", isPickup ? Globals.ImageType_Pick_Out : Globals.ImageType_Delivery_Out)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The dialog is dismissed on every outcome, so a failure leaves the screen
                        // usable for another attempt.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (e == null && result != null) {
                            try {
                                // A reply that is not a JSON object, or that has no Message key,
                                // throws here and lands in the catch. The screen then stays open.
                                // Any Message text counts as success.
                                String msg = new JSONObject(result).getString("Message");
                                Toast.makeText(SignActivity.this, msg, Toast.LENGTH_SHORT).show();
                                // Here IsPickup carries the status text, such as DELIVERED after a
                                // delivery, not a boolean like the incoming extra.
                                setResult(RESULT_OK, new Intent().putExtra("ID", id).putExtra("IsPickup", status));
                                finish();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Toast.makeText(SignActivity.this, "Server Not Responding , Please try again later", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SignActivity.this, "Server Not Responding , Please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Records the finger strokes into a white bitmap of the view's size.
     */
    static class SignatureView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Bitmap bitmap;
        private Canvas canvas;
        private float lastX, lastY;
        private boolean signed;

        SignatureView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            // 4 dp in pixels, so on a density-2 screen the stroke is 8 px wide.
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // createBitmap rejects a zero width or height, so a 0x0 layout gets a 1x1 bitmap
            // instead.
            bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            canvas = new Canvas(bitmap);
            // A resize starts a blank bitmap and drops the strokes, so the driver has to sign
            // again.
            signed = false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Before the first layout there is no bitmap to draw on. Returning false lets the
            // touch go to other views.
            if (canvas == null)
                return false;
            // Only moves draw. The down event just records the start point below, so a tap with no
            // movement leaves no mark.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                canvas.drawLine(lastX, lastY, event.getX(), event.getY(), paint);
                signed = true;
                invalidate();
            }
            // Stored after every event, so each move segment starts where the previous event
            // ended. For example, a down at (10,10) followed by a move to (30,20) draws a line
            // from (10,10) to (30,20).
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }

        @Override
        protected void onDraw(Canvas viewCanvas) {
            // Null until the first size change, so nothing is drawn before layout.
            if (bitmap != null)
                viewCanvas.drawBitmap(bitmap, 0, 0, null);
        }

        boolean isSigned() {
            return signed;
        }

        Bitmap getBitmap() {
            // Returns the live bitmap field itself, so strokes drawn later change what the caller
            // holds.
            return bitmap;
        }
    }
}
