/*
 * Runs a bound Android service that holds one Bluetooth LE GATT connection at a time. It turns
 * digit passwords into fixed byte frames, writes them to one characteristic, and reports events
 * back as broadcast intents. Callers bind through LocalBinder and call initialize(). They may then
 * scan with startScan() to get ACTION_FIND_DEVICE addresses, and call connect(address). On
 * connection the GATT callback starts service discovery, and findService stores the matching
 * characteristic in mNotifyCharacteristic, enables its notifications and broadcasts
 * ACTION_GATT_SERVICES_DISCOVERED. Command frames reach the device only after that point, because
 * writeBytes needs both mBluetoothGatt and mNotifyCharacteristic; data the device sends back
 * arrives as ACTION_DATA_AVAILABLE.
 */
package com.mivilia.ihome.app.door;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.mivilia.ihome.app.util.BytesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */
@SuppressLint("NewApi")
public class BluetoothLeService extends Service {
	private final static String TAG = BluetoothLeService.class.getSimpleName();

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	/**
	 * Set by findService to the characteristic whose UUID matches uuidNotify. It is both the
	 * target of writeBytes and writeValue and the one whose notifications are enabled. close()
	 * leaves it set, so after a disconnect it is the mBluetoothGatt null check that skips writes.
	 */
	public BluetoothGattCharacteristic mNotifyCharacteristic;

	/**
	 * Compared with discovered characteristic and service UUIDs in findService, as strings and
	 * ignoring case.
	 */
	private UUID uuidNotify = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	private UUID uuidService = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");

	/**
	 * Action strings for the broadcasts this service sends. EXTRA_DATA carries decoded
	 * characteristic bytes, while ACTION_FIND_DEVICE carries the address under its own action
	 * string as the key.
	 */
	public final static String ACTION_GATT_CONNECTED = "com.mivilia.bluetooth.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.mivilia.bluetooth.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.mivilia.bluetooth.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.mivilia.bluetooth.ACTION_DATA_AVAILABLE";
	public final static String ACTION_FIND_DEVICE = "com.mivilia.bluetooth.ACTION_FIND_DEVICE";
	public final static String EXTRA_DATA = "com.mivilia.bluetooth.EXTRA_DATA";

