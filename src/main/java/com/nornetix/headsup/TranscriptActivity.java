/*
 * Shows a transcript passed as HTML in the intent extra keyed by CONTENT, scrolls it to the
 * bottom, and closes either on the close button or whenever the screen is paused.
 */
package com.nornetix.headsup;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

public class TranscriptActivity extends Activity implements View.OnClickListener {

  private View closeButton;
  public TextView contentTextView;
  public ScrollView scrollView;
  public static final String CONTENT = "";
  
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.transcript);
      
      contentTextView = (TextView) findViewById(R.id.contentTextView);
      scrollView = (ScrollView) findViewById(R.id.scrollView);
      contentTextView.setText(Html.fromHtml(getIntent().getStringExtra(CONTENT)));
      
      closeButton = findViewById(R.id.closeButton);
      closeButton.setOnClickListener(this);
      
  	// Posting defers the scroll until after layout, when the text height is known and the bottom
  	// can be reached.
  	scrollView.post(new Runnable() {
          @Override
          public void run() {
              scrollView.fullScroll(ScrollView.FOCUS_DOWN);
          }
      });

  }
  
  @Override
  protected void onPause() {
      super.onPause();
      // Finishing on pause means the transcript is never kept in the back stack once the user
      // leaves it.
      finish();
  }

  @Override
  public void onClick(View v) {
      switch (v.getId()) {
          case R.id.closeButton:
              finish();
              break;
          default:
              break;
      }
  }
}
