package com.obbevex.otpdirekt;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.util.Size;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import hu.galneto.otpdirekt.server.device.CameraStandIn;
import hu.galneto.otpdirekt.server.device.PassportChip;
import hu.galneto.otpdirekt.server.device.PassportChipIsoDep;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;
import java.util.regex.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The start's phone devices, on Robolectric's shadows and the stand-ins in stubs/server/.../device: location, a back and a
 *  front camera (CameraStandIn), NFC with a passport chip (PassportChip), a fingerprint sensor with one finger; the push
 *  service's messages and their notifications; a link as the start's argument or tapped; other apps' answers (camera, gallery, contacts,
 *  chooser). */
final class StartDevices {
    static final Application app = RuntimeEnvironment.getApplication();

    /** What the phone has, switched on: location providers, cameras (autofocus), NFC, a fingerprint sensor with one finger. */
    static void boot() {
        for (String f : new String[] {PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_ANY, PackageManager.FEATURE_CAMERA_FRONT,
                PackageManager.FEATURE_CAMERA_AUTOFOCUS, PackageManager.FEATURE_NFC, PackageManager.FEATURE_FINGERPRINT,
                PackageManager.FEATURE_LOCATION, PackageManager.FEATURE_LOCATION_GPS, PackageManager.FEATURE_LOCATION_NETWORK})
            shadowOf(app.getPackageManager()).setSystemFeature(f, true);
        var location = shadowOf(app.getSystemService(LocationManager.class));
        location.setLocationEnabled(true);
        for (String p : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) location.setProviderEnabled(p, true);
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            var info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(facing, info); // old API: 0 back, 1 front
            var c = ShadowCameraCharacteristics.newCameraCharacteristics(); // camera2 (WebRTC's capturer): "0" back, "1" front
            shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing == 0 ? CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT);
            shadowOf(c).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                    StreamConfigurationMapBuilder.newBuilder().addOutputSize(0x21 /* HAL blob: JPEG */, new Size(640, 480)).build());
            shadowOf(app.getSystemService(android.hardware.camera2.CameraManager.class)).addCamera(String.valueOf(facing), c);
        }
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        ShadowFingerprintManager finger = finger();
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT, Manifest.permission.NFC); // normal ones: granted at install
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** The phone's contacts: name, phone number. */
    static final String[][] CONTACTS = {{"Nagy Nóra", "+36 70 555 6677"}, {"Teszt Tamás", "+36 20 111 2222"}};

    /** The contacts provider: a contact's phone row (its address ends in its place in CONTACTS, from 1) gives its number and name. */
    public static class Contacts extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] person = CONTACTS[Integer.parseInt(uri.getLastPathSegment()) - 1];
            var row = new android.database.MatrixCursor(new String[] {Phone.NUMBER, Phone.DISPLAY_NAME});
            row.addRow(new Object[] {person[1], person[0]});
            return row;
        }
        @Override public String getType(Uri uri) { return Phone.CONTENT_ITEM_TYPE; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The first activity: a link given as the start's argument goes to the activity whose filter takes it, as a VIEW intent. */
    static Intent first(Intent launch) {
        String link = System.getProperty("start.link");
        return link == null ? launch : view(link);
    }

    /** A link's VIEW intent, to the app's activity whose filter takes it. */
    static Intent view(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.getPackageName());
        ResolveInfo r = app.getPackageManager().resolveActivity(view, 0);
        if (r == null) throw new IllegalArgumentException("no activity takes the link " + link);
        return view.setClassName(app, r.activityInfo.name);
    }

    /** Other apps answer an intent that names no activity: the camera app (IMAGE_CAPTURE) and the gallery (GET_CONTENT/PICK of an image)
     *  return the picture in front of the cameras (`camera FILE`; none: cancelled); the contacts app (PICK of a phone number) lists the
     *  phone's contacts, the one picked is returned; a chooser lists the intents it offers, the one picked is started. False: no app answers it. */
    static boolean otherApp(Intent i, int requestCode, Activity caller) {
        if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
            List<Intent> offered = new ArrayList<>(List.of((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)));
            if (i.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS) != null) for (var o : i.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) offered.add((Intent) o);
            new AlertDialog.Builder(caller).setTitle(i.getCharSequenceExtra(Intent.EXTRA_TITLE)).setItems(offered.stream().map(o -> o.getAction().replaceFirst(".*\\.", "")
                    + " " + (o.getData() != null ? o.getData() : o.getType())).toArray(String[]::new), (d, n) -> caller.startActivityForResult(offered.get(n), requestCode)).show();
            return true;
        }
        if (Intent.ACTION_PICK.equals(i.getAction()) && Phone.CONTENT_TYPE.equals(i.getType())) {
            new AlertDialog.Builder(caller).setTitle("Contacts").setItems(Arrays.stream(CONTACTS).map(c -> c[0]).toArray(String[]::new),
                    (d, n) -> shadowOf(caller).receiveResult(i, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, String.valueOf(n + 1))))).show();
            return true;
        }
        boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()), gallery = (Intent.ACTION_GET_CONTENT.equals(i.getAction()) || Intent.ACTION_PICK.equals(i.getAction()))
                && String.valueOf(i.getType() != null ? i.getType() : i.getData()).contains("image");
        if (!camera && !gallery || requestCode < 0) return false;
        byte[] picture = CameraStandIn.picture();
        Intent answer = picture.length == 0 ? null : camera ? new Intent().putExtra("data", BitmapFactory.decodeByteArray(picture, 0, picture.length))
                : new Intent().setData(Uri.parse("content://media/external/images/media/1"));
        if (gallery && answer != null) shadowOf(app.getContentResolver()).registerInputStreamSupplier(answer.getData(), () -> new java.io.ByteArrayInputStream(picture));
        System.out.println("(" + (camera ? "camera" : "gallery") + " app: " + (answer == null ? "no picture, cancelled" : "the picture") + ")");
        shadowOf(caller).receiveResult(i, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        return true;
    }

    /** A device command: location LAT LON | qr TEXT | camera [FILE] | tag [NUMBER BIRTH EXPIRY] | finger [wrong] | push KEY=VALUE ... */
    static void command(String cmd, String arg, ActivityController<? extends Activity> top) throws Exception {
        String[] a = arg.isEmpty() ? new String[0] : arg.split("\\s+");
        switch (cmd) {
            case "location": location(Double.parseDouble(a[0]), Double.parseDouble(a[1])); return;
            case "qr": BitMatrix m = new QRCodeWriter().encode(arg, BarcodeFormat.QR_CODE, 400, 400);
                BufferedImage picture = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < m.getHeight(); y++) for (int x = 0; x < m.getWidth(); x++) picture.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
                CameraStandIn.show(picture); break;
            case "camera": if (arg.isEmpty()) CameraStandIn.show((BufferedImage) null); else CameraStandIn.show(new File(arg)); break;
            case "tag": tag(a.length == 3 ? a : new String[] {"HU1234567", "850101", "300101"}, top); return; // default: the self-service replacement's customer (SelfServiceServer.document)
            case "finger": if (arg.equals("wrong")) finger().authenticationFails(); else finger().authenticationSucceeds(); return;
            case "push": push(arg); return;
        }
        for (int i = 0; i < 10; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); } // the scanners' decode threads answer
    }

    static ShadowFingerprintManager finger() { return org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class)); }

    /** A fix at lat/lon from GPS and network: last known location, then the listeners. */
    static void location(double lat, double lon) {
        var location = shadowOf(app.getSystemService(LocationManager.class));
        for (String p : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(p);
            l.setLatitude(lat);
            l.setLongitude(lon);
            l.setAccuracy(10);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            location.setLastKnownLocation(p, l);
            location.simulateLocation(l);
        }
    }

    /** The document touches the phone: its chip's tag goes to the reader mode, else to the activity in front. */
    static void tag(String[] document, ActivityController<? extends Activity> top) {
        PassportChipIsoDep.Companion.setChip(new PassportChip(document[0], document[1], document[2]));
        var tag = PassportChip.Companion.tag();
        var nfc = shadowOf(NfcAdapter.getDefaultAdapter(app));
        if (nfc.isInReaderMode()) nfc.dispatchTagDiscovered(tag);
        else top.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
    }

    /** A push message: KEY=VALUE (VALUE may be "quoted") data; title= and body= are its notification part. To the service whose filter takes it. */
    static void push(String arg) throws Exception {
        Intent i = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(i, 0);
        if (services.isEmpty()) throw new IllegalStateException("no service takes push messages");
        for (Matcher m = Pattern.compile("([\\w.]+)=(\"[^\"]*\"|\\S*)").matcher(arg); m.find(); ) {
            String k = m.group(1), v = m.group(2).replaceAll("^\"|\"$", "");
            i.putExtra(k.equals("title") || k.equals("body") ? "gcm.notification." + k : k, v);
        }
        Class<? extends Service> c = Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class);
        Robolectric.buildService(c, i.setClassName(app, c.getName())).create().startCommand(0, 1).destroy();
    }

    /** The notifications shown, in the printout. */
    static void print() {
        for (StatusBarNotification n : app.getSystemService(NotificationManager.class).getActiveNotifications())
            System.out.println("notification \"" + n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \""
                    + n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
    }

    /** A tap on the notification titled text: its intent is sent (a new task clears the old one); false when none. */
    static boolean clickNotification(String text, Collection<? extends ActivityController<? extends Activity>> stack) throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            Notification x = n.getNotification();
            if (!text.equals(String.valueOf(x.extras.getCharSequence(Notification.EXTRA_TITLE))) && !text.equals(String.valueOf(x.extras.getCharSequence(Notification.EXTRA_TEXT))))
                continue;
            if ((shadowOf(x.contentIntent).getSavedIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
                for (var c : stack) c.get().finish();
            x.contentIntent.send();
            if ((x.flags & Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(n.getTag(), n.getId());
            return true;
        }
        return false;
    }
}
