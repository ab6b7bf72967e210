/*
 * Drives a Bluetooth serial printer chosen by address. open() resets any old connection and starts
 * a thread that connects an RFCOMM socket, and writeBit() sends an image as command bytes plus
 * packed black-and-white pixel rows through that socket. Code 101 follows a successful connect or
 * connect broadcast, and 102 follows a failure or disconnect; both are posted to a main-thread
 * handler that passes them to the listener. Writes return -2 until the socket is connected, so
 * printing has to wait for 101.
 */
package cn.ralriria.printutils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.print.sdk.util.Utils;
import com.norlevel.actbase.MyActBase;
import com.lvrenyang.pos.Cmd;
import com.lvrenyang.pos.ImageProcessing;
import com.lvrenyang.pos.Pos;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class MyBluetoothPort {
	private final static String TAG = "BluetoothPort";
	
    private BluetoothAdapter mAdapter;
    private BluetoothDevice mDevice;// 蓝牙设备
    private BluetoothSocket mSocket;
    private ConnectThread mConnectThread;

    private OutputStream outputStream;
    /**
     * Set by close() and cleared by open(); the connect thread checks it after connecting, so a
     * close() that ran meanwhile also closes the newly connected socket.
     */
    private boolean bStop = false;

    /**
     * Zero-length array used only as a lock object for the receiver flag and bStop.
     */
    private byte[] sLock = new byte[0];

    /**
     * Standard Serial Port Profile service UUID.
     */
    private final UUID PRINTER_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * True while portReceiver is registered, so it is registered once and unregistered only when
     * registered.
     */
    private boolean mReceiverTag = false;
    private OnPrinterInstanceListener listener;
    private MyActBase act;
    public MyBluetoothPort(MyActBase act,String address,
            OnPrinterInstanceListener listener) {
        super();
        this.act = act;
        this.listener = listener;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mDevice = mAdapter.getRemoteDevice(address);
    }

    /**
     * 判断是否连接
     */
    public boolean isConnected() {
        if (mSocket != null && mSocket.isConnected()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 尝试打开蓝牙设备
     */
    private boolean enableBluetooth() {
        // When the adapter is off this only requests enabling and still returns false, so this
        // open() reports 102 and a later open() can succeed once the adapter is on.
        if (mAdapter != null) {
            if (!mAdapter.isEnabled()) {
                mAdapter.enable();
                mAdapter.startDiscovery();
                act.showErrorToast("蓝牙未打开或被占用！");
                return false;
            } else {
                return true;
            }
        } else {
        	act.showErrorToast("设备不支持蓝牙！");
            return false;
        }
    }
    
    /**
     * 打开打印机
     */
    public void open() {
        // Closing first drops any previous socket, stream and receiver, so each open() starts a
        // fresh attempt.
        close();
        
        if (!enableBluetooth()) {
            setState(102);
            return;
        }
        if (isConnected()) {
            setState(101);
            return;
        }
        if (!mReceiverTag) {
            mReceiverTag = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            act.getApplicationContext()
                    .registerReceiver(portReceiver, filter);
        }
        
        // Cleared before the thread starts; if it stayed true from close(), the thread would close
        // the socket right after connecting.
        bStop = false;
        mConnectThread = new ConnectThread();
        mConnectThread.start();
    }

    /**
     * 关闭连接
     */
    public void close() {
        synchronized (sLock) {
            if (mReceiverTag) {
                act.getApplicationContext().unregisterReceiver(portReceiver);
                mReceiverTag = false;
            }
        }

        synchronized (sLock) {
            bStop = true;
        }

        // Close errors are ignored and the fields are nulled in finally, so state resets even when
        // closing fails.
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
        } finally {
            outputStream = null;
        }

        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
        } finally {
            mSocket = null;
        }

        // The thread is not interrupted; closing the socket above is what aborts a connect() still
        // blocking in it.
        mConnectThread = null;
    }

    /**
     * 打印图片
     */
    public int writeBit(Bitmap bitmap){
    	// Only the pixel write's result is returned: 0 on success, -1 on a stream error, -2 when
    	// no socket is connected.
    	int rs=0;

        int width=384;
        LABEL_PageBegin(0,0,bitmap.getWidth(),bitmap.getHeight(),0);
        write(Cmd.ESCCmd.ESC_L);

        write(Cmd.ESCCmd.ESC_dollors_nL_nH);
        byte[] pix = resize2Grayscale2BWPix(bitmap, width, 0);
        rs=write(pix);
        write(PrinterCmdUtils.nextLines2(1));
        LABEL_PageEnd();
        return rs;
    }
    private void LABEL_PageBegin(int x,int y,int w,int h,int ps){
    	byte[] sendData={};
        write(sendData);
    }
    private void LABEL_PageEnd(){
        byte[] sendData={};
        write(sendData);
    }
    private void LABEL_PageFeed(){
    	byte[] sendData={};
        write(sendData);
    }
    private byte[] resize2Grayscale2BWPix(Bitmap bmp, int width, int flag) {
        // Width and height are rounded up to multiples of 8 so each row packs into whole bytes; a
        // 500x333 bitmap becomes 384 wide and 333*384/500 = 255, rounded up to 256 high.
        width = (width + 7) / 8 * 8;
        Bitmap bmpResize = ImageProcessing.resizeImage(bmp, width, (bmp.getHeight()
                * width / bmp.getWidth() + 7) / 8 * 8);
        bmpResize = ImageProcessing.toGrayscale(bmpResize);
        byte[] pix = Pos.bitmapToBWPix(bmpResize);
        pix = Pos.eachLinePixToCmd(pix, width, flag);
        return pix;
    }
    /**
     * The stream is fetched on every call and kept in the field so close() can close it; each
     * write is flushed at once.
     */
    private int write(byte[] bs) {
        if (mSocket == null || !mSocket.isConnected()) {
            return -2;
        }
    	try {
            outputStream = mSocket.getOutputStream();
            if (null != outputStream) {
                outputStream.write(bs);
                outputStream.flush();
                return 0;
            } else {
                return -1;
            }

        } catch (IOException e) {
        	Utils.Log(TAG,"write error.");
            e.printStackTrace();
        }
        return -1;
    }
    /**
     * Posts the code as the message's what to the main-looper handler, so the listener runs on the
     * main thread.
     */
    private synchronized void setState(int state) {
    	if(mHandler!=null)
    		mHandler.obtainMessage(state).sendToTarget();
    	
    }
    /**
     * Overriding dispatchMessage hands every message to the listener after normal handling; the
     * listener has no null check, so it must be non-null.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            listener.onPrinterInstanceListener(
                    msg.what);
        }

    };
    
    /**
     * 用于连接蓝牙设备的线程
     *
     */
    private class ConnectThread extends Thread {
    	
        /**
         * Reuses an already connected socket, otherwise creates one and blocks in connect();
         * success reports 101, and an IOException reports 102 and closes.
         */
        @Override
        public void run() {
            try {
                // 未连接时创建socket并连接
                if (mSocket != null && mSocket.isConnected()) {
                } else {
                	// Assigned to the field before connect() so that close() on another thread can
                	// close it and abort the attempt.
                	mSocket = mDevice.createInsecureRfcommSocketToServiceRecord(PRINTER_UUID);
                	mSocket.connect();
                }
                setState(101);
            } catch (IOException e) {
            	setState(102); 
            	close();
            } finally {
            	 if (bStop) {
            		close();
                }
            }
        }
    }

    /**
     * BroadcastReceiver 蓝牙连接信息广播接收,通过此接口替代获取连接信息
     */
    private BroadcastReceiver portReceiver = new BroadcastReceiver() {
        // Acts only on ACL link events whose device address matches the printer's, reporting 101
        // or 102 apart from the socket's own state.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null
                    && action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getAddress().equals(mDevice.getAddress())) {
                    setState(102);
                }
            } else if (action != null
                    && action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getAddress().equals(mDevice.getAddress())) {
                    setState(101);
                }
            }
        }
    };
    public interface OnPrinterInstanceListener{
    	public void onPrinterInstanceListener(int iState);
    }
}
