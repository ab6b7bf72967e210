/*
 * Records one waste collection and prints a label for it. The screen loads the location list and
 * the waste type list from the server, lets the user pick a location (by beacon, QR scan or manual
 * list) and a type (from a colored grid), and shows the weight streamed from a Bluetooth scale in
 * live_txt. It then sends a create request and draws a label bitmap, with a QR code of the
 * returned order id, to a Bluetooth printer. Two fields gate the flow: submitItem is set when a
 * request is sent, and medWasteResultItem is set when it succeeds. Reset clears both. The scale
 * and printer ports are built in initToolbar from intent extras, and releaseBlueTooth closes them
 * when the activity stops.
 */
package cn.ralriria.gtwymgr.act;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.gtwymgr.act.base.BluetoothBaseAct;
import cn.ralriria.ibeacon.IBeaconClass;
import cn.ralriria.printutils.MyBluetoothPort;
import cn.ralriria.printutils.MyScaleBluetoothPort;
import cn.ralriria.protocol.LiveWasteAddressRun;
import cn.ralriria.protocol.LiveWasteCreateRun;
import cn.ralriria.protocol.LiveWasteTypeRun;
import cn.ralriria.view.PopupDialogGrid;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.view.PopupDialog;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

public class LiveSteelyardAct extends BluetoothBaseAct {
    /**
     * Request ids that tag each quickHttpRequest call, so that onHttpResult can tell the location
     * list, the type list and the create reply apart.
     */
    private static int ID_ALL_ADDRESS = 16;
    private static int ID_ALL_TYPE = 17;
    private static int ID_SUBMIT = 18;
    private MyScaleBluetoothPort scaleBluetoothPort;
    private MyBluetoothPort mPrinter;
    private String scaleAddress;//电子称 蓝牙地址
    private String printerAddress;//打印机蓝牙地址
    /**
     * Snapshot of the label text, built in submit just before the request goes out. While it is
     * non-null, scale readings and both list pickers are ignored. A failed submit or the reset
     * button sets it back to null.
     */
    private SubmitItem submitItem;
    private static final UUID commonUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private TextView address;
    private TextView callName;
    private TextView callText;
    private TextView selectTxt;
    private TextView hospital;
    private TextView btn;
    /**
     * Dialog references are kept so that a second tap while a dialog is still showing returns
     * early instead of stacking another one.
     */
    private PopupDialog WasteDevicePop = null;
    private PopupDialog depPop = null;
    private PopupDialogGrid WasteReceivePop = null;
    /**
     * Holds the latest scale reading as text, and submit parses it as the weight.
     */
    private TextView live_txt;
    //提交之后的JSON
    private LiveWasteCreateRun.LiveWasteResultItem medWasteResultItem;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTextNav("垃圾处理");
        // initToolbar builds and opens both Bluetooth ports first, and onRefresh then requests the
        // two lists that every picker needs.
        initToolbar();
        onRefresh();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code. The QR scanner started with
        // request code 200 is the only activity launched for a result here.
        if (resultCode == Activity.RESULT_OK) {
            String value = data.getExtras().getString("CODE");
            if (ParamsCheckUtils.isNull(value)) {
                showErrorToast("扫码结果为空");
                return;
            }
            // A scanned code can only be resolved against the location list, so a scan that
            // returns before that list arrives is rejected.
            if (medWasteDeviceBean == null) {
                showErrorToast("请稍等，尚末取到科室列表");
                return;
            }
            LiveWasteAddressRun.LiveWasteItem item = medWasteDeviceBean.get_waste_type(value);
            if (item == null) {
                showErrorToast("找不到所在科室");
                return;
            }
            currMedWasteDeviceItem = item;
            // Shown as ADDRESS(HEAD_DEP); for example, address "B2" with head department "Lab"
            // reads "B2(Lab)".
            address.setText(currMedWasteDeviceItem.getADDRESS() + "(" + currMedWasteDeviceItem.getHEAD_DEP() + ")");
        }
    }
    @Override
    protected void addFillInView() {
        addViewFillInRoot(R.layout.act_live_steely);
        findViewById(R.id.live_cutting).setVisibility((View.GONE));
        address = findViewById(R.id.address);
        callName = findViewById(R.id.callName);
        callText = findViewById(R.id.callText);
        selectTxt = findViewById(R.id.selectTxt);
        hospital = findViewById(R.id.hospital);
        btn = findViewById(R.id.btn);
        // Collector name, phone and hospital come from the logged-in user profile held by the
        // DataInstance singleton.
        callName.setText(DataInstance.getInstance().getUserBody().getRealname());
        callText.setText(DataInstance.getInstance().getUserBody().getPhone());
        hospital.setText(DataInstance.getInstance().getUserBody().getHospital().getName());
        //选择类型
        findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWasteReceive();
            }
        });
        //提交或重新打印
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result means nothing has been accepted yet, so the tap submits. Otherwise
                // the same submitItem snapshot is printed again without a new request.
                if (medWasteResultItem == null)
                    submit();
                else {
                    showSuccessToast("此订单已经提交，正在重新打印");
                    print();
                }
            }
        });
        //重置
        findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both the result and the snapshot lets scale readings and pickers update
                // the form again. The button label goes back to the submit text.
                medWasteResultItem = null;
                findViewById(R.id.btn_reset).setVisibility(View.GONE);
                btn.setText("提交");
                live_txt.setText("");
                submitItem = null;
            }
        });
        //选择地址
        findViewById(R.id.select_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (medWasteDeviceBean == null) {
                    showErrorToast("正在等待网络请求返回结果，请稍稍后再点击");
                    return;
                }
                // With a loaded, non-empty location list, the user chooses between scanning a code
                // and picking from the list.
                if (medWasteDeviceBean != null && !medWasteDeviceBean.getBody().isEmpty())
                    showPopMenu();
                else
                    showErrorToast("没有科室信息，请联系管理员");
            }
        });
    }
    private void showPopMenu() {
        if (depPop != null && depPop.isShowing())
            return;
        // Item 0 starts the scanner; any other position opens the manual list.
        depPop = new PopupDialog(this, null, new String[]{"扫二维码", "手动选择"});
        depPop.show();
        depPop.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {
            @Override
            public void onDialogItem(int pos, Object obj) {
                if (pos == 0) {
                    startWasteAddressQRCodeAct();
                } else {
                    showDep();
                }
            }
        });
    }
    private void startWasteAddressQRCodeAct() {
        Intent intent = new Intent(this, QRResultCodeAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 200. The scanned value arrives in onActivityResult under the "CODE" extra.
        startActivityForResult(intent, 200);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    //提交
    private void submit() {
        // A create request still on its way is not sent again.
        if (submitItem != null)
            return;
        // Checks run in this order: type chosen, location chosen, weight present, weight above
        // zero. For example, "0.00" parses to 0 and is rejected, while "1.25" passes.
        if (medWasteType == null) {
            showErrorToast("请选择垃圾类型");
            return;
        }
        if (currMedWasteDeviceItem == null) {
            showErrorToast("请通过智慧点/扫码/手动选择任意一种方式选择科室");
            return;
        }
        // The server receives the location's device id, not its address text.
        String code = currMedWasteDeviceItem.getLIVE_WASTE_DEVICE_ID();
        String weight = live_txt.getText().toString();
        if (ParamsCheckUtils.isNull(weight)) {
            showErrorToast("重量不能为空");
            return;
        }
        if (Float.parseFloat(weight) <= 0) {
            showErrorToast("重量不能为0");
            return;
        }
        // The snapshot is built before the request is sent, so a quick second tap returns at the
        // top of this method. Printing later uses this snapshot rather than whatever the widgets
        // show by then.
        submitItem = SubmitItem.build(medWasteType.getNAME(), currMedWasteDeviceItem.getADDRESS() + "(" + currMedWasteDeviceItem.getHEAD_DEP() + ")", weight, "");
        quickHttpRequest(ID_SUBMIT, new LiveWasteCreateRun(medWasteType.getLIVE_WASTE_TYPE_ID(), code, weight));
    }
    private void showDep() {
        if (medWasteDeviceBean == null) {
            showErrorToast("正在等待网络请求返回结果");
            return;
        }
        if (medWasteDeviceBean == null || medWasteDeviceBean.getBody().isEmpty()) {
            showErrorToast("没有科室信息，请联系管理员");
            return;
        }
        // The dialog position is passed straight to get_waste_type_id, so this name array and that
        // lookup must list locations in the same order.
        final String[] names = medWasteDeviceBean.get_list();
        if (names == null) {
            showErrorToast("没有科室信息，请联系管理员");
            return;
        }
        if (WasteDevicePop != null && WasteDevicePop.isShowing())
            return;
        WasteDevicePop = new PopupDialog(this, null, names);
        WasteDevicePop.show();
        WasteDevicePop.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {
            @Override
            public void onDialogItem(int pos, Object obj) {
                if (submitItem != null)// 已提交时不允许修改
                    return;
                currMedWasteDeviceItem = medWasteDeviceBean.get_waste_type_id(pos);
                if (currMedWasteDeviceItem == null)
                    return;
                // Shows the name picked in the dialog, followed by the head department in
                // brackets.
                address.setText(names[pos] + "(" + currMedWasteDeviceItem.getHEAD_DEP() + ")");
            }
        });
    }
    private void showWasteReceive() {
        if (medWasteResultBean == null) {
            showErrorToast("正在等待网络请求");
            return;
        }
        if (medWasteResultBean == null || medWasteResultBean.getBody().isEmpty()) {
            showErrorToast("没有垃圾分类信息，请联系管理员");
            return;
        }
        final String[] names = medWasteResultBean.get_list();
        if (names == null) {
            showErrorToast("垃圾类型为空");
            return;
        }
        if (WasteReceivePop != null && WasteReceivePop.isShowing())
            return;
        // Colors are passed alongside the names, and the grid pairs them by index.
        String[] colors = medWasteResultBean.get_color();
        WasteReceivePop = new PopupDialogGrid(this, null, names, colors);
        WasteReceivePop.show();
        WasteReceivePop.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {
            @Override
            public void onDialogItem(int pos, Object obj) {
                if (submitItem != null)// 已提交时不允许修改
                    return;
                selectTxt.setText(names[pos]);
                // Only this listener sets medWasteType, so submit rejects the form until a type
                // has been picked here.
                medWasteType = medWasteResultBean.get_waste_type_id(pos);
            }
        });
    }

    /**
     * Stays null until the location request returns code 200. Scan, manual list and beacon lookups
     * all read it, and each reports an error or does nothing while it is null.
     */
    private LiveWasteAddressRun.LiveWasteResultBean medWasteDeviceBean;
    /**
     * Chosen location. The scanner, the manual list and a matched beacon each overwrite it, so the
     * last source to fire wins.
     */
    private LiveWasteAddressRun.LiveWasteItem currMedWasteDeviceItem;

    @Override
    protected void onRefresh() {
        // Both requests are sent at once, and their replies may arrive in either order;
        // onHttpResult sorts them by request id.
        quickHttpRequest(ID_ALL_ADDRESS, new LiveWasteAddressRun());
        quickHttpRequest(ID_ALL_TYPE, new LiveWasteTypeRun());
    }
    private LiveWasteTypeRun.LiveWasteType medWasteType = null;
    /**
     * Null until the type request returns code 200; showWasteReceive reads its names and colors.
     */
    private LiveWasteTypeRun.LiveWasteTypeResultBean medWasteResultBean;
    @Override
    public void onHttpForResult(int requestId, HttpResultBeanBase resultBase, Object extra) {
        super.onHttpForResult(requestId, resultBase, extra);
    }
    @Override
    protected void onHttpResult(int requestId, HttpResultBeanBase bean, Object extra) {
        if (requestId == ID_ALL_ADDRESS) {// 科室列表
            if (bean.isCODE_200()) {
                // A failed reply for either list closes the activity, since no location or type
                // could be chosen without it.
                medWasteDeviceBean = (LiveWasteAddressRun.LiveWasteResultBean) bean;
                if (medWasteDeviceBean == null || medWasteDeviceBean.getBody().isEmpty())
                    showErrorToast("没有科室信息，请联系管理员");
            } else {
                showErrorToast("取科室信息出错，请重试");
                this.finish();
            }
        } else if (requestId == ID_ALL_TYPE) {
            if (bean.isCODE_200()) {
                medWasteResultBean = (LiveWasteTypeRun.LiveWasteTypeResultBean) bean;
                if (medWasteResultBean == null || medWasteResultBean.getBody().isEmpty())
                    showErrorToast("没有垃圾分类信息，请联系管理员");
            } else {
                showErrorToast("取垃圾分类，请重试");
                this.finish();
            }
        } else if (requestId == ID_SUBMIT) {
            if (bean.isCODE_200()) {
                LiveWasteCreateRun.LiveWasteCreateResultBean createResult = (LiveWasteCreateRun.LiveWasteCreateResultBean) bean;
                // The returned body supplies ORDER_ID for the QR code and CREATE_TIME for the
                // label.
                medWasteResultItem = createResult.getBody();
                findViewById(R.id.btn_reset).setVisibility(View.VISIBLE);
                // If the printer is down, the button reads as print. Because medWasteResultItem is
                // now set, the next tap calls print instead of submitting again.
                if (!mPrinter.isConnected()) {
                    btn.setText("打印");
                    showErrorToast("打印机断开了");
                    return;
                }
                btn.setText("重新打印");
                print();
            } else {
                // Clearing the snapshot after a failed reply re-enables the form and lets the user
                // submit again.
                submitItem = null;
                showErrorToast("提交失败");
            }
        }
    }
    @Override
    protected void onLightenMinor(List<IBeaconClass.IBeacon> beaconsEnter) {
        // Only the first beacon in the list is matched against the location list.
        if (beaconsEnter == null)
            return;
        if (beaconsEnter.isEmpty())
            return;
        IBeaconClass.IBeacon beacon = beaconsEnter.get(0);
        LiveWasteAddressRun.LiveWasteItem deviceItem = getMedWasteDeviceId(beacon);
        if (deviceItem != null) {
            // A beacon match sets the location without checking submitItem, and the label shows
            // ADDRESS alone, without the department.
            currMedWasteDeviceItem = deviceItem;
            address.setText(deviceItem.getADDRESS());
            REPORT_REPEAT = false;
        } else {
            // When no location matches, REPORT_REPEAT is set and the place state goes back to
            // scanning.
            REPORT_REPEAT = true;
            setPlaceState(PLACE_STATE.SCANING);
        }
    }
    /**
     * Linear search that compares each location's DEVICE with the beacon through isEquals. It
     * returns null when the list has not loaded or nothing matches.
     */
    private LiveWasteAddressRun.LiveWasteItem getMedWasteDeviceId(IBeaconClass.IBeacon beacon) {
        if (medWasteDeviceBean == null)
            return null;
        for (LiveWasteAddressRun.LiveWasteItem item : medWasteDeviceBean.getBody()) {
            if (beacon.isEquals(item.getDEVICE()))
                return item;
        }
        return null;
    }
    @Override
    protected void setPlaceState(PLACE_STATE place, String msg) {
        super.setPlaceState(place, msg);
        // ScanState is set by the base class, and the place indicator is hidden only once a place
        // has been found.
        if (ScanState == PLACE_STATE.FOUND_PLACE) {
            PlaceState.setVisibility(View.GONE);
        } else {
            PlaceState.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onDestory() {
        // Ports are closed here and also whenever the activity stops; the weight and printer
        // buttons reopen them.
        releaseBlueTooth();
        super.onDestory();
    }
    @Override
    protected void onStop() {
        releaseBlueTooth();
        super.onStop();
    }

    private void initToolbar() {
        // Bluetooth addresses of the scale and the printer are read from the launching intent.
        scaleAddress = getIntent().getStringExtra("scaleAddress");
        printerAddress = getIntent().getStringExtra("printerAddress");
        live_txt = findViewById(R.id.live_txt);
        addBottomView(R.layout.tools_live_steely_bar);
        findViewById(R.id.btn_weight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reconnecting is posted 100 ms later on a new Handler rather than run inside the
                // click.
                new Handler().postDelayed(() -> connectScale(), 100);
            }
        });
        findViewById(R.id.btn_printer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(() -> connectPrinter(), 100);
            }
        });
        // Status 101 switches the printer indicator to connected, and 102 to 104 switch it to
        // disconnected. Any other code leaves the indicator unchanged.
        mPrinter = new MyBluetoothPort(this, printerAddress, new MyBluetoothPort.OnPrinterInstanceListener() {
            @Override
            public void onPrinterInstanceListener(int status) {
                switch (status) {
                    case 101:
                        printerConnectedStatus();
                        break;
                    case 102:
                    case 103:
                    case 104:
                        printerDisconnectedStatus();
                        break;
                }
            }
        });
        scaleBluetoothPort = new MyScaleBluetoothPort(this, scaleAddress, new MyScaleBluetoothPort.OnScaleBluetoothPortListener() {
            @Override
            public void onScaleBluetoothPortListener(int status, String buffer) {
                switch (status) {
                    case 101:
                        scaleConnectedStatus();
                        // Each reading arrives with status 101. It is ignored once a snapshot
                        // exists, so the weight on screen stays equal to the one submitted and
                        // printed.
                        if (submitItem != null)
                            return;
                        live_txt.setText(buffer);
                        break;
                    case 102:
                    case 103:
                    case 104:
                        scaleDisconnectedStatus();
                        break;
                }
            }
        });
        // Both ports are opened straight away, and their listeners above update the indicators as
        // status arrives.
        connectScale();
        connectPrinter();
    }
    private void connectPrinter() {
        // The progress marker is shown and the success and error markers hidden until the port
        // reports a status.
        findViewById(R.id.btn_printer_progress).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_printer_suc).setVisibility(View.GONE);
        findViewById(R.id.btn_printer_error).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.btn_printer_txt)).setText("打印机连接中");
        mPrinter.open();
    }
    private void connectScale() {
        findViewById(R.id.btn_weight_progress).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_weight_suc).setVisibility(View.GONE);
        findViewById(R.id.btn_weight_error).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.btn_weight_txt)).setText("电子称连接中");
        scaleBluetoothPort.open();
    }
    private void releaseBlueTooth(){
        if (scaleBluetoothPort != null)
            scaleBluetoothPort.close();
        if (mPrinter != null)
            mPrinter.close();
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
    }
    private void scaleDisconnectedStatus(){
        // The indicators are changed through runOnUiThread, so views are touched on the main
        // thread whichever thread the port calls back on.
        runOnUiThread(() -> {
            findViewById(R.id.btn_weight_progress).setVisibility(View.GONE);
            findViewById(R.id.btn_weight_suc).setVisibility(View.GONE);
            findViewById(R.id.btn_weight_error).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.btn_weight_txt)).setText("电子秤已断开");
        });
    }
    private void scaleConnectedStatus(){
        runOnUiThread(() -> {
            findViewById(R.id.btn_weight_progress).setVisibility(View.GONE);
            findViewById(R.id.btn_weight_suc).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_weight_error).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.btn_weight_txt)).setText("电子秤已连接");
        });
    }
    private void printerDisconnectedStatus(){
        runOnUiThread(() -> {
            findViewById(R.id.btn_printer_progress).setVisibility(View.GONE);
            findViewById(R.id.btn_printer_suc).setVisibility(View.GONE);
            findViewById(R.id.btn_printer_error).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.btn_printer_txt)).setText("打印机已断开");
        });
    }
    private void printerConnectedStatus(){
        runOnUiThread(() -> {
            findViewById(R.id.btn_printer_progress).setVisibility(View.GONE);
            findViewById(R.id.btn_printer_suc).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_printer_error).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.btn_printer_txt)).setText("打印机已连接");
        });
    }

    /**
     * Draws the label on a white w by h canvas. A 200x200 QR code of ORDER_ID sits at the top
     * left, the hospital name is centered at baseline 225, and five rows of details follow. Only
     * print reaches it, once medWasteResultItem is set.
     */
    public Bitmap getPrintBitmap(SubmitItem submitItem, int w, int h) {
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.WHITE);

        Paint p = new Paint();
        p.setColor(Color.BLACK);
        Bitmap qr = createQRCodeBitmap(medWasteResultItem.getORDER_ID(), 200, 200, "UTF-8", "L", "1", Color.BLACK, Color.WHITE);
        canvas.drawBitmap(qr, 0, 0, p);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts" + File.separator + "Zfull-GB.ttf");
        p.setTypeface(typeface);// 设置字体

        Paint.FontMetrics fm = p.getFontMetrics();
        // Row height is taken from the font metrics before any setTextSize call, so it follows the
        // paint's starting size rather than 18. Each row then advances by 5 plus twice that
        // height. For example, a height of 14 gives a 33 pixel step and baselines 258, 291, 324,
        // 357 and 390, all within a 400 pixel label.
        int height = (int) Math.abs(fm.leading) + (int) Math.abs(fm.ascent) + (int) Math.abs(fm.descent);

        p.setTextSize(30);
        float startY = 225;
        String hospital = DataInstance.getInstance().getUserBody().getHospital().getName();
        float textWidth = p.measureText(hospital);
        // Centered by measured width: with w 384 and a 240 pixel wide name, the text starts at x
        // 72.
        canvas.drawText(hospital, (w - textWidth) / 2, startY, p);
        p.setTextSize(18);
        startY += (5 + height * 2);
        canvas.drawText("科室:" + submitItem.ADDRESS, 0, startY, p);
        startY += (5 + height * 2);
        canvas.drawText("类型:" + submitItem.TYPENAME, 0, startY, p);
        startY += (5 + height * 2);
        canvas.drawText("重量:" + submitItem.WEIGHT + " Kg", 0, startY, p);
        startY += (5 + height * 2);
        canvas.drawText("收集人:" + DataInstance.getInstance().getUserBody().getRealname(), 0, startY, p);
        startY += (5 + height * 2);
        canvas.drawText("收集时间:" + medWasteResultItem.getCREATE_TIME(), 0, startY, p);
        canvas.save();
        return bm;
    }
    private void print() {
        if (submitItem == null)
            return;
        try {
            // A 384 by 400 label. A nonzero return from writeBit and any exception both produce
            // the same retry message.
            Bitmap bm = getPrintBitmap(submitItem, 384, 400);
            if (mPrinter.writeBit(bm) != 0) {
                showToast("打印出错，请重试");
            } else {
                showToast("打印成功");
            }
        } catch (Exception e) {
            showToast("打印出错，请重试");
        }
    }
    /**
     * Turns content into a QR bitmap. It returns null for empty content, a negative size or an
     * encoding failure. Character set, error correction and margin hints are added only when their
     * strings are non-empty.
     */
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix, String characterSet, String errorCorrection, String margin, int colorBlack, int colorWhite) {
        if (TextUtils.isEmpty(content))
            return null;
        if (widthPix < 0 || heightPix < 0) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            if (!TextUtils.isEmpty(characterSet)) {
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            if (!TextUtils.isEmpty(errorCorrection)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
            }
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }

            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // Pixels are stored row by row at index y * widthPix + x; with width 200, the point x
            // 3, y 2 lands at index 403.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // Set matrix bits become colorBlack and clear bits colorWhite, so the two
                    // colors can be swapped to invert the code.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = colorBlack;
                    } else {
                        pixels[y * widthPix + x] = colorWhite;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
