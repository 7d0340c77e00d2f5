/*
 * Stand-in for the pill-box device: a plain stand-in, run under Robolectric, that plays the device
 * over the phone's Bluetooth LE so that the SDK's code runs. It offers a scan result, takes the
 * GATT connection the SDK opens to its address, offers the device's service, and answers each
 * written frame as the device's protocol has it (read off the SDK's code).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.cynotra.zayatabluetoothsdk.utils.CRC16Util;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

public class PillBoxDevice {

    public static final UUID SERVICE = UUID.fromString("2F2DFFF0-2E85-649D-3545-3586428F5DA3");
    public static final UUID WRITE = UUID.fromString("2F2DFFF5-2E85-649D-3545-3586428F5DA3");
    public static final UUID NOTIFY = UUID.fromString("2F2DFFF4-2E85-649D-3545-3586428F5DA3");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String address;
    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private int sequence;

    /** What the device holds: its config and state values by tag, and the tags it lists. */
    public final Map<Byte, byte[]> config = new LinkedHashMap<>();
    public final Map<Byte, byte[]> state = new LinkedHashMap<>();
    public byte[] controlTags = {(byte) 0xE0, (byte) 0xE1, (byte) 0xE2};
    public byte[] eventTags = {0x13, (byte) 0xB0};
    public byte type = 1;
    public byte version = 0x23;
    public byte registration = 1;
    /** False plays a device of another kind: it offers another service and sends no login. */
    public boolean offersService = true;
    /** The eight bytes of the last time sync, the frames it was written, and opcodes it refuses or ignores. */
    public byte[] clock;
    public final List<byte[]> received = Collections.synchronizedList(new ArrayList<>());
    public final Set<Byte> refused = new HashSet<>();
    public final Set<Byte> ignored = new HashSet<>();

    public PillBoxDevice(String address, String name) {
        this.address = address;
        for (byte tag = 0x50; tag <= 0x5C; tag++) {
            if (tag != 0x5B) {
                config.put(tag, tag >= 0x54 && tag <= 0x59 ? new byte[]{(byte) (tag - 0x4C), 30, 3, 0x7F} : new byte[]{(byte) (tag & 0x0F)});
            }
        }
        state.put((byte) 0x10, new byte[]{80});
        state.put((byte) 0x11, new byte[]{1});
        state.put((byte) 0x21, new byte[]{0});
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notifyCharacteristic);

        // The phone has Bluetooth LE; the device advertises under its name and takes connections.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::takeConnection);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, 0L));
    }

    /**
     * Runs the phone's main looper, its clock going with the real one, until the condition holds;
     * false if 10 s pass first.
     */
    public static boolean settle(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Pushes a notify (0x04) of a value it holds, after changing it. */
    public void pushNotify(byte tag, byte... value) {
        (config.containsKey(tag) ? config : state).put(tag, value);
        send(frame(0, 0, 0x04, tlv(tag, value)));
    }

    /** Pushes an event (0x03). */
    public void pushEvent(byte tag, byte... value) {
        send(frame(0, 0, 0x03, tlv(tag, value)));
    }

    private void takeConnection(BluetoothGatt gatt) {
        this.gatt = gatt;
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link());
        shadow.addDiscoverableService(offersService ? service
                : new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY));
        shadow.allowCharacteristicNotification(notifyCharacteristic);
        post(() -> shadow.notifyConnection(address));
    }

    private void send(final byte[] frame) {
        post(() -> {
            notifyCharacteristic.setValue(frame);
            app.onCharacteristicChanged(gatt, notifyCharacteristic, frame);
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Answers one written frame: [4] package or flag, [5] status, [6] opcode, then TLVs or tags. */
    private void answer(byte[] request) {
        received.add(request);
        byte op = request[6];
        byte pack = request[4];
        if (ignored.contains(op) || op == (byte) 0x81 || op == (byte) 0x83 || op == (byte) 0x84) {
            return;
        }
        if (refused.contains(op)) {
            send(frame(pack, 1, op | 0x80, new byte[0]));
            return;
        }
        byte[] body = Arrays.copyOfRange(request, 7, request.length - 1);
        switch (op) {
            case 0x02:
                String key = CRC16Util.getCRC(address.replace(":", "").getBytes());
                boolean right = body.length == 4 && String.format("%02X%02X", body[3], body[2]).equals(key);
                send(frame(pack, right ? 0 : 1, 0x82, new byte[0]));
                break;
            case 0x0A:
                send(frame(pack, 0, 0x8A, tags(config)));
                break;
            case 0x0B:
                send(frame(pack, 0, 0x8B, tags(state)));
                break;
            case 0x0C:
                send(frame(pack, 0, 0x8C, controlTags));
                break;
            case 0x0D:
                send(frame(pack, 0, 0x8D, eventTags));
                break;
            case 0x05:
            case 0x06:
            case 0x07:
            case 0x08:
                answerParams(pack, op, body);
                break;
            default:
                send(frame(pack, 1, op | 0x80, new byte[0]));
        }
    }

    /** Reads (0x05, 0x07), writes (0x06) or carries out (0x08) each TLV; a tag it lacks refuses all. */
    private void answerParams(byte pack, byte op, byte[] body) {
        Map<Byte, byte[]> values = op == 0x07 ? state : config;
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        for (int i = 0; i + 1 < body.length; i += 2 + body[i + 1]) {
            byte tag = body[i];
            byte[] value = Arrays.copyOfRange(body, i + 2, i + 2 + body[i + 1]);
            boolean known = op == 0x08 ? contains(controlTags, tag) : values.containsKey(tag);
            if (!known) {
                send(frame(pack, 1, op | 0x80, new byte[0]));
                return;
            }
            if (op == 0x06) {
                values.put(tag, value);
            } else if (op == 0x08 && tag == (byte) 0xE0) {
                clock = value;
            }
            reply.writeBytes(tlv(tag, op == 0x05 || op == 0x07 ? values.get(tag) : value));
        }
        send(frame(pack, 0, op | 0x80, reply.toByteArray()));
    }

    private static boolean contains(byte[] tags, byte tag) {
        for (byte each : tags) {
            if (each == tag) {
                return true;
            }
        }
        return false;
    }

    private static byte[] tags(Map<Byte, byte[]> values) {
        byte[] tags = new byte[values.size()];
        int i = 0;
        for (byte tag : values.keySet()) {
            tags[i++] = tag;
        }
        return tags;
    }

    private static byte[] tlv(byte tag, byte[] value) {
        byte[] tlv = new byte[value.length + 2];
        tlv[0] = tag;
        tlv[1] = (byte) value.length;
        System.arraycopy(value, 0, tlv, 2, value.length);
        return tlv;
    }

    private byte[] frame(int pack, int status, int op, byte[] body) {
        byte[] frame = new byte[body.length + 8];
        frame[0] = (byte) 0xBB;
        frame[1] = 0x11;
        frame[2] = (byte) (body.length + 4);
        frame[3] = (byte) sequence++;
        frame[4] = (byte) pack;
        frame[5] = (byte) status;
        frame[6] = (byte) op;
        System.arraycopy(body, 0, frame, 7, body.length);
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    /** Sits between the phone's GATT client and the SDK's callback, as the radio link does. */
    private class Link extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
            if (offersService) {
                send(frame(0, 0, 0x01, new byte[]{1, 1, type, 3, 1, version, 4, 1, registration}));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            final byte[] request = characteristic.getValue().clone();
            app.onCharacteristicWrite(gatt, characteristic, status);
            post(() -> answer(request));
        }
    }
}
