/*
 * Calls lower-level pieces directly through their public methods: the custom tabs service proxy,
 * the parcelable result receiver, the TLS key pin store, plate ordering and the bitmap memory
 * cache. The two binder tests use a local Binder whose onTransact reads the parcel as the remote
 * side. They therefore check the exact order of codes and arguments that a proxy writes, and that
 * a call made through a copied receiver reaches the original one.
 */
package com.syrarex.carrosraros.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.syrarex.carrosraros.AppTestBase;
import com.syrarex.carrosraros.util.LicensePlate;
import com.syrarex.carrosraros.utility.ImageCache;
import com.syrarex.carrosraros.utility.KeyPinStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.customtabs.CustomTabsService;
import app.customtabs.ICustomTabsCallback;
import app.result.IResultReceiver;
import app.result.ResultReceiver;

/** The parts no screen calls, through their public calls. */
public class LibraryPartsTest extends AppTestBase {

    /**
     * This is the interface token the proxy must write first, since enforceInterface rejects a
     * parcel that carries another token.
     */
    private static final String TABS = "android.support.customtabs.ICustomTabsService";

    @Test
    public void customTabsProxyWritesCodesAndParcelsInOrder() throws Exception {
        List<Object> seen = new ArrayList<>();
        // For each transaction, this records the code and the arguments in the order the proxy is
        // expected to write them, so a wrong order misreads later fields.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(TABS);
                seen.add(code);
                if (code == 2) {
                    seen.add(data.readLong());
                } else {
                    // Other codes begin with the callback binder, and code 4 then has a presence
                    // int before each nullable Uri and Bundle, followed by a typed list.
                    seen.add(data.readStrongBinder());
                    if (code == 4) {
                        seen.add(data.readInt() == 1 ? Uri.CREATOR.createFromParcel(data) : null);
                        seen.add(data.readInt() == 1 ? Bundle.CREATOR.createFromParcel(data).getString("k") : null);
                        seen.add(data.createTypedArrayList(Bundle.CREATOR).size());
                    }
                }
                // The proxy reads this no-exception header followed by 1 as a true result.
                reply.writeNoException();
                reply.writeInt(1);
                return true;
            }
        };
        IBinder callbackBinder = new Binder();
        // The callback is written as a lambda returning one fixed binder, so the test can check
        // that the same binder arrives.
        ICustomTabsCallback callback = () -> callbackBinder;
        Bundle args = new Bundle();
        args.putString("k", "v");
        Uri uri = Uri.parse("https://example.com/");

        CustomTabsService tabs = CustomTabsService.CustomTabsServiceStub.asInterface(service);
        assertTrue(tabs.warmup(7L));
        assertTrue(tabs.newSession(callback));
        assertTrue(tabs.mayLaunchUrl(callback, uri, args, Collections.singletonList(new Bundle())));

        // Expected: code 2 with 7, code 3 with the callback, and code 4 with the callback, the
        // uri, the bundle's "k" value and a list size of 1.
        assertEquals(List.of(2, 7L, 3, callbackBinder, 4, callbackBinder, uri, "v", 1), seen);
    }

    @Test
    public void resultSentThroughParceledCopyReachesTheOriginal() {
        List<Object> received = new ArrayList<>();
        IResultReceiver.ResultReceiverStub original = new IResultReceiver.ResultReceiverStub() {
            @Override
            public void onReceiveResult(int resultCode, Bundle data) {
                received.add(resultCode);
                received.add(data.getString("k"));
            }
        };
        Parcel parcel = Parcel.obtain();
        // The stub's binder is parcelled, so CREATOR reads it back as a ResultReceiver that wraps
        // it.
        parcel.writeStrongBinder(original);
        parcel.setDataPosition(0);
        ResultReceiver receiver = ResultReceiver.CREATOR.createFromParcel(parcel);

        Parcel copyParcel = Parcel.obtain();
        // The receiver makes two more trips through a parcel to show that its binder survives
        // being written and read again.
        receiver.writeToParcel(copyParcel, 0);
        copyParcel.setDataPosition(0);
        ResultReceiver copy = ResultReceiver.CREATOR.createFromParcel(copyParcel);
        Parcel sent = Parcel.obtain();
        copy.writeToParcel(sent, 0);
        sent.setDataPosition(0);
        IBinder copyBinder = sent.readStrongBinder();
        // Another process sees only the binder, so the call goes through the proxy.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                // Raw transactions are forwarded, so asInterface finds no local interface on this
                // binder and builds a proxy that marshals the call through a parcel.
                return copyBinder.transact(code, data, reply, flags);
            }
        };
        Bundle data = new Bundle();
        data.putString("k", "v");
        IResultReceiver.ResultReceiverStub.asInterface(remote).onReceiveResult(5, data);

        // The original stub receives both the result code and the bundle contents.
        assertEquals(List.of(5, "v"), received);
    }

    @Test
    public void keyPinStoreBuildsTlsContextFromCertificateAsset() throws Exception {
        KeyPinStore store = KeyPinStore.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("TLS", store.getContext().getProtocol());
        // SSLContext only hands out a socket factory once it is initialised, so this shows the
        // certificate asset loaded.
        assertNotNull(store.getContext().getSocketFactory());
    }

    @Test
    public void digitsFirstPlatesAreASeriesAfterLettersFirstOnes() throws Exception {
        LicensePlate lettersFirst = new LicensePlate("AB-12-34");
        LicensePlate digitsFirst = new LicensePlate("12-34-AB");
        // compare returns -1 when the first plate comes first, so a letters-first plate sorts
        // before a digits-first one.
        assertEquals(-1, LicensePlate.compare(lettersFirst, digitsFirst));
        assertTrue(lettersFirst.isBefore(digitsFirst));
    }

    @Test
    public void imageCacheKeepsTheFirstBitmapOfAKey() {
        Bitmap first = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ImageCache.getInstance().addBitmapToMemoryCache("1.5", first);
        // A second add under the same key does not replace the first bitmap, even though this one
        // is larger.
        ImageCache.getInstance().addBitmapToMemoryCache("1.5", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertSame(first, ImageCache.getInstance().getBitmapFromMemCache("1.5"));
    }
}
