package it.ixdevex.tiphone.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.data.StatusChangeNotification;
import java.util.concurrent.atomic.AtomicReference;
import org.fenvavia.ngn.a_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A command sent with AccountManager2 reaches AccountManagerService, which answers with a
 * "StatusChangeNotification" broadcast: a call before any account is set up is skipped (result 1)
 * and the machine stays in BOOTSTRAP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = a_2.class)
public class AccountCommandTest {

    @Test
    public void makeCallBeforeInitIsSkippedAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<StatusChangeNotification> received = new AtomicReference<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.set(intent.getParcelableExtra("StatusChangeNotificationContent"));
            }
        }, new IntentFilter("StatusChangeNotification"));

        long requestId = AccountManager2.getInstance().sendMakeCall("0612345678");

        // AccountManager2 starts the service with the command; deliver that intent to it.
        Intent command = shadowOf(app).getNextStartedService();
        assertNotNull(command);
        Robolectric.buildService(AccountManagerService.class, command).create().startCommand(0, 1);

        // The service handles commands on its own thread; wait for the answer on the main looper.
        for (int i = 0; i < 100 && received.get() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        StatusChangeNotification notification = received.get();
        assertNotNull(notification);
        assertEquals(requestId, notification.getRequestId());
        assertEquals(AccountMessage.MessageType.makeCall, notification.getType());
        assertEquals(1, notification.getResultCode());
        assertEquals(ConnectionStateMachine.MachineState.BOOTSTRAP, notification.getCurrentState());
    }
}
