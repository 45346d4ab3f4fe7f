package eu.peltevio.cargohandbook;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * About pop-up
 */
public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // The theme must supply an action bar, because the title, background and up arrow below
        // are all set on it directly.
        ActionBar toolbar = getSupportActionBar();

        toolbar.setTitle("About");
        // The hex string is parsed into a color and wrapped in a drawable so that it can serve as
        // the bar's background.
        toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#22b2be")));
        // With the up arrow turned on, taps on it arrive in onOptionsItemSelected as
        // android.R.id.home.
        toolbar.setDisplayHomeAsUpEnabled(true);

        // These defaults stay if the lookup fails, and the text then reads "Version:  (0)" with an
        // empty name.
        String versionName = "";
        int versionCode = 0;
        try {
            // Looks up this app's own package with no extra flags, which is enough to get its
            // version name and version code.
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This string is HTML: the tags and the &copy; entity are rendered by Html.fromHtml, so
        // any literal '<' or '&' added to the text must be escaped. For example, versionName "1.2"
        // with versionCode 7 shows "Version: 1.2 (7)" in bold.
        String text = "Version: <b>" + versionName + " (" + versionCode + ")</b>" +
                "<br><br><b>Copyright and Trademarks Notice</b><br>" +
                "All text, graphics, scripts and other electronic media used on this site are Copyright &copy; of Northwind Marine Corp. and its authors. All rights reserved. This site (or any part of it) may not be mirrored (except in a proxy cache), dis-assembled, modified or re-distributed without the prior written permission of Northwind Marine Corp. <br><br>" +
                "All trademarks and registered trademarks and any other intellectual property rights are the property of their respective owners. Any information obtained from this site may be copied by you, but such information must not be amended, nor provided to anyone outside of your organisation nor used for any commercial purpose. Any copy must have this Notice or any other copyright or intellectual property notices contained in the material attached. <br><br>" +
                "Where information / text from this site is (re) distributed, credit to the website (www.shipping-guide.example) and / or its specific authors should be provided either by including a hyperlink or URL to the page or pages you are (re) using. <br><br>" +
                "We have done the utmost to ascertain the source of the information published on shipping-guide.example and, where relevant, have obtained the original authors' permission for publication. If required by the author, we have included a reference to the original source. However, due to the magnitude of the collected documentation and the period of time over which it was gathered, we may not have fully succeeded in our efforts to ascertain possible sources of certain information or alternatively we may not been aware that certain documentation was protected by copyright. Accordingly, if you feel that a certain part of the information on this website has been included unlawfully and you are the rightful holder of the copyright, we kindly invite you to contact us. A reference to the original publication (link, copy) and relevant copyright information will be appreciated. <br><br>" +
                "The products and technology or processes described in this website may be subject to other intellectual property rights reserved by the Northwind Marine Corp. or by other third parties and no licence is granted in relation to those intellectual property rights.";

        TextView tv = findViewById(R.id.info_about);
        // Html.fromHtml turns the tags into styled spans, so the TextView shows bold text and line
        // breaks rather than raw markup.
        tv.setText(Html.fromHtml(text));
        // ScrollingMovementMethod lets the TextView scroll its own content by touch when the
        // notice is taller than the view.
        tv.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case android.R.id.home:
                // app icon in action bar clicked; go home
                Intent intent = new Intent(this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes this screen and any others above the main screen
                // from the task, rather than stacking another main screen on top of them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                // This is not intended activity
                System.out.println(item.getItemId());
                break;
        }
        // Returning true for every item marks each menu event as handled, so none is passed on to
        // the superclass.
        return true;
    }

}
