package com.selrelix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * The launcher: one button a list, each opening ListingPageActivity with its title and the
 * name of that list on the server, held in the button's tag.
 */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	public void openList(View button) {
		Intent intent = new Intent(this, ListingPageActivity.class);
		intent.putExtra("pageTitle", ((Button) button).getText().toString());
		intent.putExtra("path", (String) button.getTag());
		startActivity(intent);
	}
}
