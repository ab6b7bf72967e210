/*
 * Connects to a Bluetooth scale over an RFCOMM serial socket and reports weight readings to a
 * listener. open() starts a connect thread and a read thread. The read thread polls every 300 ms
 * until the socket is connected, then reads 16-byte frames and takes bytes 3 to 9 as trimmed
 * weight text, reporting it with code 101 only when it changes. Failures and disconnects report
 * 102. close() shuts the streams, socket and receiver and sets bStop, which ends the read thread.
 */
package cn.ralriria.printutils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlevel.actbase.MyActBase;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class MyScaleBluetoothPort {
	private boolean mReceiverTag = false;
	private BluetoothAdapter mAdapter;
	private BluetoothDevice mDevice;
	private readThread mReadThread;
	private BluetoothSocket mSocket;
	private ConnectThread mConnectThread;
	private InputStream inputStream;
	private OutputStream outputStream;
	/**
	 * Last reported weight; it starts empty, suppresses repeated readings and is resent with 101
	 * on reconnect.
	 */
	private String oldWeight = "";
	private final UUID PRINTER_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private boolean bStop = false;
	private OnScaleBluetoothPortListener listener;
	private MyActBase act;
	public MyScaleBluetoothPort(MyActBase act,String address,OnScaleBluetoothPortListener listener) {
		this.listener = listener;
		this.act = act;
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mDevice = mAdapter.getRemoteDevice(address);
	}
	/**
	 * Handles only ACL events for the scale's address; a connect event reports 101 with the last
	 * known weight.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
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
					setState(101, oldWeight);
				}
			}
		}
	};
	//关闭连接
	public void close() {
		synchronized (this) {
			try {
				if(this.outputStream!=null)
				{
					this.outputStream.close();
					this.outputStream=null;
				}
				if(this.inputStream!=null)
				{
					this.inputStream.close();
					this.inputStream=null;
				}
				if(this.mSocket!=null)
				{
					this.mSocket.close();
					this.mSocket=null;
				}
			} catch (Exception e) {
			}
		
			synchronized (this) {
				if(receiver!=null&&mReceiverTag)
				{
				   act.unregisterReceiver(receiver);
				   mReceiverTag=false;
				}
			}
		

			synchronized (this) {
				// bStop ends both loops in the read thread, and interrupt() wakes it from its 300
				// ms sleep.
				bStop = true;
				if(mReadThread!=null)
				{
					mReadThread.interrupt();
					mReadThread=null;
				}
			}
		}
	}

	/**
	 * 尝试打开蓝牙设备
	 */
	private boolean enableBluetooth() {
		if (mAdapter != null) {
			if (!mAdapter.isEnabled()) {
				// enable() only requests the switch; if isEnabled() is still false at the recheck,
				// this fails and open() reports 102.
				mAdapter.enable();
			}
			if (!mAdapter.isEnabled()) {
				act.showErrorToast("蓝牙未打开或被占用！");
				return false;
			}
			mAdapter.startDiscovery();
		} else {
			act.showErrorToast("设备不支持蓝牙！");
			return false;
		}
		return true;
	}

	/**
	 * 是否连接上
	 */
	public boolean isConnected() {
		if (mSocket == null || !mSocket.isConnected()) {
			return false;
		}
		return true;
	}

	/**
	 * 开始称重
	 */
	public void open() {
		if (!enableBluetooth()) {
			setState(102);
			return;
		}
		// When already connected this reports 101 with an empty weight and starts no threads.
		if (isConnected()) {
			setState(101);
			return;
		}
		// Resets streams, socket and receiver before a new attempt; this also sets bStop, which is
		// cleared again below just before the read thread starts.
		close();
		
		if (!mReceiverTag) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			act.registerReceiver(receiver, filter);
			mReceiverTag = true;
		}
		// 开启子线程 连接蓝牙设备
		mConnectThread = new ConnectThread();
		mConnectThread.start();
		// 开启子线程，读取蓝牙返回信息
		synchronized (this) {
	        bStop = false;
			mReadThread = new readThread();
			mReadThread.start();
		}
	}

	/**
	 * Runs on the read thread and returns when bStop is set, when the socket drops (reporting
	 * 102), or on any exception, such as a read failing after close().
	 */
	private void startWeighting() {
		try {
			inputStream = mSocket.getInputStream();
			outputStream = mSocket.getOutputStream();
			// 创建缓冲区
			byte cBuffer[] = new byte[16];
			while (true) {
				// 判断线程是否停止
				if (bStop) {
					return;
				}
				// 判断连接是否停止
				if (mSocket == null || !mSocket.isConnected()) {
					setState(102);
					return;
				}
				// 获取缓存的数据长度。
				int iReadLen = 0;
				// 读满16字节
				while (iReadLen < cBuffer.length) {
					iReadLen = iReadLen + inputStream.read(cBuffer, iReadLen, cBuffer.length - iReadLen);
				}
				// 如果是需要的数据长度则进行处理
				if (iReadLen == 16) {
					// 用于称重的返回值
					char[] weight = new char[7];
					// Bytes 3 to 9 become characters; for example, the text "  1.250" is reported
					// as "1.250" after trimming.
					for (int cI = 0; cI <= 6; cI++) {
						weight[cI] = (char) cBuffer[cI + 3];
					}
					// 获取当前实时数值，并替换掉，原来重量数值
					String str = new String(weight);
					str = str.trim();
					// Identical consecutive readings send nothing, so the listener sees only
					// changes.
					if (!str.equals(this.oldWeight)) {
						// 第一次记录原来的数值，后面的数值比对到和原来一样则替换掉。
						this.oldWeight = str;
						setState(101, str);
					}
				}
			}
		} catch (Exception ex) {
		}
	} 

	private class readThread extends Thread {
		public void run() {
			while (true) {
				try {
					sleep(300);
				} catch (Exception ex) {
				}
				if (mSocket != null && mSocket.isConnected()) {
					startWeighting();
				}
				if (bStop) {
					return;
				}
			}
		}
	}

	/**
	 * 用于连接蓝牙设备的线程
	 * 
	 */
	private class ConnectThread extends Thread {

		/**
		 * Creates a socket only when none is connected, then connects; success reports 101 with
		 * the last weight, and any exception reports 102 and closes everything, the read thread
		 * included.
		 */
		public void run() {
			if (mDevice == null) {
				return;
			}
			try {
				// 未连接时创建socket
				if (mSocket == null || !mSocket.isConnected()) {
					mSocket = mDevice.createInsecureRfcommSocketToServiceRecord(PRINTER_UUID);
				}
				mSocket.connect();
				setState(101, oldWeight);
			} catch (Exception e) {
				// 发送连接失败消息
				setState(102);
				// 关闭连接
				close();
			}
			// 清除线程
			synchronized (this) {
				mConnectThread = null;
			}
		}
	}

	/**
	 * msg.obj is a String, because both setState forms pass one; a null listener drops the
	 * message.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {
			if(listener!=null){
				listener.onScaleBluetoothPortListener(msg.what, (String)msg.obj);
			}
			
		}
	};

	/**
	 * 改变运行状态
	 * 
	 * @param state
	 *            运行状态
	 */
	private synchronized void setState(int state) {
		// Passes an empty weight so the listener never receives null.
		this.setState(state, "");
	}

	private synchronized void setState(int state, String gross) {
		
		if(this.mHandler != null){
			this.mHandler.sendMessage(this.mHandler.obtainMessage(state, gross));			
		}
		
	}

	public interface OnScaleBluetoothPortListener
	{
		public void onScaleBluetoothPortListener(int iState, String str);
	}

}
