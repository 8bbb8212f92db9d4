// Stand-in for the RongCloud IMKit conversation screen: a plain screen that shows the conversation's
// title from the view intent RongIM.startPrivateChat starts; it sends and receives no messages.
package io.rong.imkit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getIntent().getData().getQueryParameter("title"));
        setContentView(title);
    }
}
