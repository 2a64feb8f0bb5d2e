package it.ixdevex.tiphone.data;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The command bus carries an AccountMessage through a Parcel: type, request id and options survive. */
@RunWith(RobolectricTestRunner.class)
public class AccountMessageTest {

    @Test
    public void parcelRoundTripKeepsTypeIdAndOptions() {
        HashMap<String, String> options = new HashMap<>();
        options.put("CLI", "0612345678");
        AccountMessage sent = new AccountMessage(AccountMessage.MessageType.makeCall, 42L, options);

        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AccountMessage got = AccountMessage.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(AccountMessage.MessageType.makeCall, got.type);
        assertEquals(42L, got.requestId);
        assertEquals("0612345678", got.options.get("CLI"));
    }
}
