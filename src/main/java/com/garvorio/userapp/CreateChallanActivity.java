/*
 * Builds and submits a traffic-violation complaint from up to three watermarked photos, an
 * optional recorded video, the device location, a chosen officer, a registration number, selected
 * violations and a description. On creation it binds the views, fires three requests (officers for
 * the spinner, violations for the multi-select, S3 credentials for the upload) and fills the
 * location field. parseJsonResponse and the selection callbacks fill the shared fields officerID,
 * violationArray, awsUserID and awsPSW, which the create button and getValues read later. If a
 * video was recorded, the create button uploads it to S3 first and posts the challan only when the
 * transfer completes, so videoUrl is set before getValues serialises it; otherwise it posts at
 * once.
 */
package com.garvorio.userapp;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.VideoView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.garvorio.userapp.adapter.UnitSpinnerAdapter;
import com.garvorio.userapp.fragment.MultiSpinnerSearch;
import com.garvorio.userapp.listener.SpinnerListener;
import com.garvorio.userapp.mvc.ErrorResponse;
import com.garvorio.userapp.mvc.KeyPairBoolData;
import com.garvorio.userapp.mvc.Units;
import com.garvorio.userapp.mvc.Violation;
import com.garvorio.userapp.mvc.ViolationSend;
import com.garvorio.userapp.network.HttpGetData;
import com.garvorio.userapp.network.HttpPostData;
import com.garvorio.userapp.utils.LocationTrack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.memfis19.annca.Annca;
import io.github.memfis19.annca.internal.configuration.AnncaConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CreateChallanActivity extends BaseViewActivity {
    /**
     * Request code for all three photo slots; the video recorder uses request code 1 instead, and
     * onActivityResult tells the two apart by these codes.
     */
    private static final int PICK_IMAGE_ID = 201;
    private Spinner spinner;
    /**
     * photo holds the raw picker result, while image1 to image3 hold the watermarked bitmap for
     * each photo slot; null means the slot is empty, and both the create-button check and
     * getValues rely on that.
     */
    private Bitmap photo, image1, image2, image3, image4;
    Bitmap markedPhoto;
    /**
     * View id of the photo slot whose picker is open, set in each slot's click handler and read by
     * setImageView when the result returns. Being static, it is shared by every instance of this
     * activity in the process.
     */
    private static int selected_image = 0;
    private ImageView img_1, img_2, img_3, img_4;
    private EditText locEdittext, descEdittext, rcEdittext;
    private Button createButton, image1_close, image2_close, image3_close, image4_close;
    private UnitSpinnerAdapter adapter;
    private ArrayList<Units> arrayList;
    private MultiSpinnerSearch simpleSpinner;
    private MediaController ctlr;
    private VideoView videoView;
    private LinearLayout frame_1, frame_2, frame_3;
    /**
     * Both strings are rebuilt on each violation selection with a leading comma, e.g. selecting A
     * (max fine 500) and B (max fine 1000) gives ",A,B" and ",A:500,B:1000".
     */
    private String vilation_list = "", violationString = "";
    private List<ViolationSend> listViolation = new ArrayList<>();
    /**
     * Stays null until the first selection callback; the create button treats null and an empty
     * array alike as no violation chosen.
     */
    private JSONArray violationArray = null;
    private List<Violation> violationsList;
    /**
     * Filled once from the violations response and handed to the multi-select spinner; the spinner
     * callback receives these items back with their selected flags.
     */
    List<KeyPairBoolData> violationItems = new ArrayList<>();
    /**
     * Zero means no fix was obtained; getValues sends an empty string for a zero coordinate
     * instead of the number.
     */
    private double longitude = 0, latitude = 0;
    /**
     * officerID stays empty until a spinner item is picked, which the create check rejects.
     * fileUplodePath holds the recorded video's file path; empty means no video, so the challan is
     * posted without an upload.
     */
    private String officerID = "", fileUplodePath = "";
    private TextInputLayout textRclayout;
    LocationTrack locationTrack;
    private ImageButton zoom1, zoom2, zoom3;
    // === AWS Upload configuration start ===
    private ProgressDialog progress;
    private Long tsLong;
    private String tsName;
    /**
     * Concatenated in this order, together with the per-upload name and ".mp4", to form the public
     * video URL after a completed upload; floderName is also the key prefix given to the upload.
     */
    private String serverPath="https://s3.ap-south-1.amazonaws.com/",bucketName="s3.media.example/",floderName="videos/"   ;
    /**
     * awsUserID and awsPSW come from the credentials response and become the S3 access key pair;
     * videoUrl stays empty until an upload completes, and getValues sends it as the video field.
     */
    private String videoUrl="",awsUserID="",awsPSW="";
    // === AWS Upload configuration end ===

    private void getLocation() {
        locationTrack = new LocationTrack(CreateChallanActivity.this);
        // Only when LocationTrack reports a usable location are the coordinates stored and
        // reverse-geocoded; otherwise the user is sent to the location settings prompt and
        // latitude and longitude stay 0.
        if (locationTrack.canGetLocation()) {
            longitude = locationTrack.getLongitude();
            latitude = locationTrack.getLatitude();
            try {
                Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                String addressLine = "", locality = "", area = "";
                StringBuilder result = new StringBuilder();
                // Asks for at most one address; Geocoder may throw IOException when the lookup
                // service is unreachable, which is caught below and leaves the location field
                // untouched.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (!addresses.isEmpty()) {
                    int address_count = addresses.get(0).getMaxAddressLineIndex();
                    for (int i = 0; i <= address_count; i++) {
                        addressLine = addresses.get(0).getAddressLine(i);
                        locality = addresses.get(0).getAdminArea();
                        area = addresses.get(0).getSubAdminArea();
                        result.append(addressLine);
                        result.append(i < address_count ? "," : ".");
                    }
                    // Written only when the geocoder returned an address, so the user can still
                    // type a location by hand when none is found.
                    locEdittext.setText(result.toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException n) {
                n.printStackTrace();
            }
        } else {
            // When no location can be read, the coordinates stay 0 and the location field is left
            // for manual entry.
            locationTrack.showSettingsAlert();
        }
    }

    /**
     * Returns a two-element array for photo slots 2 and 3 (slot 1 travels separately as
     * bannerImage). Each element is an object whose "name" holds a JPEG data URI, or an empty
     * string when the slot is empty, so the array always has both positions. It returns null only
     * if JSON building throws.
     */
    private JSONArray getMutiImages() {
        try {
            JSONObject images1=new JSONObject(),images2=new JSONObject();
            JSONArray jsonArray = new JSONArray();
            if(image2 != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Compresses at quality 100 and Base64-encodes the bytes; Base64.DEFAULT wraps the
                // output into lines, and that text is appended as is after the data-URI prefix.
                image2.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                images1.put("name", "data:image_android/jpeg;base64," + Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
            }else {
                images1.put("name","");
            }
            // Fixed indexes keep slot 2 at position 0 and slot 3 at position 1 even when a slot is
            // empty.
            jsonArray.put(0, images1);
            if(image3 != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                 image3.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                images2.put("name", "data:image_android/jpeg;base64," + Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
            }else {
                images2.put("name", "");
            }
            jsonArray.put(1,images2);
            for (int i=0;i<jsonArray.length();i++){
            }
            return jsonArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a new bitmap of the same size and config as src, with src drawn over a yellow fill
     * and two red 14-pixel text lines at the bottom left: the string from getCurrentTimeData()
     * above, the watermark text below. src itself is not changed.
     */
    public static Bitmap mark(Bitmap src, String watermark) {

        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(result);
        // The yellow fill shows only where src has transparent pixels, because src is drawn over
        // it at the origin at full size.
        canvas.drawColor(Color.YELLOW);
        canvas.drawBitmap(src, 0, 0, null);
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setColor(Color.RED);
        paint.setTextSize(14);
        paint.setAntiAlias(true);
        paint.setUnderlineText(false);
        String currentRealTimeData=getCurrentTimeData();
        // Baselines sit 25 and 10 pixels above the bottom edge at x = 20; for a 480-pixel-high
        // image the time line sits at y = 455 and the watermark at y = 470.
        canvas.drawText(currentRealTimeData, 20, h-25, paint);
        canvas.drawText(watermark, 20, h-10, paint);
        return result;
    }
    /**
     * Puts the watermarked photo into the slot named by selected_image, stores it in the matching
     * image field and shows that slot's delete and zoom buttons. Any exception is caught and
     * printed, so a failure leaves the slot as it was.
     */
    private void setImageView(Bitmap photo) {
        try {

            switch (selected_image) {
                case R.id.img_1:
                    if (photo != null) {
                        image1 = photo;
                        img_1 = linear_base.findViewById(R.id.img_1);
                        img_1.setImageBitmap(image1);
                        image1_close.setVisibility(View.VISIBLE);
                        zoom1.setVisibility(View.VISIBLE);
                        // The next photo frame appears only after the previous slot is filled:
                        // filling slot 1 reveals frame_2 and filling slot 2 reveals frame_3; slot
                        // 3 reveals nothing.
                        if (frame_2.getVisibility() == View.INVISIBLE)
                            frame_2.setVisibility(View.VISIBLE);
                    } else {
                        // A null result puts the placeholder drawable in the slot but leaves
                        // image1 as it was.
                        img_1.setImageResource(R.drawable.screenshotout);
                    }
                    break;
                case R.id.img_2:
                    img_2 = linear_base.findViewById(R.id.img_2);
                    if (photo != null) {
                        image2 = photo;
                        img_2.setImageBitmap(image2);
                        image2_close.setVisibility(View.VISIBLE);
                        zoom2.setVisibility(View.VISIBLE);
                        if (frame_3.getVisibility() == View.INVISIBLE)
                            frame_3.setVisibility(View.VISIBLE);
                    } else {
                        img_2.setImageResource(R.drawable.screenshotout);
                    }
                    break;
                case R.id.img_3:
                    img_3 = linear_base.findViewById(R.id.img_3);
                    if (photo != null) {
                        image3 = photo;
                        img_3.setImageBitmap(image3);
                        image3_close.setVisibility(View.VISIBLE);
                        zoom3.setVisibility(View.VISIBLE);
                    } else {
                        img_3.setImageResource(R.drawable.screenshotout);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMulitAdapter() {

        // Gives the multi-select spinner the parsed violation items. Each selection change
        // rebuilds listViolation, the two summary strings and violationArray from scratch, so they
        // always mirror the current selection and never accumulate.
        simpleSpinner.setItems(violationItems,  "", -1, new
                SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                // Clearing first matters because the callback sees the whole item list every time;
                // without it, previously selected violations would be appended again.
                violationString = "";
                vilation_list = "";
                listViolation.clear();
                violationArray = new JSONArray();
                int lenghJson =   violationArray.length();
                for (int i = 0; i <= lenghJson; i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        violationArray.remove(i);
                    }
                }
                long Total= 0;
                // Only selected items are copied into ViolationSend objects; Total sums their max
                // fines, e.g. fines 500 and 1000 give 1500, and is used only for logging.
                for (int i = 0; i < items.size(); i++) {
                    ViolationSend  violationObject =new ViolationSend();
                    if (items.get(i).isSelected()) {
                        if(items.get(i).isSelected()) {
                            Log.i("", "is slected++" + items.get(i).getName());
                            Log.i("", "" + items.get(i).getMaxFine());
                            Total+=items.get(i).getMaxFine();
                            violationString = violationString + "," + items.get(i).getName();
                            vilation_list = vilation_list + "," + items.get(i).getName() + ":" + items.get(i).getMaxFine();
                            violationObject.setViolationName(items.get(i).getViolationName());
                            violationObject.setViolationId(items.get(i).getViolationId());
                            violationObject.setViolationTypeId(items.get(i).getViolationTypeId());
                            violationObject.setViolationSectionId(items.get(i).getViolationSectionId());
                            violationObject.setMvRules(items.get(i).getMvRules());
                            violationObject.setMaxFine(items.get(i).getMaxFine());
                            violationObject.setMinFine(items.get(i).getMinFine());
                            // The amount sent for each violation is its minimum fine, not its
                            // maximum.
                            violationObject.setAmount(items.get(i).getMinFine());
                            listViolation.add(violationObject);
                        }
                        Log.i("TAG", i + " : " + items.get(i).getName() + " : " + items.get(i).isSelected());
                    }
                }
                Log.i("","Total++++"+Total);
                Log.i("","Total++++"+vilation_list);
                // When nothing is selected, violationArray stays the fresh empty array created
                // above, so the create check still reports that no violation was chosen.
                if(listViolation.size()>0){
                    JSONArray ary = new JSONArray();
                    Log.i("","++++==Size listViolation=="+listViolation.size());
                    violationArray = new JSONArray();
                    int lengh =   violationArray.length();
                    for (int i = 0; i <= lengh; i++) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            violationArray.remove(i);
                        }
                    }
                    int lengh1 =   ary.length();
                    for (int i = 0; i <= lengh1; i++) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            ary.remove(i);
                        }
                    }

                    for (int i = 0; i < listViolation.size(); i++) {

                        Log.i("","++violation Name++++"+listViolation.get(i).violationName);
                        Log.i("","++Amount++++"+listViolation.get(i).getAmount());
                        ary.put(listViolation.get(i).getJSONObject());
                        violationArray.put(listViolation.get(i).getJSONObject());
                    }

                 }

            }
        });
        // Registers 5 as the selection limit, together with a listener that shows a toast whenever
        // the spinner reports the limit was exceeded.
        simpleSpinner.setLimit(5, new MultiSpinnerSearch.LimitExceedListener() {
            @Override
            public void onLimitListener(KeyPairBoolData data) {
                Toast.makeText(getApplicationContext(), "Limit exceed ", Toast.LENGTH_LONG).show();
            }
        });



    }

    @Override
    public void doRequest(String url) {
        // Each known endpoint string acts as a request key: the "userId" placeholder is replaced
        // with the signed-in user's id to form the real URL, while the unreplaced key is passed
        // along, and parseJsonResponse compares against the same keys. Unknown keys do nothing.
        if (isOnline(CreateChallanActivity.this)) {
            if (url.equalsIgnoreCase("https://api.service.example/api/users/userId/social/officers")) {
                String ul = "https://api.service.example/api/users/userId/social/officers".replace("userId", authentication.userId);
                getRequest = new HttpGetData("Plz wait...", ul, url, "", CreateChallanActivity.this);
                getRequest.execute();
            }  else if (url
                    .equalsIgnoreCase("https://api.service.example/api/locations/0/violations/0/social")) {
                String ul = "https://api.service.example/api/locations/0/violations/0/social";
                getRequest = new HttpGetData("", ul, url, "", CreateChallanActivity.this);
                getRequest.execute();
            } else if(url.equalsIgnoreCase("https://api.service.example/api/users/userId/challans/social")) {
                String ul = "https://api.service.example/api/users/userId/challans/social".replace("userId", authentication.userId);
                // The challan body is built by getValues at the moment this request is made, so
                // every field and videoUrl must already be final by then.
                postRequest = new HttpPostData("", ul, getValues(), url, CreateChallanActivity.this);
                postRequest.execute();
            }else if(url.equalsIgnoreCase("https://api.service.example/api/users/userId/aws")){
                String ul = "https://api.service.example/api/users/userId/aws".replace("userId", authentication.userId);
                getRequest = new HttpGetData("", ul, url, "", CreateChallanActivity.this);
                getRequest.execute();
            }
        } else {
            // Offline, no request is created and only the network-error alert is shown, for every
            // key.
            showAlert(getString(R.string.network_error));

        }

    }

    @Override
    public String getValues() {
        try {
            // Serialises the form into the challan request body; on any exception it prints the
            // trace and returns null.
            JSONObject ch_data = new JSONObject();
            ch_data.put("description", descEdittext.getText().toString());
            ch_data.put("officerId", officerID);
            ch_data.put("location", locEdittext.getText().toString());
            ch_data.put("rcNumber", rcEdittext.getText().toString());
            ch_data.put("latitude",latitude);
            ch_data.put("longitude",longitude);
            // The second put replaces the numeric value written just above, so a zero coordinate
            // goes out as "" and any other value stays a number.
            if(latitude==0){
                ch_data.put("latitude",""); }
            else{ ch_data.put("latitude",latitude); }
            if(longitude==0){
                ch_data.put("longitude",""); }
            else{    ch_data.put("longitude",longitude); }
            // violationArray already holds one JSON object per selected violation, built in the
            // spinner callback.
            ch_data.put("violations", violationArray);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if(image1 != null) {
                image1.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                // Slot 1 is the banner image, a JPEG data URI, or an empty string when the slot is
                // empty.
                ch_data.put("bannerImage", "data:image_android/jpeg;base64," + Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
            }else {
                ch_data.put("bannerImage", "");
            }
            // Slots 2 and 3 go together under "Images", always as two entries.
            ch_data.put("Images",getMutiImages());
            // Empty unless an upload finished, or after the video was removed with its delete
            // button.
            ch_data.put("video",videoUrl);
            return ch_data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Log.i("---Code----",":"+requestCode);
            // Photo results get watermarked and shown; any other code is passed to the superclass,
            // and the video check below runs after the switch either way.
            switch (requestCode) {
                case PICK_IMAGE_ID:
                    photo = ImagePicker.getImageFromResult(this, resultCode, data);
                   // The watermark is the location field's text at the moment the photo returns,
                   // so a photo taken before the address is filled carries whatever text the field
                   // holds then.
                   markedPhoto = mark(photo, locEdittext.getText().toString() );
                    setImageView(markedPhoto);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
            // Code 1 is the request code given to the Annca builder; only a successful recording
            // swaps the video placeholder for a playable preview.
            if (requestCode == 1 && resultCode == RESULT_OK) {
                videoView.setVisibility(View.VISIBLE);
                img_4.setVisibility(View.GONE);
                image4_close.setVisibility(View.VISIBLE);
                // The recorded file path is read from this extra, and a non-empty path later
                // triggers the S3 upload before submission.
                fileUplodePath = data.getStringExtra("io.memfis19.annca.camera_video_file_path");
                videoView.setVideoPath(fileUplodePath);
                ctlr = new MediaController(this);
                ctlr.setMediaPlayer(videoView);
                videoView.setMediaController(ctlr);
                videoView.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentViewNew has to run before any listener is attached, because it is what binds
        // img_1, the buttons and the other view fields used below.
        super.onCreate(savedInstanceState);
        setContentViewNew(R.layout.vailation_main);
        // All three requests start at once; the S3 credentials must have arrived before a video
        // upload starts, because uploadWithTransferUtility reads awsUserID and awsPSW.
        doRequest("https://api.service.example/api/users/userId/social/officers");
        doRequest("https://api.service.example/api/locations/0/violations/0/social");
        doRequest("https://api.service.example/api/users/userId/aws");
        img_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Camera permission is checked first, then external storage; each click only
                    // requests the first missing one, so the user may need to tap again after
                    // granting it.
                    if (!marshMallowPermission.checkPermissionForCamera()) {
                        marshMallowPermission.requestPermissionForCamera();
                    } else if (!marshMallowPermission.checkPermissionForExternalStorage()) {
                        marshMallowPermission.requestPermissionForExternalStorage();
                    } else {
                        // Recorded before launching the picker so that setImageView knows which
                        // slot the result belongs to.
                        selected_image = R.id.img_1;
                        // A VmPolicy built with no detections replaces whatever VM policy was
                        // active, so none of its checks apply while the picker intent is handled.
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        Intent intent = ImagePicker.getPickImageIntent(CreateChallanActivity.this, "marasa");
                        startActivityForResult(intent, PICK_IMAGE_ID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        img_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!marshMallowPermission.checkPermissionForCamera()) {
                        marshMallowPermission.requestPermissionForCamera();
                    } else if (!marshMallowPermission.checkPermissionForExternalStorage()) {
                        marshMallowPermission.requestPermissionForExternalStorage();
                    } else {
                        selected_image = R.id.img_2;
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        Intent intent = ImagePicker.getPickImageIntent(CreateChallanActivity.this, "marasa");
                        startActivityForResult(intent, PICK_IMAGE_ID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        img_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!marshMallowPermission.checkPermissionForCamera()) {
                        marshMallowPermission.requestPermissionForCamera();
                    } else if (!marshMallowPermission.checkPermissionForExternalStorage()) {
                        marshMallowPermission.requestPermissionForExternalStorage();
                    } else {
                        selected_image = R.id.img_3;
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        Intent intent = ImagePicker.getPickImageIntent(CreateChallanActivity.this, "marasa");
                        startActivityForResult(intent, PICK_IMAGE_ID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        img_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!marshMallowPermission.checkPermissionForCamera()) {
                    marshMallowPermission.requestPermissionForCamera();
                } else if (!marshMallowPermission.checkPermissionForExternalStorage()) {
                    marshMallowPermission.requestPermissionForExternalStorage();
                } else {
                    // request code 1 is handled in onActivityResult
                    AnncaConfiguration.Builder videoLimited = new AnncaConfiguration.Builder(CreateChallanActivity.this, 1);
                    // The media action, quality, file-size cap and minimum duration are handed to
                    // Annca's builder as they stand.
                    videoLimited.setMediaAction(100);
                    videoLimited.setMediaQuality(11);
                    videoLimited.setVideoFileSize(7340032L);
                    videoLimited.setMinimumVideoDuration(5 * 60 * 1000);
                    // A second camera check guards the launch; if permission is missing here, the
                    // click quietly does nothing.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // The recording result comes back through onActivityResult with request code
                    // 1.
                    new Annca(videoLimited.build()).launchCamera();
                }
            }
        });

        image1_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the view before recycling the bitmap keeps the ImageView from drawing a
                // recycled bitmap; nulling the field marks the slot empty for validation and
                // getValues.
                img_1.setImageBitmap(null);
                zoom1.setVisibility(View.GONE);
                image1.recycle();
                image1 = null;
                image1_close.setVisibility(View.GONE);
            }
        });
        image2_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_2.setImageBitmap(null);
                image2.recycle();
                image2 = null;
                zoom2.setVisibility(View.GONE);
                image2_close.setVisibility(View.GONE);
            }
        });
        image3_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_3.setImageBitmap(null);
                image3.recycle();
                image3 = null;
                zoom3.setVisibility(View.GONE);
                image3_close.setVisibility(View.GONE);
            }
        });
        image4_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the video clears both the local path and any uploaded URL, so the next
                // submit posts without an upload and sends an empty video field.
                videoView.setVisibility(View.GONE);
                img_4.setVisibility(View.VISIBLE);
                image4_close.setVisibility(View.GONE);
                fileUplodePath = "";
                videoUrl = "";
            }
        });
        zoom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(CreateChallanActivity.this);
                // requestFeature must be called before setContentView on the dialog, or Android
                // throws.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(getLayoutInflater().inflate(R.layout.image_view, null));
                ImageView zoomedImage = dialog.findViewById(R.id.image_zooming);
                zoomedImage.setImageBitmap(image1);
                zoomedImage.setOnTouchListener(new Touch());
                dialog.show();
            }
        });
        zoom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(CreateChallanActivity.this);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(getLayoutInflater().inflate(R.layout.image_view, null));
                ImageView zoomedImage = dialog.findViewById(R.id.image_zooming);
                zoomedImage.setImageBitmap(image2);
                dialog.show();
            }
        });
        zoom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(CreateChallanActivity.this);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(getLayoutInflater().inflate(R.layout.image_view, null));
                ImageView zoomedImage = dialog.findViewById(R.id.image_zooming);
                zoomedImage.setImageBitmap(image3);
                zoomedImage.setOnTouchListener(new Touch());
                dialog.show();
            }
        });
        // Runs after every listener is set up; the geocoded address fills the location field that
        // later photo watermarks use.
        getLocation();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the officer's userId is kept, and it becomes officerId in the request body.
                String selectedUnitName = arrayList.get(position).userName;
                officerID= arrayList.get(position).userId;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  // Checks run in a fixed order and only the first failure is shown: at least one
                  // photo, an officer, a registration number, a location, a violation, then a
                  // description.
                  if (image1 == null && image2 == null && image3 == null) {
                    showAlert("Please select image");
                } else if (officerID.equalsIgnoreCase("")) {
                    showAlert("Please Select Unit");
                } else if (rcEdittext.getText().toString().trim().equalsIgnoreCase("")) {
                    showAlert("Please Enter Registration number");
                } else if(locEdittext.getText().toString().trim().equalsIgnoreCase("")){
                    showAlert("Please Enter Location" );
                }
                else if (violationArray == null ||  violationArray.length() == 0) {
                    showAlert("Please Select Violation");
                }  else if (descEdittext.getText().toString().trim().equalsIgnoreCase("")) {
                    showAlert("Please Enter Description");
                } else {
                    // With a recorded video, the challan post waits for the upload's COMPLETED
                    // state inside uploadWithTransferUtility; without one, it is posted right
                    // away.
                    if(!fileUplodePath.equalsIgnoreCase("")) {
                        AWSMobileClient.getInstance().initialize(CreateChallanActivity.this).execute();
                        uploadWithTransferUtility(fileUplodePath);
                    }else{
                        doRequest("https://api.service.example/api/users/userId/challans/social");
                    }
                }
            }
        });

    }

    @Override
    public void parseJsonResponse(String response, String url) {
        // The officers response is expected as a JSON array; parse failure or an empty array
        // leaves the spinner without an adapter, so officerID can never be set.
        if (url.equalsIgnoreCase("https://api.service.example/api/users/userId/social/officers")) {
            JSONArray ar = null;
            try {
                ar = new JSONArray(response);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (ar != null && ar.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<Units>>() {
                }.getType();
                arrayList = gson.fromJson(ar.toString(), type);
                adapter = new UnitSpinnerAdapter(this, arrayList);
                spinner.setAdapter(adapter);
            }

        }  else if (url
                .equalsIgnoreCase("https://api.service.example/api/locations/0/violations/0/social")) {
            JSONArray array = null;
            try {
                // nextValue peeks at the response type: an array holds violations, while an object
                // is read as an ErrorResponse and shown only when its code is 202.
                Object object = new JSONTokener(response).nextValue();
                if (object instanceof JSONArray) {
                    array = new JSONArray(response);
                } else if (object instanceof JSONObject) {
                    Gson gson = new Gson();
                    ErrorResponse errorResponse = gson.fromJson(response, ErrorResponse.class);
                    if (errorResponse.code == 202) {
                        showAlert(errorMang(response));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (array != null && array.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<Violation>>() {
                }.getType();
                // Gson parses the raw response again into Violation objects; the JSONArray above
                // only gates whether this happens.
                violationsList = gson.fromJson(response, type);
                for (int i = 0; i < violationsList.size(); i++) {
                    KeyPairBoolData h = new KeyPairBoolData();
                    // Item ids start at 1 and follow the response order.
                    h.setId(i + 1);
                    h.setName(violationsList.get(i).violationName);
                    // Fines arrive as strings and are parsed to long; a non-numeric value throws
                    // NumberFormatException, which nothing here catches.
                    h.setMaxFine(Long.parseLong(violationsList.get(i).maxFine));
                    h.setMinFine(Long.parseLong(violationsList.get(i).minFine));
                    h.setMvRules(violationsList.get(i).mvRule);
                    h.setViolationId(violationsList.get(i).violationId);
                    h.setViolationSectionId(violationsList.get(i).violationSectionId);
                    h.setViolationTypeId(violationsList.get(i).violationTypeId);
                    h.setViolationName(violationsList.get(i).violationName);
                    h.setSelected(false);
                    violationItems.add(h);
                }
            }
            // Called even when no violations were parsed, so the spinner is set up with whatever
            // violationItems holds, possibly nothing.
            setMulitAdapter();
        } else if (url
                .equalsIgnoreCase("https://api.service.example/api/users/userId/challans/social")) {
            Gson gson = new Gson();
            ErrorResponse errorResponse = gson.fromJson(response, ErrorResponse.class);
            // Code 0 counts as success; the alert appears only when the body also has an "id", and
            // it shows challanTId as the reference number.
            if (errorResponse.code == 0) {
                JSONObject o = null;
                try {
                    o = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (o.has("id")){
                    showAlert("Complaint created success reference number is "+o.optString("challanTId"),true);
                }
            }else{
                showAlert(errorMang(response));
            }

        } else if (url
                .equalsIgnoreCase("https://api.service.example/api/users/userId/aws")) {
            Gson gson = new Gson();
            ErrorResponse errorResponse = gson.fromJson(response, ErrorResponse.class);
            // On code 0, the returned userId and pwd become the S3 key pair used by the next video
            // upload; any other code shows the server's error text.
            if (errorResponse.code == 0) {
                JSONObject o = null;
                try {
                    o = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (o.has("userId")){
                    awsUserID=o.optString("userId");
                    awsPSW=o.optString("pwd");
                }
            }else{
                showAlert(errorMang(response));
            }

        }
    }

    @Override
    public void setContentViewNew(int layoutResID) {
        // Inflates the form into the shared base container, sets the toolbar title, marks
        // navigation item index 3 as checked and binds every view field this activity uses.
        View inflatedView = layoutInflater.inflate(layoutResID, null);
        linear_base.addView(inflatedView);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar_title.setText("EAGLE EYE");
        Menu menu = navigationView.getMenu();
        MenuItem menuItem = menu.getItem(3);
        menuItem.setChecked(true);
        // Swaps the drawer icon for a back arrow whose click goes through onBackPressed.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        spinner = linear_base.findViewById(R.id.unit_list);
        img_1 = linear_base.findViewById(R.id.img_1);
        img_2 = linear_base.findViewById(R.id.img_2);
        img_3 = linear_base.findViewById(R.id.img_3);
        img_4 = linear_base.findViewById(R.id.img_4);
        frame_1 = linear_base.findViewById(R.id.frame_1);
        frame_2 = linear_base.findViewById(R.id.frame_2);
        frame_3 = linear_base.findViewById(R.id.frame_3);
        image1_close = linear_base.findViewById(R.id.image1_delete);
        // Delete and zoom buttons start hidden and are shown by setImageView or the video result
        // once their slot holds media.
        image1_close.setVisibility(View.GONE);
        image2_close = linear_base.findViewById(R.id.image2_delete);
        image2_close.setVisibility(View.GONE);
        image3_close = linear_base.findViewById(R.id.image3_delete);
        image3_close.setVisibility(View.GONE);
        image4_close = linear_base.findViewById(R.id.image4_delete);
        image4_close.setVisibility(View.GONE);
        zoom1 = linear_base.findViewById(R.id.zoom_image1);
        zoom1.setVisibility(View.GONE);
        zoom2 = linear_base.findViewById(R.id.zoom_image2);
        zoom2.setVisibility(View.GONE);
        zoom3 = linear_base.findViewById(R.id.zoom_image3);
        zoom3.setVisibility(View.GONE);
        videoView = linear_base.findViewById(R.id.simpleVideoView);
        simpleSpinner = linear_base.findViewById(R.id.searchMultiSpinner);
        bottomNavigationView.getMenu().getItem(0).setCheckable(false);
        locEdittext = linear_base.findViewById(R.id.edit_location);
        descEdittext = linear_base.findViewById(R.id.v_description);
        rcEdittext = linear_base.findViewById(R.id.edit_rc_number);
        createButton = linear_base.findViewById(R.id.v_sub);
        textRclayout = linear_base.findViewById(R.id.input_layout_rc_number);
    }

    // ========== AWS Backet Upload Metohd Start ==========
    public void uploadWithTransferUtility(String path) {
        // The object name is the user id, an underscore and the current time in whole seconds,
        // e.g. user "u7" gives "u7_" followed by that number; two uploads by one user in the same
        // second would get the same name.
        tsLong = System.currentTimeMillis()/1000;
        tsName = authentication.userId+"_"+tsLong.toString();
        progress = new ProgressDialog(CreateChallanActivity.this);
        progress.setMessage("Uploading Video");
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setIndeterminate(false);
        progress.setProgress(0);
        progress.setMax(100);
        // A horizontal 0–100 dialog, driven by onProgressChanged and dismissed on error or
        // completion.
        progress.show();
        AWSMobileClient.getInstance().initialize(CreateChallanActivity.this).execute();
        // Uses the key pair from the credentials response; if that response has not arrived, both
        // strings are still empty.
        BasicAWSCredentials credentials = new BasicAWSCredentials(awsUserID, awsPSW);
        AmazonS3Client s3Client=new AmazonS3Client(credentials);
        TransferUtility transferUtility =
                TransferUtility.builder()
                        .context(getApplicationContext())
                        .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                        .s3Client(s3Client)
                        .build();
        // Uploads the file under the key folder + name + ".mp4" with a public-read ACL, which the
        // public URL built on completion relies on.
        TransferObserver uploadObserver =
                transferUtility.upload(floderName +tsName+ ".mp4",
                        new File(path),CannedAccessControlList.PublicRead);
        uploadObserver.setTransferListener(new TransferListener() {
            @Override
            public void onError(int id, Exception e) {
                // On failure, the dialog closes and the user is asked to retry; the challan is not
                // posted and videoUrl stays empty.
                e.printStackTrace();
                progress.dismiss();
                showAlert("Video upload failed retry again");
            }
            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Float division before scaling keeps fractions, e.g. 3,500,000 of 7,000,000 bytes
                // gives 0.5 × 100 = 50; with bytesTotal 0 the result is NaN, which casts to 0.
                int percentage = (int) (((float)bytesCurrent / (float)bytesTotal) * 100);
                Log.d("YourActivity", "ID:" + id + " bytesCurrent: " + bytesCurrent
                        + " bytesTotal: " + bytesTotal + " " + percentage + "%");
                progress.setProgress(percentage);
            }

            @Override
            public void onStateChanged(int id, TransferState newState) {
                // Only COMPLETED triggers submission: videoUrl is built first, so the getValues
                // call made by doRequest includes it.
                if (TransferState.COMPLETED == newState) {
                    progress.dismiss();
                    // Concatenates server, bucket and folder with the same name used for the
                    // upload key.
                    videoUrl =serverPath+bucketName+floderName+tsName+".mp4";
                    doRequest("https://api.service.example/api/users/userId/challans/social");
                }
            }
        });

        // The upload may already be complete; check the observer state directly.
        if (TransferState.COMPLETED == uploadObserver.getState()) {
            // If the transfer already reports COMPLETED here, only the dialog is closed; the post
            // itself still comes from the listener.
            progress.dismiss();
        }

        // Logs the observer's counters right after the upload starts, which may be before any
        // bytes have moved.
        Log.d("YourActivity", "Bytes Transferrred: " + uploadObserver.getBytesTransferred());
        Log.d("YourActivity", "Bytes Total: " + uploadObserver.getBytesTotal());
    }
    // ========== AWS Backet Upload Metohd End ==========
}
