package com.ixlelor.anjiilp.vl;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.minovel.VL.VLCardAPI;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Reads the VIN from a driving licence with the native OCR engine (VLCardAPI) and returns it as the
 * "vin" extra with RESULT_OK (GetVINDialog and ConfirmOneActivity start it for request 99). The engine
 * checks its licence in VLKernalInit; when it refuses (or is missing), the screen says so and the result
 * is RESULT_CANCELED with no data, so the caller keeps the VIN typed so far.
 */
@ContentView(R.layout.activity_vl)
public class VLActivity extends BaseActivity implements Camera.PreviewCallback {
    /** The licence field that holds the VIN (车辆识别代号), in the engine's result order. */
    private static final int VIN_FIELD = 6;
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;

    @ViewInject(R.id.tvVlInfo)
    private TextView tvVlInfo;

    private VLCardAPI api;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        int code;
        try {
            api = new VLCardAPI();
            // The app holds no licence key for the engine.
            code = api.VLKernalInit("", getPackageName(), getFilesDir().getAbsolutePath(), WIDTH, HEIGHT,
                    (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE), getApplicationContext());
        } catch (LinkageError e) {
            api = null;
            tvVlInfo.setText("行驶证识别引擎不可用，请手动输入VIN码");
            toast("行驶证识别引擎不可用");
            return;
        }
        if (code != 0) {
            api = null;
            tvVlInfo.setText("行驶证识别引擎未获授权（错误码 " + code + "），请手动输入VIN码");
            toast("行驶证识别引擎未获授权");
            return;
        }
        tvVlInfo.setText("请将行驶证对准摄像头");
        startPreview();
    }

    private void startPreview() {
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(WIDTH, HEIGHT);
            camera.setParameters(parameters);
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            tvVlInfo.setText("无法打开摄像头，请手动输入VIN码");
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        char[] vcNum = new char[30];
        if (api.VLRecognizeNV21(data, WIDTH, HEIGHT, vcNum, vcNum.length) == 0) {
            String vin = api.VLGetResult(VIN_FIELD);
            if (vin != null && !vin.trim().isEmpty()) {
                Intent result = new Intent();
                result.putExtra("vin", vin.trim());
                setResult(RESULT_OK, result);
                finish();
            }
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.btnVlBack})
    private void dealOnclick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        if (api != null) {
            api.VLKernalUnInit();
        }
        super.onDestroy();
    }
}
