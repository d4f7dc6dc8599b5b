// Stand-in for the plate-recognition SDK's screen com.dalbelia.plateid.ResultActivity, which no
// registry serves. It is started with the extra "recogImagePath"; with no recognition engine here it
// reads no plate and finishes at once with nRet -1, so the caller's manual plate entry runs.
package com.dalbelia.plateid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ResultActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("recogImagePath", getIntent().getStringExtra("recogImagePath"));
        result.putExtra("nRet", -1);
        setResult(RESULT_OK, result);
        finish();
    }
}
