/*
 * Shows a searchable list of items for one section, fetched page by page from a remote service
 * using the intent extras "pageTitle" and "path". The title picks the row layout, the JSON keys
 * copied into each record and the activity opened on tap. fetchData requests page pageIndex and
 * appends records to data_set, which the adapter shares. The scroll listener calls it again when
 * the list reaches its bottom, and isRefreshing stops overlapping requests. An empty or failed
 * response sets isPagesOver, which ends paging. While the search view is shown, paging is paused
 * and typed text filters the adapter.
 */
package com.selrelix;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selrelix.adapters.ListingAdapter;
import com.selrelix.application.SelrelixApplication;
import com.selrelix.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListingPageActivity extends AppCompatActivity {
	ListView listView;
	/**
	 * Backing list shared with the adapter; fetchData only appends to it, so rows from earlier
	 * pages stay.
	 */
	ArrayList<HashMap<String, String>> data_set = new ArrayList<>();
	String titleText;
	ProgressDialog progressDialog;
	ListingAdapter adapter;
	String[] keys;
	int resId;
	SearchView searchView;
	/**
	 * Next page to request; the first request asks for page 1.
	 */
	int pageIndex = 1;
	boolean isPagesOver = false;
	/**
	 * True while a request is in flight, so repeated onScroll calls don't send duplicate requests
	 * for the same page.
	 */
	boolean isRefreshing = false;
	ProgressBar progressBar;
	String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listing_page);
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("");
		getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.home_btn);
		

		// get title text and data to display
		Intent intent = getIntent();
		titleText = intent.getStringExtra("pageTitle");
		path = intent.getStringExtra("path");

		// set title text
		((TextView) findViewById(R.id.pageTitle)).setText(titleText);

		// initializing listview and its adapter
		listView = (ListView) findViewById(R.id.listView);
		// Investigations and pictorial documents use the indicator row, acoustics uses the sound
		// row, and every other title falls back to the PDF row.
		if (titleText.equals(getString(R.string.investigations))
				|| titleText.equals(getString(R.string.pictorial_document))) {
			resId = R.layout.item_indicator_list;
		} else if (titleText.equals(getString(R.string.acoustics))) {
			resId = R.layout.item_sound_list;
		} else {
			resId = R.layout.item_pdf_list;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		adapter = new ListingAdapter(data_set, this, resId);
		progressBar = (ProgressBar) LayoutInflater.from(this).inflate(
				R.layout.progress_bar, null);
		// The footer spinner is shown while later pages load; the first page uses the dialog
		// instead.
		listView.addFooterView(progressBar);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				String url;
				if (titleText.equals(getString(R.string.pictorial_document))) {
					intent = new Intent(ListingPageActivity.this,
							PictureDocumentActivity.class);
					// Pictorial items carry their link under "pic", and a leading relative "../"
					// is rewritten to a fixed absolute base before it is passed on.
					url=adapter.getItem(position).get("pic");
					url = url.replace("../", "http://docs.example/ar/");
					intent.putExtra("url", url);
					startActivity(intent);
				} else if (titleText.equals(getString(R.string.acoustics))) {
					intent = new Intent(ListingPageActivity.this,
							SoundPlayDownloadActivity.class);
					// Sound paths are passed through as-is, unlike the other two branches.
					url=adapter.getItem(position).get("path");
					intent.putExtra("url", url);
					intent.putExtra("subject", adapter.getItem(position).get("subject"));
					intent.putExtra("id", adapter.getItem(position).get("id"));
					startActivity(intent);
				} else {
					intent = new Intent(ListingPageActivity.this,
							PdfActivity.class);
					url=adapter.getItem(position).get("path");
					url = url.replace("../", "http://docs.example/ar/");
					intent.putExtra("url", url);
					intent.putExtra("subject", adapter.getItem(position).get("subject"));
					intent.putExtra("id", adapter.getItem(position).get("id"));
					startActivity(intent);
				}

			}
		});
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Once a footer is added, getAdapter returns a wrapper whose count includes it, so
				// this checks that the last child, the footer, is fully visible. onScroll fires
				// often, so fetchData's guards prevent extra requests.
				if (listView.getLastVisiblePosition() == listView.getAdapter()
						.getCount() - 1
						&& listView
								.getChildAt(listView.getChildCount() - 1)
								.getBottom() <= listView.getHeight()) {
					// It is scrolled all the way down here
					fetchData();
				}
			}
		});

		fetchData();

	}

	public void fetchData() {
		if (isRefreshing) {
			Log.d(Constants.TAG, "already Refreshing");
			return;
		}
		// Paging is skipped while the search view is shown, so filtered results are not mixed with
		// newly appended pages.
		if (searchView == null || !searchView.isShown()) {
			if (isPagesOver)
				Log.d(Constants.TAG, "page over : return");
			else {

				// Only pages after the first show the footer bar, because page 1 is covered by the
				// dialog opened in onCreate.
				if (pageIndex > 1)
					progressBar.setVisibility(View.VISIBLE);
				isRefreshing = true;

				// The page number is sent as text, so page 3 becomes "3"; Retrofit delivers these
				// callbacks on the main thread, which makes the view changes below allowed.
				SelrelixApplication.getService().getList(path,String.valueOf(pageIndex)).enqueue(new Callback<JsonArray>() {

					@Override
					public void onResponse(Call<JsonArray> call,
							Response<JsonArray> response) {
						if (response.isSuccess()) {
							Log.d(Constants.TAG, response.body()
									.toString());

							JsonArray jsonArray = response.body();
							// An empty page ends paging for good: the scroll listener and the
							// footer are removed. isRefreshing stays true, so later calls also
							// return early.
							if (jsonArray.size() == 0
									|| jsonArray.isJsonNull()) {
								isPagesOver = true;
								// disable scroll
								listView.setOnScrollListener(null);
								progressBar.setVisibility(View.GONE);
								listView.removeFooterView(progressBar);
								progressDialog.dismiss();

								return;
							}

							// Pictorial pages keep "pic" in place of "path", which is the key the
							// click handler reads for that section.
							if (titleText
									.equals(getString(R.string.pictorial_document)))
								keys = new String[] { "id", "subject", "pic" };

							else
								keys = new String[] { "id", "subject", "path" };

							// Every record gets all keys, and missing or JSON-null values become
							// "". For example {"id":5,"subject":null} gives id "5", subject "" and
							// path "".
							for (int j = 0; j < jsonArray.size(); j++) {
								// Each array element is cast to an object, so a non-object element
								// would throw.
								JsonObject item = (JsonObject) jsonArray
										.get(j);
								HashMap<String, String> rec = new HashMap<>();
								for (int z = 0; z < keys.length; z++) {
									if (item.has(keys[z])) {
										if (item.get(keys[z]).isJsonNull())
											rec.put(keys[z], "");
										else
											rec.put(keys[z], item.get(keys[z])
													.getAsString());
									} else
										rec.put(keys[z], "");

								}
								data_set.add(rec);

							}
							// The index advances only after a non-empty successful page, so page 2
							// is requested next only once page 1 has arrived.
							pageIndex++;
							adapter.notifyDataSetChanged();
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							progressBar.setVisibility(View.GONE);
							isRefreshing = false;
						}else
						{
							isPagesOver=true;
							// disable scroll
							listView.setOnScrollListener(null);
							progressBar.setVisibility(View.GONE);
							listView.removeFooterView(progressBar);
							progressDialog.dismiss();
						}

					}

					@Override
					public void onFailure(Call<JsonArray> call, Throwable t) {
						// A network failure clears isRefreshing but leaves pageIndex unchanged, so
						// the next scroll to the bottom retries the same page.
						progressBar.setVisibility(View.GONE);
						progressDialog.dismiss();
						isRefreshing = false;
					}

				});

			}

		} else {
			Log.d(Constants.TAG, "searchView.isShown() return");
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_button, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// Assigning searchView here is what lets fetchData tell whether search is active.
		searchView = (SearchView) menu.findItem(R.id.searchmenu)
				.getActionView();

		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setOnQueryTextListener(new OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// The same filter runs on submit and on every keystroke, so results update as the
				// user types.
				adapter.getFilter().filter(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				adapter.getFilter().filter(newText);
				return true;
			}
		});

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar's up button behaves like the back button and returns to the previous screen.
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
