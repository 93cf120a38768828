/*
 * Shows text in a TextView sized by Utility.getTextSize. For ACTION_SEND the text is EXTRA_TEXT;
 * for any other action it is the intent's data string. A missing extra or data leaves the view
 * empty.
 */
package com.tordavan.twitplus;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tordavan.twitplus.util.Utility;

/**
 * 공유된 글이나 링크 주소를 설정한 글자 크기로 보여주는 화면
 */
public class TextPreviewActivity extends TrackedActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_preview);

        Intent intent = getIntent();
        String text = Intent.ACTION_SEND.equals(intent.getAction())
                ? intent.getStringExtra(Intent.EXTRA_TEXT) : intent.getDataString();
        TextView preview = (TextView) findViewById(R.id.previewText);
        preview.setTextSize(Utility.getTextSize(this));
        preview.setText(text);
    }
}
