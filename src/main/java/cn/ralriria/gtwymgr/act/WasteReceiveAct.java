/*
 * Lets the user pick a medical-waste type and a department, submit a collection order, and then
 * show and print a QR label for it. onRefresh requests the department list and the type list, and
 * onHttpResult stores them in medWasteDeviceBean and medWasteResultBean. A department can be
 * chosen in four ways: a camera scan via onActivityResult, a PDA scanner broadcast, a manual list,
 * or an iBeacon in onLightenMinor. Whichever runs last sets currMedWasteDeviceItem. submit needs
 * both a type and a department, and its response fills medWasteResultItem. From then on the button
 * reprints the label instead of resubmitting, with printing done on a background thread under
 * printLock.
 */
package cn.ralriria.gtwymgr.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.entity.Users;
import cn.ralriria.gtwymgr.R;
import cn.ralriria.gtwymgr.act.base.BluetoothBaseAct;
import cn.ralriria.gtwymgr.act.base.PDAUtils;
import cn.ralriria.ibeacon.IBeaconClass;
import cn.ralriria.protocol.MedWasteAddressRun;
import cn.ralriria.protocol.MedWasteTypeRun;
import cn.ralriria.protocol.WasteCreateRun;
import cn.ralriria.view.PopupDialogGrid;

