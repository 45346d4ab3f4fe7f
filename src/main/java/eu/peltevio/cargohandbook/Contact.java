/*
 * Lets the user type a message and hands it to a mail app through an ACTION_SENDTO intent,
 * refusing to send when the text is blank. onCreate styles the action bar, enables its up arrow
 * and wires the send button. onOptionsItemSelected turns that up arrow into a return to
 * MainActivity.
 */
package eu.peltevio.cargohandbook;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

/**
 * Contact screen: the message is handed to the user's mail app, addressed to the makers.
 */
public class Contact extends AppCompatActivity {

    /**
     * Bound in onCreate and read on every send click, so it is null until onCreate has run.
     */
    EditText message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        ActionBar toolbar = getSupportActionBar();

        toolbar.setTitle("Contact");
        toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#22b2be")));
        toolbar.setDisplayHomeAsUpEnabled(true);

        message = findViewById(R.id.message);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty: "   " becomes "", which
                // sets the error and starts nothing.
                String text = message.getText().toString().trim();
                if (text.isEmpty()) {
                    message.setError("Please write a message");
                    return;
                }
                // With ACTION_SENDTO and a mailto: URI, only apps that handle mail are offered;
                // subject and body travel as extras.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:info@shipping-guide.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "CargoHandbook");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case android.R.id.home:
                // app icon in action bar clicked; go home
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP finishes whatever sits above an existing MainActivity in the task
                // rather than stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                // This is not intended activity
                System.out.println(item.getItemId());
                break;
        }
        // Returns true for every item, the unmatched ones included, so the event is always
        // consumed and never reaches the superclass.
        return true;
    }

}
