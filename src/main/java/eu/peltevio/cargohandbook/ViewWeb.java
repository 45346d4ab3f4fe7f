package eu.peltevio.cargohandbook;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Used to show a product page
 * The page is displayed using a WebView.
 */
public class ViewWeb extends AppCompatActivity {

    WebView myWebView;
    /**
     * Static so the dialog's click listener can read it; it holds the last external link tapped
     * and is shared by all ViewWeb instances.
     */
    public static String url_open;
    ProgressDialog progress;

    @Override
    @SuppressLint("DefaultLocale")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get the Intent that started this activity and extract the string
        Intent intent = getIntent();
        String item_name = intent.getStringExtra(MainActivity.ITEM_NAME);

        ActionBar toolbar = getSupportActionBar();
        toolbar.setTitle(item_name);
        toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#22b2be")));
        toolbar.setDisplayHomeAsUpEnabled(true);
        toolbar.setHomeAsUpIndicator(R.drawable.ic_home_black_24dp);

        // Start the loading spinner
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Loading product...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();

        String message = intent.getStringExtra(MainActivity.EXTRA_MESSAGE);


        setContentView(R.layout.activity_view_web);

        // Get the webpage
        myWebView = findViewById(R.id.webView1);
        myWebView.getSettings().setUserAgentString(UserAgentUtil.getUserAgent(this));
        // The link extra is appended to the query as is, with no encoding.
        myWebView.loadUrl(System.getProperty("backend.url", "https://app-backend.example/") + "product?name=" + message);

        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Case-insensitive match on the whole URL, so any URL containing "product?name=",
                // on any host, stays in the WebView; every other link asks before leaving for
                // another app.
                if (!url.toLowerCase().contains("product?name=")) {
                    // If it is pointing to an external location, open the link in a browser
                    // Warn the user that he is going out of the application

                    url_open = url;

                    new AlertDialog.Builder(ViewWeb.this)
                            .setTitle("External website")
                            .setMessage("Are you sure you want to exit the app?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url_open));
                                    startActivity(i);
                                }
                            })
                            .setNegativeButton("No", null)
                            .show();


                    // True cancels the load here; the current page stays while the dialog is open.
                    return true;

                } else {
                    // Shown again for each in-app navigation; onPageFinished hides it.
                    progress.show();
                    return false; // let the WebView load it
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Show the page title in the action bar
                ActionBar toolbar = getSupportActionBar();
                if (toolbar != null) {
                    // Replaces the product name taken from the intent with the loaded page's
                    // title.
                    toolbar.setTitle(view.getTitle());
                }
                progress.dismiss();
            }

            @Override
            public void onReceivedError (WebView view, int errorCode, String description,
                                         String failingUrl){
                // Without this dismiss, the non-cancelable spinner would stay over the page after
                // a failed load.
                progress.dismiss();
                Intent i = new Intent(ViewWeb.this, NoNetwork.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The page may still be loading; its dialog closes with this screen.
        progress.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case android.R.id.home:
                // app icon in action bar clicked; go home
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                // This is not intended activity
                System.out.println(item.getItemId());
                break;
        }
        return true;
    }

    /**
     * Back steps through the WebView history first, then closes this activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (myWebView.canGoBack()) {
                myWebView.goBack();
                return true;
            } else {
                finish();
                return true;
            }
        }
        // If it wasn't the Back key, bubble up to the default system behavior
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An empty menu; the home button still reaches onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

}
