/*
 * Error screen with a single button that restarts MainActivity with CLEAR_TOP, so the product list
 * is fetched again. Unlike Contact, it does not enable the action bar's up arrow.
 */
package eu.peltevio.cargohandbook;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Shown when the products or a product page could not be loaded.
 */
public class NoNetwork extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_network);

        ActionBar toolbar = getSupportActionBar();

        toolbar.setTitle("No network");
        toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#22b2be")));

        findViewById(R.id.try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity is created anew and fetches the list again.
                Intent intent = new Intent(NoNetwork.this, MainActivity.class);
                // CLEAR_TOP drops this screen and anything else above MainActivity instead of
                // leaving it on the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

}
