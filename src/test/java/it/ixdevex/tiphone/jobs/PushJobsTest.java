package it.ixdevex.tiphone.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import it.ixdevex.tiphone.AppRun;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.data.AccountMessage;
import it.ixdevex.tiphone.fcm.FirebaseMessageListenerService;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J5 (association removed by push) and J6 (push token sent to the provisioning server). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelefonoDiCasa.class)
public class PushJobsTest {

    private final AppRun app = new AppRun();

    @Before
    public void storedLine() throws Exception {
        app.storeLine().start();
    }

    @After
    public void cleanUp() throws Exception {
        LineJobsTest.stop(app);
    }

    /** pump(), while the service may be stopping its own queue thread (Robolectric then throws). */
    private void settle() {
        for (int i = 0; i < 5; i++) {
            try {
                app.pump();
                return;
            } catch (IllegalStateException looperQuitting) {
                // try again once the thread is gone
            }
        }
    }

    /** Firebase hands the push to the app's messaging service, as the platform starts it. */
    private void push(Intent intent) throws Exception {
        Robolectric.buildService(FirebaseMessageListenerService.class,
                intent.setClassName(RuntimeEnvironment.getApplication(), FirebaseMessageListenerService.class.getName()))
                .create().startCommand(0, 0);
        Thread.sleep(300); // the messaging service works off the main thread
    }

    private static Intent message(String from, String cmd, String extra) {
        return new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", from).putExtra("cmd", cmd).putExtra("extra", extra);
    }

    @Test
    public void adminRemovesTheAssociationByPush() throws Exception {
        app.register();
        assertEquals(ConnectionStateMachine.MachineState.REGISTERED, ConnectionStateMachine.getInstance().getState());
        push(message("YOUR_ADMIN_FIREBASE_SENDER_ID", "ASSOCIATION_REMOVED_BY_ADMIN", "[\"" + AppRun.CLI + "\"]"));
        settle();
        assertFalse(AccountManager2.getInstance().hasAccounts());
        assertEquals(ConnectionStateMachine.MachineState.IDLE, ConnectionStateMachine.getInstance().getState());
    }

    @Test
    public void pushFromAnotherSenderIsIgnored() throws Exception {
        app.register();
        push(message("123456", "ASSOCIATION_REMOVED_BY_ADMIN", "[\"" + AppRun.CLI + "\"]"));
        app.pump();
        assertTrue(AccountManager2.getInstance().hasAccounts());
        assertEquals(ConnectionStateMachine.MachineState.REGISTERED, ConnectionStateMachine.getInstance().getState());
    }

    /** J6: a new token is stored and sent to the provisioning server (PUT devices) for the stored line. */
    @Test
    public void newTokenIsSentToTheServer() throws Exception {
        push(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-1"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        AccountMessage command = LineJobsTest.nextCommand();
        assertEquals(AccountMessage.MessageType.updateNotificationId, command.type);
        assertEquals("tok-1", command.options.get("NotificationId"));
        assertEquals(AppRun.CLI, command.options.get("CLI"));
        assertEquals(AppRun.TGU, command.options.get("TGU"));
        LineJobsTest.assertCallsRest(LineJobsTest.runToRestCall(app), "it.ixdevex.tiphone.regman.request.ProvisioningRequest", "requestDevicesPut");
    }
}