	// Implements callback methods for GATT events that the app cares about. For
	// example,connection change and services discovered.
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		// Only a successful status counts as a real state change. On disconnect the GATT is
		// released before listeners are told. On connect the broadcast goes out first and then
		// discovery starts, with its result arriving in onServicesDiscovered. The stored
		// mBluetoothGatt is used, not the gatt parameter, so it must be the one that connect()
		// created.
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				                                   int newState) {
			String intentAction;
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					intentAction = ACTION_GATT_DISCONNECTED;
					close();
					Log.i(TAG, "Disconnected from GATT server.");
					broadcastUpdate(intentAction);
				} else if (newState == BluetoothProfile.STATE_CONNECTED) {
					intentAction = ACTION_GATT_CONNECTED;
					broadcastUpdate(intentAction);
					mBluetoothGatt.discoverServices();

				}
			} else {

				// Order matters here: close() nulls mBluetoothGatt, and disconnect() returns early
				// on null, so swapping these two lines would skip the disconnect. No broadcast is
				// sent for status 133. Any other non-success status also broadcasts
				// ACTION_GATT_DISCONNECTED.
				disconnect();
				close();
				if (status != 133) {
					broadcastUpdate(ACTION_GATT_DISCONNECTED);
				}
			}
		}

		// Successful discovery hands the service list to findService.
		// ACTION_GATT_SERVICES_DISCOVERED is broadcast only if the expected characteristic is
		// found there.
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				findService(gatt.getServices());
			} else {
				if (mBluetoothGatt.getDevice().getUuids() == null)
					;
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				                                BluetoothGattCharacteristic characteristic, int status) {
			// Failed reads are dropped without any broadcast.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
			}
		}

		// Notifications from the device arrive here and are always forwarded, with the payload in
		// EXTRA_DATA when it is non-empty.
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				                                   BluetoothGattCharacteristic characteristic) {
			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// disconnect() only requests the disconnect. close() happens once the disconnected
			// state is reported, or on any failure status.
			if (!(status == BluetoothGatt.GATT_SUCCESS)) {
				disconnect();
			}
		}

	};

	/**
	 * Each scan callback becomes one ACTION_FIND_DEVICE broadcast carrying only the device
	 * address; rssi and scanRecord are not used.
	 */
	private BluetoothAdapter.LeScanCallback leCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

			String mac = device.getAddress();

		    broadcastUpdate(ACTION_FIND_DEVICE, mac);

		}
	};

    /**
     * Needs a successful initialize() first, because mBluetoothAdapter is used without a null
     * check. stopScan passes the same leCallback instance so that this scan is the one stopped.
     */
    public void startScan(){
        mBluetoothAdapter.startLeScan(leCallback);
    }

    public void stopScan(){
        mBluetoothAdapter.stopLeScan(leCallback);
    }

	/**
	 * Builds an 11-byte frame: 0xc5, command byte 0x04, the eight password digits as ASCII codes,
	 * then 0xaa, and writes it. Any length other than 8 returns false, and a non-digit character
	 * makes Integer.parseInt throw NumberFormatException. True only means the frame reached
	 * writeBytes, which sends nothing before discovery. Example: "12345678" gives c5 04 31 32 33
	 * 34 35 36 37 38 aa.
	 */
	public Boolean firstRelayOn(String password) {
		byte[] bytes;

		if (password.length() == 8) {
			byte[] orderByte = new byte[11];
			bytes = new byte[8];
			List<String> listStrInt = new ArrayList<String>();
			// Splits the password into one-character strings so that each one parses as a single
			// digit.
			for (int i = 0; i < password.length(); i++) {
				String s = password.substring(i, i + 1);
				listStrInt.add(s);
			}
			for (int i = 0; i < listStrInt.size(); i++) {
				// Each digit 0 to 9 maps to its ASCII code 0x30 to 0x39, so byte i is the
				// character code of password position i.
				int s = Integer.parseInt(listStrInt.get(i));
				switch (s) {
				case 0:
					bytes[i] = 0x30;
					break;
				case 1:
					bytes[i] = 0x31;
					break;
				case 2:
					bytes[i] = 0x32;
					break;
				case 3:
					bytes[i] = 0x33;
					break;
				case 4:
					bytes[i] = 0x34;
					break;
				case 5:
					bytes[i] = 0x35;
					break;
				case 6:
					bytes[i] = 0x36;
					break;
				case 7:
					bytes[i] = 0x37;
					break;
				case 8:
					bytes[i] = 0x38;
					break;
				case 9:
					bytes[i] = 0x39;
					break;
				case 10:
					return false;
				}
			}

			// Header and trailer bytes wrap the eight digit bytes, which go in positions 2 to 9 in
			// order.
			orderByte[0] = (byte) 0xc5;
			orderByte[1] = 0x04;
			orderByte[2] = bytes[0];
			orderByte[3] = bytes[1];
			orderByte[4] = bytes[2];
			orderByte[5] = bytes[3];
			orderByte[6] = bytes[4];
			orderByte[7] = bytes[5];
			orderByte[8] = bytes[6];
			orderByte[9] = bytes[7];
			orderByte[10] = (byte) 0xaa;

			writeBytes(orderByte);

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same frame shape and failure rules as firstRelayOn; only the command byte differs, 0x06
	 * here.
	 */
	public Boolean firstRelayOff(String password) {
		byte[] bytes;
		if (password.length() == 8) {
			byte[] orderByte = new byte[11];
			bytes = new byte[8];
			List<String> listStrInt = new ArrayList<String>();
			for (int i = 0; i < password.length(); i++) {
				String s = password.substring(i, i + 1);
				listStrInt.add(s);
			}
			for (int i = 0; i < listStrInt.size(); i++) {
				int s = Integer.parseInt(listStrInt.get(i));
				switch (s) {
				case 0:
					bytes[i] = 0x30;
					break;
				case 1:
					bytes[i] = 0x31;
					break;
				case 2:
					bytes[i] = 0x32;
					break;
				case 3:
					bytes[i] = 0x33;
					break;
				case 4:
					bytes[i] = 0x34;
					break;
				case 5:
					bytes[i] = 0x35;
					break;
				case 6:
					bytes[i] = 0x36;
					break;
				case 7:
					bytes[i] = 0x37;
					break;
				case 8:
					bytes[i] = 0x38;
					break;
				case 9:
					bytes[i] = 0x39;
					break;
				case 10:
					return false;
				}
			}
			orderByte[0] = (byte) 0xc5;
			orderByte[1] = 0x06;
			orderByte[2] = bytes[0];
			orderByte[3] = bytes[1];
			orderByte[4] = bytes[2];
			orderByte[5] = bytes[3];
			orderByte[6] = bytes[4];
			orderByte[7] = bytes[5];
			orderByte[8] = bytes[6];
			orderByte[9] = bytes[7];
			orderByte[10] = (byte) 0xaa;

			writeBytes(orderByte);

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Takes orderId in the form id#check. A four-character id produces the same 11-byte frame as
	 * secondRelayOn(password), and the check part is ignored. Any other id is sent as raw bytes,
	 * with no header or trailer.
	 */
	public Boolean secondRelayOn(String orderId, String orderPassword) {
		byte[] bytes;
		if (orderPassword.length() == 8) {

			bytes = new byte[8];
			List<String> listStrInt = new ArrayList<String>();
			for (int i = 0; i < orderPassword.length(); i++) {
				String s = orderPassword.substring(i, i + 1);
				listStrInt.add(s);
			}
			for (int i = 0; i < listStrInt.size(); i++) {
				int s = Integer.parseInt(listStrInt.get(i));
				switch (s) {
				case 0:
					bytes[i] = 0x30;
					break;
				case 1:
					bytes[i] = 0x31;
					break;
				case 2:
					bytes[i] = 0x32;
					break;
				case 3:
					bytes[i] = 0x33;
					break;
				case 4:
					bytes[i] = 0x34;
					break;
				case 5:
					bytes[i] = 0x35;
					break;
				case 6:
					bytes[i] = 0x36;
					break;
				case 7:
					bytes[i] = 0x37;
					break;
				case 8:
					bytes[i] = 0x38;
					break;
				case 9:
					bytes[i] = 0x39;
					break;
				case 10:
					return false;
				}
			}

			// Without a '#' the array has one element. That is enough for a four-character id, but
			// the other branch also reads strOrderId[1].
			String[] strOrderId = orderId.split("#");
			String d = strOrderId[0];
			if (d.length()==4) {
				byte[] orderByte = new byte[11];
				orderByte[0] = (byte) 0xc5;
				orderByte[1] = 0x05;
				orderByte[2] = bytes[0];
				orderByte[3] = bytes[1];
				orderByte[4] = bytes[2];
				orderByte[5] = bytes[3];
				orderByte[6] = bytes[4];
				orderByte[7] = bytes[5];
				orderByte[8] = bytes[6];
				orderByte[9] = bytes[7];
				orderByte[10] = (byte) 0xaa;

				writeBytes(orderByte);
			}else {
				// Frame: id bytes (hex pairs), 8 password bytes, check byte
				String[] ids = getArray(d);
				List<String> idList = new ArrayList<>();
				Collections.addAll(idList, ids);
				// The length is the number of id bytes plus eight password bytes plus one check
				// byte. Example: orderId "A1B2C3#7F" gives the pairs A1, B2, C3 and a 12-byte
				// array: ids at 0 to 2, password at 3 to 10, and the first byte that
				// hexStringToBytes returns for "7F" at 11.
				byte[] bytes1 = new byte[idList.size()+9];
				for (int i = 0; i < idList.size(); i++) {
					// Only the first byte of each pair's conversion is kept; an odd-length id
					// leaves a one-character final pair.
					bytes1[i] = BytesUtil.hexStringToBytes(idList.get(i))[0];
				}
				bytes1[idList.size()+0]=bytes[0];
				bytes1[idList.size()+1]=bytes[1];
				bytes1[idList.size()+2]=bytes[2];
				bytes1[idList.size()+3]=bytes[3];
				bytes1[idList.size()+4]=bytes[4];
				bytes1[idList.size()+5]=bytes[5];
				bytes1[idList.size()+6]=bytes[6];
				bytes1[idList.size()+7]=bytes[7];
				byte[] check= BytesUtil.hexStringToBytes(strOrderId[1]);
				bytes1[idList.size()+8]=check[0];
				writeBytes(bytes1);
			}
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Cuts a string into two-character pieces from the left. For odd lengths the last piece has
	 * one character, so "ABCDE" gives AB, CD, E; an empty string gives an empty array.
	 */
	public String[] getArray(String string){
		String[] array;
		// The array length is the character count divided by two, rounded up.
		array = (string.length() % 2) == 0 ? new String[string.length() / 2] : new String[(string.length() + 1) / 2];
		for (int i = 0; i < array.length; ++i) {
			array[i] = string.substring(i * 2, Math.min((i * 2) + 2, string.length()));
		}
		return array;
	}

	/**
	 * Sends c5 05, the eight ASCII digits, then aa. Length and failure rules are the same as
	 * firstRelayOn.
	 */
	public Boolean secondRelayOn(String password) {
		byte[] bytes;

		if (password.length() == 8) {
			byte[] orderByte = new byte[11];
			bytes = new byte[8];
			List<String> listStrInt = new ArrayList<String>();
			for (int i = 0; i < password.length(); i++) {
				String s = password.substring(i, i + 1);
				listStrInt.add(s);
			}
			for (int i = 0; i < listStrInt.size(); i++) {
				int s = Integer.parseInt(listStrInt.get(i));
				switch (s) {
				case 0:
					bytes[i] = 0x30;
					break;
				case 1:
					bytes[i] = 0x31;
					break;
				case 2:
					bytes[i] = 0x32;
					break;
				case 3:
					bytes[i] = 0x33;
					break;
				case 4:
					bytes[i] = 0x34;
					break;
				case 5:
					bytes[i] = 0x35;
					break;
				case 6:
					bytes[i] = 0x36;
					break;
				case 7:
					bytes[i] = 0x37;
					break;
				case 8:
					bytes[i] = 0x38;
					break;
				case 9:
					bytes[i] = 0x39;
					break;
				case 10:
					return false;
				}
			}

			orderByte[0] = (byte) 0xc5;
			orderByte[1] = 0x05;
			orderByte[2] = bytes[0];
			orderByte[3] = bytes[1];
			orderByte[4] = bytes[2];
			orderByte[5] = bytes[3];
			orderByte[6] = bytes[4];
			orderByte[7] = bytes[5];
			orderByte[8] = bytes[6];
			orderByte[9] = bytes[7];
			orderByte[10] = (byte) 0xaa;

			writeBytes(orderByte);

			return true;
		} else {
			return false;
		}
	}


	/**
	 * Same frame shape as the other relay commands, with command byte 0x07.
	 */
	public Boolean secondRelayOff(String password) {
		byte[] bytes;
		if (password.length() == 8) {
			byte[] orderByte = new byte[11];
			bytes = new byte[8];
			List<String> listStrInt = new ArrayList<String>();
			for (int i = 0; i < password.length(); i++) {
				String s = password.substring(i, i + 1);
				listStrInt.add(s);
			}
			for (int i = 0; i < listStrInt.size(); i++) {
				int s = Integer.parseInt(listStrInt.get(i));
				switch (s) {
				case 0:
					bytes[i] = 0x30;
					break;
				case 1:
					bytes[i] = 0x31;
					break;
				case 2:
					bytes[i] = 0x32;
					break;
				case 3:
					bytes[i] = 0x33;
					break;
				case 4:
					bytes[i] = 0x34;
					break;
				case 5:
					bytes[i] = 0x35;
					break;
				case 6:
					bytes[i] = 0x36;
					break;
				case 7:
					bytes[i] = 0x37;
					break;
				case 8:
					bytes[i] = 0x38;
					break;
				case 9:
					bytes[i] = 0x39;
					break;
				case 10:
					return false;
				}
			}
			orderByte[0] = (byte) 0xc5;
			orderByte[1] = 0x07;
			orderByte[2] = bytes[0];
			orderByte[3] = bytes[1];
			orderByte[4] = bytes[2];
			orderByte[5] = bytes[3];
			orderByte[6] = bytes[4];
			orderByte[7] = bytes[5];
			orderByte[8] = bytes[6];
			orderByte[9] = bytes[7];
			orderByte[10] = (byte) 0xaa;

			writeBytes(orderByte);

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Both passwords must have eight characters. Their digits are joined so that bytes[0..7] hold
	 * the old password and bytes[8..15] the new one. The 18-byte frame is 0xc5, old, new, 0xaa,
	 * with no command byte after the header. Example: old 00000000 and new 12345678 give c5, eight
	 * 30s, 31 to 38, then aa.
	 */
	public Boolean changePassword(String oldPassword, String newPassword) {
		byte[] bytes;
		if (oldPassword.length() == 8 && newPassword.length() == 8) {
			byte[] orderByte = new byte[18];
			bytes = new byte[16];
			List<String> listStrInt = new ArrayList<String>();
			for (int i = 0; i < oldPassword.length(); i++) {
				String s = oldPassword.substring(i, i + 1);
				listStrInt.add(s);
			}
			for (int i = 0; i < newPassword.length(); i++) {
				String s = newPassword.substring(i, i + 1);
				listStrInt.add(s);
			}
			for (int i = 0; i < listStrInt.size(); i++) {
				int s = Integer.parseInt(listStrInt.get(i));
				switch (s) {
				case 0:
					bytes[i] = 0x30;
					break;
				case 1:
					bytes[i] = 0x31;
					break;
				case 2:
					bytes[i] = 0x32;
					break;
				case 3:
					bytes[i] = 0x33;
					break;
				case 4:
					bytes[i] = 0x34;
					break;
				case 5:
					bytes[i] = 0x35;
					break;
				case 6:
					bytes[i] = 0x36;
					break;
				case 7:
					bytes[i] = 0x37;
					break;
				case 8:
					bytes[i] = 0x38;
					break;
				case 9:
					bytes[i] = 0x39;
					break;
				case 10:
					return false;
				}
			}
			orderByte[0] = (byte) 0xc5;

			orderByte[1] = bytes[0];
			orderByte[2] = bytes[1];
			orderByte[3] = bytes[2];
			orderByte[4] = bytes[3];
			orderByte[5] = bytes[4];
			orderByte[6] = bytes[5];
			orderByte[7] = bytes[6];
			orderByte[8] = bytes[7];

			orderByte[9] = bytes[8];
			orderByte[10] = bytes[9];
			orderByte[11] = bytes[10];
			orderByte[12] = bytes[11];
			orderByte[13] = bytes[12];
			orderByte[14] = bytes[13];
			orderByte[15] = bytes[14];
			orderByte[16] = bytes[15];

			orderByte[17] = (byte) 0xaa;

			writeBytes(orderByte);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sends the string's bytes, encoded with the platform default charset, to the same
	 * characteristic. It does nothing until findService has set mNotifyCharacteristic. setValue
	 * still runs when mBluetoothGatt is null; only the write is skipped.
	 */
	public void writeValue(String strValue) {
		if (mNotifyCharacteristic != null) {
			mNotifyCharacteristic.setValue(strValue.getBytes());
			if (mBluetoothGatt != null)
				mBluetoothGatt.writeCharacteristic(mNotifyCharacteristic);
		}
	}

	/**
	 * Every command method ends here. The write is only queued; its outcome arrives in
	 * onCharacteristicWrite, where a failure status triggers disconnect().
	 */
	public void writeBytes(byte[] byteData) {
		if (mNotifyCharacteristic != null) {
			mNotifyCharacteristic.setValue(byteData);
			if (mBluetoothGatt != null)
				mBluetoothGatt.writeCharacteristic(mNotifyCharacteristic);
		}
	}

	/**
	 * Walks the services and, inside each one whose UUID matches uuidService, walks its
	 * characteristics looking for uuidNotify. The first match is stored, its notifications are
	 * enabled and discovery is announced. If nothing matches, no broadcast is sent and
	 * mNotifyCharacteristic keeps its previous value.
	 */
	private void findService(List<BluetoothGattService> gattServices) {
		Iterator<BluetoothGattService> iterator = gattServices.iterator();
		// Keeps looking through further matching services until the notify characteristic is found
		outer:
		while (iterator.hasNext()) {
			BluetoothGattService service = iterator.next();
			if (service.getUuid().toString()
					.equalsIgnoreCase(uuidService.toString())) {
				List<BluetoothGattCharacteristic> gattCharacteristics = service
						.getCharacteristics();
				Iterator<BluetoothGattCharacteristic> iterator2 = gattCharacteristics
						.iterator();
				while (iterator2.hasNext()) {
					BluetoothGattCharacteristic characteristic = iterator2
							.next();
					if (characteristic.getUuid().toString()
							.equalsIgnoreCase(uuidNotify.toString())) {
						Log.i(TAG, characteristic.getUuid().toString());
						Log.i(TAG, uuidNotify.toString());
						mNotifyCharacteristic = characteristic;

						setCharacteristicNotification(characteristic, true);

						broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
						// The labelled break leaves both loops, so any later matching
						// characteristic is ignored.
						break outer;
					}
				}
			}
		}
	}

	/**
	 * Sends an intent that has only the action and no extras.
	 */
	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	private void broadcastUpdate(final String action, String value) {
		final Intent intent = new Intent(action);
		// The value is stored with the action string itself as the key, not EXTRA_DATA, so
		// receivers of ACTION_FIND_DEVICE must read it with that key.
		intent.putExtra(action, value);
		sendBroadcast(intent);
	}

	/**
	 * Decodes the characteristic's current value into a String using the platform default charset.
	 * A null or empty value still sends the intent, only without EXTRA_DATA.
	 */
	private void broadcastUpdate(final String action,
			final BluetoothGattCharacteristic characteristic) {
		final Intent intent = new Intent(action);
		final byte[] data = characteristic.getValue();
		if (data != null && data.length > 0) {
			intent.putExtra(EXTRA_DATA, new String(data));
		}
		sendBroadcast(intent);
	}

	/**
	 * Gives in-process clients the service instance itself, so they call its public methods
	 * directly.
	 */
	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Every client gets the same binder instance.
		return mBinder;
	}
	@Override
	public boolean onUnbind(Intent intent) {
		// After using a given device, you should make sure that
		// BluetoothGatt.close() is called
		// such that resources are cleaned up properly. In this particular
		// example,
		// close() is invoked when the UI is disconnected from the Service.
		close();
		return super.onUnbind(intent);
	}
	
	/**
	 * Field initializers run when the service is constructed, so this is set before onBind can be
	 * called.
	 */
	private final IBinder mBinder = new LocalBinder();

	/**
	 * Initializes a reference to the local Bluetooth adapter.
	 * @return Return true if the initialization is successful.
	 */
	public boolean initialize() {
		// For API level 18 and above, get a reference to BluetoothAdapter
		// through
		// BluetoothManager.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				return false;
			}
		}

		// The manager is fetched once and then reused, but the adapter is read again on every
		// call.
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			return false;
		}

		return true;
	}

	/**
	 * Connects to the GATT server hosted on the Bluetooth LE device.
	 * @param address
	 *            The device address of the destination device.
	 * @return Return true if the connection is initiated successfully. The
	 *         connection result is reported asynchronously through the
	 *         {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 *         callback.
	 */
	public boolean connect(final String address) {
		// Returns false without touching the current connection when initialize() has not
		// succeeded or the address is null.
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}

		final BluetoothDevice device = mBluetoothAdapter
				.getRemoteDevice(address);
		if (device == null) {
			return false;
		}
		// Any previous connection is released first, so only one BluetoothGatt is held at a time.
		close();
		// With autoConnect false this makes a direct connection attempt. True is returned as soon
		// as the request is made; the outcome arrives in onConnectionStateChange.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);

		return true;
	}

	/**
	 * Disconnects an existing connection or cancel a pending connection. The
	 * disconnection result is reported asynchronously through the
	 * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 * callback.
	 */
	public void disconnect() {
		// With no adapter or no open GATT there is nothing to disconnect, and no callback will
		// follow.
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.disconnect();
	}

	/**
	 * Setting the field to null makes repeated calls do nothing. It also makes later write, read,
	 * notification and disconnect calls return early until connect() runs again.
	 */
	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	/**
	 * Request a read on a given {@code BluetoothGattCharacteristic}. The read
	 * result is reported asynchronously through the
	 * {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
	 * callback.
	 * @param characteristic
	 *            The characteristic to read from.
	 */
	private void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		// Needs both the adapter and an open GATT. A successful read is broadcast as
		// ACTION_DATA_AVAILABLE by onCharacteristicRead.
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.readCharacteristic(characteristic);
	}

	/**
	 * Enables or disables notification on a give characteristic.
	 * @param characteristic
	 *            Characteristic to act on.
	 * @param enabled
	 *            If true, enable notification. False otherwise.
	 */
	public void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		// Only asks the local stack to pass changes on to onCharacteristicChanged; no descriptor
		// write is made here.
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
	}

	/**
	 * Retrieves a list of supported GATT services on the connected device. This
	 * should be invoked only after {@code BluetoothGatt#discoverServices()}
	 * completes successfully.
	 * @return A {@code List} of supported services.
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
		// Returns null when no GATT is open, and the list reflects only what discovery has found
		// so far.
		if (mBluetoothGatt == null)
			return null;

		return mBluetoothGatt.getServices();
	}
}