import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.utils.SystemUtils;
import com.norlevel.view.PopupDialog;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class WasteReceiveAct extends BluetoothBaseAct {

    /**
     * Request ids passed to quickHttpRequest; onHttpResult tells the three responses apart by
     * comparing against them.
     */
    private static int ID_ALL_ADDRESS = 0x10;
    private static int ID_ALL_TYPE = 0x11;
    private static int ID_SUBMIT = 0x12;
    private PopupDialog WasteDevicePop = null;
    private PopupDialog depPop = null;

    private TextView address;
    private TextView callName;
    private TextView callText;
    private TextView orderTxt;
    private TextView orderTimeTxt;
    private TextView hospital;
    private ImageView qrcodeimg;
    private TextView btn;

    /**
     * Selected department; every selection route overwrites it, and submit refuses to run while it
     * is null.
     */
    private MedWasteAddressRun.MedWasteItem currMedWasteDeviceItem;
    /**
     * Filled only by a successful ID_ALL_ADDRESS response; scan lookups, the manual list and
     * beacon matching all do nothing useful until it is set.
     */
    private MedWasteAddressRun.MedWasteResultBean medWasteDeviceBean;
    private TextView selectTxt;

    private PopupDialogGrid WasteReceivePop = null;
    private MedWasteTypeRun.MedWasteTypeResultBean medWasteResultBean;
    /**
     * Set by the type grid popup; submit returns early while it is null.
     */
    private MedWasteTypeRun.MedWasteType medWasteType = null;
    /**
     * Null until an order is created; once set, the button's click handler reprints instead of
     * calling submit again.
     */
    private WasteCreateRun.MedWasteResultItem medWasteResultItem;

    private Bitmap qrcodeBitmap;
    /**
     * Created only on a PDA, and onDestroy unregisters it under the same isPDA check, so the two
     * stay paired.
     */
    private MyScanBroadcastReceiver scanBroadcastReceiver;
    /**
     * The type and department sent with the order, which its label shows.
     */
    private SubmitItem submitItem;
    /**
     * Held while a label prints, so that labels print one at a time.
     */
    private final Object printLock = new Object();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTextNav("");
        // On a PDA, the scanner's results arrive as a "com.qs.scancode" broadcast and are handled
        // by MyScanBroadcastReceiver rather than by onActivityResult.
        if (PDAUtils.isPDA()) {
            PDAUtils.getInstance().init();
            scanBroadcastReceiver = new MyScanBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.qs.scancode");
            // Exported: the scanner is another app.
            SystemUtils.registerReceiver(this, scanBroadcastReceiver, filter, true);
        }
        // Both lists are fetched as soon as the screen opens, because every selection popup needs
        // them.
        onRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String code = bundle.getString("CODE");
            if (ParamsCheckUtils.isNull(code)) {
                showErrorToast("扫码结果为空");
                return;
            }
            if (medWasteDeviceBean == null) {
                showErrorToast("");
                return;
            }
            // Maps the scanned code to an entry of the loaded department list; a code that is not
            // in the list gives null and leaves the previous selection in place.
            MedWasteAddressRun.MedWasteItem item = medWasteDeviceBean.get_waste_type(code);
            if (item == null) {
                showErrorToast("找不到所在科室");
                return;
            }
            currMedWasteDeviceItem = item;
            // Shows the department as ADDRESS(HEAD_DEP), the same form submit stores for the
            // printed label.
            address.setText(currMedWasteDeviceItem.getADDRESS() + "(" + currMedWasteDeviceItem.getHEAD_DEP() + ")");
        }
    }

    @Override
    protected void addFillInView() {
        addViewFillInRoot(R.layout.act_waste_receive);
        address = (TextView) findViewById(R.id.address);
        callName = (TextView) findViewById(R.id.callName);
        callText = (TextView) findViewById(R.id.callText);
        selectTxt = (TextView) findViewById(R.id.selectTxt);
        orderTxt = (TextView) findViewById(R.id.orderTxt);
        orderTimeTxt = (TextView) findViewById(R.id.orderTimeTxt);
        hospital = (TextView) findViewById(R.id.hospital);
        qrcodeimg = (ImageView) findViewById(R.id.qrcodeimg);
        btn = (TextView) findViewById(R.id.btn);
        // Name, phone and hospital come from the logged-in user held in DataInstance and are
        // filled once, when the layout is built.
        callName.setText(DataInstance.getInstance().getUserBody().getRealname());
        callText.setText(DataInstance.getInstance().getUserBody().getPhone());
        hospital.setText(DataInstance.getInstance().getUserBody().getHospital().getName());
        findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWasteReceive();
            }
        });
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button, two roles: it submits while no order exists; afterwards it reprints
                // on a PDA, or only shows a toast elsewhere.
                if (medWasteResultItem == null) {
                    submit();
                } else {
                    if (PDAUtils.isPDA()) {
                        showSuccessToast("此订单已经提交，正在重新打印");
                        printQRCodeInBackground();
                    } else {
                        showErrorToast("此订单已经提交，不支持打印");
                    }
                }
            }
        });
        findViewById(R.id.select_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (medWasteDeviceBean == null) {
                    showErrorToast("");
                    return;
                }
                if (medWasteDeviceBean == null || medWasteDeviceBean.getBody().isEmpty()) {
                    showErrorToast("没有科室信息，请联系管理员");
                } else {
                    showPopMenu();
                }
            }
        });
    }

    private void showPopMenu() {
        if (depPop != null && depPop.isShowing()) {
            return;
        }
        // A two-entry menu: position 0 starts a scan (hardware scanner on a PDA, the camera
        // activity otherwise), and any other position opens the manual department list.
        depPop = new PopupDialog(this, null, new String[]{"", ""});
        depPop.show();
        depPop.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {
            @Override
            public void onDialogItem(int position, Object obj) {
                if (position == 0) {
                    if (PDAUtils.isPDA()) {
                        showSuccessToast("");
                        PDAUtils.openScan();
                    } else {
                        startWasteAddressQRCodeAct();
                    }

                } else {
                    showDep();
                }
            }
        });
    }


    private void startWasteAddressQRCodeAct() {
        Intent intent = new Intent(this, QRResultCodeAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 200; the result comes back through onActivityResult.
        startActivityForResult(intent, 200);
    }

    @Override
    protected void onDestroy() {
        if (PDAUtils.isPDA()) {
            unregisterReceiver(scanBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Checks the type before the department. It stores the label text in submitItem before
     * sending, because printQRCode reads it only after the ID_SUBMIT response arrives.
     */
    private void submit() {
        if (medWasteType == null) {
            showErrorToast("");
            return;
        }
        if (currMedWasteDeviceItem == null) {
            showErrorToast("请通过智慧点/扫码/手动选择任意一种方式选择科室");
            return;
        }
        String medWasteDeviceId = currMedWasteDeviceItem.getMED_WASTE_DEVICE_ID();
        // printQRCode later prints this item's ADDRESS and TYPENAME, so a department changed after
        // submitting does not alter the label.
        submitItem = SubmitItem.build(medWasteType.getNAME(), currMedWasteDeviceItem.getADDRESS() + "(" + currMedWasteDeviceItem.getHEAD_DEP() + ")", "", "");
        quickHttpRequest(ID_SUBMIT, new WasteCreateRun(medWasteType.getMED_WASTE_TYPE_ID(), medWasteDeviceId));
    }

    private void showDep() {
        if (medWasteDeviceBean == null) {
            showErrorToast("");
            return;
        }

        final String[] addresses;
        if (medWasteDeviceBean == null || medWasteDeviceBean.getBody().isEmpty()) {
            showErrorToast("没有科室信息，请联系管理员");
        } else {
            // The click handler pairs addresses[position] with get_waste_type_id(position), so
            // names and items are read by the same index.
            addresses = medWasteDeviceBean.get_list();
            if (addresses == null) {
                showErrorToast("没有科室信息，请联系管理员");
                return;
            }
            // Ignores the request while the list is already showing, so repeated taps do not stack
            // dialogs.
            if (WasteDevicePop != null && WasteDevicePop.isShowing()) {
                return;
            }
            WasteDevicePop = new PopupDialog(this, null, addresses);
            WasteDevicePop.show();
            WasteDevicePop.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {
                @Override
                public void onDialogItem(int position, Object obj) {
                    // A manual pick replaces whatever a scan or beacon selected before; a null
                    // lookup keeps the old selection and text.
                    currMedWasteDeviceItem = medWasteDeviceBean.get_waste_type_id(position);
                    if (currMedWasteDeviceItem == null) return;
                    address.setText(addresses[position] + "(" + currMedWasteDeviceItem.getHEAD_DEP() + ")");
                }
            });
        }
    }

    private void showWasteReceive() {
        if (medWasteResultBean == null) {
            showErrorToast("正在等待网络请求");
            return;
        }
        final String[] typeNames;
        if (medWasteResultBean == null || medWasteResultBean.getBody().isEmpty()) {
            showErrorToast("");
        } else {
            // Same index pairing as the department list: typeNames[position] is displayed and
            // get_waste_type_id(position) is stored.
            typeNames = medWasteResultBean.get_list();
            if (typeNames == null) {
                showErrorToast("医废类型为空");
                return;
            }
            if (WasteReceivePop != null && WasteReceivePop.isShowing()) {
                return;
            }
            WasteReceivePop = new PopupDialogGrid(this, null, typeNames);
            WasteReceivePop.show();
            WasteReceivePop.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {
                @Override
                public void onDialogItem(int position, Object obj) {
                    selectTxt.setText(typeNames[position]);
                    medWasteType = medWasteResultBean.get_waste_type_id(position);

                }
            });
        }
    }

    @Override
    protected void onRefresh() {
        // The two requests run independently; each response is routed by its id in onHttpResult,
        // whatever order they arrive in.
        quickHttpRequest(ID_ALL_ADDRESS, new MedWasteAddressRun());
        quickHttpRequest(ID_ALL_TYPE, new MedWasteTypeRun());
    }

    @Override
    public void onHttpForResult(int id, HttpResultBeanBase resultBase, Object obj) {
        super.onHttpForResult(id, resultBase, obj);
    }

    @Override
    protected void onHttpResult(int id, HttpResultBeanBase resultBase, Object obj) {
        if (id == ID_ALL_ADDRESS) {
            // A failed load of either list closes the screen, since nothing can be selected
            // without it; an empty but successful list only shows a toast.
            if (resultBase.isCODE_200()) {
                medWasteDeviceBean = (MedWasteAddressRun.MedWasteResultBean) resultBase;
                if (medWasteDeviceBean == null || medWasteDeviceBean.getBody().isEmpty()) {
                    showErrorToast("没有科室信息，请联系管理员");
                }
            } else {
                showErrorToast("");
                finish();
            }
        } else if (id == ID_ALL_TYPE) {
            if (resultBase.isCODE_200()) {
                medWasteResultBean = (MedWasteTypeRun.MedWasteTypeResultBean) resultBase;
                if (medWasteResultBean == null || medWasteResultBean.getBody().isEmpty()) {
                    showErrorToast("");
                }
            } else {
                showErrorToast("");
                finish();
            }
        } else if (id == ID_SUBMIT) {
            if (resultBase.isCODE_200()) {
                WasteCreateRun.MedWasteCreateResultBean result = (WasteCreateRun.MedWasteCreateResultBean) resultBase;
                // Setting this switches the button into reprint mode, and printQRCode reads the
                // order id, serial number and create time from it.
                medWasteResultItem = result.getBody();
                orderTxt.setText(medWasteResultItem.getORDER_ID());
                findViewById(R.id.orderid).setVisibility(View.VISIBLE);
                orderTimeTxt.setText(medWasteResultItem.getCREATE_TIME());
                findViewById(R.id.ordertime).setVisibility(View.VISIBLE);
                // A 200×200 QR of the order id for on-screen display; printQRCode builds its own
                // bitmap from the same id.
                qrcodeBitmap = PDAUtils.createQRImage(medWasteResultItem.getORDER_ID(), 200, 200);
                findViewById(R.id.qrcode).setVisibility(View.VISIBLE);
                qrcodeimg.setImageBitmap(qrcodeBitmap);
                btn.setText("");
                if (PDAUtils.isPDA()) {
                    showSuccessToast("提交成功,正在打印");
                    printQRCodeInBackground();
                } else {
                    showSuccessToast("提交成功,设备不支持打印");
                }
            } else {
                showErrorToast("");
            }
        }
    }

    /**
     * Prints the label off the main thread, as printing waits between the copies; one at a time.
     */
    private void printQRCodeInBackground() {
        // Each tap starts a new thread, but the synchronized block makes a reprint requested
        // mid-print wait until the current job finishes.
        new Thread(() -> { synchronized (printLock) { printQRCode(); } }).start();
    }

    /**
     * Runs only after a successful submit, so medWasteResultItem and submitItem are already set
     * when it reads them.
     */
    private void printQRCode() {
        // Read once, as the label's second copy prints seconds later, when the user may have left.
        Users user = DataInstance.getInstance().getUserBody();
        byte[] cmd = new byte[]{};
        PDAUtils.getInstance().send(cmd);
        Bitmap bitmap = PDAUtils.createQRImage(medWasteResultItem.getORDER_ID(), 200, 200);
        // The QR is converted to printer data once and reused for both copies.
        byte[] data = PDAUtils.getInstance().draw2PxPoint(bitmap);
        // Two identical copies. Each one is the QR image, a newline, six text lines (hospital,
        // department, type, serial number, user name, create time), a 3-second pause, then four
        // newlines. A full job therefore waits at least 6 seconds.
        for (int i = 0; i < 2; i++) {
            printQRCodeBitmap(data, 0);
            try {
                PDAUtils.getInstance().send("\n".getBytes(""));
            } catch (UnsupportedEncodingException e) {
            }

            printText("" + user.getHospital().getName());
            printText("" + submitItem.ADDRESS);
            printText("" + submitItem.TYPENAME);
            printText("" + medWasteResultItem.getSER_NUMBER());
            printText("" + user.getRealname());
            printText("" + medWasteResultItem.getCREATE_TIME());
            PDAUtils.getInstance().send(cmd);

            try {
                // An interrupted sleep is swallowed, so the job goes on to the feed lines and the
                // next copy.
                Thread.sleep(3000);
            } catch (Exception e) {
            }
            for (int t = 0; t < 4; t++) {
                try {
                    PDAUtils.getInstance().send("\n".getBytes(""));
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

    }

    /**
     * 打印二维码
     */
    private void printQRCodeBitmap(byte[] data, int type) {
        // type selects the command sent ahead of the image data; printQRCode only ever passes 0.
        switch (type) {
            case 0:
                byte[] cmd = new byte[]{};
                PDAUtils.getInstance().send(cmd);
                break;
            case 1:
                byte[] cmd1 = new byte[]{};
                PDAUtils.getInstance().send(cmd1);
                break;
            case 2:
                byte[] cmd2 = new byte[]{};
                PDAUtils.getInstance().send(cmd2);
                break;
        }
        PDAUtils.getInstance().send(data);
    }

    private void printText(String text) {
        // Every label text line goes through here, so all of them share the same printText
        // arguments.
        PDAUtils.getInstance().printText(1, 0, text);
    }

    @Override
    protected void onLightenMinor(List<IBeaconClass.IBeacon> iBeaconBeans) {
        if (iBeaconBeans == null) {
            return;
        }
        if (iBeaconBeans.isEmpty()) return;
        MedWasteAddressRun.MedWasteItem medWasteDeviceItem = getMedWasteDeviceId(iBeaconBeans.get(0));
        if (medWasteDeviceItem != null) {
            currMedWasteDeviceItem = medWasteDeviceItem;
            // Unlike the scan and list routes, this shows only ADDRESS, without the head
            // department in brackets.
            address.setText(medWasteDeviceItem.getADDRESS());
            REPORT_REPEAT = false;
            return;
        }
        REPORT_REPEAT = true;
        setPlaceState(PLACE_STATE.SCANING);
    }

    private MedWasteAddressRun.MedWasteItem getMedWasteDeviceId(IBeaconClass.IBeacon iBeacon) {
        if (medWasteDeviceBean == null) return null;
        // A linear search through the loaded list in which the first item whose DEVICE the beacon
        // matches via isEquals wins; it returns null before the list has loaded.
        for (MedWasteAddressRun.MedWasteItem medWasteDeviceItem : medWasteDeviceBean.getBody()) {
            if (iBeacon.isEquals(medWasteDeviceItem.getDEVICE())) return medWasteDeviceItem;
        }
        return null;
    }

    @Override
    protected void setPlaceState(PLACE_STATE state, String txt) {
        super.setPlaceState(state, txt);
        // The place-state view is hidden only once a place has been found, and shown for every
        // other state.
        if (ScanState == PLACE_STATE.FOUND_PLACE) {
            PlaceState.setVisibility(View.GONE);
        } else {
            PlaceState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 自定义广播接收器
     *
     */
    class MyScanBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String code = bundle.getString("code");
            if (ParamsCheckUtils.isNull(code)) {
                showErrorToast("扫码结果为空");
                return;
            }
            if (medWasteDeviceBean == null) {
                showErrorToast("");
                return;
            }
            MedWasteAddressRun.MedWasteItem item = medWasteDeviceBean.get_waste_type(code);
            if (item == null) {
                showErrorToast("找不到所在科室");
                return;
            }
            currMedWasteDeviceItem = item;
            address.setText(currMedWasteDeviceItem.getADDRESS() + "(" + currMedWasteDeviceItem.getHEAD_DEP() + ")");
        }
    }
}
