/*
 * Shared setup for the door and guest tests. login resets the door singletons and then signs in.
 * bindDoorService lets a bindService call to BluetoothLeService succeed under Robolectric.
 * doorAnswers plays the door controller's side of a Bluetooth LE opening. Tests call login first,
 * then bindDoorService and enable the adapter before anything scans. doorAnswers must run after
 * the app has started its LE scan, because it only reports the device to scan callbacks that are
 * registered at that moment.
 */
package com.mivilia.ihome.app.door;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.doormaster.vphone.inter.DMVPhoneModel;
import com.mivilia.ihome.app.home.MainActivity;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.mivilia.ihome.testing.Loopers;
import com.mivilia.ihome.testing.SignIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;


/** What the door and guest tests share: 张伟 logged in as the login screens leave him, and the door devices. */
public final class DoorTesting {
    private DoorTesting() {
    }

    /** The door singletons reset, then 张伟 logged in through the stand-in ({@link SignIn#zhang()}). */
    public static UserInfoTo login() {
        // Resetting before signing in means that any singleton created during sign-in is bound to
        // this test's application.
        resetDoorSingletons();
        return SignIn.zhang();
    }

    /** The door helpers are process-wide singletons that keep the first test's context and helpers. */
    private static void resetDoorSingletons() {
        try {
            // Both classes keep their singleton in a static field named instance, and it is
            // cleared by reflection. If that field is renamed, getDeclaredField throws and the
            // test fails with an AssertionError instead of running on stale state.
            for (Class<?> type : new Class<?>[]{LoaderKeyData.class, UploadRecordOpenDoorData.class}) {
                java.lang.reflect.Field f = type.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // ScanOpenDoorKit has a setter for its singleton, so no reflection is needed to clear it.
        ScanOpenDoorKit.setmInstance(null);
    }

    /** The main screen logs the intercom account in with the user's phone and DoorMaster password. */
    public static void intercomLogin(UserInfoTo user) {
        // The static phone field on MainActivity is set to the same user whose account the
        // intercom login uses.
        MainActivity.main_phone = user.getPhone();
        DMVPhoneModel.loginVPhoneServer(user.getPhone(), user.getDmPwd(), 1, RuntimeEnvironment.getApplication(), null);
    }

    /** The host answers a bind to BluetoothLeService with the service's own binder. */
    public static void bindDoorService() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only returns a binder from bindService for a component registered here. The
        // binder comes from a service that setupService has already created.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(new Intent()));
    }

    public static BluetoothAdapter adapter() {
        // This is the adapter that the Robolectric shadows below control. Scans, connections and
        // enabling all go through it.
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * A door controller: advertises its address to every running LE scan; once connected it offers service ffe0 with
     * characteristic ffe1 and answers a written relay command with a notification. Returns the command it got.
     */
    public static byte[] doorAnswers(String mac) {
        BluetoothDevice device = adapter().getRemoteDevice(mac);
        // Each registered scan callback sees the device with an RSSI of -50 and an empty
        // advertisement record. The app therefore has only the address to pick the door by.
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter()).getLeScanCallbacks()) {
            scan.onLeScan(device, -50, new byte[0]);
        }
        // The app connects asynchronously after the scan result arrives. A connection attempt
        // shows up as a BluetoothGatt on the device's shadow, and only the first one is used.
        assertTrue("the app connects to the door", Loopers.idleUntil(() -> !shadowOf(device).getBluetoothGatts().isEmpty()));
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic relay = new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(relay);
        // The service is registered before notifyConnection, so that service discovery started by
        // the connection finds ffe0 with ffe1.
        shadowOf(gatt).addDiscoverableService(service);
        BluetoothGattCallback callback = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).notifyConnection(mac);
        // The app writes its command only after connecting and discovering services. This waits
        // for that write, and a missing write fails with the given message.
        assertTrue("the app writes the relay command", Loopers.idleUntil(() -> shadowOf(gatt).getLatestWrittenBytes() != null));
        byte[] command = shadowOf(gatt).getLatestWrittenBytes();
        // The door's reply is always the same three bytes, sent on the relay characteristic.
        relay.setValue(new byte[]{(byte) 0xc5, 0x00, (byte) 0xaa});
        // The callback is invoked directly, as if the door had sent a notification.
        callback.onCharacteristicChanged(gatt, relay);
        // A condition that never holds keeps idleUntil idling for its whole wait, so the work the
        // notification triggers runs before the command is returned. The false result is ignored.
        Loopers.idleUntil(() -> false);
        return command;
    }

    /** The first view of the type below root, depth first, whose text is the given one (any text when null). */
    public static <V extends View> V find(View root, Class<V> type, String text) {
        // A view matches when it has the right type and, if text is given, is a TextView whose
        // text is exactly equal. A view that is not a TextView never matches a non-null text.
        if (type.isInstance(root) && (text == null
                || (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())))) {
            return type.cast(root);
        }
        // The search is depth first, over children in index order. It returns the first match, or
        // null when nothing matches.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V v = find(group.getChildAt(i), type, text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
