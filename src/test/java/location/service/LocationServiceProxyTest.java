/*
 * Runs a Robolectric test of LocationServiceProxy over an in-process DeviceLocationService, with
 * fine location granted. getLastLocation gives null before any fix and the fixed coordinates after
 * Device.fix. A raw transact of code 7 under a foreign interface token ends in a
 * SecurityException.
 */
package location.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.os.Parcel;

import com.galretro.verifier.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceProxyTest {
    @Test
    public void lastLocationCrossesTheBinderUnderItsToken() {
        shadowOf(Device.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DeviceLocationService service = new DeviceLocationService(Device.app());
        LocationServiceProxy proxy = new LocationServiceProxy(service);
        assertNull(proxy.getLastLocation());

        Device.fix(51.5072, -0.1276);
        Location location = proxy.getLastLocation();
        assertEquals(51.5072, location.getLatitude(), 0);
        assertEquals(-0.1276, location.getLongitude(), 0);

        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("some.other.Service");
        Parcel reply = Parcel.obtain();
        // The exception may come from transact itself or be written into reply and rethrown by
        // readException, and the assertion covers both.
        assertThrows(SecurityException.class, () -> {
            service.transact(7, data, reply, 0);
            reply.readException();
        });
    }
}
