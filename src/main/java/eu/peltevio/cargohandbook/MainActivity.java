/*
 * Lists products fetched from a backend as JSON and opens a product's page when its row is tapped.
 * onCreate binds arrlist to a SimpleAdapter, wires the search box to the adapter's filter and
 * starts an AsyncRefresh. That task shows a blocking dialog and calls getResponseText on a
 * background thread. Back on the UI thread it rebuilds arrlist, rebinds the adapter and reapplies
 * the search. A failed fetch opens the NoNetwork screen instead. The menu's Refresh entry starts
 * another AsyncRefresh.
 */
package eu.peltevio.cargohandbook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    // Used to send the product name to ViewWeb
    public final static String ITEM_NAME = "eu.peltevio.cargohandbook.ITEMNAME";

    // Used to send the product link to ViewWeb
    public final static String EXTRA_MESSAGE = "eu.peltevio.cargohandbook.MESSAGE";

    /**
     * Holds the rows shown in the list, one map per product with "name" and "link" keys. The
     * adapter reads this list directly, and only onPostExecute refills it, on the UI thread.
     */
    public List<Map<String, String>> arrlist = new ArrayList<>();

    EditText inputSearch;
    SimpleAdapter adapter;
    private ListView lv;
    String response;
    /**
     * The latest task whose onPreExecute has run, kept so that onDestroy can cancel it and close
     * its dialog.
     */
    AsyncRefresh runningRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ActionBar toolbar = getSupportActionBar();
        toolbar.setTitle("");
        toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#22b2be")));
        toolbar.setDisplayShowHomeEnabled(true);
        toolbar.setIcon(R.drawable.indexlogo);

        lv = findViewById(R.id.list_view);
        inputSearch = findViewById(R.id.inputSearch);

        // Only each row's "name" value is shown, in the R.id.name view of list_item. The "link"
        // value stays in the row for the click handler.
        adapter = new SimpleAdapter(this, arrlist, R.layout.list_item, new String[]{"name"}, new int[]{R.id.name});
        lv.setAdapter(adapter);
        // The list's built-in type-to-filter is off, and filtering is driven by the search box
        // instead.
        lv.setTextFilterEnabled(false);
        lv.setFastScrollEnabled(true);

        /**
         * Enabling Search Filter
         * */
        inputSearch.addTextChangedListener(new TextWatcher() {

            // The adapter's filter runs off the UI thread. It keeps rows where the name, or any
            // space-separated word in it, starts with the typed text, ignoring case. For example,
            // "nit" keeps "Ammonium nitrate", and an empty box restores every row.
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Function to filter out the list
                adapter.getFilter().filter(cs);
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {

            }
        });

        /**
         * On selecting a product from the generated list
         * */
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
                // Start the new activity to view its page
                HashMap item = (HashMap) adapter.getItem(position);
                // The position indexes the filtered rows, so getItem returns the tapped product
                // even while a search is active.
                Intent intent = new Intent(MainActivity.this, ViewWeb.class);
                intent.putExtra(ITEM_NAME, (String) item.get("name")); // Put the product name to use as the title
                intent.putExtra(EXTRA_MESSAGE, (String) item.get("link")); // Put the link to fill the webview.
                startActivity(intent);
            }

        });

        // arrlist starts as a new, empty list in each new instance, so every creation of this
        // screen starts a fetch.
        if (arrlist.size() == 0) {
            new AsyncRefresh().execute();
        }
    }

    @Override
    protected void onDestroy() {
        // A fetch still running would end on this destroyed screen: stop it and close its dialog.
        // The screen created after a rotation fetches again.
        if (runningRefresh != null) {
            runningRefresh.cancel(true);
            // onPreExecute sets both fields together on the UI thread, so progress exists whenever
            // runningRefresh is set.
            runningRefresh.progress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 to 4 are what onOptionsItemSelected switches on, so changing an id here means
        // changing its case there.
        MenuItem contact = menu.add(Menu.NONE, 1, Menu.NONE, "Contact");
        contact.setIcon(R.drawable.ic_mail_black_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MenuItem refresh = menu.add(Menu.NONE, 2, Menu.NONE, "Refresh");
        refresh.setIcon(R.drawable.ic_refresh_black_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MenuItem about = menu.add(Menu.NONE, 3, Menu.NONE, "About");
        about.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        MenuItem disclaimer = menu.add(Menu.NONE, 4, Menu.NONE, "Disclaimer");
        disclaimer.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case 1:
                Intent mail_intent = new Intent(MainActivity.this, Contact.class);
                startActivity(mail_intent);
                return true;
            case 2:
                // The new task's onPreExecute replaces runningRefresh and shows a new blocking
                // dialog.
                new AsyncRefresh().execute();
                return true;
            case 3:
                Intent about_intent = new Intent(MainActivity.this, About.class);
                startActivity(about_intent);
                return true;
            case 4:
                Intent disclaimer_intent = new Intent(MainActivity.this, Disclaimer.class);
                startActivity(disclaimer_intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns the response body with its line breaks dropped, because lines are appended without
     * separators. A status other than 200 gives an empty string, and any exception gives "Error".
     * An empty string later fails JSON parsing, which leaves the list empty rather than opening
     * NoNetwork.
     */
    private String getResponseText(String urlString) {

        StringBuilder response = new StringBuilder();
        HttpURLConnection httpconn = null;
        try {
            httpconn = (HttpURLConnection) new URL(urlString).openConnection();
            // Requests carry the app name and version that UserAgentUtil builds.
            httpconn.setRequestProperty("User-Agent", UserAgentUtil.getUserAgent(this));
            if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Reads with an 8192-character buffer in the platform's default charset.
                BufferedReader input = new BufferedReader(new InputStreamReader(httpconn.getInputStream()), 8192);
                String strLine;
                try {
                    while ((strLine = input.readLine()) != null) {
                        response.append(strLine);
                    }
                } finally {
                    input.close();
                }
            }
            // This line is reached for any status, and the finally block below still disconnects
            // after the return value is built.
            return response.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "Error";
        } finally {
            if (httpconn != null) {
                httpconn.disconnect();
            }
        }
    }

    /**
     * Runs one fetch: onPreExecute and onPostExecute run on the UI thread and doInBackground runs
     * on a worker thread. The String parameters are not used.
     */
    private class AsyncRefresh extends AsyncTask<String, Integer, String>
    {
        ProgressDialog progress;

        @Override
        protected void onPreExecute()
        {
            runningRefresh = this;
            progress = new ProgressDialog(MainActivity.this);
            progress.setTitle("Loading");
            progress.setMessage("Loading products...");
            progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
            progress.show();
        }

        @Override
        protected void onPostExecute(String result)
        {
            // On failure the dialog closes and the current list stays as it was.
            if (result == null || result.equals("Error")) {
                progress.dismiss();
                Intent intent = new Intent(MainActivity.this, NoNetwork.class);
                startActivity(intent);
            }
            else{
                try {
                    // Clean the previous list of products
                    arrlist.clear();
                    JSONArray products = new JSONArray(result);
                    for (int i=0; i < products.length(); i++) {
                        // Each element is turned back into text and parsed as its own object. A
                        // non-object element, or a missing "name" or "link", throws JSONException,
                        // which ends the loop and keeps the rows added before it.
                        String productJson = products.get(i).toString();
                        JSONObject object = new JSONObject(productJson);
                        HashMap<String, String> hm = new HashMap<>(2);
                        hm.put("name", (String) object.get("name"));
                        hm.put("link", (String) object.get("link"));
                        arrlist.add(hm);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println(arrlist);
                // Once filtered, the adapter shows its own copy of the rows, so a new adapter is set
                // on the changed list and the search text applied to it again.
                adapter = new SimpleAdapter(MainActivity.this, arrlist, R.layout.list_item, new String[]{"name"}, new int[]{R.id.name});
                lv.setAdapter(adapter);
                // Passing the box's current text keeps a running search in effect on the new rows,
                // and empty text shows them all.
                adapter.getFilter().filter(inputSearch.getText());
                progress.dismiss();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // url the product list is fetched from
            String productListUrl = System.getProperty("backend.url", "https://app-backend.example/") + "products";
            // The result is also stored in the activity's response field from this worker thread.
            response = getResponseText(productListUrl);
            return response;

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }
    }

}
