/*
 * Records one medical-waste collection and prints a label for it, using a Bluetooth scale and a
 * Bluetooth printer. Two HTTP requests load the department list and the waste-type list. The user
 * picks a department by beacon, QR scan or manual list, and picks a type from a grid. The weight
 * comes from scale callbacks written into live_txt. Submitting sends a create request; on success
 * the order is kept in medWasteResultItem and a label bitmap with the order id as a QR code is
 * sent to the printer. submitItem works as a lock: once set, selection dialogs and scale readings
 * are ignored until the request fails or the user presses reset.
 */
package cn.ralriria.gtwymgr.act;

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
import cn.ralriria.protocol.MedWasteAddressRun;
import cn.ralriria.protocol.MedWasteBluetoothTypeRun;
import cn.ralriria.protocol.MedWasteTypeRun;
import cn.ralriria.protocol.WasteCreateRun;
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

public class WasteSteelyardAct extends BluetoothBaseAct {
    private TextView address;
    private TextView callName;
    private TextView callText;
    private TextView hospital;
    private TextView btn;
    private PopupDialog WasteDevicePop = null;
    private PopupDialog depPop = null;
    private PopupDialogGrid WasteReceivePop = null;
    private TextView selectTxt;
    /**
     * Request id for the department list; onHttpResult tells the three requests apart by comparing
     * `what` against ID_ALL_ADDRESS, ID_ALL_TYPE and ID_SUBMIT.
     */
    private static int ID_ALL_ADDRESS = 16;
    private static int ID_ALL_TYPE = 17;
    private TextView live_txt, live_txt_cutting;
    /**
     * Filled from the intent extra "scaleAddress" in initToolbar and passed to the scale port;
     * printerAddress is read the same way from "printerAddress".
     */
    private String scaleAddress;
    /**
     * Stays null until the user picks a type in the grid, and submit refuses to run while it is
     * null.
     */
    private MedWasteTypeRun.MedWasteType medWasteType = null;
    private MedWasteTypeRun.MedWasteTypeResultBean medWasteResultBean;
    /**
     * Stays null until the department response arrives; every department path (scan, manual list,
     * beacon) checks it first.
     */
    private MedWasteAddressRun.MedWasteResultBean medWasteDeviceBean;
    private MedWasteAddressRun.MedWasteItem currMedWasteDeviceItem;
    private String printerAddress;
    private MyScaleBluetoothPort scaleBluetoothPort;
    /**
     * Non-null only after a successful create response; while set, the main button reprints
     * instead of submitting, and getPrintBitmap reads the order id and create time from it.
     */
    private WasteCreateRun.MedWasteResultItem medWasteResultItem;
    private static int ID_SUBMIT = 18;
    /**
     * Snapshot of the type name, address text, weight and sharps-box count that were sent; print
     * draws from it rather than from the live fields.
     */
    private SubmitItem submitItem;
    private MyBluetoothPort mPrinter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initToolbar builds the printer and scale ports and starts connecting them before
        // onRefresh fires the two list requests.
        super.onCreate(savedInstanceState);
        this.addTextNav("医废处理");
        this.initToolbar();
        this.onRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the QR scan activity is started for a result, so requestCode is not checked; the
        // scanned text arrives in the "CODE" extra.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String code = bundle.getString("CODE");
            if (ParamsCheckUtils.isNull(code)) {
                this.showErrorToast("扫码结果为空");
                return;
            }
            if (this.medWasteDeviceBean == null) {
                this.showErrorToast("请稍等，尚末取到科室列表");
                return;
            }
            // get_waste_type maps the scanned code to a department item, or returns null when none
            // matches.
            MedWasteAddressRun.MedWasteItem item = this.medWasteDeviceBean.get_waste_type(code);
            if (item == null) {
                this.showErrorToast("找不到所在科室");
                return;
            }
            this.currMedWasteDeviceItem = item;
            // Shown as "ADDRESS(HEAD_DEP)", the same format submit stores in submitItem for the
            // label.
            this.address.setText((item.getADDRESS() + "(" + item.getHEAD_DEP() + ")"));
        }
    }

    @Override
    protected void addFillInView() {
        this.addViewFillInRoot(R.layout.act_live_steely);
        this.address = this.findViewById(R.id.address);
        this.callName = this.findViewById(R.id.callName);
        this.callText = this.findViewById(R.id.callText);
        this.selectTxt = this.findViewById(R.id.selectTxt);
        this.hospital = this.findViewById(R.id.hospital);
        this.btn = this.findViewById(R.id.btn);
        // The collector's name, phone and hospital come from the shared DataInstance user profile
        // and are display-only.
        this.callName.setText(DataInstance.getInstance().getUserBody().getRealname());
        this.callText.setText(DataInstance.getInstance().getUserBody().getPhone());
        this.hospital.setText(DataInstance.getInstance().getUserBody().getHospital().getName());

        this.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WasteSteelyardAct.this.showWasteReceive();
            }
        });
        this.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button submits once and reprints afterwards; which one depends only on
                // whether medWasteResultItem is set.
                if (WasteSteelyardAct.this.medWasteResultItem == null)
                    WasteSteelyardAct.this.submit();
                else {
                    WasteSteelyardAct.this.showSuccessToast("此订单已经提交，正在重新打印");
                    WasteSteelyardAct.this.print();
                }

            }
        });
        this.findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears both the created order and the submit lock, so the next scale
                // reading can fill live_txt again and the sharps-box field becomes editable.
                WasteSteelyardAct.this.medWasteResultItem = null;
                WasteSteelyardAct.this.findViewById(R.id.btn_reset).setVisibility(View.GONE);
                WasteSteelyardAct.this.btn.setText("提交");
                WasteSteelyardAct.this.submitItem = null;
                WasteSteelyardAct.this.live_txt.setText("");
                WasteSteelyardAct.this.live_txt_cutting.setEnabled(true);
            }
        });

        this.findViewById(R.id.select_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three outcomes: the list is not loaded yet, the list has entries and
                // the scan/manual menu opens, or the list loaded empty.
                if (WasteSteelyardAct.this.medWasteDeviceBean == null) {
                    WasteSteelyardAct.this.showErrorToast("正在等待网络请求返回结果，请稍稍后再点击");
                    return;
                } else if (WasteSteelyardAct.this.medWasteDeviceBean != null &&
                        !WasteSteelyardAct.this.medWasteDeviceBean.getBody().isEmpty()) {
                    WasteSteelyardAct.this.showPopMenu();
                } else {
                    WasteSteelyardAct.this.showErrorToast("没有科室信息，请联系管理员");
                    return;
                }
            }
        });
    }

    private void showPopMenu() {
        // A second tap while the menu is open is ignored, so two stacked dialogs cannot appear.
        if (this.depPop != null && this.depPop.isShowing())
            return;
        this.depPop = new PopupDialog(this, null, new String[]{"扫二维码", "手动选择"});
        this.depPop.show();
        this.depPop.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {
            @Override
            public void onDialogItem(int position, Object item) {
                // Menu position 0 is "scan QR code"; any other position opens the manual
                // department list.
                if (position == 0)
                    WasteSteelyardAct.this.startWasteAddressQRCodeAct();
                else
                    WasteSteelyardAct.this.showDep();
            }
        });
    }

    /**
     * 启动获取二维码
     */
    private void startWasteAddressQRCodeAct() {
        Intent it = new Intent(this, QRResultCodeAct.class);
        // The scan result comes back through onActivityResult under request code 200.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivityForResult(it, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void submit() {
        // A create request still on its way is not sent again.
        if (this.submitItem != null)
            return;
        if (this.medWasteType == null) {
            this.showErrorToast("请选择垃圾类型");
            return;
        }
        if (this.currMedWasteDeviceItem == null) {
            this.showErrorToast("请通过智慧点/扫码/手动选择任意一种方式选择科室");
            return;
        }
        String medWasteDeviceID = currMedWasteDeviceItem.getMED_WASTE_DEVICE_ID();
        String weight = this.live_txt.getText().toString();
        if (ParamsCheckUtils.isNull(weight)) {
            this.showErrorToast("重量不能为空");
            return;
        }
        // Weight is the scale's text. For example, "1.25" passes, while "0" or "-0.3" is rejected
        // because parseFloat gives a value of zero or less.
        if (Float.parseFloat(weight) <= 0) {
            this.showErrorToast("重量不能为0");
            return;
        }
        String cutting = this.live_txt_cutting.getText().toString();
        // The sharps-box field is disabled before the snapshot, so the count on the label matches
        // the count that was sent.
        this.live_txt_cutting.setEnabled(false);
        // submitItem is set before the request goes out, so the lock is already in place while the
        // response is pending.
        this.submitItem = SubmitItem.build(this.medWasteType.getNAME(), this.currMedWasteDeviceItem.getADDRESS() + "(" + this.currMedWasteDeviceItem.getHEAD_DEP() + ")", weight, cutting);
        this.quickHttpRequest(ID_SUBMIT, new WasteCreateRun(medWasteType.getMED_WASTE_TYPE_ID()
                , medWasteDeviceID, weight, cutting));
    }

    /**
     * Lists department names for manual choice. The tapped index is mapped back to an item with
     * get_waste_type_id(position), so that lookup and get_list must use the same order.
     */
    private void showDep() {
        if (this.medWasteDeviceBean == null) {
            this.showErrorToast("正在等待网络请求返回结果");
            return;
        } else if (this.medWasteDeviceBean != null &&
                !this.medWasteDeviceBean.getBody().isEmpty()) {
            final String[] addresses = this.medWasteDeviceBean.get_list();
            if (addresses == null) {
                this.showErrorToast("没有科室信息，请联系管理员");
                return;
            }
            if (this.WasteDevicePop != null && this.WasteDevicePop.isShowing())
                return;
            this.WasteDevicePop = new PopupDialog(this, null, addresses);
            this.WasteDevicePop.show();
            this.WasteDevicePop.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {
                @Override
                public void onDialogItem(int position, Object item) {
                    // Once a submit is under way or finished, picking a department does nothing,
                    // so the label keeps the department that was sent.
                    if (WasteSteelyardAct.this.submitItem != null)
                        return;
                    WasteSteelyardAct.this.currMedWasteDeviceItem = WasteSteelyardAct.this.medWasteDeviceBean.get_waste_type_id(position);
                    if (WasteSteelyardAct.this.currMedWasteDeviceItem == null)
                        return;
                    WasteSteelyardAct.this.address.setText((addresses[position] + "(" + WasteSteelyardAct.this.currMedWasteDeviceItem.getHEAD_DEP() + ")"));
                }
            });

        } else {
            this.showErrorToast("没有科室信息，请联系管理员");
            return;
        }
    }

    /**
     * Same flow as showDep but for waste types, in a grid dialog. The tapped index goes through
     * get_waste_type_id to give medWasteType.
     */
    private void showWasteReceive() {

        if (this.medWasteResultBean == null) {
            this.showErrorToast("正在等待网络请求");
            return;
        } else if (this.medWasteResultBean != null &&
                !this.medWasteResultBean.getBody().isEmpty()) {
            final String[] typeNames = this.medWasteResultBean.get_list();
            if (typeNames == null) {
                this.showErrorToast("垃圾类型为空");
                return;
            }
            if (this.WasteReceivePop != null && this.WasteReceivePop.isShowing())
                return;
            this.WasteReceivePop = new PopupDialogGrid(this, null, typeNames);
            this.WasteReceivePop.show();
            this.WasteReceivePop.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {
                @Override
                public void onDialogItem(int position, Object item) {
                    // After submission the type cannot change, so the label and the sent order
                    // keep the same type.
                    if (WasteSteelyardAct.this.submitItem != null)
                        return;
                    WasteSteelyardAct.this.selectTxt.setText(typeNames[position]);
                    WasteSteelyardAct.this.medWasteType = WasteSteelyardAct.this.medWasteResultBean.get_waste_type_id(position);
                }
            });
        } else {
            this.showErrorToast("没有垃圾分类信息，请联系管理员");
            return;
        }
    }

    @Override
    protected void onRefresh() {
        // Both lists are requested together, and each response is handled on its own by its id in
        // onHttpResult.
        this.quickHttpRequest(ID_ALL_ADDRESS, new MedWasteAddressRun());
        this.quickHttpRequest(ID_ALL_TYPE, new MedWasteBluetoothTypeRun());
    }

    @Override
    public void onHttpForResult(int what, HttpResultBeanBase result, Object baseObj) {
        super.onHttpForResult(what, result, baseObj);
    }

    @Override
    protected void onHttpResult(int what, HttpResultBeanBase result, Object baseObj) {
        // If either list request fails, the screen closes, because no order can be built without
        // them. A list that loads empty only shows a warning.
        if (what == ID_ALL_ADDRESS) {
            if (result.isCODE_200()) {
                this.medWasteDeviceBean = (MedWasteAddressRun.MedWasteResultBean) result;
                if (this.medWasteDeviceBean == null || this.medWasteDeviceBean.getBody().isEmpty())
                    this.showErrorToast("没有科室信息，请联系管理员");
            } else {
                this.showErrorToast("取科室信息出错，请重试");
                this.finish();
            }
        } else if (what == ID_ALL_TYPE) {
            if (result.isCODE_200()) {
                this.medWasteResultBean = (MedWasteTypeRun.MedWasteTypeResultBean) result;
                if (this.medWasteResultBean == null || this.medWasteResultBean.getBody().isEmpty())
                    this.showErrorToast("没有医疗废物分类信息，请联系管理员");
            } else {
                this.showErrorToast("取垃圾分类，请重试");
                this.finish();
            }
        } else if (what == ID_SUBMIT) {
            // On success the order is stored and reset becomes visible. If the printer is down,
            // the button is labelled "print" so the user can print later; otherwise it prints at
            // once.
            if (result.isCODE_200()) {
                this.medWasteResultItem = ((WasteCreateRun.MedWasteCreateResultBean) result).getBody();
                this.findViewById(R.id.btn_reset).setVisibility(View.VISIBLE);

                // mPrinter is created in initToolbar during onCreate, so it is already set when a
                // submit response arrives.
                if (!this.mPrinter.isConnected()) {
                    this.btn.setText("打印");
                    this.showErrorToast("打印机断开了");
                } else {
                    this.btn.setText("重新打印");
                    this.print();
                }
            } else {
                // A failed create clears the lock, so the user can press submit again.
                this.submitItem = null;
                this.showErrorToast("提交失败");
            }
        }
    }

    @Override
    protected void onLightenMinor(List<IBeaconClass.IBeacon> beacons) {
        // Only the first beacon in the list is used. A match sets the department and turns
        // REPORT_REPEAT off; no match turns it back on and shows the scanning state.
        if (beacons == null)
            return;
        if (beacons.isEmpty())
            return;
        MedWasteAddressRun.MedWasteItem device = this.getMedWasteDeviceId(beacons.get(0));
        if (device != null) {
            this.currMedWasteDeviceItem = device;
            this.address.setText(device.getADDRESS());
            REPORT_REPEAT = false;
        } else {
            REPORT_REPEAT = true;
            this.setPlaceState(PLACE_STATE.SCANING);
        }
    }

    /**
     * Returns the first department whose DEVICE the beacon reports as equal, or null when none
     * matches or the list is not loaded yet.
     */
    private MedWasteAddressRun.MedWasteItem getMedWasteDeviceId(IBeaconClass.IBeacon beacon) {
        if (this.medWasteDeviceBean == null)
            return null;
        for (MedWasteAddressRun.MedWasteItem device : this.medWasteDeviceBean.getBody()) {
            if (beacon.isEquals(device.getDEVICE()))
                return device;
        }
        return null;
    }

    @Override
    protected void setPlaceState(PLACE_STATE s, String msg) {
        super.setPlaceState(s, msg);
        // The place-state indicator is hidden only once a place has been found, and shown in every
        // other state.
        if (ScanState == PLACE_STATE.FOUND_PLACE)
            PlaceState.setVisibility(View.GONE);
        else
            PlaceState.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestory() {
        // Both Bluetooth ports are closed before the base class tears down.
        this.releaseBlueTooth();
        super.onDestory();
    }


    /**
     * Reads the two device addresses, wires the reconnect buttons and creates both ports. It also
     * starts the first connection attempt for each device.
     */
    private void initToolbar() {
        this.scaleAddress = this.getIntent().getStringExtra("scaleAddress");
        this.printerAddress = this.getIntent().getStringExtra("printerAddress");
        this.live_txt = this.findViewById(R.id.live_txt);
        this.live_txt_cutting = this.findViewById(R.id.live_txt_cutting);
        this.addBottomView(R.layout.tools_live_steely_bar);
        this.findViewById(R.id.btn_weight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reconnect is posted with a 100 ms delay on a Handler of the calling thread,
                // instead of running inside the click.
                new Handler().postDelayed(() -> WasteSteelyardAct.this.connectScale(), 100);
            }
        });
        this.findViewById(R.id.btn_printer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(() -> WasteSteelyardAct.this.connectPrinter(), 100);
            }
        });


        this.mPrinter = new MyBluetoothPort(this, this.printerAddress, new MyBluetoothPort.OnPrinterInstanceListener() {
            @Override
            public void onPrinterInstanceListener(int what) {
                // Printer event 101 shows the connected state; 102, 103 and 104 all show the
                // disconnected state. Other codes are ignored.
                switch (what) {
                    case 101:
                        WasteSteelyardAct.this.printerConnectedStatus();
                        break;
                    case 102:
                    case 103:
                    case 104:
                        WasteSteelyardAct.this.printerDisconnectedStatus();
                        break;
                }
            }
        });
        //电子秤
        this.scaleBluetoothPort = new MyScaleBluetoothPort(this, this.scaleAddress,
                new MyScaleBluetoothPort.OnScaleBluetoothPortListener() {
                    @Override
                    public void onScaleBluetoothPortListener(int what, String msg) {
                        // A 101 event from the scale marks it connected and carries the reading in
                        // msg. Each such event overwrites live_txt unless a submit already holds
                        // the lock.
                        switch (what) {
                            case 101:
                                WasteSteelyardAct.this.scaleConnectedStatus();
                                if (WasteSteelyardAct.this.submitItem != null)
                                    return;
                                WasteSteelyardAct.this.live_txt.setText(msg);
                                break;
                            case 102:
                            case 103:
                            case 104:
                                WasteSteelyardAct.this.scaleDisconnectedStatus();
                                break;
                        }
                    }
                });
        // Both devices start connecting as soon as the screen is built, with no tap needed.
        this.connectScale();
        this.connectPrinter();
    }

    //连接打印机
    private void connectPrinter() {
        // Shows the spinner and hides both result icons. The port's listener later switches them
        // through printerConnectedStatus or printerDisconnectedStatus.
        this.findViewById(R.id.btn_printer_progress).setVisibility(View.VISIBLE);
        this.findViewById(R.id.btn_printer_suc).setVisibility(View.GONE);
        this.findViewById(R.id.btn_printer_error).setVisibility(View.GONE);
        ((TextView) this.findViewById(R.id.btn_printer_txt)).setText("打印机连接中");
        this.mPrinter.open();
    }

    private void connectScale() {
        this.findViewById(R.id.btn_weight_progress).setVisibility(View.VISIBLE);
        this.findViewById(R.id.btn_weight_suc).setVisibility(View.GONE);
        this.findViewById(R.id.btn_weight_error).setVisibility(View.GONE);
        ((TextView) this.findViewById(R.id.btn_weight_txt)).setText("电子称连接中");
        this.scaleBluetoothPort.open();
    }

    private void releaseBlueTooth() {
        if (this.scaleBluetoothPort != null)
            this.scaleBluetoothPort.close();

        if (this.mPrinter != null)
            this.mPrinter.close();
        // Bluetooth discovery on the default adapter is cancelled while the ports are released.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
    }

    private void scaleDisconnectedStatus() {
        // The status methods wrap their view changes in runOnUiThread, so port listeners can call
        // them from any thread.
        runOnUiThread(() -> {
            WasteSteelyardAct.this.findViewById(R.id.btn_weight_progress).setVisibility(View.GONE);
            WasteSteelyardAct.this.findViewById(R.id.btn_weight_suc).setVisibility(View.GONE);
            WasteSteelyardAct.this.findViewById(R.id.btn_weight_error).setVisibility(View.VISIBLE);
            ((TextView) WasteSteelyardAct.this.findViewById(R.id.btn_weight_txt)).setText("电子秤已断开");
        });
    }

    private void scaleConnectedStatus() {
        runOnUiThread(() -> {
            WasteSteelyardAct.this.findViewById(R.id.btn_weight_progress).setVisibility(View.GONE);
            WasteSteelyardAct.this.findViewById(R.id.btn_weight_suc).setVisibility(View.VISIBLE);
            WasteSteelyardAct.this.findViewById(R.id.btn_weight_error).setVisibility(View.GONE);
            ((TextView) WasteSteelyardAct.this.findViewById(R.id.btn_weight_txt)).setText("电子秤已连接");
        });
    }

    private void printerDisconnectedStatus() {
        runOnUiThread(() -> {
            WasteSteelyardAct.this.findViewById(R.id.btn_printer_progress).setVisibility(View.GONE);
            WasteSteelyardAct.this.findViewById(R.id.btn_printer_suc).setVisibility(View.GONE);
            WasteSteelyardAct.this.findViewById(R.id.btn_printer_error).setVisibility(View.VISIBLE);
            ((TextView) WasteSteelyardAct.this.findViewById(R.id.btn_printer_txt)).setText("打印机已断开");
        });
    }

    private void printerConnectedStatus() {
        runOnUiThread(() -> {
            WasteSteelyardAct.this.findViewById(R.id.btn_printer_progress).setVisibility(View.GONE);
            WasteSteelyardAct.this.findViewById(R.id.btn_printer_suc).setVisibility(View.VISIBLE);
            WasteSteelyardAct.this.findViewById(R.id.btn_printer_error).setVisibility(View.GONE);
            ((TextView) WasteSteelyardAct.this.findViewById(R.id.btn_printer_txt)).setText("打印机已连接");
        });
    }

    /**
     * Draws the label on a white w×h canvas. A 200×200 QR code sits at the top left, the hospital
     * name is centred at baseline 225, and five 18px lines follow, each 2*fontH+5 lower. For
     * example, fontH=10 gives baselines 250, 275, 300, 325 and 350.
     */
    private Bitmap getPrintBitmap(SubmitItem submitItem, int w, int h) {
        Bitmap ret = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ret);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // The QR code holds the order id, encoded in UTF-8 with error level "L" and margin "1".
        // This needs medWasteResultItem, which is set before either call path reaches print.
        Bitmap qrBmp = WasteSteelyardAct.createQRCodeBitmap(this.medWasteResultItem.getORDER_ID(),
                200, 200, "UTF-8", "L", "1",
                Color.BLACK, Color.WHITE);
        canvas.drawBitmap(qrBmp, 0, 0, paint);
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts" + File.separator
                + "Zfull-GB.ttf");
        paint.setTypeface(typeface);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // fontH is measured from the paint's metrics before any text size is set, so it reflects
        // the paint's default size.
        int fontH = (int) Math.abs(fontMetrics.leading) + (int) Math.abs(fontMetrics.ascent)
                + (int) Math.abs(fontMetrics.descent);
        paint.setTextSize(30);
        String hospitalName = DataInstance.getInstance().getUserBody().getHospital().getName();
        float textWidth = paint.measureText(hospitalName);
        // The name is centred horizontally. For example, w=384 and a 240px-wide name give x =
        // (384-240)/2 = 72.
        canvas.drawText(hospitalName, (w - textWidth) / 2, 225, paint);
        paint.setTextSize(18);
        float currH = 225;
        currH += fontH * 2;
        currH += 5;
        canvas.drawText("科室:" + submitItem.ADDRESS, 0, currH, paint);
        currH += fontH * 2;
        currH += 5;
        canvas.drawText("类型:" + submitItem.TYPENAME + "  "
                + "利器盒数量:" + submitItem.CUTTING + " 个", 0, currH, paint);
        ((TextView) this.findViewById(R.id.live_txt)).getText().toString();
        currH += fontH * 2;
        currH += 5;
        canvas.drawText("重量:" + submitItem.WEIGHT + " Kg", 0, currH, paint);
        currH += fontH * 2;
        currH += 5;
        canvas.drawText("收集人:" + DataInstance.getInstance().getUserBody().getRealname(), 0,
                currH, paint);
        currH += fontH * 2;
        currH += 5;
        canvas.drawText("收集时间:" + this.medWasteResultItem.getCREATE_TIME(), 0, currH, paint);

        canvas.save();
        return ret;
    }

    private void print() {
        // The label is a fixed 384×400 bitmap. Nothing is printed unless a submit snapshot exists.
        int w = 384;
        int h = 400;
        if (this.submitItem == null)
            return;
        Bitmap label = null;
        try {
            label = this.getPrintBitmap(this.submitItem, w, h);
            // A writeBit status of 0 counts as success; any other status, or any exception while
            // drawing or writing, shows the retry toast.
            int status = this.mPrinter.writeBit(label);
            if (status != 0)
                this.showToast("打印出错，请重试");
            else
                this.showToast("打印成功");
        } catch (Exception e) {
            this.showToast("打印出错，请重试");
        }
    }

    /**
     * Returns null for empty content or a negative size. A hint is added only when its string is
     * non-empty, so null or "" leaves the ZXing default.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height,
                                            String character_set, String error_correction, String margin,
                                            int color_black, int color_white) {
        // 字符串内容判空
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // 宽和高>=0
        if (width < 0 || height < 0) {
            return null;
        }
        try {
            /** 1.设置二维码相关配置 */
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // 字符转码格式设置
            if (!TextUtils.isEmpty(character_set)) {
                hst.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            // 容错率设置
            if (!TextUtils.isEmpty(error_correction)) {
                hst.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }
            // 空白边距设置
            if (!TextUtils.isEmpty(margin)) {
                hst.put(EncodeHintType.MARGIN, margin);
            }
            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width,
                    height, hst);

            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            int[] pixels = new int[width * height];
            // Fills pixels row by row, with matrix.get(x=j, y=i) setting index i*width+j. For
            // example, with width 200, row 3 column 5 is index 605.
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    // bitMatrix.get(x,y)方法返回true是黑色色块，false是白色色块
                    if (matrix.get(j, i)) {
                        pixels[i * width + j] = color_black;//设置二维码的码色
                    } else {
                        pixels[i * width + j] = color_white;  //设置二维码的白色
                    }
                }
            }
            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,并返回Bitmap对象*/
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
