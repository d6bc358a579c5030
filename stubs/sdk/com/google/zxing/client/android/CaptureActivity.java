/*
 * Stand-in for CaptureActivity of the ZXing barcode scanner (camera scanning). There is no camera
 * here: the screen (layout zxing_capture) takes the code typed by the user and returns it as the
 * "vin" extra with RESULT_OK. Back returns RESULT_CANCELED with no data.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixlelor.anjiilp.R;

public class CaptureActivity extends Activity {
    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_capture);
        code = (EditText) findViewById(R.id.zxing_code);
        findViewById(R.id.zxing_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = code.getText().toString().trim();
                if (text.isEmpty()) {
                    code.setError("请输入车架号");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("vin", text);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
