/*
 * Guest home screen: it asks for any runtime permissions not yet requested, then offers login,
 * sign-up, a QR scan and a typed search. A scanned code goes to ScanCodeActivity and a typed term
 * to ChallansGusetActivity, each as the "searchBy" extra. doRequest with "check" skips this screen
 * for ChallansHomeActivity when an access token is held. setContentViewNew places the layout
 * inside the base container and clears the drawer selection, and onResume repeats that each time
 * the screen returns.
 */
package com.garvorio.userapp;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvorio.userapp.zxing.ToolbarCaptureActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class GusetActivity extends BaseViewActivity

{
	private ScrollView scrollView;
	private EditText searchEdit;
	private TextView textView;
	private Button login, search_Button;
	private ImageButton scann;
	@Override
	public void doRequest(String type)
	{
		// Only the "check" type does anything, and other types are ignored. A non-empty
		// accessToken counts as logged in, and finish() removes this screen from the back stack.
		if (type.equalsIgnoreCase("check"))
		{
			if (!authentication.accessToken.equalsIgnoreCase(""))
			{
				nextIntent = new Intent(GusetActivity.this, ChallansHomeActivity.class);
				startActivity(nextIntent);
				finish();
			}
		}

	}

	@Override
	protected  void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// parseActivityResult returns null for results that did not come from the scanner, and
		// those go to the superclass.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if(result != null)
		{
			// Null contents means the scan was cancelled. Otherwise the raw text is shown in a
			// toast and forwarded unchanged.
			if(result.getContents() == null)
			{
				Log.d("QRcodeActivity", "Cancelled scan");
				Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
			}
			else
			{

				Log.d("QRcodeActivity", "Scanned");
				Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
				String searchBy=result.getContents();
				Bundle bundle=new Bundle();
				nextIntent=new Intent(GusetActivity.this,ScanCodeActivity.class);
				bundle.putString("searchBy",searchBy);
				nextIntent.putExtras(bundle);
				startActivity(nextIntent);
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public String getValues()
	{
		// No request body is built here; doRequest never posts anything.
		return null;
	}
	@Override
	public void onCreate(Bundle instance)
	{
		super.onCreate(instance);
		setContentViewNew(R.layout.gustnew);
		permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		permissions.add(Manifest.permission.CAMERA);
		permissions.add(Manifest.permission.READ_SMS);
		permissions.add(Manifest.permission.CALL_PHONE);
		permissions.add(Manifest.permission.READ_PHONE_STATE);
		permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		permissions.add(Manifest.permission.RECORD_AUDIO);
		// Only permissions not yet asked for are requested, and only from Android M (API 23)
		// onward, where runtime requests exist. 101 is the request code the result comes back
		// under.
		permissionsToRequest = findUnAskedPermissions(permissions);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsToRequest.size() > 0)
		{
			requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 101);
		}
		textView = (TextView) findViewById(R.id.sign);
		scann = (ImageButton) findViewById(R.id.imagebutton);
		SpannableString content = new SpannableString(getString(R.string.signup));
		searchEdit = (EditText) findViewById(R.id.search);
        login = (Button) findViewById(R.id.Login);
        search_Button = (Button) findViewById(R.id.search_button);
		// The underline spans the whole sign-up string.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		textView.setText(content);
		login.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				nextIntent = new Intent(GusetActivity.this, LoginActivity.class);
				startActivity(nextIntent);
			}

		});
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextIntent = new Intent(GusetActivity.this, SignupActivity.class);
				startActivity(nextIntent);
			}
		});

		scann.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The scan uses ToolbarCaptureActivity as its camera screen, and its result comes
				// back through onActivityResult.
				IntentIntegrator intentIntegrator = new IntentIntegrator(GusetActivity.this).setCaptureActivity ( ToolbarCaptureActivity.class );

				intentIntegrator.initiateScan ();
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // All three callbacks apply the same rule: more than 5 characters shows the search
                // button, exactly 5 hides it, and fewer leave it as it was. For example, typing a
                // 6th character shows it and deleting back to 5 hides it. beforeTextChanged reads
                // the text as it was before the edit.
                if (searchEdit.getText().length() > 5) {
                    search_Button.setVisibility(View.VISIBLE);
                }
                if (searchEdit.getText().length() == 5) {
                    search_Button.setVisibility(View.GONE);

                }
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (searchEdit.getText().length() > 5) {
                    search_Button.setVisibility(View.VISIBLE);
                }
                if (searchEdit.getText().length() == 5) {
                    search_Button.setVisibility(View.GONE);
                }

			}

			@Override
			public void afterTextChanged(Editable s) {

                if (searchEdit.getText().length() > 5) {
                    search_Button.setVisibility(View.VISIBLE);
                }
                if (searchEdit.getText().length() == 5) {
                    search_Button.setVisibility(View.GONE);

                }
			}
		});
        search_Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Removes all whitespace and upper-cases the result, so " ab 12 cd " becomes
                // "AB12CD".
                final String searchBy = searchEdit.getText().toString().replaceAll("\\s+","").toUpperCase();

                Bundle bundle = new Bundle();

                nextIntent = new Intent(GusetActivity.this, ChallansGusetActivity.class);

                bundle.putString("searchBy", searchBy);

                nextIntent.putExtras(bundle);

                startActivity(nextIntent);

            }
        });

	}

	@Override
	public void parseJsonResponse(String response, String requestType)
	{

	}

	@Override
	public void setContentViewNew(int layoutResID)
	{
		// The layout is inflated with a null parent and added to linear_base, so the base
		// activity's toolbar and navigation wrap it.
		View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
		linear_base.addView(contentView);
		imageView.setImageResource(R.drawable.logoap);
		toolbar_title.setText("E-CHALLAN");
		linear_base.setBackgroundColor(getResources().getColor(R.color.gust));
		// Clears the check on the first five drawer items and disables the first bottom navigation
		// item, so no drawer section shows as current on the guest screen.
		navigationView.getMenu().getItem(0).setChecked(false);
		navigationView.getMenu().getItem(1).setChecked(false);
		navigationView.getMenu().getItem(2).setChecked(false);
		navigationView.getMenu().getItem(3).setChecked(false);
		navigationView.getMenu().getItem(4).setChecked(false);
		bottomNavigationView.getMenu().getItem(0).setEnabled(false);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Unchecks the first seven drawer items each time the screen resumes, so none shows as
		// selected after returning.
		navigationView.getMenu().getItem(0).setChecked(false);
		navigationView.getMenu().getItem(1).setChecked(false);
		navigationView.getMenu().getItem(2).setChecked(false);
		navigationView.getMenu().getItem(3).setChecked(false);
		navigationView.getMenu().getItem(4).setChecked(false);
		navigationView.getMenu().getItem(5).setChecked(false);
		navigationView.getMenu().getItem(6).setChecked(false);
	}
}
